/*
 * Robolectric tests of logging in and the account screens around it. They cover routing each
 * account to its home, the failure messages, the remember-password flow that sets an unlock
 * pattern, pattern login and lockout, the forgot-password popup, registration dialogs, update
 * prompts, the drop-down of earlier users and an expired token. Login forms are built fresh with
 * Robolectric.buildActivity(...).setup(), the screens that follow come from started intents, and
 * the results are read from shared preferences through pref() or from StandInServer records.
 * Pattern tests need a set order: savePattern logs in with "remember" ticked and stores PATTERN,
 * and only then does nextStart build a form that passes on to the pattern screen.
 */
package cn.welravia.community.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.module.frame.fragment.MainLeaderActivity;
import cn.welravia.community.service.module.frame.fragment.MainSZActivity;
import cn.welravia.community.service.module.login.activity.LoginActivity;
import cn.welravia.community.service.module.login.activity.LoginPatternActivity;
import cn.welravia.community.service.module.login.activity.LoginSetPatternActivity;
import cn.welravia.community.service.module.login.activity.LoginSzActivity;
import cn.welravia.community.service.module.login.db.NewUserTable;
import cn.welravia.community.service.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import standin.StandInServer;

/** Logging in and the account screens around it, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** The L-shaped unlock pattern drawn through the top row and down the right column. */
	private static final int[] PATTERN = { 0, 1, 2, 5 };

	/**
	 * Starts the back end before each test.
	 */
	@Before
	public void setUp() {
		TestSupport.startBackEnd();
	}

	@Test
	public void loginOpensTheHomeTheUserGets() {
		// Different accounts reach different homes: the first gets MainSZActivity and the second
		// MainLeaderActivity.
		assertTrue(TestSupport.login("zhangsan", "123456") instanceof MainSZActivity);
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) form.findViewById(R.id.userName)).setText("lisi");
		((EditText) form.findViewById(R.id.password)).setText("123456");
		form.findViewById(R.id.loginBtn).performClick();
		assertEquals(MainLeaderActivity.class.getName(), TestSupport.awaitStarted(form).getComponent().getClassName());
		assertEquals("lisi", pref("userName"));
		assertEquals("李四", pref("partyName"));
		// A successful login stores the user name, display name and a non-empty token.
		assertFalse(pref("tokenKey").isEmpty());
		// the typed password is kept only as its MD5
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("preferentname0x123", 0).getAll().containsValue("123456"));
	}

	@Test
	public void failedLoginsShowTheCodesMessages() {
		// Each call builds a fresh form. The first four cases use accounts or passwords the back
		// end refuses; the last two leave a field empty.
		assertEquals("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef!", failedLogin("zhangsan", "654321"));
		assertEquals("\u7528\u6237\u540d\u4e0d\u5b58\u5728!", failedLogin("nobody", "123456"));
		assertEquals("\u6ca1\u6709\u914d\u7f6e\u7528\u6237\u7684\u7ec4\u7ec7\u673a\u6784\u4fe1\u606f!",
				failedLogin("wangwu", "123456"));
		assertEquals("\u8be5\u8d26\u53f7\u65e0\u624b\u673a\u767b\u5f55\u6743\u9650\uff01", failedLogin("zhaoliu", "123456"));
		assertEquals("请输入用户名", failedLogin("", "123456"));
		assertEquals("请输入密码", failedLogin("zhangsan", ""));
	}

	@Test
	public void rememberPasswordSetsAnUnlockPattern() {
		Activity setPattern = loginRemembered("zhangsan");
		View next = setPattern.findViewById(R.id.Button_SetPatternPassword_Next);
		assertFalse(next.isShown());
		// A two-point pattern is too short and gets the redraw text; the four-point PATTERN is
		// accepted.
		draw(setPattern.findViewById(R.id.PatternPasswordView_SetPatternPassword), 0, 1);
		assertEquals("绘制错误,请重绘", TestSupport.text(setPattern, R.id.TextView_SetPatternPassword_HelpInfo));
		draw(setPattern.findViewById(R.id.PatternPasswordView_SetPatternPassword), PATTERN);
		assertTrue(next.isShown());
		// The pattern is stored as the MD5 of its points joined as digits: {0, 1, 2, 5} gives
		// "0125".
		assertEquals(new MD5().getMD5ofStr("0125"), pref("PatternPassword"));
		next.performClick();
		assertEquals(MainSZActivity.class.getName(), TestSupport.awaitStarted(setPattern).getComponent().getClassName());
	}

	@Test
	public void rightPatternLogsInAgain() {
		savePattern("zhouqi");
		Activity pattern = nextStart();
		// The pattern screen shows the remembered user's name and phone line.
		assertTrue(TestSupport.texts(pattern).contains("周七"));
		assertTrue(TestSupport.texts(pattern).contains("tel：13800000005"));
		draw(pattern.findViewById(R.id.PatternPasswordView_PatternLogin), PATTERN);
		assertEquals(MainSZActivity.class.getName(), TestSupport.awaitStarted(pattern).getComponent().getClassName());
	}

	@Test
	public void wrongPatternsPastTheLimitSendToPasswordLogin() {
		savePattern("zhangsan");
		Activity pattern = nextStart();
		View view = pattern.findViewById(R.id.PatternPasswordView_PatternLogin);
		// 0, 3, 6, 7 runs down the left column and then to the bottom middle, which differs from
		// PATTERN. Tries one to three show the retry text.
		for (int i = 1; i <= 3; i++) {
			draw(view, 0, 3, 6, 7);
			assertEquals("图形码错误,请重试!", TestSupport.text(pattern, R.id.TextView_PatternLoginTitle));
		}
		draw(view, 0, 3, 6, 7);
		// The fourth wrong try warns of one try left and sets the stored count to 4.
		assertEquals("图形码错误,你还可以再试1次!", TestSupport.text(pattern, R.id.TextView_PatternLoginTitle));
		assertEquals("4", pref("PatternPasswordCount"));
		// The fifth wrong try ends pattern login and offers password login instead.
		draw(view, 0, 3, 6, 7);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.dialogTexts().contains("图形码错误,请使用账号密码登录！"));
		click(dialog, "确定");
		Intent login = TestSupport.awaitStarted(pattern);
		assertEquals(LoginSzActivity.class.getName(), login.getComponent().getClassName());
		// The form is told it was started from the pattern screen.
		assertEquals("pattern", login.getStringExtra("from"));
	}

	@Test
	public void otherAccountOpensTheLoginForm() {
		savePattern("zhangsan");
		Activity pattern = nextStart();
		pattern.findViewById(R.id.btn_use_other_account).performClick();
		Activity form = TestSupport.open(TestSupport.awaitStarted(pattern));
		assertTrue(form instanceof LoginSzActivity);
		idle();
		// Although a pattern is stored, a form opened by the other-account button must not send
		// the user back to the pattern screen.
		assertNull("no pattern redirect", TestSupport.nextStarted(form));
		assertFalse(form.isFinishing());
	}

	@Test
	public void forgotPasswordResetsItOnTheServer() {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) form.findViewById(R.id.userName)).setText("zhangsan");
		form.findViewById(R.id.forgotTv).performClick();
		// The forgot link opens a popup; the phone number is filled in only after a reply, so it
		// is polled.
		final View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(pop, R.id.phoneTv).length() > 0;
			}
		});
		assertEquals("13800000001", text(pop, R.id.phoneTv));
		pop.findViewById(R.id.checkCode).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.lastMessage("13800000001") != null;
			}
		});
		String code = StandInServer.lastMessage("13800000001").get("code");
		// The sent code is also kept in preferences as vecation_code.
		assertEquals(pref("vecation_code"), code);

		View next = pop.findViewById(R.id.nextBtn);
		((EditText) pop.findViewById(R.id.editTextView)).setText(code.equals("123456") ? "654321" : "123456");
		assertEquals("验证码错误", TestSupport.tip());
		assertFalse(next.isEnabled());
		((EditText) pop.findViewById(R.id.editTextView)).setText(code);
		assertTrue(next.isEnabled());
		next.performClick();
		assertTrue(pop.findViewById(R.id.step2).isShown());
		((EditText) pop.findViewById(R.id.setPword)).setText("654321");
		((EditText) pop.findViewById(R.id.verifyPword)).setText("654321");
		pop.findViewById(R.id.okBtn).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "密码重置成功".equals(TestSupport.tip());
			}
		});
		// The back end stores the new password as its lower-case MD5, and logging in with it
		// reaches the home.
		assertEquals(new MD5().getMD5ofStr("654321").toLowerCase(), TestSupport.record("users", "userName", "zhangsan").get("passWord").getAsString());
		assertTrue(TestSupport.login("zhangsan", "654321") instanceof MainSZActivity);
	}

	@Test
	public void forgotPasswordAfterBackAsksTheNewUsersPhone() {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) form.findViewById(R.id.userName)).setText("zhangsan");
		form.findViewById(R.id.forgotTv).performClick();
		final PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(first.getContentView(), R.id.phoneTv).length() > 0;
			}
		});
		first.dismiss(); // as the back key does
		((EditText) form.findViewById(R.id.userName)).setText("lisi");
		form.findViewById(R.id.forgotTv).performClick();
		final View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "13800000002".equals(text(pop, R.id.phoneTv));
			}
		});
	}

	@Test
	public void registerMakesAnAccountThatLogsIn() {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		form.findViewById(R.id.regisTv).performClick();
		// Registration runs through three dialogs: ID card, then verification code, then password.
		Dialog idcard = ShadowDialog.getLatestDialog();
		((ExpandEditText) idcard.findViewById(R.id.idcard)).setValue("320500199012120046");
		idcard.findViewById(R.id.sure).performClick();
		final Dialog verCode = TestSupport.awaitDialog(R.id.codeBtn);
		// The phone shown is the one the back end has for that ID card.
		assertEquals("13900000009", text(verCode.findViewById(R.id.tel)));
		verCode.findViewById(R.id.codeBtn).performClick();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.lastMessage("13900000009") != null;
			}
		});
		assertEquals("registerSZ", StandInServer.lastMessage("13900000009").get("messageType"));
		// The code is entered only once the app has stored the phone in vecation_tel.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000009".equals(pref("vecation_tel"));
			}
		});
		((ExpandEditText) verCode.findViewById(R.id.code)).setValue(StandInServer.lastMessage("13900000009").get("code"));
		verCode.findViewById(R.id.sure).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		((ExpandEditText) pwd.findViewById(R.id.password)).setValue("abc123");
		((ExpandEditText) pwd.findViewById(R.id.rPassword)).setValue("abc123");
		pwd.findViewById(R.id.sure).performClick();
		final Dialog tip = TestSupport.awaitDialog(R.id.tip);
		// The new account's login name is its phone number, and the login below uses it.
		assertEquals("注册成功,登录帐号为:13900000009", text(tip.findViewById(R.id.tip)));
		assertTrue(TestSupport.login("13900000009", "abc123") instanceof MainSZActivity);
	}

	@Test
	public void registerRefusesAnUnknownIdCard() {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		form.findViewById(R.id.regisTv).performClick();
		Dialog idcard = ShadowDialog.getLatestDialog();
		((ExpandEditText) idcard.findViewById(R.id.idcard)).setValue("12345");
		idcard.findViewById(R.id.sure).performClick();
		// "12345" fails the ID card check with a tip; an already registered card gets a tip dialog
		// and the ID dialog stays open.
		assertEquals("身份证号输入错误", TestSupport.tip());
		((ExpandEditText) idcard.findViewById(R.id.idcard)).setValue("320500198001010015");
		idcard.findViewById(R.id.sure).performClick();
		Dialog tip = TestSupport.awaitDialog(R.id.tip);
		assertEquals("该身份证号已注册", text(tip.findViewById(R.id.tip)));
		assertTrue(idcard.isShowing());
	}

	@Test
	public void noUpdateLeavesTheFormOpen() {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		// The back end's base URL plus /zhsq/files/app/qrcode.png; once this value is stored, the
		// app-info reply has been handled.
		String qrCode = "{base}/zhsq/files/app/qrcode.png".replace("{base}", StandInServer.baseUrl());
		TestSupport.await(() -> qrCode.equals(pref("qrCode")));
		assertFalse(form.isFinishing());
	}

	@Test
	public void optionalUpdateCanBeSkipped() {
		// Version 99 with upgrade "1" gives the optional prompt;
		// forcedUpdateDownloadsTheNewVersion uses upgrade "0" for the forced one.
		appInfo("99", "1");
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		click(awaitDialogWithText("发现新版本，是否更新？"), "取消");
		assertFalse(form.isFinishing());
		assertNull(TestSupport.nextStarted(form));
	}

	@Test
	public void forcedUpdateDownloadsTheNewVersion() throws Exception {
		appInfo("99", "0");
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		click(awaitDialogWithText("发现新版本，需要更新后才能使用。"), "确定");
		Activity update = TestSupport.open(TestSupport.awaitStarted(form));
		assertTrue(update instanceof VersionUpdateActivity);
		assertTrue(TestSupport.texts(update).contains("新版本：精准扶贫 1.1"));
		update.findViewById(R.id.download_Button01).performClick();
		Intent install = TestSupport.awaitStarted(update);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent's data path is the downloaded file, whose length must equal that of
		// the file the back end serves.
		java.io.File apk = new java.io.File(install.getData().getPath());
		java.io.File served = new java.io.File("stubs/data/standin/files/app/help_poor.apk");
		assertEquals(served.length(), apk.length());
	}

	@Test
	public void dropDownListsEarlierUsers() {
		TestSupport.login("zhangsan", "123456");
		TestSupport.login("zhouqi", "123456");
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		form.findViewById(R.id.dropBtn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<String> names = TestSupport.allTexts(pop.getContentView());
		// The popup lists the stored users in the order NewUserTable.queryAll() returns them.
		assertEquals(new NewUserTable(form).queryAll(), names);
		assertTrue(names.contains("zhangsan"));
		assertTrue(names.contains("zhouqi"));
		ViewGroup list = (ViewGroup) pop.getContentView();
		// The popup's children follow the same order as the names, so a name's index picks its
		// row.
		list.getChildAt(names.indexOf("zhouqi")).performClick();
		assertEquals("zhouqi", TestSupport.text(form, R.id.userName));
	}

	@Test
	public void droppedTokenShowsLoginExpiredAndReturnsToLogin() {
		Activity home = TestSupport.login("zhangsan", "123456");
		idle();
		// Invalidates every token, so the home reopened next gets the expiry dialog.
		StandInServer.dropTokens();
		Activity again = TestSupport.open(new Intent(home, MainSZActivity.class));
		click(awaitDialogWithText("登录超时,请退出重新登录"), "确定");
		assertEquals(LoginActivity.class.getName(), TestSupport.awaitStarted(again).getComponent().getClassName());
		TestSupport.awaitReplies(); // the home screen's other calls expire too: let them end here, not in the next test
	}

	// helpers

	/** Logs in through the form and returns the message the app shows instead of a home screen. */
	private static String failedLogin(String user, String password) {
		// Clears earlier toasts so the tip read below belongs to this attempt.
		ShadowToast.reset();
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) form.findViewById(R.id.userName)).setText(user);
		((EditText) form.findViewById(R.id.password)).setText(password);
		form.findViewById(R.id.loginBtn).performClick();
		String tip = TestSupport.tip();
		// A failed login must start no screen.
		assertNull(TestSupport.nextStarted(form));
		return tip;
	}

	/** Logs in with "remember password" ticked and returns the pattern screen the app opens. */
	private static Activity loginRemembered(String user) {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		((EditText) form.findViewById(R.id.userName)).setText(user);
		((EditText) form.findViewById(R.id.password)).setText("123456");
		// "Remember password" is ticked before logging in, which makes the app open the
		// set-pattern screen.
		form.findViewById(R.id.savePassword).performClick();
		form.findViewById(R.id.loginBtn).performClick();
		Activity next = TestSupport.open(TestSupport.awaitStarted(form));
		assertTrue(next instanceof LoginSetPatternActivity);
		return next;
	}

	/** Logs in remembered and saves PATTERN, as rememberPasswordSetsAnUnlockPattern does. */
	private static void savePattern(String user) {
		Activity setPattern = loginRemembered(user);
		draw(setPattern.findViewById(R.id.PatternPasswordView_SetPatternPassword), PATTERN);
		setPattern.findViewById(R.id.Button_SetPatternPassword_Next).performClick();
		// Waits for the home intent, so the pattern is saved before the caller builds the next
		// form.
		TestSupport.awaitStarted(setPattern);
	}

	/** The next start of the app: the login form, which hands on to the pattern screen. */
	private static Activity nextStart() {
		Activity form = Robolectric.buildActivity(LoginSzActivity.class).setup().get();
		Activity pattern = TestSupport.open(TestSupport.awaitStarted(form));
		assertTrue(pattern instanceof LoginPatternActivity);
		return pattern;
	}

	/** Draws a pattern through the given points (0-8, row by row) on the pattern view. */
	private static void draw(View view, int... points) {
		// The view must already have a size from the layout done by setup().
		assertTrue(view.getWidth() > 0);
		// Cells are a third of the shorter side, and the grid is centred. On a 720 × 720 view the
		// cell is 240, so point 5 (column 2, row 1) is touched at x = 600, y = 360.
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < points.length; i++) {
			x = (view.getWidth() - cell * 3) / 2 + cell * (points[i] % 3 + 0.5f);
			y = (view.getHeight() - cell * 3) / 2 + cell * (points[i] / 3 + 0.5f);
			// The first point is a DOWN and the rest are MOVEs, 20 ms apart; the UP comes at the
			// last point, and idle() lets the view's handlers run.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 20, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void appInfo(String versionCode, String upgrade) {
		// Changes the first appInfo record: the version code and the upgrade flag.
		JsonObject app = StandInServer.records("appInfo").get(0);
		app.addProperty("versionCode", versionCode);
		app.addProperty("upgrade", upgrade);
	}

	private static Dialog awaitDialogWithText(final String text) {
		// Waits until the newest dialog is showing and contains the text.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& TestSupport.dialogTexts().contains(text));
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view of the dialog that shows the given text. */
	private static void click(Dialog dialog, String label) {
		TestSupport.clickText(dialog.getWindow().getDecorView(), label);
		// Runs the main looper so whatever the click posted has happened before the caller goes
		// on.
		idle();
	}

	private static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String pref(String key) {
		// Reads a saved value through AppContextUtil on the application context.
		return AppContextUtil.getValue(RuntimeEnvironment.getApplication(), key);
	}

	private static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
