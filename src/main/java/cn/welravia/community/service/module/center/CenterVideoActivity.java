/*
 * Shows a static screen. It inflates center_video_activity and sets the title text; initData is
 * empty, so all content comes from the layout.
 */
package cn.welravia.community.service.module.center;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.wisdom.base.activity.BaseActivity;

public class CenterVideoActivity extends BaseActivity{

	private CommonTitleView titlebar;
	
	@Override
	protected void initComponents() {
		titlebar=(CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("扶贫宣传短片");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.center_video_activity;
	}


}
