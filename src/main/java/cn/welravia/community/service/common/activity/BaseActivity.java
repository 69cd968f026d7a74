/*
 * Base for screens: onCreate stores the activity as mContext, hides the title bar and inflates the
 * layout id from getMainContentViewId. It then calls initComponents and initData in that order. A
 * RuntimeException from these steps is only logged and the activity stays open. onResume and
 * onPause report to FFcsStat, and a cancelled dialog is dismissed.
 */
package cn.welravia.community.service.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.xm.stat.utils.FFcsStat;

public abstract class BaseActivity extends Activity implements
		DialogInterface.OnCancelListener {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		try {
			// requestWindowFeature has to run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getMainContentViewId());
			initComponents();
			initData();
		} catch (RuntimeException ex) {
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
