/*
 * Exercises the attendance screens: sign-in and sign-out with GpsService starting and stopping,
 * location check-in, photo check-in, the check-in calendar, time-windowed duty reports and the
 * visit sign list. Fakes are used instead of real hardware: the GPS fix comes from Robolectric's
 * location shadow (fix), the photo from a JPEG written where PictureUploadActivity expects it
 * (photo), and the clock from a shifted default time zone (clock). The screens read that time
 * zone, and tearDown puts it back. Dialog buttons are clicked on the latest dialog, and results
 * are read from the last record of a StandInServer set.
 */
package cn.welravia.community.service.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.activity.PictureUploadActivity;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionMgrActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionMgrListActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionYLRecordActivity;
import cn.welravia.community.service.utils.location.GpsService;
import standin.StandInServer;

/** Attendance and check-ins against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

	/**
	 * Captured when JUnit creates the instance for a test, before any clock call, so tearDown can
	 * restore it and a shifted zone does not leak into later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
		// Grants location permissions and enables the GPS provider so that the app's location
		// requests are registered with the shadow manager, which fix() then answers.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Sign in starts the track upload; an early sign-out is sent again forced after both confirms and stops it. */
	@Test
	public void attendanceSignInAndForcedSignOut() {
		final Activity screen = open("考勤打卡");
		screen.findViewById(R.id.startTime).performClick();
		// The sign-in button hides only after the server accepted the sign-in.
		TestSupport.await(() -> screen.findViewById(R.id.startTime).getVisibility() == View.GONE);
		assertEquals("已签", TestSupport.text(screen, R.id.tv_startStatus));
		// getNextStartedService returns the next started service not read before; here that is the
		// track upload.
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		screen.findViewById(R.id.endTime).performClick();
		button(R.id.button1); // 请确认是否签退？
		// The server answers the early sign-out with a second question, and accepting it sends the
		// sign-out again, forced.
		TestSupport.await(() -> TestSupport.dialogText().contains("是否确定签退"));
		button(R.id.button1);
		// Done once the latest inspections record gets a non-null endTime.
		TestSupport.await(() -> !record("inspections").get("endTime").isJsonNull());
		TestSupport.await(() -> screen.findViewById(R.id.startTime).getVisibility() == View.VISIBLE);
		// Still one record: the forced sign-out updates the existing sign-in rather than adding a
		// new one.
		assertEquals(1, StandInServer.records("inspections").size());
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Cancelling the server's 是否确定签退 question leaves the user signed in. */
	@Test
	public void attendanceSignOutCancelled() {
		final Activity screen = open("考勤打卡");
		screen.findViewById(R.id.startTime).performClick();
		TestSupport.await(() -> screen.findViewById(R.id.startTime).getVisibility() == View.GONE);
		screen.findViewById(R.id.endTime).performClick();
		button(R.id.button1);
		TestSupport.await(() -> TestSupport.dialogText().contains("是否确定签退"));
		// button2 declines the server's question, so endTime stays JSON null and the sign-in
		// button stays hidden.
		button(R.id.button2);
		assertTrue(record("inspections").get("endTime").isJsonNull());
		assertEquals(View.GONE, screen.findViewById(R.id.startTime).getVisibility());
	}

	/** From the home's button, check-in with the fix starts the track upload and shows in the next init; check-out stops it. */
	@Test
	public void checkInAndOutWithLocation() {
		final Activity screen = fromHomeButton();
		screen.findViewById(R.id.startTime).performClick();
		// The click starts the location request; fix() answers that pending request.
		fix();
		TestSupport.await(() -> screen.findViewById(R.id.ll_startDone).getVisibility() == View.VISIBLE);
		// The stored latitude is the fix's value, within 0.001.
		assertEquals(31.27, record("kqChecks").get("inLatitude").getAsDouble(), 0.001);
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A new instance of the screen loads its state from the server, which now shows the user
		// signed in.
		final Activity again = TestSupport.open(new Intent(app, InspectionMgrActivity.class));
		TestSupport.await(() -> again.findViewById(R.id.startTime).getVisibility() == View.GONE);
		again.findViewById(R.id.endTime).performClick();
		fix();
		TestSupport.await(() -> TestSupport.dialogText().contains("是否确定签退"));
		button(R.id.button1);
		TestSupport.await(() -> again.findViewById(R.id.ll_endDone).getVisibility() == View.VISIBLE);
		assertEquals("签退成功", TestSupport.tip());
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** The records screen behind 签到记录 lists the user's check-ins, a new one as 未签退. */
	@Test
	public void checkRecordsListed() {
		final Activity screen = fromHomeButton();
		screen.findViewById(R.id.startTime).performClick();
		fix();
		TestSupport.await(() -> screen.findViewById(R.id.ll_startDone).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.top_righttxt).performClick();
		final Activity list = TestSupport.open(TestSupport.nextStarted(screen));
		assertTrue(list instanceof InspectionMgrListActivity);
		TestSupport.await(() -> TestSupport.texts(list).contains("2026-12-01 08:30:00"));
		// The check-in just made has no sign-out yet, so it is listed as 未签退.
		assertTrue(TestSupport.texts(list).contains("未签退"));
		assertTrue(TestSupport.texts(list).contains("签到地址：吴中区长桥街道"));
	}

	/** The photo check-in needs the address, then the photo; it is stored and shown. */
	@Test
	public void photoCheckIn() throws Exception {
		final Activity screen = open("玉林打卡");
		screen.findViewById(R.id.submit).performClick();
		// Checks run address first, then photo.
		assertEquals("地址不能为空！", TestSupport.tip());
		located(screen, "吴中区长桥街道88号");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请先拍照再签到！", TestSupport.tip());

		screen.findViewById(R.id.popImage).findViewById(R.id.image_upload).performClick(); // installs the chooser
		photo(screen, R.id.popImage);
		screen.findViewById(R.id.submit).performClick();
		TestSupport.await(() -> screen.findViewById(R.id.submitLayout).getVisibility() == View.VISIBLE);
		assertEquals("吴中区长桥街道88号", TestSupport.text(screen, R.id.defaultDetail));
		JsonObject saved = record("ylChecks");
		assertEquals("吴中区长桥街道88号", saved.get("checkAddress").getAsString());
		// picUrl holds the stored upload path under files/.
		assertTrue(saved.get("picUrl").getAsString().startsWith("files/"));
	}

	/** The calendar shows today's check-in and steps back a month. */
	@Test
	public void checkInCalendar() {
		JsonObject today = new JsonObject();
		today.addProperty("userName", "lisi");
		// Digits and colons are not pattern letters, so SimpleDateFormat passes 08:45:00 through
		// literally and only the date comes from now.
		today.addProperty("checkTimeStr", new SimpleDateFormat("yyyy-MM-dd 08:45:00").format(new Date()));
		today.addProperty("checkAddress", "吴中区长桥街道88号");
		// An empty picUrl leaves the record without a photo.
		today.addProperty("picUrl", "");
		StandInServer.records("ylChecks").add(today);
		Activity screen = open("玉林打卡");
		screen.findViewById(R.id.top_righttxt).performClick();
		final Activity calendar = TestSupport.open(TestSupport.nextStarted(screen));
		assertTrue(calendar instanceof InspectionYLRecordActivity);
		TestSupport.await(() -> "吴中区长桥街道88号".equals(TestSupport.text(calendar, R.id.addressDetail)));
		assertEquals(today.get("checkTimeStr").getAsString(), TestSupport.text(calendar, R.id.timeDetail));

		String month = TestSupport.text(calendar, R.id.month_text);
		calendar.findViewById(R.id.iv_left).performClick();
		// Stepping back a month changes the header; that month holds no record, so noData shows
		// and the address block is hidden.
		TestSupport.await(() -> !month.equals(TestSupport.text(calendar, R.id.month_text)));
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.noData).getVisibility());
		assertEquals(View.GONE, calendar.findViewById(R.id.addressLayout).getVisibility());
	}

	/** In the morning window the photo report is stored, shown as done, and starts the track upload. */
	@Test
	public void reportPositionMorning() throws Exception {
		// Set before the screen opens so it reads the shifted time; 08:10 lies inside the morning
		// window.
		clock(8, 10);
		final Activity screen = open("考勤报岗");
		View page = page(screen, 0);
		page.findViewById(R.id.popImage).findViewById(R.id.image_upload).performClick(); // the window check
		photo(page, R.id.popImage);
		page.findViewById(R.id.submit).performClick();
		TestSupport.await(() -> page.findViewById(R.id.submit).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.submitLayout).getVisibility());
		JsonObject saved = record("dutyRecords");
		assertEquals("1", saved.get("dutyType").getAsString());
		assertEquals("lisi", saved.get("dutyUserName").getAsString());
		// substring(11) skips "yyyy-MM-dd " (11 characters), leaving the time, which must start
		// with 08:1.
		assertTrue(saved.get("dutyTimeStr").getAsString().substring(11).startsWith("08:1"));
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Outside a slot's window its report is refused with the window's times. */
	@Test
	public void reportPositionOutsideWindow() {
		// At 10:00 the afternoon slot is closed, and both the submit and the photo tap give the
		// same refusal.
		clock(10, 0);
		Activity screen = open("考勤报岗");
		View afternoon = page(screen, 1);
		afternoon.findViewById(R.id.submit).performClick();
		assertEquals("下午报岗时间为14:00-14:30", TestSupport.tip());
		afternoon.findViewById(R.id.popImage).findViewById(R.id.image_upload).performClick();
		assertEquals("下午报岗时间为14:00-14:30", TestSupport.tip());
		// No duty record was stored by either refused action.
		assertEquals(0, StandInServer.records("dutyRecords").size());
	}

	/** The visit sign list switches from the user's households to all, searched by ID number; a row opens the household detail. */
	@Test
	public void visitSignList() {
		final Activity list = open("访问签到");
		TestSupport.await(() -> TestSupport.texts(list).contains("王贵")); // the one household lisi helps
		assertTrue(TestSupport.texts(list).contains("共 1 条记录"));
		// The top grid opens a chooser, and position 1 switches the list to all households.
		list.findViewById(R.id.topGridLayout).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		items.performItemClick(null, 1, 1); // 所有贫困户
		TestSupport.await(() -> TestSupport.texts(list).contains("刘大"));
		assertTrue(TestSupport.texts(list).contains("吕三"));
		((ExpandEditText) list.findViewById(R.id.idCard)).setValue("320500196505050012");
		// The search matches the entered ID number and leaves one household.
		list.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.await(() -> !TestSupport.texts(list).contains("吕三"));
		assertTrue(TestSupport.texts(list).containsAll(List.of("刘大", "共 1 条记录")));
		((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
		Intent detail = TestSupport.nextStarted(list);
		assertEquals(HelpDetailQiaoChengActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("SignatureListActivity", detail.getStringExtra("fromName"));
		// The detail intent carries the origin name, the current calendar year and the household's
		// registryId.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), detail.getStringExtra("recYear"));
		assertEquals("7001", detail.getStringExtra("registryId"));
	}

	// ---------------------------------------------------------------- helpers

	private static Activity open(String menu) {
		// Logs in as the leader account on every call and opens the named menu.
		return TestSupport.openMenu(TestSupport.login("lisi", "123456"), menu);
	}

	/** 考勤打卡(新) from the plain user's home screen button. */
	private static Activity fromHomeButton() {
		Activity home = TestSupport.login("zhangsan", "123456");
		// The home screen's 考勤打卡 button on the plain user's home.
		home.findViewById(R.id.btn_sz_kqdk).performClick();
		final Activity screen = TestSupport.open(TestSupport.nextStarted(home));
		assertTrue(screen instanceof InspectionMgrActivity);
		// the init reply (nobody signed in yet) disables 签退; a later one would undo the check-in
		TestSupport.await(() -> !screen.findViewById(R.id.endTime).isEnabled());
		return screen;
	}

	/** Puts the host's local time at hh:mm (through the default time zone the app's clock reads). */
	private static void clock(int hour, int minute) {
		// Offset = target local minutes minus current UTC minutes, in milliseconds. For example,
		// UTC 02:00 with a target of 10:00 gives 600 - 120 = 480 minutes, so +8 h; UTC 23:50 with
		// a target of 08:10 gives 490 - 1430 = -940 minutes. Seconds are ignored, so the minute
		// holds only until the clock moves on.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long utcMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute - utcMinutes) * 60000), "TEST"));
	}

	private LocationManager locations() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Delivers a GPS fix to the pending location request. */
	private void fix() {
		// A GPS-provider location with fixed coordinates, timestamped now.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.27);
		location.setLongitude(120.62);
		location.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(location);
	}

	/** The Baidu fix's address (Robolectric's Geocoder has none), handed to the screen as its fix does. */
	private static void located(Activity screen, String address) throws Exception {
		// Writes the screen's private checkAddress field by reflection and sends message 1 to its
		// handler; if either field name changes, getDeclaredField throws NoSuchFieldException.
		Field field = screen.getClass().getDeclaredField("checkAddress");
		field.setAccessible(true);
		field.set(screen, address);
		Field handler = screen.getClass().getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(screen)).sendEmptyMessage(1);
		// Done when the occurred view shows the address.
		TestSupport.await(() -> address.equals(((TextView) screen.findViewById(R.id.occurred)).getText().toString()));
	}

	/** Taps the photo widget, takes a picture in the camera screen and waits for its upload. */
	private static void photo(Object root, int id) throws Exception {
		// root is an Activity or a pager page, and the widget's context is taken as the hosting
		// activity.
		View widget = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		Activity host = (Activity) widget.getContext();
		widget.findViewById(R.id.image_upload).performClick();
		// The photo tap starts PictureUploadActivity, and that activity in turn starts the capture
		// intent taken next.
		final PictureUploadActivity camera = TestSupport.open(TestSupport.nextStarted(host));
		Intent shot = TestSupport.nextStarted(camera);
		// Writes a small 40x30 JPEG at the path the camera screen expects, creating the folder
		// first.
		File file = new File(camera.photoPath);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Returns RESULT_OK with no data to the capture request; the camera screen then uploads
		// the file and finishes, which the await waits for.
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
		TestSupport.await(() -> camera.isFinishing());
	}

	/** The pager's page view for the slot (0 morning, 1 afternoon, 2 evening). */
	private static View page(Activity screen, int slot) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager);
		// Pager children are not in page order, so the page is found by its slot label; a slot
		// outside 0-2 throws ArrayIndexOutOfBoundsException, and a page not yet created ends in
		// the AssertionError.
		pager.setCurrentItem(slot);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			String label = ((TextView) child.findViewById(R.id.btn_AM_PM)).getText().toString();
			if (label.equals(new String[] { "上午", "下午", "傍晚" }[slot])) {
				return child;
			}
		}
		throw new AssertionError("no page " + slot);
	}

	private static void button(int id) {
		// Clicks a button in the most recently shown dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The latest record of the set. */
	private static JsonObject record(String set) {
		// An unknown set fails assertNotNull; an empty set throws on get(-1).
		List<JsonObject> records = StandInServer.records(set);
		assertNotNull(records);
		return records.get(records.size() - 1);
	}
}
