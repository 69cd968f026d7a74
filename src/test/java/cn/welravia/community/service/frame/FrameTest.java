/*
 * Robolectric tests cover what the app shows after login: one account's home with its notice, menu
 * grid and help list, menu items opening native screens or the browser, the all-menus grid with
 * its notice count, the other account's leader board, and the browser's JavaScript bridge. setUp
 * starts the back end and fixes the device's subscriber ID, which the home uploads and one test
 * checks on the server. Expected values are mostly computed from StandInServer records rather than
 * written as literals. Asynchronous loads are waited for with TestSupport.await before anything is
 * asserted.
 */
package cn.welravia.community.service.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.module.frame.activity.BrowserActivity;
import cn.welravia.community.service.module.frame.bo.HomeData;
import cn.welravia.community.service.module.frame.fragment.MainLeaderActivity;
import cn.welravia.community.service.module.frame.fragment.MainMenuMoreActivity;
import cn.welravia.community.service.module.frame.fragment.MainPoorReasonChartActivity;
import cn.welravia.community.service.module.frame.fragment.MainRankActivity;
import cn.welravia.community.service.module.frame.fragment.MainSZActivity;
import cn.welravia.community.service.module.info.activity.PoorInfoListActivity;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.notice.activity.NoticeListActivity;
import cn.welravia.community.service.module.teammemregistry.activity.TeamMemRegistryListActivity;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.SysYearUtil;
import standin.StandInServer;

/** The home frame: the Suzhou home, opening modules from the menu, the all-menus screen. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	/**
	 * Subscriber ID the device reports in these tests; CenterTest reuses it, and the home test
	 * expects this string to reach the user's server record.
	 */
	static final String IMSI = "460001234567890";

	/**
	 * Runs before each test, so every activity started later reads this subscriber ID with the
	 * phone-state permission already granted.
	 */
	@Before
	public void setUp() {
		TestSupport.startBackEnd();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(IMSI);
	}

	/** The latest notice, the first 4 menus, this month's help list and counts, the preloads and the IMSI upload; the 帮扶结对 shortcut. */
	@Test
	public void suzhouHomeShowsNoticeMenuAndMyHelp() {
		final Activity home = TestSupport.login("zhangsan", "123456");
		assertTrue(home instanceof MainSZActivity);
		final ListView list = (ListView) home.findViewById(R.id.lv_sz_wdbf);
		final GridView grid = (GridView) home.findViewById(R.id.homeTopGrid);
		// One await covers five separate loads (help list, menu grid, notice title, IMSI upload
		// and year list), since they finish in no fixed order and each assertion below needs its
		// own load done.
		TestSupport.await(() -> list.getAdapter().getCount() > 0 && grid.getAdapter().getCount() > 0
				&& TestSupport.text(home, R.id.tv_sz_gg_title).length() > 0
				&& IMSI.equals(TestSupport.record("users", "userName", "zhangsan").get("imsi").getAsString())
				&& !SysYearUtil.getInstance().years.isEmpty());
		assertEquals("关于开展十二月走访帮扶工作的通知", TestSupport.text(home, R.id.tv_sz_gg_title));
		// The home grid shows only the first four menus of the group, however many the menu record
		// holds.
		assertEquals(4, grid.getAdapter().getCount());
		// The expected count comes from the helpPairs records: each pair whose userName is the
		// logged-in user adds one, so with three such pairs the counter must read "3" and the list
		// must hold three rows.
		int pairs = 0;
		for (JsonObject pair : StandInServer.records("helpPairs")) {
			pairs += "zhangsan".equals(pair.get("userName").getAsString()) ? 1 : 0;
		}
		assertEquals(String.valueOf(pairs), TestSupport.text(home, R.id.tv_sz_bfdx_count));
		assertEquals(pairs, list.getAdapter().getCount());
		// With rows present, the no-data view is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.tv_no_data).getVisibility());
		assertEquals("3205", GridTopUtil.getInstance().gridInfo.get("infoOrgCode"));

		list.performItemClick(null, 0, 0);
		Intent detail = TestSupport.nextStarted(home);
		assertEquals(HelpDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("HelpListActivity", detail.getStringExtra("fromName"));
		assertTrue(detail.getStringExtra("registryId").length() > 0);

		// The call button lives in the row view, so a row is built from the adapter and its button
		// is clicked; the call starts only after the confirm dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_btn_call).performClick();
		TestSupport.confirm();
		Intent call = TestSupport.nextStarted(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getDataString().startsWith("tel:137"));

		home.findViewById(R.id.tv_sz_gg_more).performClick();
		assertEquals(NoticeListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
		// The shortcut is found by its label anywhere in the window, and the assertion needs
		// clickText to report that it found and clicked it.
		assertTrue(TestSupport.clickText(home.getWindow().getDecorView(), "帮扶结对"));
		assertEquals(TeamMemRegistryListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
	}

	/** A native_app item opens the class it names, a wap item opens the browser with the public params. */
	@Test
	public void menuItemsOpenTheirScreens() {
		Activity home = TestSupport.login("zhangsan", "123456");
		// The same home serves both menu items; openMenu opens the screen the named menu item
		// leads to.
		Activity poor = TestSupport.openMenu(home, "贫困户管理");
		assertEquals(PoorInfoListActivity.class, poor.getClass());
		// The native item is expected to pass key_from_main as true.
		assertTrue(poor.getIntent().getBooleanExtra("key_from_main", false));
		Activity browser = TestSupport.openMenu(home, "政策举措");
		assertEquals(BrowserActivity.class, browser.getClass());
		String url = browser.getIntent().getStringExtra("key_browser_url");
		// Only the prefix is fixed: after the userName and userOrgCode params comes the session's
		// tokenKey, which the test does not know in advance.
		assertTrue(url, url.startsWith(StandInServer.baseUrl() + "/zzgrid/wap/zzgl/grid/knowledgeLibrary/wapIndex.jhtml?mode=dictNewStyleView&userName=zhangsan&userOrgCode=320506&tokenKey="));
	}

	/** The all-menus screen lists every menu of the group and puts the notice count on 通知公告, which it passes on as an extra. */
	@Test
	public void allMenusWithNoticeBadge() {
		// This account's home has a top-left button that starts MainMenuMoreActivity.
		Activity leader = TestSupport.login("lisi", "123456");
		leader.findViewById(R.id.top_left).performClick();
		final Activity more = TestSupport.open(TestSupport.nextStarted(leader));
		assertEquals(MainMenuMoreActivity.class, more.getClass());
		final GridView grid = (GridView) more.findViewById(R.id.homeTopGrid);
		// A one-element array lets the lambda hand the found item out, since a captured local must
		// be effectively final.
		final MenuEntity[] notice = new MenuEntity[1];
		TestSupport.await(() -> {
			// the notice count waits on a 500 ms handler delay: let the looper's clock move
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				MenuEntity menu = (MenuEntity) grid.getAdapter().getItem(i);
				// An item counts only once its params hold totalSize, which arrives with the
				// notice count after the grid is first filled.
				if ("通知公告".equals(menu.getMenuName()) && menu.getParams().containsKey("totalSize")) {
					notice[0] = menu;
				}
			}
			return notice[0] != null;
		});
		// The expected size is the childList of the first menu record, the group whose every item
		// the screen lists.
		int menus = StandInServer.records("menu").get(0).getAsJsonArray("childList").size();
		assertEquals(menus, grid.getAdapter().getCount());
		String count = String.valueOf(StandInServer.records("notices").size());
		assertEquals(count, notice[0].getParams().get("totalSize"));
		// The count also appears as text on the screen, not only in the item's params.
		assertTrue(TestSupport.texts(more).contains(count));
		// The loop finds the notice item's position by identity; it stops because the await above
		// took that very object from the adapter.
		int at = 0;
		while (grid.getAdapter().getItem(at) != notice[0]) {
			at++;
		}
		grid.performItemClick(null, at, at);
		Intent list = TestSupport.nextStarted(more);
		assertEquals(NoticeListActivity.class.getName(), list.getComponent().getClassName());
		// The count is passed to NoticeListActivity as a string extra equal to the params value.
		assertEquals(count, list.getStringExtra("totalSize"));
	}

	/** The leader board's figures counted by the stand-in, the status filter, the rank, the poverty-cause chart and another area's indicators. */
	@Test
	public void leaderBoard() {
		final Activity leader = TestSupport.login("lisi", "123456");
		assertEquals(MainLeaderActivity.class, leader.getClass());
		final GridView figures = (GridView) leader.findViewById(R.id.dataGrid);
		// At least six figures are awaited, because the grid fills after the reply and the
		// asserted figure is at position 1.
		TestSupport.await(() -> figures.getAdapter().getCount() >= 6);
		// Households are counted by distinct registryId: two records with the same ID count once,
		// so the figure is the number of different households.
		java.util.Set<String> holds = new java.util.HashSet<String>();
		for (JsonObject hold : StandInServer.records("poorHolds")) {
			holds.add(hold.get("registryId").getAsString());
		}
		assertEquals(String.valueOf(holds.size()), ((HomeData) figures.getAdapter().getItem(1)).getBigData());
		assertEquals("苏州市", TestSupport.text(leader, R.id.tvCity));
		assertTrue(TestSupport.text(leader, R.id.tvYB).startsWith("一般贫困户"));

		leader.findViewById(R.id.zpyy).performClick();
		Activity reasons = TestSupport.open(TestSupport.nextStarted(leader));
		assertEquals(MainPoorReasonChartActivity.class, reasons.getClass());
		reasons.findViewById(R.id.type).performClick();
		// The cause chart loads after the type click, so the 因病 label is awaited.
		TestSupport.await(() -> TestSupport.texts(reasons).contains("因病"));

		leader.findViewById(R.id.llType).performClick();
		// The status choices are a list in the latest dialog; position 2 is the 已脱贫 status, as the
		// tvType assertion confirms.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		types.performItemClick(null, 2, 2);
		// Under that status the households figure is expected to fall to 0.
		TestSupport.await(() -> "0".equals(((HomeData) figures.getAdapter().getItem(1)).getBigData()));
		assertEquals("已脱贫", TestSupport.text(leader, R.id.tvType));

		final ListView rows = (ListView) leader.findViewById(R.id.list_view);
		TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The list has a header, so its adapter is a HeaderViewListAdapter; the wrapped adapter
		// gives rows from position 0 without the header offset.
		android.widget.ListAdapter important = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		View row = important.getView(0, null, rows);
		// a city-level leader sees 下级 alone, not 统计
		assertEquals(View.GONE, row.findViewById(R.id.llTj).getVisibility());
		row.findViewById(R.id.llXj).performClick();
		Activity rank = TestSupport.open(TestSupport.nextStarted(leader));
		assertEquals(MainRankActivity.class, rank.getClass());
		// The rank screen fills after its reply, so 吴中区 is awaited as the first name.
		TestSupport.await(() -> "吴中区".equals(TestSupport.text(rank, R.id.name1)));
		assertEquals(View.GONE, rank.findViewById(R.id.llTwo).getVisibility());

		leader.findViewById(R.id.llCity).performClick();
		// Several dialogs may still be showing, so the area picker is found as the one that holds
		// the treeNode view.
		final View tree = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.treeNode) != null)
				.findFirst().get().findViewById(R.id.treeNode);
		TestSupport.await(() -> TestSupport.allTexts(tree).contains("苏州市"));
		// The arrow opens the city's children; clickText is retried inside the await until the
		// child 吴中区 has loaded and been clicked.
		tree.findViewById(R.id.arrImg).performClick();
		TestSupport.await(() -> TestSupport.clickText(tree, "吴中区"));
		// After the district is picked, the first row's value must equal the prjRate of the
		// leaderRanks record whose infoOrgCode is 320506.
		String rate = TestSupport.record("leaderRanks", "infoOrgCode", "320506").get("prjRate").getAsString();
		TestSupport.await(() -> rate.equals(((TextView) important.getView(0, null, rows).findViewById(R.id.value1)).getText().toString()));
	}

	/** The browser loads the menu's page, which exists, shows the progress and answers the page's bridge calls. */
	@Test
	public void browserPageAndBridge() throws Exception {
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity browser = TestSupport.openMenu(home, "政策举措");
		WebView web = (WebView) browser.findViewById(R.id.webView);
		// The web view has loaded exactly the URL given in the key_browser_url extra.
		assertEquals(browser.getIntent().getStringExtra("key_browser_url"), shadowOf(web).getLastLoadedUrl());
		// A real HTTP request to that URL proves the page exists on StandInServer: it must answer
		// 200 with the 政策举措 title.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>政策举措</title>"));
		ProgressBar progress = (ProgressBar) browser.findViewById(R.id.myProgressBar);
		// Progress events are fed straight into the chrome client: 40 sets the bar to 40, and 100
		// hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// The bridge object the page would call is taken from the web view's registered interfaces
		// under WebViewJavascriptBridgeNative.
		BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
		// send takes a handler name, data and a callback ID; getTokenKey must answer by evaluating
		// the callback with ID cb1 and the stored tokenKey.
		bridge.send("getTokenKey", "", "cb1");
		// Idling the main looper lets any work the bridge posted run before the evaluated script
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String token = cn.welravia.common.utils.AppContextUtil.getValue(browser, "tokenKey");
		assertEquals("WebViewJavascriptBridge._callback(\"cb1\",\"" + token + "\");", shadowOf(web).getLastEvaluatedJavascript());
		// quit takes no callback, and after idling, the browser activity must be finishing.
		bridge.send("quit", "", "");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(browser.isFinishing());
	}
}
