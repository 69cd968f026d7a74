/*
 * Lays out a notice detail screen as a shared layout with a title bar, a footer and a content area
 * into which each subclass inflates its own layout. initComponents fixes the order: title, footer,
 * content inflation, then initContentView. Because of that order, a subclass can find its own
 * views by id once initContentView runs.
 */
package cn.welravia.community.service.module.notice.activity;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.DetailFooterView;
import cn.welravia.wisdom.base.activity.BaseActivity;

public abstract class BaseNoticelActivity extends BaseActivity {

	protected CommonTitleView titleView = null;
	protected DetailFooterView footerView = null;
	protected LinearLayout contentLayout = null;

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_notice_detail_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) this.findViewById(R.id.titlebar);
		footerView = (DetailFooterView) this.findViewById(R.id.footerbar);
		initTitleView();
		initFooterView();
		contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
		// The inflated root is cast to LinearLayout, so getContentViewId must name a layout whose
		// root is a LinearLayout.
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
				.inflate(this.getContentViewId(), null);
		contentLayout.addView(contentView);
		this.initContentView();
	}

	protected abstract void initTitleView();

	protected abstract void initFooterView();

	protected abstract int getContentViewId();

	protected abstract void initContentView();

}
