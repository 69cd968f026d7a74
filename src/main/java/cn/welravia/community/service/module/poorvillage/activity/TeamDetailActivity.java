/*
 * Shows one work-team member from a JSON string passed in the "detail" intent extra, so it needs
 * no network request. initComponents decides which of two layouts is visible from
 * Constant.APP_AREA and looks up the two yes/no fields. initData fills both layouts from the JSON
 * and then rewrites those two fields as 是/否.
 */
package cn.welravia.community.service.module.poorvillage.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamDetailActivity extends BaseActivity {

	private CommonTitleView titleView;

	private LinearLayout comContent;
	private LinearLayout ysContent;
	
	private String detail;

	private ExpandText isCaptain;// 是否队长
	private ExpandText is1stSecretary;// 是否第一书记

	@Override
	protected int getMainContentViewId() {
		return R.layout.village_team_detail_activity;
	}

	@Override
	protected void initComponents() {

		titleView = (CommonTitleView) findViewById(R.id.titleView);

		titleView.setTitleText("工作队详情");

		comContent = (LinearLayout) findViewById(R.id.comContent);
		ysContent = (LinearLayout) findViewById(R.id.ysContent);
		
		// Only one of the two containers is shown, but both are filled later, so the hidden one
		// also holds data.
		if(Constant.APP_AREA == Constant.Area.YANSHAN){
			ysContent.setVisibility(View.VISIBLE);
			comContent.setVisibility(View.GONE);
		} else {
			ysContent.setVisibility(View.GONE);
			comContent.setVisibility(View.VISIBLE);
		}
			
		// The two yes/no fields are looked up by tag in comContent only, so ysContent's text for
		// these keys is left as fillingPage wrote it.
		isCaptain = (ExpandText) comContent.findViewWithTag("isCaptain");
		is1stSecretary = (ExpandText) comContent.findViewWithTag("is1stSecretary");

	}

	@Override
	protected void initData() {

		// 获取页面传递过来的参数
		if (getIntent().getStringExtra("detail") != null) {
			detail = getIntent().getStringExtra("detail");

			try {
				// Malformed JSON throws JSONException before any view is filled; it is caught and
				// printed, and the page stays blank.
				JSONObject json = new JSONObject(detail);
				ViewUtil.fillingPage(comContent, json);
				ViewUtil.fillingPage(ysContent, json);
				
				// Only the exact string "1" gives 是; "0", an empty value or a missing key give 否.
				// This overwrites whatever fillingPage put into the same field.
				isCaptain.setValue("1".equals(JsonUtil.getValue(json, "isCaptain"))?"是":"否");
				is1stSecretary.setValue("1".equals(JsonUtil.getValue(json, "is1stSecretary"))?"是":"否");
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
