package cn.welravia.community.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import com.android.volley.RequestQueue;
import com.android.volley.manager.RequestManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.frame.fragment.MainLeaderActivity;
import cn.welravia.community.service.module.login.activity.LoginSzActivity;
import cn.welravia.community.service.po.MenuEntity;
import standin.StandInServer;

/** What the tests share: the stand-in back end, waiting for replies, and the screens an activity opens. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The running test's request queue; in the next test, the one whose replies must not land there. */
	private static RequestQueue lastQueue;

	/**
	 * Starts the stand-in back end (once a JVM) that the app's SHEQ_URL points at, with its seed records.
	 * Each test's app makes a new request queue; the previous test's one is stopped and its requests
	 * cancelled, so that no late reply reaches that test's screens while this test runs.
	 */
	public static void startBackEnd() {
		if (lastQueue != null) {
			lastQueue.cancelAll(request -> true);
			lastQueue.stop();
		}
		try {
			Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			lastQueue = (RequestQueue) queue.get(RequestManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		StandInServer.start();
		StandInServer.reset();
	}

	/** Runs the main looper until the condition holds (replies come back on other threads), at most 10 s. */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Runs the main looper until every request the app has sent has had its reply handled. */
	public static void awaitReplies() {
		try {
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			final Set<?> requests = (Set<?>) current.get(lastQueue);
			await(() -> {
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
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the activity starts another one and returns that intent. */
	public static Intent awaitStarted(final Activity activity) {
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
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
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the Suzhou login form and returns the home screen the app opens after it. */
	public static Activity login(String user, String password) {
		Activity login = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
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
				return (at[0] = menuAt(grid[0] = (GridView) home.findViewById(R.id.homeTopGrid), name)) >= 0
						|| home instanceof MainLeaderActivity;
			}
		});
		Activity screen = home;
		if (at[0] < 0) {
			home.findViewById(R.id.top_left).performClick();
			screen = open(nextStarted(home));
			final Activity more = screen;
			await(new Callable<Boolean>() {
				public Boolean call() {
					return (at[0] = menuAt(grid[0] = (GridView) more.findViewById(R.id.homeTopGrid), name)) >= 0;
				}
			});
		}
		grid[0].performItemClick(grid[0].getChildAt(at[0]), at[0], at[0]);
		return open(nextStarted(screen));
	}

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
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The latest toast's text, or null. */
	public static String lastToast() {
		CharSequence text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}
}
