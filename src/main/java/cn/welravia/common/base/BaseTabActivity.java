/*
 * Base tab activity that can build a custom title bar with close and help buttons, looks up
 * resources by name through the class returned by getResouceClass, and tracks cancelable
 * background actions. Subclasses supply the content layout, the title choice, the help screen and
 * that resource class. Registered cancelables are cancelled and cleared by the close button, by
 * the back key when closing is allowed, and in onDestroy, so their later callbacks are dropped.
 */
package cn.welravia.common.base;

import android.app.TabActivity;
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

import java.util.ArrayList;

/**
 * 系统 Activity 基类
 *
 */
public abstract class BaseTabActivity extends TabActivity implements
		IBaseActivity {

	/**
	 * 资源查找class对象
	 */
	protected Class<?> ClassR;
	
	/**
	 * 取消对象列表
	 */
	private ArrayList<ICancelable> arrCancelable = new ArrayList<ICancelable>();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden when the activity opens.
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// ClassR must be set before any lookup below, because every layout and id here is found by
		// name through it.
		ClassR = this.getResouceClass();

		// requestWindowFeature has to run before setContentView, or the framework throws; the
		// title layout is applied with setFeatureInt only after the content is set.
		if (isNeedCustomTilte()) {// 是否需要自定义标题

			//增加自定义标题栏
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

			//设置ContentView
			setContentView(this.getMainContentViewId());
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					ResourceIdUtil.getResource(ClassR, "layout", "common_title"));
			
			RadioButton btnClose = (RadioButton) findViewById(ResourceIdUtil
					.getResource(ClassR, "id", "radioButtonClose"));
            
			// The title layout may lack either button, so each is wired only when it is found.
			if(null != btnClose){
				//关闭
				btnClose.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// A subclass that returns false from onClosingActivity keeps the activity
						// open.
						if(onClosingActivity()){
							closedActivity();
						}
					}
				});
			}

			RadioButton btnHelp = (RadioButton) findViewById(ResourceIdUtil
					.getResource(ClassR, "id", "radioButtonHelp"));
			if(null != btnHelp){
				//帮助
				btnHelp.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						showHelpActivity();
					}
				});
			}
			
			// The close button reads "退出" on the task's root activity and "返回" on any other
			// activity.
			if(null == btnClose) {
				// 标题中没有关闭按钮
			} else if(this.isTaskRoot()) {// 如果是当前任务栈根节点
				//如果没有父节点
				setCloseButtonText("退出");
			} else {
				//如果有父节点
				setCloseButtonText("返回");
			}

		} else {

			//设置ContentView
			setContentView(this.getMainContentViewId());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.welravia.common.base.IBaseActivity#setTitleText(java.lang.String)
	 */
	public void setTitleText(String text) {
		TextView view = (TextView) findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "TextView01"));
		// Needs the custom title layout, which holds TextView01, to be installed.
		view.setText(text);
	}

	/**
	 * 设置标题Icon图片
	 * @param resId 图片资源ID
	 */
	public void setTitleIcon(int resId) {
		ImageView iv = (ImageView) findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "iconTitle"));
		iv.setImageResource(resId);
	}
	
	/**
	 * 是否显示标题Icon图片
	 * @param isVisible 是否显示
	 */
	public void setTitleIconVisible(boolean isVisible) {
		ImageView iv = (ImageView) findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "iconTitle"));
		iv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.welravia.common.base.IBaseActivity#isNeedCustomTilte()
	 */
	public abstract boolean isNeedCustomTilte();

	/**
	 * 获取 在子类中实现的 main content view 资源id
	 * 
	 * @return main content view 资源id
	 */
	public abstract int getMainContentViewId();

	/**
	 * 是否不允许关闭
	 */
	public void setCloseButtonEnable(boolean isEnable) {
		RadioButton btnClose = (RadioButton) findViewById(ResourceIdUtil
				.getResource(ClassR, "id", "radioButtonClose"));
		// Unlike onCreate, these setters do no null check, so the title layout must contain the
		// button.
		btnClose.setEnabled(isEnable);
	}
	
	/**
	 * 是否显示帮助按钮
	 * @param isVisible
	 */
	public void setHelpButtonVisible(boolean isVisible) {
		RadioButton btnHelp = (RadioButton) findViewById(ResourceIdUtil
				.getResource(ClassR, "id", "radioButtonHelp"));
		// INVISIBLE keeps the button's space in the title bar, where GONE would not.
		btnHelp.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
	}
	
	
	/**
	 * 设置关闭按钮上显示的文字
	 * @param sText
	 */
	public void setCloseButtonText(String sText){
		RadioButton btnClose = (RadioButton) findViewById(ResourceIdUtil
				.getResource(ClassR, "id", "radioButtonClose"));
		btnClose.setText(sText);
	}
	
	/**
	 * 关闭帮助按钮
	 */
	public void setHelpButtonEnable(boolean isEnable){
		RadioButton btnHelp = (RadioButton) findViewById(ResourceIdUtil
				.getResource(ClassR, "id", "radioButtonHelp"));
		btnHelp.setEnabled(isEnable);
		// The checked state is set to match the enabled state.
		btnHelp.setChecked(isEnable);
	}
	
	/**
	 * 拨打电话
	 */
	public void makePhoneCall(String sNumber) {

		// ACTION_CALL dials straight away without a confirmation screen, and it needs the
		// CALL_PHONE permission.
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sNumber));
		startActivity(it);
	}

	/**
	 * 显示下一个 Activiy
	 * 
	 * @param clsAct
	 *            the cls act
	 */
	public void showNextActivity(Class<?> clsAct) {
		this.showNextActivity(clsAct, null);
	}

	/**
	 * 显示下一个 Activiy
	 * 
	 * @param clsAct
	 *            the cls act
	 * @param bundle
	 *            传递的参数
	 */
	public void showNextActivity(Class<?> clsAct,
			Bundle bundle) {

		Intent i = new Intent();
		i.setClass(this, clsAct);

		// A null bundle just means the intent carries no extras.
		if (null != bundle) {
			i.putExtras(bundle);
		}
		startActivity(i);
	}
	
	/**
	 * 显示下一个 Activiy
	 * 
	 * @param clsAct
	 *            the cls act
	 * @param requestCode
	 *            请求码
	 */
	public void startNextActivityForResult(Class<?> clsAct, int requestCode) {
		
		startNextActivityForResult(clsAct, null, requestCode);
	}

	/**
	 * 显示下一个 Activiy
	 * 
	 * @param clsAct
	 *            the cls act
	 * @param bundle
	 *            传递的参数
	 */
	public void startNextActivityForResult(Class<?> clsAct,
			Bundle bundle, int requestCode) {

		Intent i = new Intent();
		i.setClass(this, clsAct);

		if (null != bundle) {
			i.putExtras(bundle);
		}
		startActivityForResult(i, requestCode);
	}

	/**
	 * <p>
	 * 获取应用的版本号
	 * </p>
	 */
	public int getCurrentVersion() {
		// If the package lookup throws, the preset 99999999 is returned.
		int code = 99999999;
		
		try {
			code = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (Exception e) {
		}
		
		return code;
	}
	
	/**
	 * <p>
	 * 获取应用的客户端类型，主干、集团、定制等
	 * </p>
	 */
	public String getClientType(){
		String s = null;
		
		try {
			String vn = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			// Keeps the version name up to its last underscore, so "abc_1.2" gives "abc". With no
			// underscore, lastIndexOf returns -1, substring throws and null is returned.
			s = vn.substring(0, vn.lastIndexOf("_"));
		} catch (Exception e) {
		}
		
		return s;
	}

	/* (non-Javadoc)
	 * @see cn.welravia.common.base.IBaseActivity#addCancelable(cn.welravia.common.base.ICancelable)
	 */
	@Override
	public void addCancelable(ICancelable icb) {
		
		// Duplicates are ignored, so each action is cancelled once per clear of the list.
		if(!arrCancelable.contains(icb))
			arrCancelable.add(icb);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		
		// Cancelling before super.onDestroy stops pending callbacks from reaching a screen that is
		// going away.
		cancelCancelableObject();
		
		super.onDestroy();
	}
	
	/**
	 * 关闭前回调，返回false则不关闭
	 */
	public boolean onClosingActivity(){
		return true;
	}
	
	/**
	 * 关闭Activity
	 */
	public void closedActivity() {
		// Finishes only after all background actions are cancelled.
		cancelCancelableObject();
		finish();
	}
	
	/**
	 * 关闭Activity
	 * @param isNeedCancelCancelableObject 是否需要取消后台线程
	 */
	public void closedActivity(boolean isNeedCancelCancelableObject) {
		if(isNeedCancelCancelableObject){
			cancelCancelableObject();
		}
		
		finish();
	}
	
	/* (non-Javadoc)
	 * @see cn.welravia.common.base.IBaseActivity#showHelpActivity()
	 */
	public abstract void showHelpActivity();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boolkey;
		// For the back key, returning false without calling super skips the default back
		// handling, so the activity stays open when onClosingActivity refuses.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			// Background actions are cancelled only on this branch, when closing is allowed.
			if(onClosingActivity()){
				//取消后台
				cancelCancelableObject();
				LogEx.Msg(this.getClass().getName(),"keycode_back:keyDown");
				boolkey = super.onKeyDown(keyCode, event);
			}else{
				boolkey = false;
			}
		}else{
			boolkey = super.onKeyDown(keyCode, event);
		}
		return boolkey;
	}

	
	/**
	 * 取消后台操作
	 */
	private void cancelCancelableObject() {
		// Null entries are skipped. Clearing the list afterwards means a later close finds nothing
		// left to cancel.
		for (ICancelable cancel : arrCancelable) {
			if(null != cancel)
				cancel.cancleAction();
		}
		arrCancelable.clear();
	}
	
	/* (non-Javadoc)
	 * @see cn.welravia.common.base.IBaseActivity#getResourceId(java.lang.String, java.lang.String)
	 */
	@Override
	public int getResourceId(String type, String name) {
		// Returns whatever ResourceIdUtil gives for this type and name in ClassR.
		return ResourceIdUtil.getResource(ClassR, type, name);
	}

	/**
	 * 获取资源查找class对象
	 */
	public abstract Class<?> getResouceClass();
}
