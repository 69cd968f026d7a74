/*
 * Tests the village, work-team, pairing, support-unit and statistics screens reached from user
 * lisi's menu; each test starts the back end first and closes leftover dialogs afterwards. Several
 * tests first change StandInServer's records (adding teams, moving a village's year, removing
 * units, members, visits or pairs) and only then open the screen, so the screen loads the changed
 * data. Rows are reached by their text with TestSupport.awaitRow, rowView and clickRow. pairs
 * reads one user's stored pairs, and cards flattens the statistics grid into one string so it can
 * be compared once.
 */
package cn.welravia.community.service.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.module.poorvillage.fragment.TeamFragment;
import cn.welravia.community.service.module.unit.bo.StatData;
import standin.StandInServer;

/** Villages, work teams, pairings, support units and their statistics, from the leader's menu. */
@RunWith(RobolectricTestRunner.class)
public class VillageTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	/** Closes the dialogs a test leaves open, so that their windows do not outlive it. */
	@After
	public void tearDown() {
		TestSupport.closeDialogs();
	}

	/** The village list, then the detail's base-info, team and four tabs. */
	@Test
	public void villageListOpensDetailTabs() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "贫困村管理");
		TestSupport.awaitText(list, "香雪村");
		assertTrue(TestSupport.texts(list).contains("出列"));
		// clickRow gives the intent the row starts, which open then runs; the detail's tabs load
		// on their own, so each tab row is awaited before it is clicked.
		Activity detail = TestSupport.open(TestSupport.clickRow(list, "东山村"));
		TestSupport.awaitText(detail, "56人");
		TestSupport.awaitRow(detail, "吴中区农业农村局");
		Activity team = TestSupport.open(TestSupport.clickRow(detail, "吴中区农业农村局"));
		assertTrue(TestSupport.texts(team).contains("是"));
		TestSupport.awaitRow(detail, "东山村道路硬化");
		Activity four = TestSupport.open(TestSupport.clickRow(detail, "东山村道路硬化"));
		TestSupport.awaitText(four, "村道硬化2公里");
	}

	/** After 查看更多 on the team tab, a first-page row still opens its own unit. */
	@Test
	public void teamRowAfterMoreOpensItsUnit() {
		// Adds 21 teams, 单位10 to 单位30, to village 9001, so the team tab has more rows than its
		// first page and offers 查看更多.
		for (int i = 10; i < 31; i++) {
			JsonObject team = new JsonObject();
			team.addProperty("poorVillageId", "9001");
			team.addProperty("UNIT_NAME", "单位" + i);
			StandInServer.records("villageTeams").add(team);
		}
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "贫困村管理");
		TestSupport.awaitText(list, "香雪村");
		Activity detail = TestSupport.open(TestSupport.clickRow(list, "东山村"));
		TestSupport.awaitRow(detail, "吴中区农业农村局");
		View team = null;
		// The team tab is a fragment of the detail, so its view is taken from the fragment
		// manager; that view holds list_view and list_more.
		for (Fragment fragment : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof TeamFragment) {
				team = fragment.getView();
			}
		}
		final ListView rows = (ListView) team.findViewById(R.id.list_view);
		// The count is read before list_more is clicked, so the await can tell when the next page
		// has been appended.
		final int before = rows.getAdapter().getCount();
		team.findViewById(R.id.list_more).performClick();
		TestSupport.await(() -> rows.getAdapter().getCount() > before);
		// A first-page row must still start an intent whose detail extra names its own unit after
		// the extra rows arrive.
		assertTrue(TestSupport.clickRow(detail, "吴中区农业农村局").getStringExtra("detail").contains("吴中区农业农村局"));
	}

	/** The village list's 收录年份 is the year picker: the list is searched by the year picked there. */
	@Test
	public void villageListSearchByYear() {
		// Moves 香雪村 to another year, so the list's default year leaves it out and only the year
		// picker brings it back.
		StandInServer.records("poorVillages").stream().filter(v -> "香雪村".equals(TestSupport.value(v, "poorName")))
				.forEach(v -> v.addProperty("recYear", "2025"));
		final Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "贫困村管理");
		TestSupport.awaitText(list, "东山村");
		assertFalse(TestSupport.texts(list).contains("香雪村"));
		// top_right opens the search drawer; the recYear field is looked up by tag from the
		// window's decor view.
		list.findViewById(R.id.titlebar).findViewById(R.id.top_right).performClick();
		View year = list.getWindow().getDecorView().findViewWithTag("recYear");
		year.findViewById(R.id.exp_text).performClick();
		Dialog picker = TestSupport.awaitDialog(R.id.timePicker);
		((NumberPicker) ((ViewGroup) picker.findViewById(R.id.timePicker)).getChildAt(0)).setValue(2025);
		picker.findViewById(R.id.button1).performClick();
		list.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.awaitText(list, "香雪村");
		assertFalse(TestSupport.texts(list).contains("东山村"));
	}

	/** Work teams, a team's members, a member. */
	@Test
	public void teamListDetailMember() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "驻村工作队");
		TestSupport.awaitText(list, "东山村驻村工作队");
		// The work-team list must not include the support unit 苏州市农业银行; unitListDetailMember
		// checks the reverse.
		assertFalse(TestSupport.texts(list).contains("苏州市农业银行"));
		Activity detail = TestSupport.open(TestSupport.clickRow(list, "东山村驻村工作队"));
		TestSupport.awaitText(detail, "东山村村委会");
		// dwcy switches the detail to its member list, whose rows load after the click.
		detail.findViewById(R.id.dwcy).performClick();
		TestSupport.awaitRow(detail, "郑一");
		Activity member = TestSupport.open(TestSupport.clickRow(detail, "郑一"));
		TestSupport.awaitText(member, "东山村驻村工作队");
		assertTrue(TestSupport.texts(member).contains("是"));
	}

	/** Pair a household, see it in the list, unpair it; the stand-in follows. */
	@Test
	public void pairThenUnpair() {
		Activity home = TestSupport.login("lisi", "123456");
		Activity list = TestSupport.openMenu(home, "结对管理");
		TestSupport.awaitRow(list, "添加结对");
		// 添加结对 starts the household picker, where a row's delLayout followed by the dialog's 确定
		// adds the pair.
		TestSupport.rowView(list, "添加结对").performClick();
		Activity poor = TestSupport.open(TestSupport.awaitStarted(list));
		TestSupport.awaitRow(poor, "吕三");
		TestSupport.rowView(poor, "吕三").findViewById(R.id.delLayout).performClick();
		TestSupport.clickDialog("确定");
		// Waits until helpPairs holds 7003 for lisi, then dismisses the follow-up dialog with 确定
		// as well.
		TestSupport.await(() -> pairs("lisi").contains("7003"));
		TestSupport.clickDialog("确定");

		// The menu is opened again so the list is loaded anew and shows the new pair 吕三, whose
		// delLayout now unpairs it.
		list = TestSupport.openMenu(home, "结对管理");
		TestSupport.awaitRow(list, "吕三");
		TestSupport.rowView(list, "吕三").findViewById(R.id.delLayout).performClick();
		TestSupport.clickDialog("确定");
		TestSupport.await(() -> !pairs("lisi").contains("7003"));
		TestSupport.clickDialog("确定");
		// Copied to a final local so the lambda can capture it, since list was reassigned above.
		final Activity shown = list;
		TestSupport.await(() -> TestSupport.rowView(shown, "吕三") == null);
	}

	/** Unpairing in manage mode with no row checked asks for a choice and sends nothing. */
	@Test
	public void unpairWithNothingChecked() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "结对管理");
		TestSupport.awaitText(list, "管理");
		// 管理 switches the list to manage mode; del with no row checked shows the dialog, which is
		// checked without waiting.
		TestSupport.clickText(list.getWindow().getDecorView(), "管理");
		list.findViewById(R.id.del).performClick();
		assertTrue(TestSupport.dialogTexts().contains("请选择需要解除绑定的贫困户！"));
	}

	/** Support units (not the work teams), a unit's members, a member. */
	@Test
	public void unitListDetailMember() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "帮扶单位");
		TestSupport.awaitText(list, "苏州市农业银行");
		assertFalse(TestSupport.texts(list).contains("东山村驻村工作队"));
		Activity detail = TestSupport.open(TestSupport.clickRow(list, "吴中区农业农村局"));
		TestSupport.awaitText(detail, "吴中区东吴北路1号");
		detail.findViewById(R.id.dwcy).performClick();
		TestSupport.awaitRow(detail, "张三");
		Activity member = TestSupport.open(TestSupport.clickRow(detail, "张三"));
		TestSupport.awaitText(member, "吴中区农业农村局");
		assertTrue(TestSupport.texts(member).contains("男"));
	}

	/** The area's figures counted from the stored pairs and visits, then a unit, then a member. */
	@Test
	public void unitStatisticsCounted() {
		// Given: units 6001 (members 陈九, 张三 with households 7001 visited today and 7002 not, 周七 with
		// 7003 not visited) and 6002 (李四, no household); no other records of these kinds.
		final List<String> known = Arrays.asList("6001", "6002", "5001", "5201", "5202", "5203", "8001",
				"zhangsan7001", "zhangsan7002", "zhouqi7003");
		// Units are removed unless listed or marked isTeam, so the statistics see units 6001 and
		// 6002; members, visits and pairs are cut the same way, pairs being keyed by user name
		// followed by registryId, as in zhangsan7001.
		StandInServer.records("povertyUnits").removeIf(u -> !known.contains(TestSupport.value(u, "povertyUnitId")) && TestSupport.value(u, "isTeam").isEmpty());
		StandInServer.records("teamMembers").removeIf(m -> !known.contains(TestSupport.value(m, "memberId")));
		StandInServer.records("visits").removeIf(v -> !known.contains(TestSupport.value(v, "visitId")));
		StandInServer.records("helpPairs").removeIf(p -> !known.contains(TestSupport.value(p, "userName") + TestSupport.value(p, "registryId")));
		Activity stat = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "帮扶情况");
		TestSupport.awaitRow(stat, "吴中区农业农村局");
		// From the given records: 2 units; 陈九, 张三, 周七 and 李四 make 4 responsible people; 1 visit
		// over 4 people gives 0.25; 张三 and 周七 each have an unvisited household, so 2 fall short
		// and 2 of 4 reach the target, 50.00%.
		assertEquals("单位数量=2 帮扶责任人=4 走访次数=1 人均走访次数=0.25 未达标人数=2 达标率=50.00%",
				cards((GridView) stat.findViewById(R.id.dataGrid)));
		Activity unit = TestSupport.open(TestSupport.clickRow(stat, "吴中区农业农村局"));
		TestSupport.awaitRow(unit, "张三");
		// 张三 is 未达标 because 7002 had no visit; the households screen then shows 刘大 with 1 visit
		// and 何二 with 0.
		assertTrue(TestSupport.allTexts(TestSupport.rowView(unit, "张三")).contains("未达标"));
		Activity holds = TestSupport.open(TestSupport.clickRow(unit, "张三"));
		TestSupport.awaitRow(holds, "刘大");
		assertTrue(TestSupport.allTexts(TestSupport.rowView(holds, "刘大")).contains("1 次"));
		assertTrue(TestSupport.allTexts(TestSupport.rowView(holds, "何二")).contains("0 次"));
	}

	/** My unit's figures and members. */
	@Test
	public void myUnitStatistics() {
		Activity stat = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "单位帮扶情况");
		// The title names the unit lisi is bound to through teamMembers, and its member rows
		// follow.
		TestSupport.awaitText(stat, "苏州市农业银行 单位统计");
		TestSupport.awaitRow(stat, "李四");
	}

	/** A user bound to no unit: the screen says so. */
	@Test
	public void myUnitStatisticsWithoutUnit() {
		// Removing lisi's teamMembers records leaves the user with no unit, which the screen
		// reports with 您当前暂未绑定帮扶单位.
		StandInServer.records("teamMembers").removeIf(m -> "lisi".equals(TestSupport.value(m, "userName")));
		Activity stat = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "单位帮扶情况");
		TestSupport.awaitText(stat, "您当前暂未绑定帮扶单位");
	}

	// ---------------------------------------------------------------- helpers

	private static List<String> pairs(String user) {
		// Collects the registryId of every helpPairs record of the user, in stored order;
		// duplicates are kept.
		List<String> ids = new ArrayList<String>();
		for (JsonObject pair : StandInServer.records("helpPairs")) {
			if (user.equals(pair.get("userName").getAsString())) {
				ids.add(pair.get("registryId").getAsString());
			}
		}
		return ids;
	}

	/**
	 * Joins the grid's StatData items as title=num separated by single spaces, in adapter order,
	 * so all the figures compare as one string.
	 */
	private static String cards(GridView grid) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			StatData data = (StatData) grid.getAdapter().getItem(i);
			out.append(i == 0 ? "" : " ").append(data.getTitle()).append('=').append(data.getNum());
		}
		return out.toString();
	}
}
