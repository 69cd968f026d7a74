/*
 * Base for map screens built on the AutoNavi MapActivity, with the same setup as BaseActivity:
 * onCreate hides the keyboard, reads the subclass's R class and either installs the common_title
 * custom title with close and help buttons or sets only the main layout. Registered cancelables
 * are cancelled and cleared when closing is accepted, when the back key is accepted and in
 * onDestroy. The title text and icon setters here do not check isNeedCustomTilte, unlike those in
 * BaseActivity.
 */
package cn.welravia.common.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.welravia.common.utils.LogEx;
import cn.welravia.common.utils.ResourceIdUtil;

import com.autonavi.mapapi.MapActivity;

import java.util.ArrayList;

/**
 * 功能 ：Activity的基类
 * 
 */
public abstract class BaseMapActivity extends MapActivity implements
		IBaseActivity {
	/**
	 * Subclass-supplied R class used for all name-based id lookups; it is null until onCreate
	 * assigns it.
	 */
	protected Class<?> ClassR;
	/**
	 * Cancelables to stop on close; emptied after each cancel pass.
	 */
	private ArrayList<ICancelable> arrCancelable = new ArrayList<ICancelable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ClassR = getResouceClass();

		if (isNeedCustomTilte() == true) {
			// The feature request must come before setContentView, and setFeatureInt after it, for
			// Android to apply the title layout.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(getMainContentViewId());
			getWindow().setFeatureInt(
					Window.FEATURE_CUSTOM_TITLE,
					ResourceIdUtil.getResource(ClassR, "layout",
							"common_title"));

			// Activity  关闭按钮
			RadioButton close = (RadioButton) findViewById(ResourceIdUtil
					.getResource(ClassR, "id", "radioButtonClose"));
			// A missing close button is tolerated here: the click listener and the button text are
			// only set when it exists.
			if (close != null) {
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onClosingActivity() == true) {
							closedActivity();
						}
					}
				});
			}

			// Activity help
			RadioButton btnHelp = (RadioButton) findViewById(ResourceIdUtil
					.getResource(ClassR, "id", "radioButtonHelp"));
			if (btnHelp != null) {
				btnHelp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showHelpActivity();
					}
				});
			}

			if (close == null) {
				// 标题中没有关闭按钮
			} else if (BaseMapActivity.this.isTaskRoot() == true) {
				setCloseButtonText("退出");
			} else {
				setCloseButtonText("返回");
			}

		} else {
			setContentView(getMainContentViewId());
		}
	}

	/**
	 * 实现此方法来设置Activity的主布局Id 如：setContentView(R.layout.login);
	 * 
	 * @return Activity的主布局Id
	 */
	@Override
	public abstract int getMainContentViewId();

	/**
	 * 功能 ：是否需要自定义标题
	 * 
	 * @return true 需要自定义标题<br>false 不需要
	 */
	@Override
	public abstract boolean isNeedCustomTilte();

	/**
	 * 实现此方法来返回工程(prooject)的R.class的Class类型。 如： return R.class;
	 * 
	 * @return 此工程的R.class
	 */
	public abstract Class<?> getResouceClass();

	@Override
	public void setTitleText(String text) {
		// No isNeedCustomTilte check: without the custom title, findViewById can return null and
		// setText would throw.
		TextView tv = (TextView) this.findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "TextView01"));
		tv.setText(text);
	}

	public void setTitleIcon(int resId) {
		ImageView icon = (ImageView)this.findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "iconTitle")); 
		icon.setImageResource(resId);
	}
	
	public void setTitleIconVisible(boolean isVisible) {
		ImageView icon = (ImageView)this.findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "iconTitle")); 
		icon.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void setCloseButtonEnable(boolean isEnable) {
		RadioButton btnClose = (RadioButton) this
				.findViewById(ResourceIdUtil.getResource(ClassR, "id",
						"radioButtonClose"));
		btnClose.setEnabled(isEnable);
	}

	@Override
	public void setHelpButtonVisible(boolean isVisible) {
		RadioButton btnHelp = (RadioButton) this
				.findViewById(ResourceIdUtil.getResource(ClassR, "id",
						"radioButtonHelp"));
		btnHelp.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setCloseButtonText(String sText) {
		RadioButton btnClose = (RadioButton) this
				.findViewById(ResourceIdUtil.getResource(ClassR, "id",
						"radioButtonClose"));
		btnClose.setText(sText);
	}

	@Override
	public void setHelpButtonEnable(boolean isEnable) {
		RadioButton btnHelp = (RadioButton) this
				.findViewById(ResourceIdUtil.getResource(ClassR, "id",
						"radioButtonHelp"));
		btnHelp.setEnabled(isEnable);
		// Checked mirrors enabled, so a disabled help button also appears unchecked.
		btnHelp.setChecked(isEnable);
	}

	/**
	 * 功能 ：拨打指定电话
	 * 
	 * @param sNumber
	 *            电话号码
	 */
	@Override
	public void makePhoneCall(String sNumber) {
		// A direct ACTION_CALL intent, which Android only allows with the CALL_PHONE permission.
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sNumber));
		startActivity(it);
	}

	@Override
	public abstract void showHelpActivity();

	@Override
	public void showNextActivity(Class<?> clsAct) {
		showNextActivity(clsAct, null);
	}

	@Override
	public void showNextActivity(Class<?> clsAct, Bundle bundle) {
		Intent i = new Intent();
		i.setClass(this, clsAct);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		startActivity(i);
	}

	@Override
	public void startNextActivityForResult(Class<?> clsAct, int requestCode) {
		startNextActivityForResult(clsAct, null, requestCode);
	}

	@Override
	public void startNextActivityForResult(Class<?> clsAct, Bundle bundle,
			int requestCode) {
		Intent i = new Intent();
		i.setClass(this, clsAct);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		BaseMapActivity.this.startActivityForResult(i, requestCode);
	}

	@Override
	public int getCurrentVersion() {
		// Returned unchanged when the package lookup throws.
		int iCurrentVersion = 99999999;
		try {
			iCurrentVersion = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (Exception e) {

		}
		return iCurrentVersion;
	}

	@Override
	public String getClientType() {
		String sVersionName = null;
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
			// The name is cut at the last underscore, "abc_12" giving "abc"; a name without one
			// makes substring throw, and null is returned.
			int index = versionName.lastIndexOf("_");
			sVersionName = versionName.substring(0, index);
		} catch (Exception e) {

		}
		return sVersionName;
	}

	@Override
	public void addCancelable(ICancelable icb) {
		// Equality-based duplicate check, so each object is cancelled at most once per pass.
		if (!arrCancelable.contains(icb)) {
			arrCancelable.add(icb);
		}
	}

	@Override
	public void onDestroy() {
		// Registered work is cancelled before the MapActivity teardown in super.onDestroy.
		cancelCancelableObject();
		
		super.onDestroy();
	}

	/**
	 * 功能 ：Close Activiy前触发的事件，子类可以覆盖此方法，实现自己的判断
	 * 
	 * @return 是否可以关闭，true或false
	 */
	public boolean onClosingActivity() {
		return true;
	}

	/**
	 * 功能 ：关闭Activity
	 */
	@Override
	public void closedActivity() {
		cancelCancelableObject();
		BaseMapActivity.this.finish();
	}

	/**
	 * 功能 ：关闭Activity
	 * 
	 * @param isNeedCancelCancelableObject
	 *            ：是否取消可以取消的事件（如异步线程，通讯线程等），true为取消等待
	 */
	public void closedActivity(boolean isNeedCancelCancelableObject) {
		// Passing false skips cancelling here; onDestroy will still cancel anything still
		// registered.
		if(isNeedCancelCancelableObject == true){
			cancelCancelableObject();
		}		

		BaseMapActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// A veto returns false without calling super, so the key is not passed to the default
			// handling.
			if (onClosingActivity() == true) {
				cancelCancelableObject();
				LogEx.Msg(this.getClass().getName(), "keycode_back:keyDown");
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 功能 ：清空可以取消事件
	 */
	private void cancelCancelableObject() {
		for (ICancelable cancel : arrCancelable) {
			if (cancel != null) {
				cancel.cancleAction();
			}
		}

		// Emptying the list makes repeated calls from close, back and destroy cancel nothing
		// twice.
		arrCancelable.clear();
	}

	@Override
	public int getResourceId(String type, String name) {
		return ResourceIdUtil.getResource(this.ClassR, type, name);
	}
}
