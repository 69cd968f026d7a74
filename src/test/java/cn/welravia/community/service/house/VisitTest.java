/*
 * Drives the household-demand, claim, visit and report screens under Robolectric against
 * StandInServer. Each test logs in or opens a menu through TestSupport and clicks through the app.
 * When a click starts an activity, the test takes that intent and opens it itself. It then checks
 * both the texts on screen and the records StandInServer stored. The record-count assertions
 * assume each test starts from the data startBackEnd loads. signIn writes straight into the
 * kqChecks set, so it must run before the 新增 choice that looks for today's check. drawn reads
 * chart labels by catching every drawText call.
 */
package cn.welravia.community.service.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.module.interview.activity.InterviewAddActivity;
import cn.welravia.community.service.module.interview.activity.InterviewDetailActivity;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandAddActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandDetailActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandDetailRequireActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandListActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandListRequireActivity;
import standin.StandInServer;

/** Household demands and claims, visits and the report charts. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

	/**
	 * Runs before every test, so the count checks below (two demands, two visits) start from the
	 * loaded data and not from an earlier test's saves.
	 */
	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	/** The household detail's demand button lists its demands; a new one is saved and shows there, one is deleted. */
	@Test
	public void householdDemandsAddShowDelete() {
		// Opens the 帮扶对象 list and opens the household found by its name column.
		Activity help = TestSupport.openList("帮扶对象");
		Activity household = TestSupport.openRow(help, HouseTest.rowOf(help, "name", "刘大"));
		// The top-right text of the household detail starts the demand list, and the intent must
		// carry this household's registryId.
		household.findViewById(R.id.top_righttxt).performClick();
		Intent start = TestSupport.nextStarted(household);
		assertEquals("7001", start.getStringExtra("registryId"));
		final Activity list = TestSupport.open(start);
		assertTrue(list instanceof PoordemandListActivity);
		// The list loads asynchronously, hence the await; the negative check then proves the list
		// holds only demands for the passed registryId.
		TestSupport.await(() -> TestSupport.texts(list).contains("需要果树种植技术指导"));
		assertFalse(TestSupport.texts(list).contains("希望就近安排保洁岗位"));

		final Activity detail = TestSupport.openRow(list, 1);
		assertTrue(detail instanceof PoordemandDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("需要果树种植技术指导"));
		// The detail shows the class and the openness as dictionary texts, not as their stored
		// codes.
		assertTrue(TestSupport.texts(detail).containsAll(List.of("技术", "公开")));

		list.findViewById(R.id.footerAdd).performClick();
		final Activity add = TestSupport.open(TestSupport.nextStarted(list));
		assertTrue(add instanceof PoordemandAddActivity);
		// The class spinner fills from a later reply; picking before it holds its three entries
		// would find nothing to select.
		TestSupport.await(() -> HouseTest.select(add, "demandClass").getSpinnerItem().size() == 3);
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("demandClass"), "资金");
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("isOpen"), "不公开");
		((ExpandEditText) add.findViewById(R.id.demandDesc)).setValue("购买种苗资金不足");
		add.findViewById(R.id.button1).performClick();
		// Saving starts an intent back to the list, and bringBack delivers it to the existing list
		// so that the list refreshes.
		TestSupport.bringBack(list, TestSupport.awaitStarted(add));
		// The stored record carries the registryId handed down from the household, the class text,
		// and "0" for the 不公开 choice.
		JsonObject saved = TestSupport.record("poorDemands", "demandDesc", "购买种苗资金不足");
		assertEquals("7001", saved.get("registryId").getAsString());
		assertEquals("资金", saved.get("demandClassCN").getAsString());
		assertEquals("0", saved.get("isOpen").getAsString());
		TestSupport.await(() -> TestSupport.texts(list).contains("购买种苗资金不足"));
		assertFalse(TestSupport.texts(list).contains("希望就近安排保洁岗位"));

		// A long press on the row plus the confirm deletes the demand; the await ends once
		// StandInServer no longer holds a record with that requireId.
		TestSupport.longPress(list, HouseTest.rowOf(list, "requireId", "9301"));
		TestSupport.confirm();
		TestSupport.await(() -> TestSupport.record("poorDemands", "requireId", "9301") == null);

		// The new demand shows in 需求认领 with the household's name and region, so the claim list
		// reads the same poorDemands set.
		Activity claims = TestSupport.openList("需求认领");
		View row = TestSupport.rowView(claims, "需求描述: 购买种苗资金不足");
		assertTrue(TestSupport.allTexts(row).containsAll(List.of("刘大", "所属地域: 吴中区临湖镇东山村1组")));
	}

	/** An empty class or description gives the code's message and nothing is sent. */
	@Test
	public void demandAddNeedsClassAndDescription() {
		Activity home = TestSupport.login("zhangsan", "123456");
		// Opens the demand list directly with a registryId extra, skipping the household detail.
		Activity list = TestSupport.open(new Intent(home, PoordemandListActivity.class).putExtra("registryId", "7001"));
		list.findViewById(R.id.footerAdd).performClick();
		Activity add = TestSupport.open(TestSupport.nextStarted(list));
		// Saving with nothing filled reports the class first; the description is checked only once
		// a class is picked.
		add.findViewById(R.id.button1).performClick();
		assertEquals("请选择 需求分类", TestSupport.tip());
		TestSupport.await(() -> HouseTest.select(add, "demandClass").getSpinnerItem().size() == 3);
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("demandClass"), "就业");
		add.findViewById(R.id.button1).performClick();
		assertEquals("请填写 需求描述", TestSupport.tip());
		// The count is still the loaded two, so neither refused save reached the server.
		assertEquals(2, StandInServer.records("poorDemands").size());
	}

	/** An unclaimed demand is claimed after the confirm and shows as claimed after, by the user today. */
	@Test
	public void claimDemand() {
		Activity list = TestSupport.openList("需求认领");
		assertTrue(list instanceof PoordemandListRequireActivity);
		// The claim list shows both states and the region line for each row.
		assertTrue(TestSupport.texts(list).containsAll(List.of("已认领", "未认领", "所属地域: 吴中区临湖镇东山村1组")));
		final Activity claimed = TestSupport.openRow(list, HouseTest.rowOf(list, "requireId", "9302"));
		assertTrue(TestSupport.texts(claimed).containsAll(List.of("已认领", "lisi")));
		// A claimed demand shows its claimer, and its footer, which holds the claim button, is
		// hidden.
		assertEquals(View.GONE, claimed.findViewById(R.id.footerView).getVisibility());

		Activity detail = TestSupport.openRow(list, HouseTest.rowOf(list, "requireId", "9301"));
		assertTrue(detail instanceof PoordemandDetailRequireActivity);
		assertFalse(TestSupport.texts(detail).contains("lisi"));
		// Claiming needs the button and then the confirm; the save then starts an intent back to
		// the list.
		detail.findViewById(R.id.button1).performClick();
		TestSupport.confirm();
		final Activity again = TestSupport.bringBack(list, TestSupport.awaitStarted(detail));
		// With this demand claimed, no unclaimed row is left in the list.
		assertFalse(TestSupport.texts(again).contains("未认领"));
		Activity reopened = TestSupport.openRow(again, HouseTest.rowOf(again, "requireId", "9301"));
		// The claim date is expected as yyyy-MM-dd on the test machine's clock, the day the claim
		// is made.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(TestSupport.texts(reopened).containsAll(List.of("已认领", today, "lisi")));
	}

	/** The home's 走访登记 button lists the visits; a row opens its detail with the dictionary texts. */
	@Test
	public void visitListOpensDetail() {
		final Activity list = visitList();
		assertTrue(list instanceof InterviewListActivity);
		assertTrue(TestSupport.texts(list).containsAll(List.of("刘大", "何二")));
		final Activity detail = TestSupport.openRow(list, HouseTest.rowOf(list, "visitId", "8002"));
		assertTrue(detail instanceof InterviewDetailActivity);
		TestSupport.await(() -> TestSupport.texts(detail).contains("低保金按月到账"));
		// The detail turns the visit's type, poverty class and satisfaction codes into their
		// dictionary texts.
		assertTrue(TestSupport.texts(detail).containsAll(List.of("电话走访", "一般贫困", "满意")));
	}

	/** After today's sign-in, 新增 opens the form; the visit saved shows in the list it was added from. */
	@Test
	public void visitAddSavesAfterSignIn() {
		// Without today's check record, 新增 is refused (see visitAddRules).
		signIn();
		Activity list = visitList();
		list.findViewById(R.id.footerAdd).performClick();
		// footerAdd offers a choice, and 新增 opens the plain form.
		TestSupport.pickItem("新增");
		final Activity add = TestSupport.open(TestSupport.nextStarted(list));
		assertTrue(add instanceof InterviewAddActivity);
		// Picking the household fills holdNo and reveals the state line with that household's
		// class.
		HouseTest.pickHousehold(add, R.id.holdNo, "何二");
		TestSupport.await(() -> add.findViewById(R.id.state).getVisibility() == View.VISIBLE);
		assertTrue(TestSupport.texts(add).contains("低保户"));
		TestSupport.await(() -> HouseTest.select(add, "visitType").getSpinnerItem().size() == 2);
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("visitType"), "入户走访");
		((EditText) add.findViewById(R.id.measureState).findViewById(R.id.editTextView)).setText("落实公益岗位一个");
		add.findViewById(R.id.button).performClick();

		TestSupport.bringBack(list, TestSupport.awaitStarted(add));
		// Both registryId and familyId take the picked household's id, and visitUser is the user's
		// id rather than the login name.
		JsonObject saved = TestSupport.record("visits", "measureState", "落实公益岗位一个");
		assertEquals("7002", saved.get("registryId").getAsString());
		assertEquals("7002", saved.get("familyId").getAsString());
		assertEquals("何二", saved.get("registryName").getAsString());
		assertEquals("入户走访", saved.get("visitTypeCN").getAsString());
		assertEquals("1001", saved.get("visitUser").getAsString());
		// visitTimeStr is set when the record is saved; joining all list texts with toString lets
		// the match succeed even if the time shares a view with other text.
		TestSupport.await(() -> TestSupport.texts(list).toString().contains(saved.get("visitTimeStr").getAsString()));
	}

	/** 补走访: a visit added from a sign-in record is listed as made up, with the household's 贫困户属性. */
	@Test
	public void makeUpVisitFromSignIn() {
		Activity list = visitList();
		list.findViewById(R.id.footerAdd).performClick();
		// 补走访 opens the sign-in records instead of the form, and clicking a record starts the form
		// tied to it; no sign-in of today is needed for this path.
		TestSupport.pickItem("补走访");
		Activity checks = TestSupport.open(TestSupport.nextStarted(list));
		TestSupport.awaitRow(checks, "2026-12-01 08:30:00");
		final Activity add = TestSupport.open(TestSupport.clickRow(checks, "2026-12-01 08:30:00"));
		HouseTest.pickHousehold(add, R.id.holdNo, "刘大");
		TestSupport.await(() -> HouseTest.select(add, "visitType").getSpinnerItem().size() == 2);
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("visitType"), "入户走访");
		((EditText) add.findViewById(R.id.measureState).findViewById(R.id.editTextView)).setText("补记送医走访");
		add.findViewById(R.id.button).performClick();

		final Activity again = TestSupport.bringBack(list, TestSupport.awaitStarted(add));
		// The made-up visit's row is marked 是否补走访:是 and also shows the household name and its
		// class.
		TestSupport.awaitRow(again, "是否补走访:是");
		assertTrue(TestSupport.allTexts(TestSupport.rowView(again, "是否补走访:是")).containsAll(List.of("刘大", "一般贫困户")));
	}

	/** Without today's sign-in 新增 is refused; the form names the first empty required field. */
	@Test
	public void visitAddRules() {
		Activity list = visitList();
		list.findViewById(R.id.footerAdd).performClick();
		TestSupport.pickItem("新增");
		// The refusal comes as a tip before any form opens.
		assertEquals("今日未打卡，无法走访", TestSupport.tip());

		signIn();
		// A fresh list after signIn, so the new check record is seen.
		Activity signed = visitList();
		signed.findViewById(R.id.footerAdd).performClick();
		TestSupport.pickItem("新增");
		final Activity add = TestSupport.open(TestSupport.nextStarted(signed));
		add.findViewById(R.id.button).performClick();
		// Validation order: household, then visit type, then measures; each click reports only the
		// first empty field.
		assertEquals("请选择贫困户", TestSupport.tip());
		HouseTest.pickHousehold(add, R.id.holdNo, "刘大");
		add.findViewById(R.id.button).performClick();
		assertEquals("请选择走访形式", TestSupport.tip());
		TestSupport.await(() -> HouseTest.select(add, "visitType").getSpinnerItem().size() == 2);
		TestSupport.pick(add.findViewById(R.id.detailLayout).findViewWithTag("visitType"), "电话走访");
		add.findViewById(R.id.button).performClick();
		assertEquals("请输入措施落实情况", TestSupport.tip());
		// The two loaded visits are unchanged, so nothing was sent.
		assertEquals(2, StandInServer.records("visits").size());
	}

	/** The report draws the households counted by type and by cause from the stand-in's records. */
	@Test
	public void reportChartsCountHouseholds() {
		final Activity report = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "信息上报");
		// Expected values come from the records themselves, so the test follows the loaded data;
		// for example, three records with poorHoldCN 一般贫困户 make "3" the text awaited on the bar
		// chart.
		int general = 0;
		int illness = 0;
		for (JsonObject hold : StandInServer.records("poorHolds")) {
			general += "一般贫困户".equals(hold.get("poorHoldCN").getAsString()) ? 1 : 0;
			illness += "因病".equals(hold.get("poorReasonCN").getAsString()) ? 1 : 0;
		}
		final String count = String.valueOf(general);
		// The chart fills after a reply arrives, so drawing is retried until the count appears.
		TestSupport.await(() -> drawn(report, R.id.barChart).contains(count));
		List<String> bars = drawn(report, R.id.barChart);
		assertTrue(bars.toString(), bars.containsAll(List.of("贫困户统计图", "一般贫困户", "低保户", "五保户")));
		List<String> rose = drawn(report, R.id.roseChart);
		assertTrue(rose.toString(), rose.containsAll(List.of("致贫原因统计图", "因病", "缺劳力", "因残")));
		assertFalse(rose.contains("Oracle"));
		// Confirms the data holds at least one 因病 household for the rose chart to count.
		assertTrue(illness > 0);
	}

	/** The other visit form picks a household in its dialog, is refused without one, and saves the visit. */
	@Test
	public void familyVisitSaves() {
		final Activity form = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "家庭走访");
		// Submitting before a household is picked is refused.
		form.findViewById(R.id.button1).performClick();
		assertEquals("贫困户不能为空", TestSupport.tip());
		View layout = form.findViewById(R.id.detailLayout);
		// Tapping the holdNo field's text opens a dialog that lists households.
		layout.findViewWithTag("holdNo").findViewById(R.id.exp_text).performClick();
		final ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		TestSupport.await(() -> rows.getAdapter().getCount() > 2);
		// Scans the adapter for the map row whose name is 刘大, and the last match wins; if no row
		// matches, at stays -1 and the item click gets an invalid position.
		int at = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			at = row instanceof java.util.Map && "刘大".equals(((java.util.Map<?, ?>) row).get("name")) ? i : at;
		}
		rows.performItemClick(null, at, at);
		assertTrue(TestSupport.texts(form).contains("刘大"));
		TestSupport.await(() -> HouseTest.select(form, "visitForm").getSpinnerItem().size() == 2);
		// The time is set directly on the select widget instead of through a picker.
		HouseTest.select(form, "visitTimeStr").setValue("2026-12-01 10:00");
		TestSupport.pick(layout.findViewWithTag("visitForm"), "入户");
		TestSupport.pick(layout.findViewWithTag("visitEffect"), "良好");
		((ExpandEditText) layout.findViewWithTag("visitCause")).setValue("了解就医报销情况");
		TestSupport.pick(layout.findViewWithTag("riskAssessment"), "低");
		TestSupport.pick(layout.findViewWithTag("recentState"), "稳定");
		form.findViewById(R.id.button1).performClick();

		// After saving, the form starts its own class again, which the next assert checks.
		Intent again = TestSupport.awaitStarted(form);
		assertEquals(form.getClass().getName(), again.getComponent().getClassName());
		JsonObject saved = TestSupport.record("familyVisits", "visitCause", "了解就医报销情况");
		assertEquals("7001", saved.get("familyId").getAsString());
		assertEquals("入户", saved.get("visitFormCN").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	private static Activity visitList() {
		// Logs in and uses the home's 走访登记 button.
		Activity home = TestSupport.login("zhangsan", "123456");
		home.findViewById(R.id.btn_sz_zfdj).performClick();
		final Activity list = TestSupport.open(TestSupport.nextStarted(home));
		// Waits for both the add footer and more than two adapter rows, so the list is loaded
		// before the test clicks.
		TestSupport.await(() -> list.findViewById(R.id.footerAdd).getVisibility() == View.VISIBLE
				&& TestSupport.listView(list).getAdapter().getCount() > 2);
		return list;
	}

	/** zhangsan's sign-in record of today, as 考勤打卡 stores it. */
	private static void signIn() {
		// Builds a check record for the current time, with the epoch millis as a string and the
		// same moment formatted, and appends it to kqChecks so the next request sees it.
		JsonObject check = new JsonObject();
		check.addProperty("checkId", "7002");
		check.addProperty("userName", "zhangsan");
		check.addProperty("checkType", "2");
		check.addProperty("checkInTime", String.valueOf(System.currentTimeMillis()));
		check.addProperty("checkInTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		StandInServer.records("kqChecks").add(check);
	}

	/** The texts the chart view draws at 720 x 640. */
	private static List<String> drawn(Activity activity, int id) {
		// Laying the chart out explicitly gives it a size to draw at. The Canvas subclass records
		// every drawText string in draw order, keeping duplicates, and does not call super, so no
		// text is painted.
		View chart = activity.findViewById(id);
		chart.layout(0, 0, 720, 640);
		final List<String> texts = new ArrayList<String>();
		chart.draw(new Canvas(Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}
}
