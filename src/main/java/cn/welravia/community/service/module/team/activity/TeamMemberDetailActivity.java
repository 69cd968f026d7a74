/*
 * Shows one team member, identified by the memberId extra, as a read-only form. A single request
 * returns data holding teamMembers, povertyUnit and some top-level fields. The handler converts
 * codes in teamMembers to display text and copies in the unit's name, the subordinate name, eduStr
 * and isPoverty. It then hands that one object to ViewUtil.fillingPage to fill baseForm. When a
 * photo path is given, the photo is loaded separately into popImage from the response domain plus
 * that path.
 */
package cn.welravia.community.service.module.team.activity;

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

public class TeamMemberDetailActivity extends BaseActivity {

	private CommonTitleView title;
	private BaseVolleyBo bo = null;
	private String memberId;
	private ImageView popImage;

	@Override
	protected void initComponents() {
		memberId = getIntent().getStringExtra("memberId");
		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("帮扶单位成员");
		title.setRightButtonVisibility(View.GONE);

		popImage = (ImageView) findViewById(R.id.popImage);
	}

	@Override
	protected void initData() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		params.put("memberId", memberId);
		bo.sendRequest(ServiceUrlConfig.URL_UNITMEM_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {
					@Override
					protected void onSuccess(String json) {
						try {
							ViewGroup viewGroupOfBase = (ViewGroup) findViewById(R.id.baseForm);
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							JSONObject data = result.getData();
							JSONObject teamMembers = null;
							// 工作队单位成员
							if (data.has("teamMembers") && !data.isNull("teamMembers")) {
								teamMembers = data
										.getJSONObject("teamMembers");
								// The code conversions are one-sided. Only sex M gives 男, and any
								// other value, including a missing one, gives 女; isCaptain and
								// is1stSecretary give 是 only for 1.
								teamMembers.put("sex",
										"M".equals(JsonUtil.getValue(teamMembers, "sex"))? "男":"女");
								teamMembers.put("isCaptain",
										"1".equals(JsonUtil.getValue(teamMembers, "isCaptain"))? "是":"否");
								teamMembers.put("is1stSecretary",
										"1".equals(JsonUtil.getValue(teamMembers, "is1stSecretary"))? "是":"否");
							}
							if (data.has("povertyUnit") && !data.isNull("povertyUnit")) {
								JSONObject povertyUnit = data
										.getJSONObject("povertyUnit");
								// The unit fields are merged into the member object so that a
								// single fillingPage call can fill both the member views and the
								// unit views.
								teamMembers.put("unitName",
										JsonUtil.getValue(povertyUnit, "unitName"));
								teamMembers.put("subOrdCN",
										JsonUtil.getValue(povertyUnit, "subOrdCN"));
							}
							teamMembers.put("eduStr",
									JsonUtil.getValue(data, "eduStr"));
							// isPoverty reads the opposite way: only the exact text false gives 否,
							// and any other value, including a missing one, gives 是.
							teamMembers.put("isPoverty",
									"false".equals(JsonUtil.getValue(data, "isPoverty"))? "否":"是");
							// 成员照片
							String pUrl = JsonUtil.getValue(teamMembers, "photoPath");
							// The photo path is appended to the response domain and passed through
							// FileUtil.getFilePath before display. An empty path leaves popImage
							// untouched.
							if (!StringUtil.isEmpty(pUrl)) {
								pUrl = FileUtil.getFilePath(result.getDomain()
										+ pUrl);
								ImageUtils.DisplayImage(pUrl, popImage);
							}
							
							// This runs after every put above, so the form shows the converted and
							// merged values rather than the raw codes.
							ViewUtil.fillingPage(viewGroupOfBase, teamMembers);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.team_member_detail;
	}

}
