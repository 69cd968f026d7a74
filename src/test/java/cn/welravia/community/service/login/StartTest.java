/*
 * Checks that the app's launcher activity is WelcomeActivity, swipes through its four guide pages
 * while watching the indicator dots, then taps the last page's button and follows the started
 * intents through LoginActivity to LoginSzActivity, whose form fields must all be shown. Each
 * screen is opened from the intent the previous one started, through TestSupport.open and
 * awaitStarted, so the steps only work in this order.
 */
package cn.welravia.community.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.module.login.activity.LoginActivity;
import cn.welravia.community.service.module.login.activity.LoginSzActivity;
import cn.welravia.community.service.module.login.activity.WelcomeActivity;

/** The launcher's guide pages, tapped through, lead to the Suzhou login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	@Test
	public void guideLeadsToSuzhouLoginForm() {
		// Asks the package manager which activity answers the launcher intent for this package
		// alone; get(0) takes the first match and throws if the manifest declares none.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(WelcomeActivity.class.getName(), launcher);
		// The same intent, made explicit with the resolved class, is what TestSupport.open starts.
		Activity welcome = TestSupport.open(main.setClassName(RuntimeEnvironment.getApplication(), launcher));

		ViewGroup pages = (ViewGroup) welcome.findViewById(R.id.scroll_layout);
		ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.llayout);
		assertEquals(4, pages.getChildCount());
		assertEquals(4, dots.getChildCount());
		// A laid-out width is needed because swipeLeft derives its coordinates from the view's
		// size; with width 0 the stroke would run from -5 to 5 and turn no page.
		assertTrue(pages.getWidth() > 0);
		// Three swipes move from page 0 to page 3; after each, the dot for the new page is the
		// disabled one and the dot before it is enabled again, e.g. after the first swipe dot 1 is
		// disabled and dot 0 enabled.
		for (int page = 1; page < 4; page++) {
			swipeLeft(pages);
			assertFalse("current dot", dots.getChildAt(page).isEnabled());
			assertTrue(dots.getChildAt(page - 1).isEnabled());
		}

		// The button on the fourth page must both start LoginActivity and finish the welcome
		// screen.
		welcome.findViewById(R.id.newbie_guid_4).performClick();
		Intent toLogin = TestSupport.awaitStarted(welcome);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		Activity login = TestSupport.open(toLogin);
		// LoginActivity starts LoginSzActivity by itself, with no click in between.
		Intent toSz = TestSupport.awaitStarted(login);
		assertEquals(LoginSzActivity.class.getName(), toSz.getComponent().getClassName());
		Activity form = TestSupport.open(toSz);
		for (int id : new int[] { R.id.userName, R.id.password, R.id.savePassword, R.id.dropBtn, R.id.loginBtn,
				R.id.forgotTv, R.id.regisTv }) {
			assertTrue(form.findViewById(id).isShown());
		}
		assertTrue(TestSupport.texts(form).contains("登录"));
	}

	/** One finger stroke from right to left across the whole page. */
	private static void swipeLeft(View view) {
		// All four events share down time t and are 20 ms apart; for a 480 px wide view the finger
		// goes 475, 237.5, 5, so the stroke covers nearly the whole width.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float right = view.getWidth() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, right / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, y, 0));
	}
}
