/*
 * Robolectric tests of the poverty-help screens: household lists and details, map point picking,
 * sign-in and sign-out at a household, navigation, form editing, the income estimate, help
 * measures and help records. Each test logs in, opens a screen by intent or from a menu, works its
 * views, and checks the StandInServer collections (poorHolds, checkRecords, jzfpMeasures,
 * poorIncomeDetails, helpRecords), often by reading or seeding records through household() first.
 * The helpers stand in for the device. deviceOn enables GPS, location permissions and external
 * storage. fix injects a WGS84 fix and runs the main looper. layout gives the window a real size.
 * tap and tapAt send touches to the map. Points shown on or returned from the map are BD09, so
 * tests convert WGS84 points with PositionUtil.gps84_To_Bd09 before tapping or returning them,
 * while stored markers are compared in WGS84.
 */
package cn.welravia.community.service.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.EXCount;
import cn.welravia.community.service.common.widget.EXText;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.module.bndemo.activity.BNDemoGuideActivity;
import cn.welravia.community.service.module.help.activity.HelpAddActivity;
import cn.welravia.community.service.module.help.activity.HelpBaiduMapSelectActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailCommonActivity;
import cn.welravia.community.service.module.help.activity.HelpEditBaseInfoActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.help.activity.HelpEditActivity;
import cn.welravia.community.service.module.help.activity.HelpIncomeActivity;
import cn.welravia.community.service.module.help.activity.HelpListActivity;
import cn.welravia.community.service.module.help.activity.HelpMapDetailActivity;
import cn.welravia.community.service.module.help.activity.HelpMeasureAddActivity;
import cn.welravia.community.service.module.help.activity.HelpMeasureItemDetailActivity;
import cn.welravia.community.service.module.help.activity.HelpMeasureItemTopActivity;
import cn.welravia.community.service.module.help.activity.HelpMeasureListActivity;
import cn.welravia.community.service.utils.location.Gps;
import cn.welravia.community.service.utils.location.PositionUtil;
import standin.StandInServer;

/** Module help, from the home menu or the screen that starts it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * The application context, used to build intents and to fetch the location service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Starts the back end before each test, so every test begins with its own login and seeded
		// records.
		TestSupport.startBackEnd();
	}

	/** 单位帮扶 lists the unit's households, 我的帮扶 only the user's; a row opens the detail. */
	@Test
	public void helpTargetListSwitchesBindingAndOpensDetail() {
		// Logs in as the second account and opens the home menu entry labelled 帮扶对象.
		final Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "帮扶对象");
		assertTrue(list instanceof HelpListActivity);
		TestSupport.await(() -> TestSupport.texts(list).containsAll(List.of("刘大", "王贵")));
		// The top grid opens a picker dialog; entry 1 switches the list from the unit's binding to
		// the user's own.
		list.findViewById(R.id.topGridLayout).performClick();
		pick(ShadowDialog.getLatestDialog(), 1);
		TestSupport.await(() -> !TestSupport.texts(list).contains("刘大"));
		// After the switch one record is left, and the count text confirms it.
		assertTrue(TestSupport.texts(list).containsAll(List.of("我的帮扶", "王贵", "共 1 条记录")));
		ListView rows = list.findViewById(R.id.list_view);
		// With a single record left, that record sits at position 1; its intent must carry
		// registryId 7004 and myHelp true.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent detail = TestSupport.nextStarted(list);
		assertEquals(HelpDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7004", detail.getStringExtra("registryId"));
		assertTrue(detail.getBooleanExtra("myHelp", false));
	}

	/** The home's 我的帮扶 row opens the detail with its four tabs; 定位 saves the point picked on the map. */
	@Test
	public void householdDetailShowsTabsAndSavesLocation() {
		Activity home = TestSupport.login("zhangsan", "123456");
		final ListView mine = home.findViewById(R.id.lv_sz_wdbf);
		// The home list is filled asynchronously, so the adapter is null-checked before its count
		// is read.
		TestSupport.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
		// Builds the row view straight from the adapter instead of depending on laid-out children.
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		final Activity detail = TestSupport.open(TestSupport.nextStarted(home));
		assertTrue(detail instanceof HelpDetailNewActivity);
		TestSupport.await(() -> TestSupport.texts(detail).containsAll(List.of("刘大", "王秀英", "张三", "安排公益性岗位")));
		// The device must have GPS on before locationBtn is tapped; the fix is injected only after
		// the confirm, once the screen has asked for a location.
		deviceOn();
		detail.findViewById(R.id.locationBtn).performClick();
		TestSupport.confirm();
		fix(31.2000, 120.5000);
		Intent pickMap = TestSupport.awaitStarted(detail);
		assertEquals(HelpBaiduMapSelectActivity.class.getName(), pickMap.getComponent().getClassName());
		// The map picker hands back a BD09 point, so the test converts its WGS84 target before
		// putting it into the result.
		Gps bd = PositionUtil.gps84_To_Bd09(31.2100, 120.5100);
		shadowOf(detail).receiveResult(pickMap, Activity.RESULT_OK,
				new Intent().putExtra("longitude", bd.getWgLon()).putExtra("latitude", bd.getWgLat()));
		// The saved marker is polled and then compared in WGS84 within 0.0005 degrees, about 55 m
		// of latitude, which covers the error of converting back and forth.
		TestSupport.await(() -> household("7001").has("resMarker"));
		JsonObject marker = household("7001").getAsJsonObject("resMarker");
		assertEquals(120.5100, Double.parseDouble(marker.get("x").getAsString()), 0.0005);
		assertEquals(31.2100, Double.parseDouble(marker.get("y").getAsString()), 0.0005);
		assertEquals("1", household("7001").get("isLocated").getAsString());
	}

	/** A tap on the map moves the marker; 确定 returns the tapped point. */
	@Test
	public void mapSelectReturnsTappedPoint() {
		HelpBaiduMapSelectActivity select = TestSupport.open(new Intent(app, HelpBaiduMapSelectActivity.class)
				.putExtra("longitude", 120.46).putExtra("latitude", 31.27));
		MapView map = select.findViewById(R.id.map_select);
		// Without a layout the map has zero width and height, so the centre offsets below would
		// all be 0.
		layout(select);
		// The tap lands 60 px right of and 40 px above the centre. Screen y grows downward, so the
		// tapped point has both a larger longitude and a larger latitude than the centre, which is
		// what the two asserts check.
		tap(map, map.getWidth() / 2 + 60, map.getHeight() / 2 - 40);
		select.findViewById(R.id.select).performClick();
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertTrue(result.getDoubleExtra("longitude", 0) > 120.46);
		assertTrue(result.getDoubleExtra("latitude", 0) > 31.27);
	}

	/** Without coordinates the map screen says so and closes. */
	@Test
	public void mapSelectWithoutPointCloses() {
		HelpBaiduMapSelectActivity select = TestSupport.open(new Intent(app, HelpBaiduMapSelectActivity.class));
		// With no coordinate extras the screen shows the failure tip and finishes during creation.
		assertTrue(select.isFinishing());
		assertEquals("定位失败，请重新定位!", TestSupport.tip());
	}

	/** The Qiaocheng detail signs in at the household and then out again. */
	@Test
	public void qiaochengDetailSignsInAndOut() {
		TestSupport.login("zhangsan", "123456");
		final Activity detail = TestSupport.open(new Intent(app, HelpDetailQiaoChengActivity.class)
				.putExtra("registryId", "7001").putExtra("module", "poorInfo"));
		final TextView sign = detail.findViewById(R.id.sign);
		// The sign button gets its listener only once the household has loaded, so both conditions
		// are awaited before clicking.
		TestSupport.await(() -> TestSupport.texts(detail).contains("王秀英") && sign.hasOnClickListeners());
		assertEquals("签到", sign.getText().toString());
		sign.performClick();
		TestSupport.await(() -> "签退".contentEquals(sign.getText()));
		// The sign-in creates the first checkRecords entry; status "1" means signed in and "2"
		// signed out.
		JsonObject record = StandInServer.records("checkRecords").get(0);
		assertEquals("7001", record.get("holdId").getAsString());
		assertEquals("1", record.get("checkStatus").getAsString());
		sign.performClick();
		TestSupport.await(() -> "签到".contentEquals(sign.getText()));
		// The same object read before the sign-out now holds "2", so the back end updates the
		// record in place rather than adding a new one.
		assertEquals("2", record.get("checkStatus").getAsString());
	}

	/** A record still open at another household makes the button ask to sign out there first. */
	@Test
	public void qiaochengDetailOffersSignOutElsewhere() {
		TestSupport.login("zhangsan", "123456");
		// Seeds an open sign-in (status "1") for the same user at household 7002 before the detail
		// for 7001 opens.
		JsonObject open = new JsonObject();
		open.addProperty("checkId", "9001");
		open.addProperty("holdId", "7002");
		open.addProperty("holdName", "何二");
		open.addProperty("userName", "zhangsan");
		open.addProperty("checkStatus", "1");
		StandInServer.records("checkRecords").add(open);
		final Activity detail = TestSupport.open(new Intent(app, HelpDetailQiaoChengActivity.class).putExtra("registryId", "7001"));
		final TextView sign = detail.findViewById(R.id.sign);
		TestSupport.await(() -> TestSupport.texts(detail).contains("王秀英") && sign.hasOnClickListeners());
		sign.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("在\"何二\"户中未签退，是否需要签退", ((TextView) ask.findViewById(R.id.dialog_text)).getText().toString());
		ask.findViewById(R.id.button1).performClick();
		// Confirming signs out of the seeded record itself.
		TestSupport.await(() -> "2".equals(open.get("checkStatus").getAsString()));
	}

	/** 导航 plans from the device to the household's stored point and opens the guide screen. */
	@Test
	public void qiaochengDetailNavigatesToHousehold() {
		TestSupport.login("zhangsan", "123456");
		// Stores a WGS84 point for 7002 as strings, x for longitude and y for latitude.
		JsonObject marker = new JsonObject();
		marker.addProperty("x", "120.4500");
		marker.addProperty("y", "31.2600");
		household("7002").add("resMarker", marker);
		deviceOn();
		final Activity detail = TestSupport.open(new Intent(app, HelpDetailQiaoChengActivity.class).putExtra("registryId", "7002"));
		TestSupport.await(() -> TestSupport.texts(detail).contains("何二"));
		detail.findViewById(R.id.NaviBtn).performClick();
		// The fix is injected after the click, once the screen is waiting for a location.
		fix(31.3000, 120.6000);
		Intent guide = TestSupport.awaitStarted(detail);
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
		// The route's start node must carry the device fix's longitude (120.6) within 0.0001
		// degrees.
		assertEquals(120.6000, start.getLongitude(), 0.0001);
	}

	/** A household with no stored point cannot be navigated to. */
	@Test
	public void qiaochengDetailWithoutPointRefusesNavigation() {
		TestSupport.login("zhangsan", "123456");
		deviceOn();
		// Household 7001 has no resMarker in this test, so the navigation button must refuse with
		// this toast.
		final Activity detail = TestSupport.open(new Intent(app, HelpDetailQiaoChengActivity.class).putExtra("registryId", "7001"));
		TestSupport.await(() -> TestSupport.texts(detail).contains("王秀英"));
		detail.findViewById(R.id.NaviBtn).performClick();
		assertEquals("该贫困户没有绑定经纬度坐标!", TestSupport.lastToast());
	}

	/** A field picked from its dictionary is saved on the household. */
	@Test
	public void editHouseholdSavesPickedField() {
		TestSupport.login("zhangsan", "123456");
		final Activity edit = TestSupport.open(new Intent(app, HelpEditActivity.class)
				.putExtra("registryId", "7001").putExtra("recYear", "2026"));
		TestSupport.await(() -> TestSupport.texts(edit).contains("因病"));
		TestSupport.awaitReplies(); // the pick list's dictionary comes with the init reply
		// Each field view inside poorHoldInfo is tagged with its field name.
		View reason = ((ViewGroup) edit.findViewById(R.id.poorHoldInfo)).findViewWithTag("poorReasonCN");
		reason.findViewById(R.id.exp_text).performClick();
		pickText(ShadowDialog.getLatestDialog(), "缺技术");
		TestSupport.await(() -> "缺技术".equals(household("7001").get("poorReasonCN").getAsString()));
		// Picking the label 缺技术 also stores its dictionary code, 4, in poorReason.
		assertEquals("4", household("7001").get("poorReason").getAsString());
	}

	/** The households within 1 km of the device get markers; a marker's panel opens its detail. */
	@Test
	public void nearbyHouseholdsShowOnMap() {
		Activity home = TestSupport.login("zhangsan", "123456");
		deviceOn();
		final Activity near = TestSupport.openMenu(home, "周边贫困户");
		assertTrue(near instanceof HelpMapDetailActivity);
		// The fix is about 55 m south and 95 m east of household 7002 (31.2600, 120.4500), roughly
		// 110 m in all, well inside 1 km.
		fix(31.2605, 120.4510);
		final MapView map = near.findViewById(R.id.bmapView);
		final View panel = near.findViewById(R.id.id_marker_info);
		// Markers are drawn in BD09, so the household point is converted before it is turned into
		// a screen position.
		final Gps hold = PositionUtil.gps84_To_Bd09(31.2600, 120.4500);
		// The tap is repeated inside the poll because the markers appear only after the
		// nearby-households reply.
		TestSupport.await(() -> {
			tapAt(map, hold);
			return panel.getVisibility() == View.VISIBLE;
		});
		assertTrue(TestSupport.texts(near).contains("户主：何二"));
		// This point lies about 21 km north of the household, away from its marker, so tapping
		// there must hide the panel.
		tapAt(map, PositionUtil.gps84_To_Bd09(31.4500, 120.4000));
		assertEquals(View.GONE, panel.getVisibility());
		tapAt(map, hold);
		panel.performClick();
		Intent detail = TestSupport.nextStarted(near);
		assertEquals("7002", detail.getStringExtra("registryId"));
		assertEquals("poorSearch", detail.getStringExtra("module"));
	}

	/** Stored income fills the form, expressions compute, the total follows input and is saved. */
	@Test
	public void incomeEstimateComputesAndSaves() {
		TestSupport.login("zhangsan", "123456");
		final HelpIncomeActivity income = TestSupport.open(new Intent(app, HelpIncomeActivity.class)
				.putExtra("rgPoorHoldId", "7101").putExtra("registryId", "7001").putExtra("recYear", "2026"));
		// Lets main-looper work delayed by up to one second run before the form is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final View form = income.findViewById(R.id.viewpager);
		// Form values are shown with thousands separators.
		TestSupport.await(() -> form.findViewWithTag("AI003") != null && "20,000".equals(((EXText) form.findViewWithTag("AI003")).getValue()));
		((EXText) form.findViewWithTag("AI004")).setValue("3000");
		// 20,000 already stored in AI003 plus the 3,000 typed into AI004 gives the total of
		// 23,000.
		assertEquals("¥23,000", ((TextView) income.findViewById(R.id.tvAllCount)).getText().toString());
		income.findViewById(R.id.tvSave).performClick();
		final JsonObject saved = StandInServer.records("poorIncomeDetails").get(0);
		TestSupport.await(() -> saved.get("kvJson").getAsString().contains("AI004"));
		// The total is saved under key A001 as the string "23000.0".
		assertTrue(saved.get("kvJson").getAsString().contains("{\"key\":\"A001\",\"val\":\"23000.0\"}"));
		assertTrue(saved.get("alimonyJson").getAsString().contains("刘小"));
	}

	/** Deleting a member's alimony row takes it out of DI001 and the total, shown and saved. */
	@Test
	public void incomeDeletedAlimonyLeavesTotals() {
		TestSupport.login("zhangsan", "123456");
		final HelpIncomeActivity income = TestSupport.open(new Intent(app, HelpIncomeActivity.class)
				.putExtra("rgPoorHoldId", "7101").putExtra("registryId", "7001").putExtra("recYear", "2026"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final View form = income.findViewById(R.id.viewpager);
		// DI001 starts at 1,200, taken from the household member's alimony row.
		TestSupport.await(() -> form.findViewWithTag("DI001") != null
				&& "1,200".equals(((EXCount) form.findViewWithTag("DI001")).getValue()));
		income.findViewById(R.id.transfer).performClick();
		((EXText) form.findViewWithTag("familyNum")).getIvImg().performClick();
		assertEquals("0", ((EXCount) form.findViewWithTag("DI001")).getValue());
		// With the 1,200 gone, both DI001 and the total drop to 0.
		assertEquals("¥0", ((TextView) income.findViewById(R.id.tvAllCount)).getText().toString());
		income.findViewById(R.id.tvSave).performClick();
		final JsonObject saved = StandInServer.records("poorIncomeDetails").get(0);
		TestSupport.await(() -> !saved.get("alimonyJson").getAsString().contains("刘小"));
		assertTrue(saved.get("kvJson").getAsString().contains("{\"key\":\"DI001\",\"val\":\"0\"}"));
	}

	/** The household's measures are listed; a long press deletes one on the stand-in. */
	@Test
	public void measureListDeletes() {
		TestSupport.login("zhangsan", "123456");
		final Activity list = TestSupport.open(new Intent(app, HelpMeasureListActivity.class).putExtra("registryId", "7001"));
		TestSupport.await(() -> TestSupport.texts(list).contains("措施名称：就业帮扶"));
		ListView rows = list.findViewById(R.id.list_view);
		// Calls the long-click listener directly for the row at position 1, the industry measure.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		TestSupport.confirm();
		TestSupport.await(() -> !TestSupport.texts(list).contains("措施名称：产业帮扶"));
		// After the delete and the confirm, one measure remains in the back end.
		assertEquals(1, StandInServer.records("jzfpMeasures").size());
	}

	/** A measure picked through the two pickers comes back by onNewIntent and is saved; reopened from the list, it saves again. */
	@Test
	public void measureAddPicksItemAndSaves() {
		TestSupport.login("zhangsan", "123456");
		final HelpMeasureAddActivity add = TestSupport.open(new Intent(app, HelpMeasureAddActivity.class).putExtra("registryId", "7002"));
		final Intent[] picker = new Intent[1];
		// The add button is clicked again inside the poll until the started intent carries the
		// "detail" extra, which arrives with the screen's first reply.
		TestSupport.await(() -> {
			add.findViewById(R.id.measureName).findViewById(R.id.addButton).performClick();
			picker[0] = TestSupport.nextStarted(add);
			return picker[0].getStringExtra("detail") != null;
		});
		Intent topIntent = picker[0];
		assertEquals(HelpMeasureItemTopActivity.class.getName(), topIntent.getComponent().getClassName());
		Activity top = TestSupport.open(topIntent);
		ListView tops = top.findViewById(R.id.memList);
		// The two pickers are walked through in turn: the first item of the top list, then the
		// first item of its detail list.
		tops.performItemClick(tops.getAdapter().getView(0, null, tops), 0, 0);
		Activity detail = TestSupport.open(TestSupport.nextStarted(top));
		assertTrue(detail instanceof HelpMeasureItemDetailActivity);
		ListView items = detail.findViewById(R.id.memList);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		// The detail picker's intent is delivered back to the add screen (by onNewIntent, per the
		// test's own description).
		TestSupport.bringBack(add, TestSupport.nextStarted(detail));
		TestSupport.pick(add.findViewById(R.id.isSure), "是");
		add.findViewById(R.id.footerView).findViewById(R.id.button).performClick();
		TestSupport.await(() -> add.isFinishing());
		// Two measures are seeded, so the new one is at index 2.
		JsonObject saved = StandInServer.records("jzfpMeasures").get(2);
		assertEquals("发放果苗", saved.get("measureName").getAsString());
		assertEquals("M010101", saved.get("idxCode").getAsString());
		assertEquals("7002", saved.get("rgPoorHoldId").getAsString());

		Activity list = TestSupport.open(new Intent(app, HelpMeasureListActivity.class).putExtra("registryId", "7002"));
		TestSupport.awaitRow(list, "措施名称：发放果苗");
		final Activity edit = TestSupport.open(TestSupport.clickRow(list, "措施名称：发放果苗"));
		// Saving the reopened measure unchanged must update it, so the count stays at 3.
		edit.findViewById(R.id.footerView).findViewById(R.id.button).performClick();
		TestSupport.await(() -> edit.isFinishing());
		assertEquals(3, StandInServer.records("jzfpMeasures").size());
	}

	/** A name the household already has is refused and nothing is stored. */
	@Test
	public void measureAddRefusesDuplicate() {
		TestSupport.login("zhangsan", "123456");
		final HelpMeasureAddActivity add = TestSupport.open(new Intent(app, HelpMeasureAddActivity.class).putExtra("registryId", "7001"));
		((TextView) add.findViewById(R.id.measureName).findViewById(R.id.textView)).setText("产业帮扶");
		((TextView) add.findViewById(R.id.measureContent).findViewById(R.id.textView)).setText("再发鸡苗");
		add.findViewById(R.id.footerView).findViewById(R.id.button).performClick();
		TestSupport.await(() -> "该贫困户已经存在这个类型的措施".equals(TestSupport.tip()));
		assertEquals(2, StandInServer.records("jzfpMeasures").size());
	}

	/** The base-info form shows the stored household, with all its other reasons, and saves a changed reason. */
	@Test
	public void editBaseInfoSavesReason() {
		TestSupport.login("zhangsan", "123456");
		// Stores the other-reason codes 2 and 3, which the form must show as their labels.
		household("7004").addProperty("otherReason", "2,3");
		final Activity edit = TestSupport.open(new Intent(app, HelpEditBaseInfoActivity.class).putExtra("registryId", "7004"));
		TestSupport.await(() -> TestSupport.texts(edit).contains("因病"));
		assertEquals("缺劳力,因残", ((ExpandSelectText) edit.findViewById(R.id.otherReasonM)).getValue());
		edit.findViewById(R.id.poorReason).findViewById(R.id.exp_text).performClick();
		pickText(ShadowDialog.getLatestDialog(), "缺技术");
		edit.findViewById(R.id.footerView).findViewById(R.id.button).performClick();
		TestSupport.await(() -> edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Only poorReason changes to 4; isArmy and otherReason must keep their stored values after
		// the save.
		assertEquals("4", household("7004").get("poorReason").getAsString());
		assertEquals("0", household("7004").get("isArmy").getAsString());
		assertEquals("2,3", household("7004").get("otherReason").getAsString());
	}

	/** The older detail lists the household's help records; 新增 saves a new one on the stand-in. */
	@Test
	public void olderDetailAddsHelpRecord() {
		TestSupport.login("zhangsan", "123456");
		final Activity detail = TestSupport.open(new Intent(app, HelpDetailActivity.class)
				.putExtra("dataJson", "{\"status\":\"myBind\",\"registryId\":\"7001\",\"rgPoorHoldId\":\"7101\"}"));
		// bfjl switches to the help-records tab, which lists the seeded record.
		detail.findViewById(R.id.bfjl).performClick();
		TestSupport.await(() -> TestSupport.texts(detail).contains("送米送油"));
		detail.findViewById(R.id.footerAdd).performClick();
		final Activity add = TestSupport.open(TestSupport.nextStarted(detail));
		assertTrue(add instanceof HelpAddActivity);
		((ExpandSelectText) add.findViewById(R.id.helpDate)).setValue("2026-02-01");
		((ExpandEditText) add.findViewById(R.id.helpMeasure)).setValue("帮助申请低保");
		add.findViewById(R.id.footerbar).findViewById(R.id.button1).performClick();
		// One record is seeded, so the count of two shows the new one is stored, and index 1 is
		// that new record.
		TestSupport.await(() -> StandInServer.records("helpRecords").size() == 2);
		JsonObject saved = StandInServer.records("helpRecords").get(1);
		assertEquals("7001", saved.get("registryId").getAsString());
		assertEquals("帮助申请低保", saved.get("helpMeasure").getAsString());
	}

	/** The common detail shows its drawer menu over the village pages. */
	@Test
	public void commonDetailShowsDrawerMenu() {
		TestSupport.login("zhangsan", "123456");
		final Activity detail = TestSupport.open(new Intent(app, HelpDetailCommonActivity.class).putExtra("registryId", "7001"));
		ListView menu = detail.findViewById(R.id.menuList);
		// The drawer has two entries; clicking entry 1 must move the pager to page 1.
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject household(String registryId) {
		// Returns the poorHolds record with that registryId; tests read it and also change it
		// before opening screens.
		return TestSupport.record("poorHolds", "registryId", registryId);
	}

	/** A device with GPS switched on, location allowed and an SD card (the navigation data folder). */
	private void deviceOn() {
		// External storage is reported as mounted, and fine and coarse location are granted on the
		// application.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The device's GPS fix (WGS84). */
	private void fix(double lat, double lon) {
		// Both time fields are set because Location.isComplete() needs them; idling the main
		// looper then delivers the fix to the listeners.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void layout(Activity activity) {
		// Measures and lays out the window at exactly 720 × 1280, so views such as the map get a
		// real size and projection.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	private static void tapAt(MapView map, Gps bd09) {
		// Converts the BD09 point to a screen pixel through the map projection; LatLng takes
		// latitude first, and the getWg getters here hold BD09 values.
		android.graphics.Point p = map.getMap().getProjection().toScreenLocation(new LatLng(bd09.getWgLat(), bd09.getWgLon()));
		tap(map, p.x, p.y);
	}

	private static void tap(View view, int x, int y) {
		// A down and then an up at the same point, 50 ms apart, sent straight to the view as one
		// tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void pick(Dialog dialog, int position) {
		ListView items = dialog.findViewById(R.id.list_view);
		// Builds the row at the position and clicks it, using the position as the id too.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	private static void pickText(Dialog dialog, String text) {
		ListView items = dialog.findViewById(R.id.list_view);
		// Scans every row for an item_Text equal to the label; if none matches, the AssertionError
		// fails the test here.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (text.contentEquals(((TextView) row.findViewById(R.id.item_Text)).getText())) {
				items.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}
}
