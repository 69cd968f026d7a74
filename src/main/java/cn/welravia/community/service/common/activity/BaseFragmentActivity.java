/*
 * Same template as the plain BaseActivity, but built on the support FragmentActivity so that
 * subclasses can host fragments. The layout comes from getMainContentViewId, then initComponents
 * and initData run, and any RuntimeException is logged under "sqxxh". Resume and pause are
 * reported to FFcsStat, and a cancelled dialog is dismissed.
 */
package cn.welravia.community.service.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.xm.stat.utils.FFcsStat;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		DialogInterface.OnCancelListener {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getMainContentViewId());
			initComponents();
			initData();
		} catch (RuntimeException ex) {
			// The activity is left on screen even if its views or data failed to set up.
			Log.d("sqxxh", ex);
		}
	}

	public void finish() {
		super.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	@Override
	protected void onResume() {
		super.onResume();
		FFcsStat.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FFcsStat.onPause(mContext);
	}

}
