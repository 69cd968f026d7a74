/*
 * Robolectric tests that drive the screens reached from a logged-in home and then check what
 * StandInServer holds afterwards. The screens covered are the menu grid, the personal centre
 * (profile, about, video, password change and logout), the version check, the IMSI upload and the
 * prompt to install the other app. setUp starts the back end and gives the telephony shadow a
 * subscriber id before each test. centre() and click() turn a login and a click into the intent
 * the app started, and TestSupport.open turns that intent into the next screen. The password test
 * changes the stored hash and then changes it back, so the user's record ends on the same password
 * it began with.
 */
package cn.welravia.community.service.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.module.center.CenterAboutActivity;
import cn.welravia.community.service.module.center.CenterActivity;
import cn.welravia.community.service.module.center.CenterDetailActivity;
import cn.welravia.community.service.module.center.CenterPasswordActvity;
import cn.welravia.community.service.module.center.CenterVideoActivity;
import cn.welravia.community.service.module.center.ThirdAcitivity;
import cn.welravia.community.service.module.frame.fragment.MainActivity;
import cn.welravia.community.service.module.imsi.activity.IMSIUploadActivity;
import cn.welravia.community.service.module.login.activity.LoginActivity;
import cn.welravia.community.service.module.notice.activity.NoticeListActivity;
import cn.welravia.community.service.module.version.activity.VersionUpdateActivity;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.wisdom.base.tools.MD5;
import standin.StandInServer;

/** The tab home of the other areas, the personal centre, the version check, the IMSI upload and the other app. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	/**
	 * Runs before each test. READ_PHONE_STATE is granted so app code may read the subscriber id,
	 * which every test gets as FrameTest.IMSI unless it sets another one, as imsiUpload does.
	 */
	@Before
	public void setUp() {
		TestSupport.startBackEnd();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(FrameTest.IMSI);
	}

	/**
	 * Logs in, taps the home's "mine" button and opens the screen that click started;
	 * personalCentre asserts that this screen is CenterActivity.
	 */
	private static Activity centre() {
		Activity home = TestSupport.login("zhangsan", "123456");
		home.findViewById(R.id.btn_sz_mine).performClick();
		return TestSupport.open(TestSupport.nextStarted(home));
	}

	/**
	 * Returns the started Intent, not an activity, so a caller that needs the screen passes the
	 * result to TestSupport.open.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return TestSupport.nextStarted(activity);
	}

	/** MainActivity loads the menu and its home tab shows the "首页" group, whose items open their screens. */
	@Test
	public void tabHomeShowsHomeGroup() {
		TestSupport.login("zhangsan", "123456");
		Activity main = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final GridView grid = (GridView) main.findViewById(R.id.homeTopGrid);
		// The grid is filled only after the menu reply arrives, so its count is polled; two items
		// is the size of the home group in the back end's menu data.
		TestSupport.await(() -> grid.getAdapter().getCount() == 2);
		assertEquals("通知公告", ((MenuEntity) grid.getAdapter().getItem(0)).getMenuName());
		// A click with a null view at position 0 fires the grid's item listener for the first
		// entry, the notice item asserted just above.
		grid.performItemClick(null, 0, 0);
		assertEquals(NoticeListActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
	}

	/** The centre shows the profile, about and video pages, changes the password on the stand-in twice and logs out. */
	@Test
	public void personalCentre() {
		Activity centre = centre();
		assertEquals(CenterActivity.class, centre.getClass());
		assertTrue(TestSupport.texts(centre).contains("张三"));
		Activity detail = TestSupport.open(click(centre, R.id.name));
		assertEquals(CenterDetailActivity.class, detail.getClass());
		// The detail screen must show the logged-in user's account name, phone, role and ID number
		// exactly as the back end's user record holds them.
		assertTrue(TestSupport.texts(detail).containsAll(java.util.Arrays.asList("zhangsan", "13800000001", "帮扶责任人", "320500198001010015")));
		assertEquals(CenterAboutActivity.class, TestSupport.open(click(centre, R.id.rlAbout)).getClass());
		assertEquals(CenterVideoActivity.class, TestSupport.open(click(centre, R.id.rlVideo)).getClass());

		Activity password = TestSupport.open(click(centre, R.id.rlPassword));
		assertEquals(CenterPasswordActvity.class, password.getClass());
		((ExpandEditText) password.findViewById(R.id.oldPassword)).setValue("123456");
		((ExpandEditText) password.findViewById(R.id.password)).setValue("654321");
		((ExpandEditText) password.findViewById(R.id.repassword)).setValue("654322");
		password.findViewById(R.id.footerView).findViewById(R.id.button1).performClick();
		// The repeat field (654322) differs from the new password (654321), so the screen must
		// refuse with this tip before the second click is made.
		assertEquals("两次密码输入不一致，请重新输入！", TestSupport.tip());
		((ExpandEditText) password.findViewById(R.id.repassword)).setValue("654321");
		password.findViewById(R.id.footerView).findViewById(R.id.button1).performClick();
		// The back end keeps the lower-case MD5 hex of the password; equalsIgnoreCase accepts the
		// hash in either case.
		final String md5 = new MD5().getMD5ofStr("654321").toLowerCase();
		TestSupport.await(() -> md5.equalsIgnoreCase(TestSupport.record("users", "userName", "zhangsan").get("passWord").getAsString()));
		// Mode 0 is MODE_PRIVATE; the plain new password must not appear among any of the values
		// in this preferences file.
		assertFalse(centre.getSharedPreferences("preferentname0x123", 0).getAll().containsValue("654321"));
		// the new password is the old one for the next change
		Activity again = TestSupport.open(click(centre, R.id.rlPassword));
		((ExpandEditText) again.findViewById(R.id.oldPassword)).setValue("654321");
		((ExpandEditText) again.findViewById(R.id.password)).setValue("123456");
		((ExpandEditText) again.findViewById(R.id.repassword)).setValue("123456");
		// This second change uses the first one's new password as the old one, and puts the record
		// back to the password the logins use.
		again.findViewById(R.id.footerView).findViewById(R.id.button1).performClick();
		final String back = new MD5().getMD5ofStr("123456").toLowerCase();
		TestSupport.await(() -> back.equalsIgnoreCase(TestSupport.record("users", "userName", "zhangsan").get("passWord").getAsString()));

		centre.findViewById(R.id.loginOut).performClick();
		// Logging out asks for confirmation; only after confirming does the login screen start and
		// the stored userName become empty.
		TestSupport.confirm();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(centre).getComponent().getClassName());
		assertEquals("", AppContextUtil.getValue(centre, "userName"));
	}

	/** A newer version on the stand-in leads from the centre to the update screen. */
	@Test
	public void versionCheckOffersUpdate() {
		// Raises the version code of every appInfo record to 99, so the check is offered a version
		// it must treat as newer.
		for (JsonObject app : StandInServer.records("appInfo")) {
			app.addProperty("versionCode", "99");
		}
		final Activity centre = centre();
		centre.findViewById(R.id.rlVersion).performClick();
		// The update prompt is a dialog whose button1 must be showing before confirm is called.
		TestSupport.awaitDialog(R.id.button1);
		TestSupport.confirm();
		Intent update = TestSupport.nextStarted(centre);
		assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());
		// The update screen receives the version record as the serializable extra "entity".
		assertTrue(update.getSerializableExtra("entity") != null);
	}

	/** IMSIUploadActivity shows the device IMSI and binds it to the user on the stand-in. */
	@Test
	public void imsiUpload() {
		TestSupport.login("zhangsan", "123456");
		// Set after login and different from FrameTest.IMSI, so the text asserted below proves the
		// screen reads the subscriber id current when it opens.
		final String other = "460009999999999";
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId(other);
		Activity imsi = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), IMSIUploadActivity.class));
		assertEquals("IMSI:" + other, ((TextView) imsi.findViewById(R.id.imsiValue)).getText().toString());
		imsi.findViewById(R.id.btn_ok).performClick();
		// btn_ok sends the IMSI to the back end, which stores it in the user's "imsi" field; it is
		// polled because the reply arrives later.
		TestSupport.await(() -> other.equals(TestSupport.record("users", "userName", "zhangsan").get("imsi").getAsString()));
	}

	/** ThirdAcitivity offers to install the other app when it is missing. */
	@Test
	public void thirdAppOffersInstall() {
		// Opened straight by intent, without logging in; the toName click and the confirm end in a
		// market: intent for the other app's package.
		Activity third = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ThirdAcitivity.class));
		third.findViewById(R.id.toName).performClick();
		TestSupport.confirm();
		Intent market = TestSupport.nextStarted(third);
		assertEquals("market://details?id=cn.welravia.wisdom.sqxxh.jj", market.getDataString());
	}
}
