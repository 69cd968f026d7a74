/*
 * Covers the address selection screen, the area tree dialog, the date wheel dialog, the household
 * picker dialog and the GPS tracking service. Address tests step through the levels with pick,
 * which opens a level's list activity, checks which entry is marked, clicks a name and hands the
 * list's result back to the address screen through receiveResult. Tree tests find rows by their
 * label text with node and find, waiting as needed because children load from StandInServer. The
 * GPS test seeds a date preference and waits for the service to be started. It then builds the
 * service, simulates a fix and advances the main looper by the upload interval.
 */
package cn.welravia.community.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.dialog.BaseListDialog;
import cn.welravia.community.service.common.dialog.SelectPoorDialog;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.timepickerview.TimePickerView;
import cn.welravia.community.service.module.dangerhouse.activity.DangerHouseAddActivity;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.module.info.activity.PoorInfoAddActivity;
import cn.welravia.community.service.db.DegreeTable;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.location.GpsService;
import standin.StandInServer;

/** The address picker, the pickers and dialogs, locating. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	@Test
	public void selectsAnAddressLevelByLevel() {
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity form = TestSupport.open(new Intent(home, PoorInfoAddActivity.class));
		ExpandSelectText residence = (ExpandSelectText) form.findViewById(R.id.residenceAddr);
		residence.findViewById(R.id.exp_text).performClick();
		// toSelect is kept so that the select screen's result can be handed back to the form at
		// the end.
		Intent toSelect = TestSupport.nextStarted(form);
		final Activity select = TestSupport.open(toSelect);
		// the user's default address fills every level
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The default address arrives asynchronously, so the test waits on the lowest
				// level's text; once that is filled, the upper levels are filled too.
				return "东山村".equals(TestSupport.text(select, R.id.sqTv));
			}
		});
		assertEquals("江苏省", TestSupport.text(select, R.id.sfTv));

		// Changing the town clears the community level below it, which is why sqTv is expected to
		// be empty right after.
		pick(select, R.id.jzLayout, "金庭镇", "东山镇");
		assertEquals("金庭镇", TestSupport.text(select, R.id.jzTv));
		assertEquals("", TestSupport.text(select, R.id.sqTv));
		// this form needs the community level
		select.findViewById(R.id.sureBtn).performClick();
		// The refusal is a dialog, not a toast, and the screen stays open; confirm dismisses the
		// dialog before picking continues.
		assertEquals("必须选到社区或社区以下", TestSupport.dialogText());
		assertFalse(select.isFinishing());
		TestSupport.confirm();
		// marked is null because no community entry is marked after the town has changed.
		pick(select, R.id.sqLayout, "堂里村", null);
		((TextView) select.findViewById(R.id.xxTv)).setText("18号");
		select.findViewById(R.id.sureBtn).performClick();

		ShadowActivity selected = shadowOf(select);
		// The screen finishes with result code 1, not RESULT_OK. The form takes that code and
		// joins every level plus the typed detail text into one value.
		assertEquals(1, selected.getResultCode());
		shadowOf(form).receiveResult(toSelect, selected.getResultCode(), selected.getResultIntent());
		assertEquals("江苏省苏州市吴中区金庭镇堂里村18号", residence.getValue());
	}

	@Test
	public void refusesADefaultAddressWithoutCommunity() {
		// Nulling communityCode on the first defaultAddress record makes the default stop at the
		// town level. The test therefore waits on jzTv, and the sure button must refuse the
		// address.
		StandInServer.records("defaultAddress").get(0).add("communityCode", JsonNull.INSTANCE);
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity form = TestSupport.open(new Intent(home, PoorInfoAddActivity.class));
		form.findViewById(R.id.residenceAddr).findViewById(R.id.exp_text).performClick();
		final Activity select = TestSupport.open(TestSupport.nextStarted(form));
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "东山镇".equals(TestSupport.text(select, R.id.jzTv));
			}
		});
		select.findViewById(R.id.sureBtn).performClick();
		assertEquals("必须选到社区或社区以下", TestSupport.dialogText());
		assertFalse(select.isFinishing());
	}

	@Test
	public void picksAreaDateAndHousehold() {
		Activity home = TestSupport.login("zhangsan", "123456");
		final Activity form = TestSupport.open(new Intent(home, DangerHouseAddActivity.class));

		// area tree: only villages or communities (levels 5, 6) may be picked here
		ExpandSelectText grid = (ExpandSelectText) form.findViewById(R.id.detailLayout).findViewWithTag("regionCode");
		// Expansion must go parent first: each arrow click loads the children that the next node
		// call waits for.
		grid.findViewById(R.id.exp_text).performClick();
		final Dialog tree = ShadowDialog.getLatestDialog();
		expand(tree, "苏州市");
		expand(tree, "吴中区");
		expand(tree, "东山镇");
		node(tree, "吴中区").performClick();
		// A district-level node is refused with a tip and the dialog stays open; only a village or
		// community node closes it.
		assertEquals("请选择社区", TestSupport.tip());
		assertTrue(tree.isShowing());
		node(tree, "东山村").performClick();
		assertFalse(tree.isShowing());
		assertEquals("东山村", grid.getValue());
		// Besides the display text, picking stores the node's code under infoOrgCode in the values
		// map.
		assertEquals("320506103001", grid.getValuesMap().get("infoOrgCode"));

		// date: the wheels' date comes back as yyyy-MM-dd
		ExpandSelectText start = (ExpandSelectText) form.findViewById(R.id.detailLayout).findViewWithTag("startOpDateStr");
		start.findViewById(R.id.exp_text).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		// Only the year, month and day are set; the time of day stays at now, and the value drops
		// it anyway.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.MARCH, 5);
		((TimePickerView) date.findViewById(R.id.timePicker)).setTime(day.getTime());
		date.findViewById(R.id.button1).performClick();
		assertEquals("2026-03-05", start.getValue());

		// household picker: this year's households, searched by name
		final Map<String, Object> chosen = new HashMap<String, Object>();
		// The dialog is built directly, and the listener copies the selected row, so the map can
		// still be read after the dialog closes.
		SelectPoorDialog poor = new SelectPoorDialog(form, new BaseListDialog.OnSelectListener() {
			public void onSelect(Map<String, Object> row) {
				chosen.putAll(row);
			}
		});
		poor.show();
		final ListView rows = (ListView) poor.findViewById(R.id.list_view);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Five households plus header and footer; after the name search, two remain.
				return rows.getAdapter().getCount() == 1 + 5 + 1;
			}
		});
		ExpandEditText name = (ExpandEditText) poor.findViewById(R.id.name);
		name.setValue("王");
		name.findViewById(R.id.searchView).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 1 + 2 + 1;
			}
		});
		// Position 2 is the second matching household, because the header takes position 0.
		rows.performItemClick(null, 2, 2);
		assertEquals("7005", chosen.get("registryId"));
		assertEquals("王福", chosen.get("name"));
		assertFalse(poor.isShowing());
	}

	@Test
	public void tracksAndUploadsTheFix() {
		Application app = RuntimeEnvironment.getApplication();
		// the day's sign-in leaves today's date; the home screen then starts the track upload
		AppContextUtil.setValue(app, "latlng_time", DateUtils.getToday("yyyy-MM-dd"));
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Enables the GPS provider so that the service's location request has a provider to listen
		// to.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TestSupport.login("zhangsan", "123456");
		// it starts once the home screen's notice reply is in
		final Intent[] started = new Intent[1];
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedService removes each intent as it is read, so every poll drains
				// the queue and keeps only the GpsService intent, skipping other services started
				// at login.
				for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
					if (GpsService.class.getName().equals(i.getComponent().getClassName())) {
						started[0] = i;
					}
				}
				return started[0] != null;
			}
		});
		// Robolectric does not run a started service by itself; buildService with the captured
		// intent and create() run its onCreate, which registers for locations.
		ServiceController<GpsService> service = Robolectric.buildService(GpsService.class, started[0]).create();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.0712);
		fix.setLongitude(120.4321);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix reaches the service's listener, which stores it in DegreeTable; one
		// row there means the fix was taken.
		shadowOf(locations).simulateLocation(fix);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return new DegreeTable(RuntimeEnvironment.getApplication()).query().size() == 1;
			}
		});
		// the service uploads what it collected every five minutes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.GPS_TRACK_UPDATE_RATE));
		final List<JsonObject> points = StandInServer.records("gpsPoints");
		// After a successful upload there is exactly one point on the server, and DegreeTable is
		// empty again.
		TestSupport.await(() -> points.size() == 1 && new DegreeTable(app).query().isEmpty());
		assertEquals("zhangsan", points.get(0).get("userName").getAsString());
		// the fix went out as Baidu coordinates and came back to WGS84
		assertEquals(31.0712, Double.parseDouble(points.get(0).get("latitude").getAsString()), 1e-4);
		assertEquals(120.4321, Double.parseDouble(points.get(0).get("longitude").getAsString()), 1e-4);
		// destroy runs the service's onDestroy, ending it with the test.
		service.destroy();
	}

	/** The tree row's label with this text. */
	private static View node(Dialog tree, final String text) {
		// The tree rows appear only after their load, so the lookup is retried inside await. The
		// one-element array lets the anonymous Callable hand back what it found.
		final View[] found = new View[1];
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(tree.getWindow().getDecorView(), text);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Depth-first search that returns the first match in child order. It only matches TextViews
	 * with the labelView id, so other text with the same content does not count.
	 */
	private static View find(View view, String text) {
		if (view.getId() == R.id.labelView && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View hit = find(((ViewGroup) view).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	/** Opens a tree row: its arrow loads the children from the stand-in. */
	private static void expand(Dialog tree, String text) {
		((View) node(tree, text).getParent()).findViewById(R.id.arrImg).performClick();
	}

	/** Opens a level's list from the address screen, checks the marked entry, picks one and hands the result back. */
	private static void pick(Activity select, int level, String name, String marked) {
		// level is the id of the layout on the address screen that opens that level's list. marked
		// names the entry expected to show the marker, or null when none should.
		select.findViewById(level).performClick();
		Intent toList = TestSupport.nextStarted(select);
		Activity list = TestSupport.open(toList);
		final ListView areas = (ListView) list.findViewById(R.id.areaList);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return areas.getAdapter().getCount() > 0;
			}
		});
		int at = -1;
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			WidgetItem item = (WidgetItem) areas.getAdapter().getItem(i);
			View row = areas.getAdapter().getView(i, null, areas);
			// getView with a null convertView builds a fresh row, so each row's marker shows
			// exactly when its text equals marked; a null marked expects no marker at all.
			assertEquals(item.getText().equals(marked), row.findViewById(R.id.imageview).getVisibility() == View.VISIBLE);
			if (item.getText().equals(name)) {
				at = i;
			}
		}
		// Fails at once when the name is not among the options, rather than clicking position -1.
		assertTrue(at >= 0);
		areas.performItemClick(areas.getAdapter().getView(at, null, areas), at, at);
		ShadowActivity picked = shadowOf(list);
		// The item click sets the list's result and finishes it; that result is then forwarded to
		// the address screen by hand.
		assertTrue(list.isFinishing());
		shadowOf(select).receiveResult(toList, picked.getResultCode(), picked.getResultIntent());
	}
}
