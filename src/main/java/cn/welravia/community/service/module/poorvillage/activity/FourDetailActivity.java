/*
 * Shows the detail of one four-item list entry. The entry is picked by the "regionitemid" intent
 * extra. initComponents must run before initData, because the request callback fills the content
 * layout and the request goes through the BaseVolleyBo made there. initData posts the id to the
 * detail URL. On success it hands the "poorVillage" object of the response data to
 * ViewUtil.fillingPage.
 */
package cn.welravia.community.service.module.poorvillage.activity;

import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 四项清单 详情页
 * 
 */
public class FourDetailActivity extends BaseActivity {

	private CommonTitleView titleView;

	private LinearLayout content;

	private String regionitemid;

	private BaseVolleyBo baseVolleyBo;
	
	private Map<String, String> searchParams = new HashMap<String, String>();
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.village_four_detail_activity;
	}
	
	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		
		titleView.setTitleText("四项清单详情");
		
		content = (LinearLayout) findViewById(R.id.content);
		
		baseVolleyBo = new BaseVolleyBo(mContext);
	}

	@Override
	protected void initData() {

		// With no extra, no request is sent and the layout stays empty.
		if (getIntent().getStringExtra("regionitemid") != null) {

			regionitemid = getIntent().getStringExtra("regionitemid");
						
			// 请求明细
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			// searchParams is a field, so a key put here stays in the map afterwards; the id is
			// merged over the public parameters from RequestParamsUtil.
			searchParams.put("regionitemid", regionitemid);
			params.putAll(searchParams);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VILLAGE_FOUR_DETAIL,
					params, new BaseRequestListener(mContext) {
						@Override
						protected void onSuccess(String json) {
							// A malformed response or a missing "poorVillage" key is caught and
							// only printed, so the page stays unfilled and does not crash.
							try {
								// 解析json
								BaseCommonResult result = JsonUtil
										.getBaseCommonResult(json);

								JSONObject poorVillage = result.getData()
										.getJSONObject("poorVillage");

								ViewUtil.fillingPage(content, poorVillage);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		
	}
	
}
