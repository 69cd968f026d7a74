/*
 * Runs the demand workflow against StandInServer: saving a draft or submitting, refusing empty
 * required fields, routing to a handler picked by organization, reopening a draft from the
 * personal list, filtering search, and closing or rejecting a to-do. Most tests start from
 * openForm or openTodo, which log in and wait until the screen's asynchronous data is shown.
 * Results of started screens come back through receiveResult or TestSupport.bringBack. Assertions
 * read the stored event through event, which looks up a demandEvents record by eventName, so each
 * test works on a title of its own. openTodo also sets the myList field that later steps return
 * to, so it must run first in those tests.
 */
package cn.welravia.community.service.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.sliding.SlideSearchView;
import cn.welravia.community.service.common.widget.ExpandClickText;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.module.demand.activity.DemandHandleActivity;
import cn.welravia.community.service.module.demand.activity.DemandMyListActivity;
import cn.welravia.community.service.module.demand.activity.DemandSelPersonActivity;
import cn.welravia.community.service.module.demand.activity.DemandSendActivity;
import standin.StandInServer;

/** Demands (需求): create, route, pick handlers, my list, search, handle. */
@RunWith(RobolectricTestRunner.class)
public class DemandTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	// ----------------------------------------------------------------

	@Test
	public void savesADraftFromTheMenu() {
		Activity send = openForm();
		fill(send, "村道路灯维修", "住房改善");
		((ExpandSelectText) send.getWindow().getDecorView().findViewWithTag("poorPerson")).findViewById(R.id.exp_text).performClick();
		// The household field opens a search screen, whose intent carries fromModule "demandAdd".
		Intent search = TestSupport.awaitStarted(send);
		assertEquals("demandAdd", search.getStringExtra("fromModule"));
		Activity households = TestSupport.open(search);
		ListView rows = (ListView) households.findViewById(R.id.list_view);
		// getChildAt(0) needs laid-out rows, so the wait covers the adapter's arrival, more than
		// one item and at least one child view.
		TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1 && rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The row click leaves the household in the screen's result intent; the test forwards it
		// with RESULT_OK as if the screen had returned.
		Intent household = shadowOf(households).getResultIntent();
		shadowOf(send).receiveResult(search, Activity.RESULT_OK, household);
		send.findViewById(R.id.save).performClick();
		TestSupport.await(() -> send.isFinishing());
		JsonObject saved = event("村道路灯维修");
		assertEquals("draft", TestSupport.value(saved, "status"));
		assertEquals("lisi", TestSupport.value(saved, "creator"));
		assertEquals("住房改善", TestSupport.value(saved, "typeName"));
		assertEquals("李四", TestSupport.value(saved, "contactUser"));
		// involvedPersion is built as the household's holdNo followed by its name in parentheses,
		// both taken from the result extras.
		assertEquals(household.getStringExtra("holdNo") + "(" + household.getStringExtra("name") + ")", TestSupport.value(saved, "involvedPersion"));
		assertEquals("保存成功", TestSupport.tip());
	}

	@Test
	public void anEmptyTitleOrCategoryIsRefused() {
		Activity send = openForm();
		int before = StandInServer.records("demandEvents").size();
		// The title is checked before the category, so the first click reports the title, and the
		// second, after the title is filled, reports the category.
		send.findViewById(R.id.submit).performClick();
		assertEquals("需求标题不能为空", TestSupport.tip());
		fill(send, "饮水管道维修", null);
		send.findViewById(R.id.submit).performClick();
		assertEquals("需求分类不能为空", TestSupport.tip());
		TestSupport.await(() -> true);
		// The record count must be unchanged: neither refused click may store an event.
		assertEquals(before, StandInServer.records("demandEvents").size());
	}

	// ----------------------------------------------------------------

	@Test
	public void submitsAndRoutesToAHandlerPickedByOrg() {
		Activity send = openForm();
		fill(send, "饮水管道维修", "住房改善");
		send.findViewById(R.id.submit).performClick();
		TestSupport.await(() -> send.findViewById(R.id.handleBtnLayout).getVisibility() == View.VISIBLE);
		assertEquals("todo", TestSupport.value(event("饮水管道维修"), "status"));

		// Choosing the routing step reveals the handler field, and submitting without a handler is
		// refused.
		TestSupport.pick(send.findViewById(R.id.nextStep), "分流办理");
		ExpandClickText handler = (ExpandClickText) send.findViewById(R.id.handlePerson);
		TestSupport.await(() -> handler.getVisibility() == View.VISIBLE);
		send.findViewById(R.id.handleSubmit).performClick();
		assertEquals("请选择办理人", TestSupport.tip());

		handler.performClick();
		Intent pickIntent = TestSupport.awaitStarted(send);
		Activity picker = TestSupport.open(pickIntent);
		// The picker browses an organization tree. Opening the city office lists its people and
		// sub-offices; opening a district office then shows the handler, and clickText ticks that
		// handler.
		clickText(picker, "苏州市扶贫办");
		TestSupport.await(() -> TestSupport.texts(picker).contains("李四") && TestSupport.texts(picker).contains("相城区扶贫办"));
		clickText(picker, "吴中区扶贫办");
		clickText(picker, "周七");
		picker.findViewById(R.id.sure).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(send).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("周七", handler.getText());

		((ExpandEditText) send.getWindow().getDecorView().findViewWithTag("tip")).setValue("请分流办理");
		send.findViewById(R.id.handleSubmit).performClick();
		// The dialog offering another new demand appears only after the routed submit has been
		// answered, so the record can be read after it.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& TestSupport.dialogText().contains("是否继续新增需求"));
		JsonObject routed = event("饮水管道维修");
		assertEquals("task2", TestSupport.value(routed, "curNode"));
		// Routing moves the event to task2 and stores the chosen handler's id as a one-element
		// JSON array.
		assertEquals("[\"1005\"]", routed.get("assignees").toString());
	}

	// ----------------------------------------------------------------

	@Test
	public void myListShowsTodoAndADraftOpensAgainInTheForm() {
		Activity home = TestSupport.login("lisi", "123456");
		DemandMyListActivity list = (DemandMyListActivity) TestSupport.openMenu(home, "我的需求");
		TestSupport.await(() -> TestSupport.texts(list).contains("危房加固需求"));
		assertEquals("1", ((TextView) list.findViewById(R.id.todoTotal)).getText().toString());

		list.findViewById(R.id.draftEvent).performClick();
		TestSupport.await(() -> TestSupport.texts(list).contains("慢性病药费补助"));
		Activity detail = TestSupport.open(TestSupport.clickRow(list, "慢性病药费补助"));
		TestSupport.await(() -> TestSupport.texts(detail).contains("贫困户长期服药，申请药费补助。"));
		detail.findViewById(R.id.top_right).performClick();
		Activity form = TestSupport.open(TestSupport.awaitStarted(detail));
		EditText title = (EditText) form.findViewById(R.id.eventName);
		TestSupport.await(() -> "慢性病药费补助".equals(title.getText().toString()));
		title.setText("慢性病药费补助申请");
		form.findViewById(R.id.save).performClick();
		// bringBack returns the list with the intent the form started. The record keeps eventId
		// 8003, so saving edits the existing draft rather than adding a new one.
		TestSupport.bringBack(list, TestSupport.awaitStarted(form));
		assertEquals("慢性病药费补助申请", TestSupport.value(StandInServer.records("demandEvents").stream()
				.filter(e -> "8003".equals(TestSupport.value(e, "eventId"))).findFirst().get(), "eventName"));
		TestSupport.await(() -> TestSupport.texts(list).contains("慢性病药费补助申请"));
	}

	// ----------------------------------------------------------------

	@Test
	public void searchFiltersByUrgency() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity search = TestSupport.openMenu(home, "需求查询");
		TestSupport.await(() -> TestSupport.texts(search).contains("电商技能培训"));
		assertTrue(TestSupport.texts(search).contains("危房加固需求"));
		assertFalse(TestSupport.texts(search).contains("慢性病药费补助"));

		search.findViewById(R.id.top_right).performClick();
		// find returns the first visible SlideSearchView. setDefaultValueByText chooses the
		// urgency option by its label, and the footer's right button applies the search.
		SlideSearchView slide = find(search.getWindow().getDecorView(), SlideSearchView.class, null);
		((ExpandSelectText) slide.findViewWithTag("urgencyDegrees")).setDefaultValueByText("紧急");
		slide.searchFooter.findViewById(R.id.slide_footer_right).performClick();
		// The non-urgent demand leaving the screen marks the filtered reply, and the urgent one
		// must remain.
		TestSupport.await(() -> !TestSupport.texts(search).contains("电商技能培训"));
		assertTrue(TestSupport.texts(search).contains("危房加固需求"));
	}

	// ----------------------------------------------------------------

	@Test
	public void handlingATodoClosesItAndTheListsShowIt() {
		DemandHandleActivity handle = openTodo();
		// A visible back button means this to-do can be rejected.
		assertEquals(View.VISIBLE, handle.findViewById(R.id.back).getVisibility());
		handle.findViewById(R.id.recordTab).performClick();
		// The record tab lists the earlier routing note, loaded when the tab opens.
		TestSupport.await(() -> TestSupport.texts(handle).contains("请市扶贫办分流办理"));

		handle.findViewById(R.id.detailTab).performClick();
		TestSupport.pick(handle.findViewById(R.id.nextStep), "结案");
		TestSupport.await(() -> true);
		((ExpandEditText) handle.getWindow().getDecorView().findViewWithTag("tip")).setValue("已完成加固");
		handle.findViewById(R.id.submit).performClick();
		// Closing starts a following screen and tips success; the record's status becomes end.
		Intent next = TestSupport.awaitStarted(handle);
		assertEquals("提交成功", TestSupport.tip());
		JsonObject closed = event("危房加固需求");
		assertEquals("end", TestSupport.value(closed, "status"));
		assertEquals("结案", TestSupport.value(closed, "statusName"));

		// Back on the list, the done tab shows the closed demand, and the to-do count falls from 1
		// to 0.
		TestSupport.bringBack(myList, next);
		myList.findViewById(R.id.doneEvent).performClick();
		TestSupport.await(() -> TestSupport.texts(myList).contains("危房加固需求") && TestSupport.texts(myList).contains("结案")
				&& "0".equals(((TextView) myList.findViewById(R.id.todoTotal)).getText().toString()));
	}

	@Test
	public void rejectNeedsAnOpinionAndReturnsTheDemand() {
		DemandHandleActivity handle = openTodo();
		handle.findViewById(R.id.back).performClick();
		// Reject asks for confirmation first; only after confirming is the empty opinion refused.
		TestSupport.confirm();
		assertEquals("办理意见不能为空", TestSupport.tip());

		((ExpandEditText) handle.getWindow().getDecorView().findViewWithTag("tip")).setValue("地址有误");
		handle.findViewById(R.id.back).performClick();
		TestSupport.confirm();
		TestSupport.bringBack(myList, TestSupport.awaitStarted(handle));
		JsonObject back = event("危房加固需求");
		// Rejection returns the event to task1 and assigns it to a single user id.
		assertEquals("task1", TestSupport.value(back, "curNode"));
		assertEquals("被驳回", TestSupport.value(back, "statusName"));
		assertEquals("[\"1001\"]", back.get("assignees").toString());
	}

	@Test
	public void aPresetStepOffersItsHandlers() {
		DemandHandleActivity handle = openTodo();
		TestSupport.pick(handle.findViewById(R.id.nextStep), "领导审核");
		// A preset step shows the defaultPerson field instead of the free handler picker; its
		// picker lists the step's handlers.
		ExpandClickText preset = (ExpandClickText) handle.findViewById(R.id.defaultPerson);
		TestSupport.await(() -> preset.getVisibility() == View.VISIBLE);
		preset.performClick();
		Intent pickIntent = TestSupport.awaitStarted(handle);
		DemandSelPersonActivity picker = TestSupport.open(pickIntent);
		assertTrue(TestSupport.texts(picker).contains("周七"));
		clickText(picker, "李四");
		picker.findViewById(R.id.sure).performClick();
		// The picker returns its choice as the userNames and userIds extras.
		assertEquals("李四", shadowOf(picker).getResultIntent().getStringExtra("userNames"));
		assertEquals("1002", shadowOf(picker).getResultIntent().getStringExtra("userIds"));
	}

	// ---------------------------------------------------------------- helpers

	private static Activity openForm() {
		// Checks that the menu entry opens DemandSendActivity, and waits for the contact to be
		// prefilled from the logged-in account, so later input comes after the form's load.
		Activity home = TestSupport.login("lisi", "123456");
		Activity send = TestSupport.openMenu(home, "需求新增");
		assertTrue(send instanceof DemandSendActivity);
		ExpandEditText contact = (ExpandEditText) send.getWindow().getDecorView().findViewWithTag("contactUser");
		TestSupport.await(() -> "李四".equals(contact.getValue()));
		return send;
	}

	/**
	 * The content is derived from the title, and handleDateSpan is set to 7. A null type leaves
	 * the category empty, as the refusal test needs.
	 */
	private static void fill(Activity send, String title, String type) {
		View root = send.getWindow().getDecorView();
		((EditText) send.findViewById(R.id.eventName)).setText(title);
		((EditText) send.findViewById(R.id.content)).setText("村民反映" + title);
		((EditText) send.findViewById(R.id.occurred)).setText("吴中区临湖镇石舍村");
		((ExpandEditText) root.findViewWithTag("handleDateSpan")).setValue("7");
		if (type != null) {
			TestSupport.pick(root.findViewWithTag("type"), type);
		}
	}

	/** 我的需求, as openTodo opened it. */
	private Activity myList;

	private DemandHandleActivity openTodo() {
		Activity home = TestSupport.login("lisi", "123456");
		// Keeps the list in myList for the steps that return to it. The handle screen counts as
		// ready only when both the description and the back button are shown.
		Activity list = myList = TestSupport.openMenu(home, "我的需求");
		TestSupport.await(() -> TestSupport.texts(list).contains("危房加固需求"));
		DemandHandleActivity handle = TestSupport.open(TestSupport.clickRow(list, "危房加固需求"));
		TestSupport.await(() -> TestSupport.texts(handle).contains("村民反映房屋墙体开裂，需要加固。")
				&& handle.findViewById(R.id.back).getVisibility() == View.VISIBLE);
		return handle;
	}

	/** Clicks the nearest clickable parent of the text. */
	private static void clickText(Activity activity, String content) {
		TestSupport.await(() -> find(activity.getWindow().getDecorView(), TextView.class, content) != null);
		View view = find(activity.getWindow().getDecorView(), TextView.class, content);
		// Climbs from the text to the nearest ancestor with a click listener, because rows handle
		// the click rather than their labels.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The first visible view of the type (holding a TextView with the text, when given). */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String content) {
		// Invisible views and their whole subtrees are skipped, so hidden copies of a label never
		// match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view) && (content == null || holds(view, content))) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, content);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean holds(View view, String content) {
		// The view itself is checked whatever its own visibility, since find has already checked
		// it; only visible children are searched further.
		if (view instanceof TextView && content.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE && holds(((ViewGroup) view).getChildAt(i), content)) {
					return true;
				}
			}
		}
		return false;
	}

	private static JsonObject event(String name) {
		// Returns the demandEvents record whose eventName equals the given title, as looked up by
		// TestSupport.record.
		return TestSupport.record("demandEvents", "eventName", name);
	}
}
