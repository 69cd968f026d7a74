/*
 * Shows the details of one assistance-unit member. initComponents reads memberId from the
 * launching intent and creates the request object, and initData depends on both when it sends
 * memberId with the common parameters to the member-detail URL. On success, fields from the
 * response's data, teamMembers and povertyUnit objects are merged into the teamMembers object,
 * with coded values turned into display text. The photo is loaded into popImage, and that single
 * object then fills every field of the baseForm layout. Any exception is only printed, so the form
 * stays as laid out.
 */
package cn.welravia.community.service.module.unit.activity;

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
 * 帮扶单位成员详情
 *
 */
public class UnitMemberDetailActivity extends BaseActivity {

    private CommonTitleView title;
    private BaseVolleyBo bo = null;
    private String memberId;
    private ImageView popImage;

    @Override
    protected int getMainContentViewId() {
        return R.layout.unit_member_detail;
    }

    @Override
    protected void initComponents() {
        // Read once here and sent unchanged as the memberId request parameter in initData.
        memberId = getIntent().getStringExtra("memberId");
        bo = new BaseVolleyBo(mContext);
        title = (CommonTitleView) findViewById(R.id.titlebar);
        title.setTitleText("帮扶单位成员");
        title.setRightButtonVisibility(View.GONE);
        popImage = (ImageView) findViewById(R.id.popImage);

    }

    @Override
    protected void initData() {
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        params.put("memberId", memberId);
        bo.sendRequest(ServiceUrlConfig.URL_UNITMEM_DETAIL, params,
                new BaseRequestListener(mContext, "加载详情数据") {
                    @Override
                    protected void onSuccess(String json) {

                        try {
                            // The form container is looked up on each response, not cached in
                            // initComponents.
                            ViewGroup viewGroupOfBase = (ViewGroup) findViewById(R.id.baseForm);

                            BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
                            JSONObject data = result.getData();
                            JSONObject teamMembers = null;

                            if (data.has("teamMembers") && !data.isNull("teamMembers")) {
                                teamMembers = data.getJSONObject("teamMembers");
                                // Only the exact code "M" shows 男; any other value, including an
                                // empty one, shows 女.
                                teamMembers.put("sex", "M".equals(JsonUtil.getValue(teamMembers, "sex")) ? "男" : "女");
                            }

                            if (data.has("povertyUnit") && !data.isNull("povertyUnit")) {
                                JSONObject povertyUnit = data.getJSONObject("povertyUnit");
                                // Unit fields are copied onto teamMembers so that one JSON object
                                // carries every value the form needs.
                                teamMembers.put("unitName", JsonUtil.getValue(povertyUnit, "unitName"));
                                teamMembers.put("subOrdCN", JsonUtil.getValue(povertyUnit, "subOrdCN"));
                                teamMembers.put("addr", JsonUtil.getValue(povertyUnit, "addr"));
                            }
                            teamMembers.put("eduStr", JsonUtil.getValue(data, "eduStr"));
                            // Only the exact string "false" shows 否; an empty or any other value
                            // shows 是.
                            teamMembers.put("isPoverty", "false".equals(JsonUtil.getValue(data, "isPoverty")) ? "否" : "是");

                            String pUrl = JsonUtil.getValue(teamMembers, "photoPath");
                            if (!StringUtil.isEmpty(pUrl)) {
                                // The full photo address is the response domain followed by the
                                // relative photoPath; nothing is loaded when photoPath is empty.
                                ImageUtils.DisplayImage(FileUtil.getFilePath(result.getDomain() + pUrl), popImage);
                            }

                            // This runs last, so the form receives the sex, unit, education and
                            // poverty fields already merged in.
                            ViewUtil.fillingPage(viewGroupOfBase, teamMembers);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
}
