/*
 * Screen for adding a demand. The FragmentDemand declared in the layout does the work, and this
 * activity only routes button clicks to it. Save calls add(""), submit calls add("submit"), and a
 * second button row calls handleSubmit and backSubmit. setBtnLayoutVisible chooses which row is
 * shown, and the optional detail extra is kept for getDefaultDetail.
 */
package cn.welravia.community.service.module.demand.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.module.demand.fragment.FragmentDemand;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;

public class DemandSendActivity extends BaseFragmentActivity {

	private CommonTitleView titleBar;

	private Button save;
	private Button submit;

	private Button handleSubmit;
	private Button handleBack;

	private Fragment fragment;

	private LinearLayout btnLayout;
	private LinearLayout handleBtnLayout;
	private ScrollView scrollView;
	
	private String defaultDetail;

	@Override
	protected void initComponents() {
		titleBar = (CommonTitleView) findViewById(R.id.titlebar);
		titleBar.setTitleText("需求新增");
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// The layout's fragment must be a FragmentDemand; each button casts it when clicked.
		fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((FragmentDemand) fragment).add("");
			}
		});
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((FragmentDemand) fragment).add("submit");
			}
		});
		
		handleBtnLayout =  (LinearLayout) findViewById(R.id.handleBtnLayout);
		handleSubmit = (Button) findViewById(R.id.handleSubmit);
		handleSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((FragmentDemand) fragment).handleSubmit();
			}
		});
		handleBack = (Button) findViewById(R.id.handleBack);
		handleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((FragmentDemand) fragment).backSubmit();
			}
		});
		
	}

	@Override
	protected void initData() {
		// If no detail extra is passed, defaultDetail stays null.
		if(getIntent().getStringExtra("detail")!=null){
			defaultDetail = getIntent().getStringExtra("detail");
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_demand;
	}

	@Override
	public void finish() {
		super.finish();
		MenuTools.exitActivityWithAnim(this);
	}

	public String getDefaultDetail() {
		return defaultDetail;
	}

	public void setDefaultDetail(String defaultDetail) {
		this.defaultDetail = defaultDetail;
	}

	public void setBtnLayoutVisible(int visible) {
		// 0, the value of View.VISIBLE, shows the add row and hides the handling row. Any other
		// value, such as View.GONE, shows the handling row instead.
		if (visible == 0) {
			btnLayout.setVisibility(View.VISIBLE);
			handleBtnLayout.setVisibility(View.GONE);
		} else {
			btnLayout.setVisibility(View.GONE);
			handleBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setScorllView() {
		// Posting runs the scroll after pending layout work, so the bottom reached with FOCUS_DOWN
		// includes views just added or shown.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

}
