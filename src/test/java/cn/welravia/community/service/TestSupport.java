/*
 * Helpers that the Robolectric tests share to drive the app against StandInServer. startBackEnd
 * must run first in each test: it decides which Volley queue counts as current, resets the server
 * and clears built. await is the loop behind every waiting helper; it idles the main looper and
 * polls a condition. open records each ActivityController in built so that bringBack can drive
 * that same screen later. The remaining helpers walk view trees recursively to find texts, list
 * rows and dialog buttons, and read StandInServer records.
 */
package cn.welravia.community.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import com.android.volley.RequestQueue;
import com.android.volley.manager.RequestManager;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.module.frame.fragment.MainLeaderActivity;
import cn.welravia.community.service.module.login.activity.LoginSzActivity;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.utils.DataMgr;
import standin.StandInServer;

/** What the tests share: the stand-in back end, waiting for replies, the screens an activity opens, and the lists, dialogs, toasts and records they read. */
public final class TestSupport {

	/**
	 * Static helpers only, so there are no instances.
	 */
	private TestSupport() {
	}

	/** The running test's request queue; in the next test, the one whose replies must not land there. */
	private static RequestQueue lastQueue;

	/** The controllers of the screens that open built in the running test, by screen. */
	private static final Map<Activity, ActivityController<?>> built = new HashMap<Activity, ActivityController<?>>();

	/**
	 * Starts the stand-in back end (once a JVM) that the app's SHEQ_URL points at, with its seed records.
	 * Each test's app makes a new request queue; the previous test's one is stopped and its requests
	 * cancelled, so that no late reply reaches that test's screens while this test runs. DataMgr's refresh
	 * flag starts cleared, as in a new process: a save in the previous test may have left it set.
	 */
	public static void startBackEnd() {
		// The previous test's queue is stopped first. Replies it still has in flight are then
		// dropped instead of reaching this test's screens; the predicate matches every request.
		if (lastQueue != null) {
			lastQueue.cancelAll(request -> true);
			lastQueue.stop();
		}
		try {
			// The queue is read through the declared field mRequestQueue by reflection. If that
			// field is absent, the test fails with an AssertionError.
			Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			lastQueue = (RequestQueue) queue.get(RequestManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		StandInServer.start();
		StandInServer.reset();
		// Controllers from earlier tests are dropped, so bringBack only finds screens that open
		// built since this call.
		built.clear();
		DataMgr.getInstance().setRefreshList(false);
	}

	/** Runs the main looper until the condition holds (replies come back on other threads), at most 10 s. */
	public static void await(Callable<Boolean> condition) {
		// Wall-clock deadline. Each round sleeps 20 ms, so the condition is checked at most about
		// 500 times before the timeout.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling first runs the main-thread work that was posted, such as delivered
				// replies, before the condition is read.
				shadowOf(Looper.getMainLooper()).idle();
				// A null result counts as false instead of failing on unboxing.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception from the condition, including InterruptedException from sleep, ends
			// the wait as an AssertionError.
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Runs the main looper until every request the app has sent has had its reply handled. */
	public static void awaitReplies() {
		try {
			// Volley keeps each request in mCurrentRequests until it finishes, so an empty set
			// means every reply has been handled.
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			// Reads lastQueue. If startBackEnd has never run, lastQueue is null and Field.get
			// throws NullPointerException.
			final Set<?> requests = (Set<?>) current.get(lastQueue);
			await(() -> {
				// Volley adds and removes requests while holding this set's lock, so the emptiness
				// check takes the same lock.
				synchronized (requests) {
					return requests.isEmpty();
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent from the shadow's started list. A second call returns the
		// next one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the activity starts another one and returns that intent. */
	public static Intent awaitStarted(final Activity activity) {
		// The one-element array lets the anonymous Callable hand out the intent, since captured
		// locals must be effectively final.
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll consumes a started intent, so an intent found here will not come back
				// from nextStarted.
				found[0] = shadowOf(activity).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Builds and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The class comes from the intent's explicit component. An intent without a component
			// throws NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			// setup runs create, start, postCreate, resume and visible. The controller is kept so
			// that bringBack can drive this same instance later.
			built.put(controller.setup().get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Hands the intent to the screen that open built, as Android does with a screen the manifest declares
	 * singleTask: the screen, stopped under those started after it, restarts, reads the intent in
	 * onNewIntent and resumes; then the replies of what it asks for on resuming are handled, so that none
	 * lands after the test.
	 */
	public static <T extends Activity> T bringBack(T screen, Intent intent) {
		try {
			// Checks the precondition against the manifest: the target must be singleTask and must
			// be the very class of screen.
			ActivityInfo info = screen.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK || !info.name.equals(screen.getClass().getName())) {
				throw new AssertionError(info.name + " is no singleTask screen of " + screen);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		// A screen that open did not build in this test is missing from built and throws
		// NullPointerException here. The calls follow Android's order, with onNewIntent before
		// resume.
		built.get(screen).pause().stop().restart().newIntent(intent).resume();
		// Waiting here lets the requests the resumed screen sends finish inside the test.
		awaitReplies();
		return screen;
	}

	/** Logs in through the Suzhou login form and returns the home screen the app opens after it. */
	public static Activity login(String user, String password) {
		// Built directly rather than through open, so the login screen is not in built and cannot
		// be passed to bringBack.
		Activity login = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		// Waits for the login reply to start the next screen, then builds that screen through
		// open.
		return open(awaitStarted(login));
	}

	/**
	 * Opens a module from the home screen's menu by its name: from the home grid where it stands there,
	 * else (the leader's home) through the all-menus screen behind the title's left button.
	 */
	public static Activity openMenu(final Activity home, final String name) {
		final GridView[] grid = new GridView[1];
		final int[] at = new int[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The grid is looked up again on every poll, because its adapter may only be set
				// once menus load. For MainLeaderActivity the wait ends on the first poll, found
				// or not.
				return (at[0] = menuAt(grid[0] = (GridView) home.findViewById(R.id.homeTopGrid), name)) >= 0
						|| home instanceof MainLeaderActivity;
			}
		});
		Activity screen = home;
		// at[0] can only be below zero here for MainLeaderActivity; any other home would have
		// timed out in await.
		if (at[0] < 0) {
			home.findViewById(R.id.top_left).performClick();
			// Clicking top_left starts the all-menus screen, which open builds so that its grid
			// can be searched with the same polling.
			screen = open(nextStarted(home));
			final Activity more = screen;
			await(new Callable<Boolean>() {
				public Boolean call() {
					return (at[0] = menuAt(grid[0] = (GridView) more.findViewById(R.id.homeTopGrid), name)) >= 0;
				}
			});
		}
		// at[0] serves as both position and id. getChildAt counts from the first visible child, so
		// it matches the position only while the grid is not scrolled.
		grid[0].performItemClick(grid[0].getChildAt(at[0]), at[0], at[0]);
		return open(nextStarted(screen));
	}

	/**
	 * Returns the adapter position of the first MenuEntity whose name equals name. Returns -1 when
	 * the grid or its adapter is missing or nothing matches; items of other types are skipped.
	 */
	private static int menuAt(GridView grid, String name) {
		if (grid == null || grid.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof MenuEntity && name.equals(((MenuEntity) item).getMenuName())) {
				return i;
			}
		}
		return -1;
	}

	/** Every visible text on the activity's screen, in tree order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Every visible, non-empty text under the view, in tree order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// INVISIBLE and GONE both end the walk, so nothing under a hidden view is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Buttons and EditTexts count as well, being TextView subclasses; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Every TextView's text under the view, shown or not, empty ones too (a bound row, a dialog, a popup). */
	public static List<String> allTexts(View view) {
		// Unlike texts, nothing is filtered. This works on rows that are bound but not shown,
		// which is how findRow uses it.
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The text of the activity's TextView with the id. */
	public static String text(Activity activity, int id) {
		// Throws NullPointerException if the id is absent and ClassCastException if the view is
		// not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the activity's screen shows the text. */
	public static void awaitText(final Activity activity, final String text) {
		// Matches whole texts only, so "Save" does not match a view showing "Save all".
		await(() -> texts(activity).contains(text));
	}

	/** Waits for the list row showing the text, then for the screen's other replies (each closes the dialog open on the screen). */
	public static void awaitRow(final Activity activity, final String text) {
		await(() -> rowView(activity, text) != null);
		// Also waits for requests sent after the row appeared, so they finish before the test goes
		// on.
		awaitReplies();
	}

	/** The row view (freshly bound by the list's adapter) of the first list row on the screen showing the text, or null. */
	public static View rowView(Activity activity, String text) {
		return rowView(activity.getWindow().getDecorView(), text);
	}

	/** The row view (freshly bound by the list's adapter) of the first list row under root showing the text, or null. */
	public static View rowView(View root, String text) {
		Object[] found = findRow(root, text);
		// found holds the list, the row and the position; index 1 is the row.
		return found == null ? null : (View) found[1];
	}

	/** Clicks the list row under root that shows the text. */
	public static void clickRow(View root, String text) {
		Object[] found = findRow(root, text);
		// With no row showing the text, found is null and this line throws NullPointerException.
		ListView list = (ListView) found[0];
		int position = (Integer) found[2];
		// The click gets the adapter's own item id and the freshly built row, not the view on
		// screen.
		list.performItemClick((View) found[1], position, list.getAdapter().getItemId(position));
	}

	/** Clicks the list row showing the text and returns the activity it starts. */
	public static Intent clickRow(Activity activity, String text) {
		// The click must start an activity, or awaitStarted fails after 10 s.
		clickRow(activity.getWindow().getDecorView(), text);
		return awaitStarted(activity);
	}

	/** The list, the bound row and the position of the first list row under the view showing the text, or null. */
	private static Object[] findRow(View view, String text) {
		// Each row is built anew with getView(i, null, list), so rows scrolled off screen are
		// found too. The search is depth-first and stops at the first match in tree order.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			Adapter adapter = list.getAdapter();
			// A null adapter ends this loop at once, and the list's own children are then searched
			// as a ViewGroup.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (row != null && allTexts(row).contains(text)) {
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

	/** Clicks the first shown TextView under the view that shows the text; false when there is none. */
	public static boolean clickText(View view, String text) {
		// isShown is false when this view or any ancestor is not visible. The text must match
		// exactly.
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

	/** Waits for the latest dialog to show the button and clicks it. */
	public static void clickDialog(final String button) {
		// Because clickText's result is the condition, a dialog whose button is not shown yet is
		// retried until it appears.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
	}

	/** Waits for the latest dialog to be showing with a view of the id, and returns it. */
	public static Dialog awaitDialog(final int id) {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		// await idles the looper only while polling, so no new dialog can appear between the wait
		// and this line.
		return ShadowDialog.getLatestDialog();
	}

	/** Every text of the latest dialog (see allTexts), or none when no dialog was shown. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? new ArrayList<String>() : allTexts(dialog.getWindow().getDecorView());
	}

	/** The message (dialog_text) of the latest dialog, or "" when it has none. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog without a dialog_text view gives null here and "" as the result.
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_text);
		return text == null ? "" : text.getText().toString();
	}

	/** Presses the latest dialog's confirm button (button1). */
	public static void confirm() {
		// No wait and no null check, so a dialog with a button1 view must already be showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
	}

	/** Closes the dialogs a test leaves open, so that their windows do not outlive it. */
	public static void closeDialogs() {
		// Robolectric lists every dialog shown since its last reset, so isShowing skips those
		// already closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// An always-true condition makes await idle the main looper once, running the work the
		// dismissals posted.
		await(() -> true);
	}

	/** Opens the select field's list dialog (its exp_text) and taps the item with the text. */
	public static void pick(View field, String text) {
		field.findViewById(R.id.exp_text).performClick();
		// pickItem reads the latest dialog without waiting, so clicking exp_text must show the
		// list dialog synchronously.
		pickItem(text);
	}

	/** Taps the item with the text in the latest dialog's list. */
	public static void pickItem(String text) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			Object item = items.getAdapter().getItem(i);
			// Only WidgetItem entries are compared. The index serves as position and id, and
			// getChildAt(i) gives the laid-out child at that index.
			if (item instanceof WidgetItem && text.equals(((WidgetItem) item).getText())) {
				items.performItemClick(items.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Opens the menu's list screen as lisi and waits for its first records. */
	public static Activity openList(String menu) {
		// Logs in as lisi with password 123456 before opening the menu. The count includes the
		// pull header at position 0, so the wait needs at least three adapter entries.
		final Activity screen = openMenu(login("lisi", "123456"), menu);
		await(() -> listView(screen).getAdapter().getCount() > 2);
		return screen;
	}

	/** The list screen's list (list_view). */
	public static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.list_view);
	}

	/** Clicks the list's row (1 = the first record, after the pull header) and opens what it starts. */
	public static Activity openRow(Activity list, int position) {
		// A null view is passed, and the position also serves as the id.
		listView(list).performItemClick(null, position, position);
		return open(nextStarted(list));
	}

	/** Long-presses the list's row (1 = the first record). */
	public static void longPress(Activity list, int position) {
		ListView view = listView(list);
		// Calls the long-click listener directly with a null view. With no listener set, this
		// throws NullPointerException.
		view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
	}

	/** The first record of the stand-in's set whose field has the value, or null. */
	public static JsonObject record(String set, String field, String value) {
		// Scans in the order StandInServer returns the records. Because value() turns missing
		// fields into "", a value of "" matches records that lack the field.
		for (JsonObject record : StandInServer.records(set)) {
			if (value.equals(value(record, field))) {
				return record;
			}
		}
		return null;
	}

	/** The record's field as text, "" when it is missing or null. */
	public static String value(JsonObject record, String field) {
		// getAsString suits primitive values; a nested JSON object throws
		// UnsupportedOperationException.
		return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
	}

	/** The latest toast's text, or null. */
	public static String lastToast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** Waits for a toast and returns its text: a TipsToast's own view (tips_msg), else a plain toast's text. */
	public static String tip() {
		// Waits until any toast has been shown; a toast from earlier in the test also satisfies
		// this.
		await(() -> ShadowToast.getLatestToast() != null);
		View view = ShadowToast.getLatestToast().getView();
		// A TipsToast carries its message in tips_msg. A plain toast's view lacks that id, so its
		// text comes from ShadowToast instead.
		TextView msg = view == null ? null : (TextView) view.findViewById(R.id.tips_msg);
		return msg != null ? msg.getText().toString() : lastToast();
	}
}
