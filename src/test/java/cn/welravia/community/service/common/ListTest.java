/*
 * Exercises the paged list screens: paging, footer, total count and pull-to-refresh on the notice
 * list, and filtering through the slide-in search panel on the unit list. Tests seed or change
 * StandInServer's records, then wait until the adapter count reaches an expected value. Each
 * adapter carries one header and one footer row, so counts are written as 1 + n + 1, and data rows
 * are read from position 1. The helpers read row maps from the adapter and simulate a drag
 * gesture.
 */
package cn.welravia.community.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import standin.StandInServer;

/** The paged list (BaseListActivity) on the notice list and the unit list's slide-in search panel. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	@Test
	public void pagesRefreshesAndCounts() {
		List<JsonObject> notices = StandInServer.records("notices");
		// Appends 22 notices to the seeded ones. With the total of 25 asserted below, the first
		// page shows 20 rows and the second the remaining 5. The ids run 3901 to 3922, because
		// indexes below 10 get a leading zero.
		for (int i = 1; i <= 22; i++) {
			JsonObject notice = new JsonObject();
			notice.addProperty("noticeId", "39" + (i < 10 ? "0" + i : "" + i));
			notice.addProperty("noticeTitle", "补充通知" + i);
			notice.addProperty("createby", "扶贫办");
			notice.addProperty("createdt", String.valueOf(1796000000000L - i * 60000L));
			notices.add(notice);
		}
		Activity home = TestSupport.login("zhangsan", "123456");
		home.findViewById(R.id.tv_sz_gg_more).performClick();
		final Activity list = TestSupport.open(TestSupport.nextStarted(home));
		final ListView listView = (ListView) list.findViewById(R.id.list_view);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// 1 header + 20 rows + 1 footer: the first page is capped at 20 even though 25
				// notices exist.
				return listView.getAdapter().getCount() == 1 + 20 + 1;
			}
		});
		// tv_count shows the server's total, 25, not the 20 rows loaded.
		assertEquals("25", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
		TextView more = (TextView) list.findViewById(R.id.list_more);
		assertTrue(footerShows(more));
		assertEquals("关于开展十二月走访帮扶工作的通知", title(listView, 1));

		// The footer's click fetches page 2, bringing the rows to 20 + 5 = 25.
		more.performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter().getCount() == 1 + 25 + 1;
			}
		});
		// Once the last page is in, the no-data text changes and the more footer hides.
		assertEquals("已经是最后一页", ((TextView) list.findViewById(R.id.list_nodata)).getText().toString());
		assertFalse(footerShows(more));

		// pull down: page 1 again, now without the removed notice
		notices.remove(0);
		// The removal changes the list that records returned, so the refresh fetches page 1 again
		// from 24 notices: 20 rows, and a total of 24.
		pullDown(listView);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter().getCount() == 1 + 20 + 1;
			}
		});
		assertEquals("24", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
		assertFalse("关于开展十二月走访帮扶工作的通知".equals(title(listView, 1)));
	}

	@Test
	public void searchPanelSendsTaggedFields() {
		Activity home = TestSupport.login("zhangsan", "123456");
		final Activity units = TestSupport.openMenu(home, "帮扶单位");
		final ListView listView = (ListView) units.findViewById(R.id.list_view);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter().getCount() > 2;
			}
		});
		// all excludes the header and footer rows; the filtered count is compared with it later.
		int all = listView.getAdapter().getCount() - 2;
		View panel = units.findViewById(R.id.search_content);
		assertFalse(panel.isShown());
		units.findViewById(R.id.top_right).performClick();
		assertTrue(panel.isShown());

		// 单位类型: pick 企业 in the list dialog
		ExpandSelectText unitType = (ExpandSelectText) panel.findViewWithTag("unitType");
		// The field opens a list dialog. The loop finds the option's index by its text, so the
		// test does not depend on the order of the options.
		unitType.findViewById(R.id.exp_text).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		int at = -1;
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if ("企业".equals(((WidgetItem) options.getAdapter().getItem(i))
					.getText())) {
				at = i;
			}
		}
		options.performItemClick(options.getChildAt(at), at, at);
		assertEquals("企业", ((TextView) unitType.findViewById(R.id.textView)).getText().toString());

		// The footer's right button closes the panel and reloads the list with the tagged fields
		// as search values.
		units.findViewById(R.id.slide_footer_right).performClick();
		assertFalse(panel.isShown());
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until a known unit of another type is gone from the screen, which marks
				// the filtered reply as shown.
				return !TestSupport.texts(units).contains("吴中区农业农村局");
			}
		});
		int shown = listView.getAdapter().getCount() - 2;
		// The filter must leave a non-empty subset that is smaller than the unfiltered list.
		assertTrue(shown > 0 && shown < all);
		for (int i = 1; i <= shown; i++) {
			assertEquals("[企业]", row(listView, i).get("unitTypeCN"));
		}
		assertEquals(String.valueOf(shown), ((TextView) units.findViewById(R.id.tv_count)).getText().toString());
	}

	/** The list footer's text shows (the footer sits below the rows, off the laid-out screen). */
	private static boolean footerShows(View text) {
		// Either view being GONE or INVISIBLE hides the text, so both are checked. The hiding may
		// be set on the footer container rather than on the text itself.
		return text.getVisibility() == View.VISIBLE && ((View) text.getParent()).getVisibility() == View.VISIBLE;
	}

	/**
	 * Each row item is a map of field names to values, as the list adapter holds it.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(ListView listView, int position) {
		return (Map<String, Object>) listView.getAdapter().getItem(position);
	}

	private static String title(ListView listView, int position) {
		return (String) row(listView, position).get("title");
	}

	/** A finger drags the list down from its top far enough to release into a refresh. */
	private static void pullDown(ListView listView) {
		// All events share downTime t. The finger lands at y 10, moves in 60-pixel steps up to 900
		// over about 900 ms, and lifts at 900, an 890-pixel drag.
		long t = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 900; y += 60) {
			listView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
