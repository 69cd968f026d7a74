/*
 * Shows the details of one helper member, chosen by the memberId string extra on the launching
 * intent. initComponents reads that extra, creates the request object and sets up the title bar
 * and the photo view. initData then posts the public request parameters plus memberId to the
 * detail URL. On success the teamMembers object is adjusted for display, its photo is loaded from
 * the response domain plus photoPath, and its fields are filled into the baseForm view group.
 */
package cn.welravia.community.service.module.duty.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

/**
 * @ClassName: DutyDetailActivity
 * @Description: 帮扶责任人详情
 */
public class DutyDetailActivity extends BaseActivity {

	private CommonTitleView title;
	private BaseVolleyBo bo = null;

	private ImageView popImage;

	private String memberId;

	@Override
	protected void initComponents() {

		// Kept in a field because initData sends it as the memberId request parameter.
		memberId = getIntent().getStringExtra("memberId");

		bo = new BaseVolleyBo(mContext);

		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("帮扶责任人详情");// 设置头部
		title.setRightButtonVisibility(View.GONE);// 隐藏右侧按钮
		popImage = (ImageView) findViewById(R.id.popImage);

	}

	@Override
	protected void initData() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("memberId", memberId);

		bo.sendRequest(ServiceUrlConfig.URL_DUTY_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {

					@Override
					protected void onSuccess(String json) {
						try {
							ViewGroup group = (ViewGroup) findViewById(R.id.baseForm);

							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);

							JSONObject data = result.getData();
						
							JSONObject baseFormMap = null;
							// teamMembers is used only when the key is present and not JSON null;
							// otherwise baseFormMap stays null.
							if(data.has("teamMembers")){
								if(!data.isNull("teamMembers")){
									baseFormMap = data.getJSONObject("teamMembers");
									String sex = JsonUtil.getValue(baseFormMap, "sex");
									// Sex is rewritten in place before the form is filled: "M"
									// shows 男, and any other value, including an empty one, shows
									// 女.
									baseFormMap.put("sex", "M".equals(sex) ? "男" : "女");
								}
							}
							
							
							String pUrl = JsonUtil.getValue(baseFormMap,
									"photoPath");
							// The photo path is joined to the domain returned with the result;
							// with no path, the image view is left unchanged.
							if (!StringUtil.isEmpty(pUrl)) {
								ImageUtils
										.DisplayImage(
												FileUtil.getFilePath(result
														.getDomain() + pUrl),
												popImage);
							}
							ViewUtil.fillingPage(group, baseFormMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.duty_detail;
	}

}
