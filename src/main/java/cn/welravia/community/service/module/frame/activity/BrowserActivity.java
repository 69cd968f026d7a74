/*
 * Activity that shows the activity_browser layout with no component or data setup; after
 * finishing, it plays an exit animation through MenuTools.
 */
package cn.welravia.community.service.module.frame.activity;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;

public class BrowserActivity extends BaseFragmentActivity {
	
	@Override
	protected void initComponents() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_browser;
	}

	@Override
	public void finish() {
		super.finish();
		MenuTools.exitActivityWithAnim(this);
	}
}
