/*
 * Robolectric tests drive three list-and-detail screens through TestSupport against a back end
 * started before each test, checking both the texts on screen and the records read back from that
 * back end. Each test opens a list by its menu title, acts on views found by id or tag, and uses
 * TestSupport.await wherever a screen fills in after a request. Add and edit flows take the Intent
 * the form launches after saving and pass it with the list to TestSupport.bringBack, then check
 * the stored record. The helpers at the end find list rows by field value, fetch tagged widgets
 * and complete the household-picking round trip that add forms need.
 */
package cn.welravia.community.service.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.module.dangerhouse.activity.DangerHouseAddActivity;
import cn.welravia.community.service.module.dangerhouse.activity.DangerHouseDetailActivity;
import cn.welravia.community.service.module.duty.activity.DutyDetailActivity;
import cn.welravia.community.service.module.project.activity.ProjectDetailActivity;
import standin.StandInServer;

/** 危房改造, 帮扶责任人 and 扶贫项目 against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

	@Before
	public void setUp() {
		// Runs before every test; the record counts asserted below (two danger-house records, five
		// adapter items after one add) assume each test begins from the same starting records.
		TestSupport.startBackEnd();
	}

	/** The list shows the records, the search panel filters by 是否贫困户, a long press deletes. */
	@Test
	public void dangerListSearchesAndDeletes() {
		final Activity list = TestSupport.openList("危房改造");
		assertTrue(TestSupport.texts(list).containsAll(List.of("刘大", "何二", "10000元", "修缮")));
		// top_right opens the search panel and slide_footer_right submits it; the list reloads
		// after a request, so the result is awaited rather than asserted at once.
		list.findViewById(R.id.top_right).performClick();
		TestSupport.pick(list.findViewById(R.id.search_content).findViewWithTag("poorFlag"), "否");
		list.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.await(() -> !TestSupport.texts(list).contains("刘大"));
		assertTrue(TestSupport.texts(list).contains("何二"));

		// Position 1 is the first data row, since position 0 is the header; success is judged by
		// waiting until record 9102 is gone from the back end, and only then is the tip read.
		TestSupport.longPress(list, 1);
		TestSupport.confirm();
		TestSupport.await(() -> TestSupport.record("dangerHouses", "dbhId", "9102") == null);
		assertEquals("删除成功！", TestSupport.tip());
	}

	/** The detail shows the record; its edit form saves the changed area. */
	@Test
	public void dangerDetailEditsArea() {
		Activity list = TestSupport.openList("危房改造");
		// Position 2 is the second data row after the header.
		final Activity detail = TestSupport.openRow(list, 2);
		assertTrue(detail instanceof DangerHouseDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("320500196505050011"));
		assertTrue(TestSupport.texts(detail).containsAll(List.of("临湖镇", "重建", "10000元", "86.5")));
		detail.findViewById(R.id.top_right).performClick();
		// The detail's top_right launches the edit form; nextStarted reads the Intent it started
		// and open builds that activity.
		Activity edit = TestSupport.open(TestSupport.nextStarted(detail));
		assertTrue(edit instanceof DangerHouseAddActivity);
		assertEquals("刘大", ((ExpandSelectText) edit.findViewById(R.id.holderName)).getValue());
		assertEquals("10000元", select(edit, "govAidMoney").getValue());
		((ExpandEditText) edit.getWindow().getDecorView().findViewWithTag("newBuildArea")).setValue("92.5");
		edit.findViewById(R.id.button1).performClick();

		// awaitStarted waits for the screen the form starts after a successful save, and bringBack
		// hands it to the list.
		TestSupport.bringBack(list, TestSupport.awaitStarted(edit));
		JsonObject saved = TestSupport.record("dangerHouses", "dbhId", "9101");
		assertEquals("92.5", saved.get("newBuildArea").getAsString());
		assertEquals("10000元", saved.get("govAidMoneyCN").getAsString());
		assertEquals("320506101", saved.get("regionCode").getAsString());
		assertEquals(2, StandInServer.records("dangerHouses").size());
	}

	/** A household picked from the search fills the form; the saved record shows in the list it was added from. */
	@Test
	public void dangerAddSavesPickedHousehold() {
		final Activity list = TestSupport.openList("危房改造");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(list));
		// The household can only be filled through the search screen; the returned search Intent
		// carries fromModule, which shows the module that launched it.
		Intent household = pickHousehold(add, R.id.holderName, "吕三");
		assertEquals("dangerHouse", household.getStringExtra("fromModule"));
		typeIdCard(add, "320500194902020036");
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("reformType"), "修缮");
		select(add, "startOpDateStr").setValue("2026-04-01");
		select(add, "endOpDateStr").setValue("2026-09-01");
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("govAidMoney"), "4000元");
		add.findViewById(R.id.button1).performClick();

		TestSupport.bringBack(list, TestSupport.awaitStarted(add));
		JsonObject saved = TestSupport.record("dangerHouses", "holderName", "吕三");
		// Picking the reform type stores its code, "2", while the money keeps its display text;
		// regionCode and registryId are never typed in this form, so they arrive with the picked
		// household.
		assertEquals("2", saved.get("reformType").getAsString());
		assertEquals("4000元", saved.get("govAidMoneyCN").getAsString());
		assertEquals("320507", saved.get("regionCode").getAsString());
		assertEquals("7003", saved.get("registryId").getAsString());
		TestSupport.await(() -> TestSupport.texts(list).contains("吕三"));
		assertEquals(5, TestSupport.listView(list).getAdapter().getCount()); // the header, the three records, the footer
	}

	/** An empty household gives the code's message; a second record of an ID card this year is refused. */
	@Test
	public void dangerAddRefusesEmptyAndDuplicate() {
		Activity list = TestSupport.openList("危房改造");
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(list));
		// An untouched form fails on the household first; after a pick, the ID card check fails
		// next, so the form validates in that order.
		add.findViewById(R.id.button1).performClick();
		assertEquals("贫困户不能为空", TestSupport.tip());

		pickHousehold(add, R.id.holderName, "刘大");
		add.findViewById(R.id.button1).performClick();
		assertEquals("身份证号格式不正确", TestSupport.tip());
		typeIdCard(add, "320500196505050011");
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("reformType"), "重建");
		select(add, "startOpDateStr").setValue("2026-04-01");
		select(add, "endOpDateStr").setValue("2026-09-01");
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("govAidMoney"), "6000元");
		add.findViewById(R.id.button1).performClick();
		// The refusal shows only as a tip; the unchanged count and the null nextStarted show that
		// nothing was saved and the form did not move on.
		TestSupport.await(() -> "已经存在该贫困户危房改造信息，无法上报".equals(TestSupport.tip()));
		assertEquals(2, StandInServer.records("dangerHouses").size());
		assertNull(TestSupport.nextStarted(add));
	}

	/** The responsible persons list; a row opens the person's detail. */
	@Test
	public void dutyListOpensDetail() {
		Activity list = TestSupport.openList("帮扶责任人");
		// A person without a phone number shows "TEL: 暂无" rather than an empty label.
		assertTrue(TestSupport.texts(list).containsAll(List.of("陈九", "TEL: 13900000009", "钱八", "TEL: 暂无")));
		final Activity detail = TestSupport.openRow(list, 2);
		assertTrue(detail instanceof DutyDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("吴中区东吴北路1号"));
		assertTrue(TestSupport.texts(detail).containsAll(List.of("钱八", "女")));
	}

	/** The search by 项目类型 keeps the loan project, which opens its base and loan panel, its households and its progress tabs. */
	@Test
	public void projectDetailShowsThreeTabs() {
		Activity list = TestSupport.openList("扶贫项目");
		assertTrue(TestSupport.texts(list).containsAll(List.of("东山村道路硬化工程", "临湖镇小额信贷贴息")));
		list.findViewById(R.id.top_right).performClick();
		TestSupport.pick(list.findViewById(R.id.search_content).findViewWithTag("prjType"), "扶贫小额信贷");
		list.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.await(() -> !TestSupport.texts(list).contains("东山村道路硬化工程"));
		// rowOf finds the position by field value, so the test does not depend on the order of the
		// filtered list.
		final Activity detail = TestSupport.openRow(list, rowOf(list, "prjName", "临湖镇小额信贷贴息"));
		assertTrue(detail instanceof ProjectDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("为建档立卡户提供五万元以下免抵押贷款并贴息"));
		// The base tab's figures are awaited separately because they can appear after the
		// description.
		TestSupport.await(() -> TestSupport.texts(detail).containsAll(List.of("基本信息", "50", "12")));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_yljh).getVisibility());
		detail.findViewById(R.id.sypkh).performClick();
		TestSupport.await(() -> TestSupport.texts(detail).contains("刘大"));
		assertEquals(View.GONE, detail.findViewById(R.id.btnOption).getVisibility());
		detail.findViewById(R.id.xmjz).performClick();
		TestSupport.await(() -> TestSupport.texts(detail).contains("摸底登记贷款需求"));
		// xmjz selects the third tab, index 2.
		assertEquals(2, ((TabHost) detail.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	// ---------------------------------------------------------------- helpers

	/** The list position (header counted) of the row whose field has the value. */
	@SuppressWarnings("unchecked")
	static int rowOf(Activity list, String field, String value) {
		ListView view = TestSupport.listView(list);
		// Scans every adapter item, header and footer included; those are not Maps and are
		// skipped, so the index returned is an adapter position that openRow accepts directly.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object row = view.getAdapter().getItem(i);
			if (row instanceof Map && value.equals(((Map<String, Object>) row).get(field))) {
				return i;
			}
		}
		// A missing value fails the test with the value in the message instead of returning -1.
		throw new AssertionError("no row " + value);
	}

	static ExpandSelectText select(Activity activity, String tag) {
		// Searches the whole decor view, so tagged fields inside nested layouts are found; a
		// missing tag gives null, and a view of another type gives a ClassCastException.
		return (ExpandSelectText) activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** Taps the household field, picks the named household in the search screen and hands its result back. */
	@SuppressWarnings("unchecked")
	static Intent pickHousehold(Activity form, int field, String name) {
		// The click goes to the exp_text child inside the field, not to the field itself.
		form.findViewById(field).findViewById(R.id.exp_text).performClick();
		Intent search = TestSupport.awaitStarted(form);
		Activity households = TestSupport.open(search);
		final ListView rows = (ListView) households.findViewById(R.id.list_view);
		// Waits until the adapter holds more than two items before scanning, so the loop does not
		// run over a list that is still loading.
		TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof Map && name.equals(((Map<String, Object>) row).get("name"))) {
				// getChildAt counts visible children, so it matches adapter position i only while
				// the list is scrolled to its top.
				rows.performItemClick(rows.getChildAt(i), i, i);
				Intent result = shadowOf(households).getResultIntent();
				// The picker's result Intent is passed to the form as the answer to the search
				// request; the search Intent is returned so callers can check its extras.
				shadowOf(form).receiveResult(search, Activity.RESULT_OK, result);
				return search;
			}
		}
		throw new AssertionError("no household " + name);
	}

	/**
	 * Sets the ID card field directly by its personIdCard tag; a view missing or of another type
	 * fails the same way as in select.
	 */
	private static void typeIdCard(Activity add, String idCard) {
		((ExpandEditText) add.getWindow().getDecorView().findViewWithTag("personIdCard")).setValue(idCard);
	}
}
