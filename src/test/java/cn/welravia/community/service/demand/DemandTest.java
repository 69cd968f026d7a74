package cn.welravia.community.service.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.sliding.SlideSearchView;
import cn.welravia.community.service.common.widget.ExpandClickText;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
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

	// ---------------------------------------------------------------- B.D1

	@Test
	public void savesADraftFromTheMenu() {
		Activity send = openForm();
		fill(send, "村道路灯维修", "住房改善");
		((ExpandSelectText) send.getWindow().getDecorView().findViewWithTag("poorPerson")).findViewById(R.id.exp_text).performClick();
		Intent search = TestSupport.awaitStarted(send);
		assertEquals("demandAdd", search.getStringExtra("fromModule"));
		Activity households = TestSupport.open(search);
		ListView rows = (ListView) households.findViewById(R.id.list_view);
		TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1 && rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent household = shadowOf(households).getResultIntent();
		shadowOf(send).receiveResult(search, Activity.RESULT_OK, household);
		send.findViewById(R.id.save).performClick();
		TestSupport.await(() -> send.isFinishing());
		JsonObject saved = event("村道路灯维修");
		assertEquals("draft", text(saved, "status"));
		assertEquals("lisi", text(saved, "creator"));
		assertEquals("住房改善", text(saved, "typeName"));
		assertEquals("李四", text(saved, "contactUser"));
		assertEquals(household.getStringExtra("holdNo") + "(" + household.getStringExtra("name") + ")", text(saved, "involvedPersion"));
		assertEquals("保存成功", tip());
	}

	@Test
	public void anEmptyTitleOrCategoryIsRefused() {
		Activity send = openForm();
		int before = StandInServer.records("demandEvents").size();
		send.findViewById(R.id.submit).performClick();
		assertEquals("需求标题不能为空", tip());
		fill(send, "饮水管道维修", null);
		send.findViewById(R.id.submit).performClick();
		assertEquals("需求分类不能为空", tip());
		TestSupport.await(() -> true);
		assertEquals(before, StandInServer.records("demandEvents").size());
	}

	// ---------------------------------------------------------------- B.D1 + B.D2 + B.D3

	@Test
	public void submitsAndRoutesToAHandlerPickedByOrg() {
		Activity send = openForm();
		fill(send, "饮水管道维修", "住房改善");
		send.findViewById(R.id.submit).performClick();
		TestSupport.await(() -> send.findViewById(R.id.handleBtnLayout).getVisibility() == View.VISIBLE);
		assertEquals("todo", text(event("饮水管道维修"), "status"));

		pick(send, (ExpandSelectText) send.findViewById(R.id.nextStep), "分流办理");
		ExpandClickText handler = (ExpandClickText) send.findViewById(R.id.handlePerson);
		TestSupport.await(() -> handler.getVisibility() == View.VISIBLE);
		send.findViewById(R.id.handleSubmit).performClick();
		assertEquals("请选择办理人", tip());

		handler.performClick();
		Intent pickIntent = TestSupport.awaitStarted(send);
		Activity picker = TestSupport.open(pickIntent);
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
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& dialogText(ShadowDialog.getLatestDialog()).contains("是否继续新增需求"));
		JsonObject routed = event("饮水管道维修");
		assertEquals("task2", text(routed, "curNode"));
		assertEquals("[\"1005\"]", routed.get("assignees").toString());
	}

	// ---------------------------------------------------------------- B.D4

	@Test
	public void myListShowsTodoAndADraftOpensAgainInTheForm() {
		Activity home = TestSupport.login("lisi", "123456");
		DemandMyListActivity list = (DemandMyListActivity) TestSupport.openMenu(home, "我的需求");
		TestSupport.await(() -> TestSupport.texts(list).contains("危房加固需求"));
		assertEquals("1", ((TextView) list.findViewById(R.id.todoTotal)).getText().toString());

		list.findViewById(R.id.draftEvent).performClick();
		TestSupport.await(() -> TestSupport.texts(list).contains("慢性病药费补助"));
		clickRow(list, "慢性病药费补助");
		Activity detail = TestSupport.open(TestSupport.awaitStarted(list));
		TestSupport.await(() -> TestSupport.texts(detail).contains("贫困户长期服药，申请药费补助。"));
		detail.findViewById(R.id.top_right).performClick();
		Activity form = TestSupport.open(TestSupport.awaitStarted(detail));
		EditText title = (EditText) form.findViewById(R.id.eventName);
		TestSupport.await(() -> "慢性病药费补助".equals(title.getText().toString()));
		title.setText("慢性病药费补助申请");
		form.findViewById(R.id.save).performClick();
		Intent back = TestSupport.awaitStarted(form);
		assertEquals(DemandMyListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("慢性病药费补助申请", text(StandInServer.records("demandEvents").stream()
				.filter(e -> "8003".equals(text(e, "eventId"))).findFirst().get(), "eventName"));
	}

	// ---------------------------------------------------------------- B.D5

	@Test
	public void searchFiltersByUrgency() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity search = TestSupport.openMenu(home, "需求查询");
		TestSupport.await(() -> TestSupport.texts(search).contains("电商技能培训"));
		assertTrue(TestSupport.texts(search).contains("危房加固需求"));
		assertFalse(TestSupport.texts(search).contains("慢性病药费补助"));

		search.findViewById(R.id.top_right).performClick();
		SlideSearchView slide = find(search.getWindow().getDecorView(), SlideSearchView.class, null);
		((ExpandSelectText) slide.findViewWithTag("urgencyDegrees")).setDefaultValueByText("紧急");
		slide.searchFooter.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.await(() -> !TestSupport.texts(search).contains("电商技能培训"));
		assertTrue(TestSupport.texts(search).contains("危房加固需求"));
	}

	// ---------------------------------------------------------------- B.D6 + B.D2

	@Test
	public void handlingATodoClosesItAndTheListsShowIt() {
		DemandHandleActivity handle = openTodo();
		assertEquals(View.VISIBLE, handle.findViewById(R.id.back).getVisibility());
		handle.findViewById(R.id.recordTab).performClick();
		TestSupport.await(() -> TestSupport.texts(handle).contains("请市扶贫办分流办理"));

		handle.findViewById(R.id.detailTab).performClick();
		pick(handle, (ExpandSelectText) handle.findViewById(R.id.nextStep), "结案");
		TestSupport.await(() -> true);
		((ExpandEditText) handle.getWindow().getDecorView().findViewWithTag("tip")).setValue("已完成加固");
		handle.findViewById(R.id.submit).performClick();
		Intent next = TestSupport.awaitStarted(handle);
		assertEquals("提交成功", tip());
		JsonObject closed = event("危房加固需求");
		assertEquals("end", text(closed, "status"));
		assertEquals("结案", text(closed, "statusName"));

		Activity list = TestSupport.open(next);
		list.findViewById(R.id.doneEvent).performClick();
		TestSupport.await(() -> TestSupport.texts(list).contains("危房加固需求") && TestSupport.texts(list).contains("结案")
				&& "0".equals(((TextView) list.findViewById(R.id.todoTotal)).getText().toString()));
	}

	@Test
	public void rejectNeedsAnOpinionAndReturnsTheDemand() {
		DemandHandleActivity handle = openTodo();
		handle.findViewById(R.id.back).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.button1).performClick();
		assertEquals("办理意见不能为空", tip());

		((ExpandEditText) handle.getWindow().getDecorView().findViewWithTag("tip")).setValue("地址有误");
		handle.findViewById(R.id.back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		TestSupport.awaitStarted(handle);
		JsonObject back = event("危房加固需求");
		assertEquals("task1", text(back, "curNode"));
		assertEquals("被驳回", text(back, "statusName"));
		assertEquals("[\"1001\"]", back.get("assignees").toString());
	}

	@Test
	public void aPresetStepOffersItsHandlers() {
		DemandHandleActivity handle = openTodo();
		pick(handle, (ExpandSelectText) handle.findViewById(R.id.nextStep), "领导审核");
		ExpandClickText preset = (ExpandClickText) handle.findViewById(R.id.defaultPerson);
		TestSupport.await(() -> preset.getVisibility() == View.VISIBLE);
		preset.performClick();
		Intent pickIntent = TestSupport.awaitStarted(handle);
		DemandSelPersonActivity picker = TestSupport.open(pickIntent);
		assertTrue(TestSupport.texts(picker).contains("周七"));
		clickText(picker, "李四");
		picker.findViewById(R.id.sure).performClick();
		assertEquals("李四", shadowOf(picker).getResultIntent().getStringExtra("userNames"));
		assertEquals("1002", shadowOf(picker).getResultIntent().getStringExtra("userIds"));
	}

	// ---------------------------------------------------------------- helpers

	private static Activity openForm() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity send = TestSupport.openMenu(home, "需求新增");
		assertTrue(send instanceof DemandSendActivity);
		ExpandEditText contact = (ExpandEditText) send.getWindow().getDecorView().findViewWithTag("contactUser");
		TestSupport.await(() -> "李四".equals(contact.getValue()));
		return send;
	}

	private static void fill(Activity send, String title, String type) {
		View root = send.getWindow().getDecorView();
		((EditText) send.findViewById(R.id.eventName)).setText(title);
		((EditText) send.findViewById(R.id.content)).setText("村民反映" + title);
		((EditText) send.findViewById(R.id.occurred)).setText("吴中区临湖镇石舍村");
		((ExpandEditText) root.findViewWithTag("handleDateSpan")).setValue("7");
		if (type != null) {
			pick(send, (ExpandSelectText) root.findViewWithTag("type"), type);
		}
	}

	private static DemandHandleActivity openTodo() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity list = TestSupport.openMenu(home, "我的需求");
		TestSupport.await(() -> TestSupport.texts(list).contains("危房加固需求"));
		clickRow(list, "危房加固需求");
		DemandHandleActivity handle = TestSupport.open(TestSupport.awaitStarted(list));
		TestSupport.await(() -> TestSupport.texts(handle).contains("村民反映房屋墙体开裂，需要加固。")
				&& handle.findViewById(R.id.back).getVisibility() == View.VISIBLE);
		return handle;
	}

	/** Opens the select field's list dialog and taps the item with this text. */
	private static void pick(Activity activity, ExpandSelectText select, String item) {
		select.findViewById(R.id.exp_text).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(((WidgetItem) items.getAdapter().getItem(i)).getText())) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Clicks the row of a list screen (header row first) whose texts contain this one. */
	private static void clickRow(Activity activity, String content) {
		ListView list = find(activity.getWindow().getDecorView(), ListView.class, content);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, TextView.class, content) != null) {
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, position);
				return;
			}
		}
		throw new AssertionError("no row " + content);
	}

	/** Clicks the nearest clickable parent of the text. */
	private static void clickText(Activity activity, String content) {
		TestSupport.await(() -> find(activity.getWindow().getDecorView(), TextView.class, content) != null);
		View view = find(activity.getWindow().getDecorView(), TextView.class, content);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The first visible view of the type (holding a TextView with the text, when given). */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String content) {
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

	/** The text of the latest toast: TipsToast shows it in its own view (tips_msg). */
	private static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tips_msg);
		return text == null ? TestSupport.lastToast() : text.getText().toString();
	}

	private static String dialogText(Dialog dialog) {
		TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
		return text == null ? "" : text.getText().toString();
	}

	private static JsonObject event(String name) {
		for (JsonObject e : StandInServer.records("demandEvents")) {
			if (name.equals(text(e, "eventName"))) {
				return e;
			}
		}
		throw new AssertionError("no demand " + name);
	}

	private static String text(JsonObject record, String field) {
		assertNotNull(record);
		return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
	}
}
