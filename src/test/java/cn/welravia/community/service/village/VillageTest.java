package cn.welravia.community.service.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.module.unit.bo.StatData;
import standin.StandInServer;

/** Issue 7: villages, work teams, pairings, support units and their statistics, from the leader's menu. */
@RunWith(RobolectricTestRunner.class)
public class VillageTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	/** Closes the dialogs a test leaves open, so that their windows do not outlive it. */
	@After
	public void tearDown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		TestSupport.await(() -> true);
	}

	/** A.J11, A.J12: the village list, then the detail's base-info, team and four tabs. */
	@Test
	public void villageListOpensDetailTabs() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "贫困村管理");
		waitText(list, "香雪村");
		assertTrue(TestSupport.texts(list).contains("出列"));
		Activity detail = TestSupport.open(clickRow(list, "东山村"));
		waitText(detail, "56人");
		waitRow(detail, "吴中区农业农村局");
		Activity team = TestSupport.open(clickRow(detail, "吴中区农业农村局"));
		assertTrue(TestSupport.texts(team).contains("是"));
		waitRow(detail, "东山村道路硬化");
		Activity four = TestSupport.open(clickRow(detail, "东山村道路硬化"));
		waitText(four, "村道硬化2公里");
	}

	/** A.J13: work teams, a team's members, a member. */
	@Test
	public void teamListDetailMember() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "驻村工作队");
		waitText(list, "东山村驻村工作队");
		assertFalse(TestSupport.texts(list).contains("苏州市农业银行"));
		Activity detail = TestSupport.open(clickRow(list, "东山村驻村工作队"));
		waitText(detail, "东山村村委会");
		detail.findViewById(R.id.dwcy).performClick();
		waitRow(detail, "郑一");
		Activity member = TestSupport.open(clickRow(detail, "郑一"));
		waitText(member, "东山村驻村工作队");
		assertTrue(TestSupport.texts(member).contains("是"));
	}

	/** A.J15 then A.J14: pair a household, see it in the list, unpair it; the stand-in follows. */
	@Test
	public void pairThenUnpair() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity list = TestSupport.openMenu(home, "结对管理");
		waitRow(list, "添加结对");
		rowView(list, "添加结对").performClick();
		Activity poor = TestSupport.open(TestSupport.awaitStarted(list));
		waitRow(poor, "吕三");
		rowView(poor, "吕三").findViewById(R.id.delLayout).performClick();
		clickDialog("确定");
		TestSupport.await(() -> pairs("lisi").contains("7003"));
		clickDialog("确定");

		list = TestSupport.openMenu(home, "结对管理");
		waitRow(list, "吕三");
		rowView(list, "吕三").findViewById(R.id.delLayout).performClick();
		clickDialog("确定");
		TestSupport.await(() -> !pairs("lisi").contains("7003"));
		clickDialog("确定");
		final Activity shown = list;
		TestSupport.await(() -> rowView(shown, "吕三") == null);
	}

	/** Unpairing in manage mode with no row checked asks for a choice and sends nothing. */
	@Test
	public void unpairWithNothingChecked() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "结对管理");
		waitText(list, "管理");
		clickText(list.getWindow().getDecorView(), "管理");
		list.findViewById(R.id.del).performClick();
		assertTrue(dialogTexts().contains("请选择需要解除绑定的贫困户！"));
	}

	/** A.J16: support units (not the work teams), a unit's members, a member. */
	@Test
	public void unitListDetailMember() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "帮扶单位");
		waitText(list, "苏州市农业银行");
		assertFalse(TestSupport.texts(list).contains("东山村驻村工作队"));
		Activity detail = TestSupport.open(clickRow(list, "吴中区农业农村局"));
		waitText(detail, "吴中区东吴北路1号");
		detail.findViewById(R.id.dwcy).performClick();
		waitRow(detail, "张三");
		Activity member = TestSupport.open(clickRow(detail, "张三"));
		waitText(member, "吴中区农业农村局");
		assertTrue(TestSupport.texts(member).contains("男"));
	}

	/** A.J17: the area's figures counted from the stored pairs and visits, then a unit, then a member. */
	@Test
	public void unitStatisticsCounted() {
		// Given: units 6001 (members 陈九, 张三 with households 7001 visited today and 7002 not, 周七 with
		// 7003 not visited) and 6002 (李四, no household); no other records of these kinds.
		final List<String> known = Arrays.asList("6001", "6002", "5001", "5201", "5202", "5203", "8001",
				"zhangsan7001", "zhangsan7002", "zhouqi7003");
		StandInServer.records("povertyUnits").removeIf(u -> !known.contains(text(u, "povertyUnitId")) && text(u, "isTeam").isEmpty());
		StandInServer.records("teamMembers").removeIf(m -> !known.contains(text(m, "memberId")));
		StandInServer.records("visits").removeIf(v -> !known.contains(text(v, "visitId")));
		StandInServer.records("helpPairs").removeIf(p -> !known.contains(text(p, "userName") + text(p, "registryId")));
		Activity stat = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "帮扶情况");
		waitRow(stat, "吴中区农业农村局");
		assertEquals("单位数量=2 帮扶责任人=4 走访次数=1 人均走访次数=0.25 未达标人数=2 达标率=50.00%",
				cards((GridView) stat.findViewById(R.id.dataGrid)));
		Activity unit = TestSupport.open(clickRow(stat, "吴中区农业农村局"));
		waitRow(unit, "张三");
		assertTrue(rowTexts(rowView(unit, "张三")).contains("未达标"));
		Activity holds = TestSupport.open(clickRow(unit, "张三"));
		waitRow(holds, "刘大");
		assertTrue(rowTexts(rowView(holds, "刘大")).contains("1 次"));
		assertTrue(rowTexts(rowView(holds, "何二")).contains("0 次"));
	}

	/** A.J18: my unit's figures and members. */
	@Test
	public void myUnitStatistics() {
		Activity stat = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "单位帮扶情况");
		waitText(stat, "苏州市农业银行 单位统计");
		waitRow(stat, "李四");
	}

	/** A.J18 for a user bound to no unit: the screen says so. */
	@Test
	public void myUnitStatisticsWithoutUnit() {
		StandInServer.records("teamMembers").removeIf(m -> "lisi".equals(text(m, "userName")));
		Activity stat = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "单位帮扶情况");
		waitText(stat, "您当前暂未绑定帮扶单位");
	}

	// ---------------------------------------------------------------- helpers

	private static String text(JsonObject record, String field) {
		return record.has(field) ? record.get(field).getAsString() : "";
	}

	private static List<String> pairs(String user) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject pair : StandInServer.records("helpPairs")) {
			if (user.equals(pair.get("userName").getAsString())) {
				ids.add(pair.get("registryId").getAsString());
			}
		}
		return ids;
	}

	private static void waitText(final Activity activity, final String text) {
		TestSupport.await(() -> TestSupport.texts(activity).contains(text));
	}

	/** Waits for the row, then for the screen's other replies (each closes the dialog open on the screen). */
	private static void waitRow(final Activity activity, final String text) {
		TestSupport.await(() -> rowView(activity, text) != null);
		TestSupport.awaitReplies();
	}

	/** The row view (freshly bound by the list's adapter) of the first list row showing the text, or null. */
	private static View rowView(Activity activity, String text) {
		Object[] found = findRow(activity.getWindow().getDecorView(), text);
		return found == null ? null : (View) found[1];
	}

	private static Object[] findRow(View view, String text) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (row != null && rowTexts(row).contains(text)) {
					return new Object[] { list, row, i };
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Object[] found = findRow(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the list row showing the text and returns the activity it starts. */
	private static Intent clickRow(Activity activity, String text) {
		Object[] found = findRow(activity.getWindow().getDecorView(), text);
		ListView list = (ListView) found[0];
		int position = (Integer) found[2];
		list.performItemClick((View) found[1], position, list.getAdapter().getItemId(position));
		return TestSupport.awaitStarted(activity);
	}

	private static List<String> rowTexts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return rowTexts(dialog.getWindow().getDecorView());
	}

	/** Waits for the latest dialog to show the button and clicks it. */
	private static void clickDialog(final String button) {
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
	}

	private static String cards(GridView grid) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			StatData data = (StatData) grid.getAdapter().getItem(i);
			out.append(i == 0 ? "" : " ").append(data.getTitle()).append('=').append(data.getNum());
		}
		return out.toString();
	}
}
