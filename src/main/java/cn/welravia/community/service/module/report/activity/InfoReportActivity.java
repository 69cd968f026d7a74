/*
 * Shows the poverty report screen, where one request to the chart endpoint feeds two charts. The
 * response's data.poorHousehold object goes to the bar chart and data.poorReason goes to the rose
 * chart. Closing the screen plays a custom exit animation.
 */
package cn.welravia.community.service.module.report.activity;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.xclcharts.BarChartView;
import cn.welravia.community.service.tools.xclcharts.RoseChartView;

import org.json.JSONObject;

public class InfoReportActivity extends BaseActivity {

	private CommonTitleView titleView;
	private BarChartView barChartView;
	private RoseChartView roseChartView;
	protected BaseVolleyBo baseVolleyBo;

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) this.findViewById(R.id.titleView);
		titleView.setTitleText("贫困报表");
		barChartView = (BarChartView) this.findViewById(R.id.barChart);
		roseChartView = (RoseChartView) this.findViewById(R.id.roseChart);

		// Created here because initData sends its request through it, so initComponents has to run
		// before initData.
		baseVolleyBo = new BaseVolleyBo(mContext);
	}

	@Override
	protected void initData() {
		RequestParams chartParams = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_INFO_CHART, chartParams,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String json) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
							JSONObject data = jsonObject
									.getJSONObject("data");
							JSONObject poorHousehold = data
									.getJSONObject("poorHousehold");
							// Both objects are read with getJSONObject, which throws when a key is
							// missing or is not an object. So if either one is absent, neither
							// chart is refreshed and the exception is only printed.
							JSONObject poorReason = data
									.getJSONObject("poorReason");
							barChartView.refreshView(poorHousehold);
							roseChartView.refreshView(poorReason);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.info_chart;
	}

	@Override
	public void finish() {
		// The enter animation id 0 means the screen being returned to is not animated, so only
		// this screen plays push_up_out as it leaves.
		super.finish();
		// 使用自定义的退出动画
		overridePendingTransition(0, R.anim.push_up_out);
	}

}
