/*
 * Loads and edits the base record of one poor household, then saves it. The loading dialog is
 * shown first, then initDC fetches the option lists and puts them into the shared DataManager
 * singleton and onto the select widgets. Only after that does getDetail fetch the household record
 * for the registryId and year passed in the intent, fill the form and keep the raw record in
 * mapDetail. Saving checks the selects, sends the stored record together with the current form
 * values, and closes the screen with RESULT_OK on success. A chosen photo is sent on its own
 * request as soon as it is picked, apart from the form save.
 */
package cn.welravia.community.service.module.help.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 贫困户编辑基本信息
 */
public class HelpEditBaseInfoActivity extends BaseActivity {

    /**
     * Shared sender for the dictionary, detail, save and photo requests; it is created in
     * initComponents, so that must run before initData starts the request chain.
     */
    BaseVolleyBo baseVolleyBo;
    LinearLayout baseForm;
    /**
     * Year of the record to load, taken from the intent in getDetail and defaulting to the current
     * year.
     */
    String recYear;
    CommonAddBottomView footerView;
    ExpandSelectText povertyYear;// 贫困年份
    ExpandSelectText returnYear;// 返贫年份
    ExpandSelectText poorReason;
    ExpandSelectText otherReason;
    ExpandSelectText isArmy;
    ExpandSelectText isRelocate;
    ExpandSelectText relocateType;
    ExpandSelectText returnPoorReason;
    private CommonTitleView titlebar;
    ExpandText lastYearPeopleNum;
    ExpandText peopleNum;
    /**
     * Set only in getDetail, from the intent; both the detail request and the photo save send it.
     */
    String registryId;
    String rgPoorHoldId;
    /**
     * Starts empty and is replaced by every field of the loaded poorHold object, so the save
     * request also carries fields that have no widget in baseForm.
     */
    Map<String, Object> mapDetail = new HashMap<String, Object>();
    private ExpandImageUpload popImage;

    @Override
    protected void initComponents() {
        baseVolleyBo = new BaseVolleyBo(mContext);
        baseForm = (LinearLayout) findViewById(R.id.baseForm);
        povertyYear = (ExpandSelectText) findViewById(R.id.povertyYear);
        returnYear = (ExpandSelectText) findViewById(R.id.returnYear);
        returnPoorReason = (ExpandSelectText) findViewById(R.id.returnPoorReason);
        isArmy = (ExpandSelectText) findViewById(R.id.isArmy);
        isRelocate = (ExpandSelectText) findViewById(R.id.isRelocate);
        relocateType = (ExpandSelectText) findViewById(R.id.relocateType);
        poorReason = (ExpandSelectText) findViewById(R.id.poorReason);
        otherReason = (ExpandSelectText) findViewById(R.id.otherReasonM);
        footerView = (CommonAddBottomView) findViewById(R.id.footerView);
        titlebar = (CommonTitleView) findViewById(R.id.titlebar);
        lastYearPeopleNum = (ExpandText) findViewById(R.id.lastYearPeopleNum);
        peopleNum = (ExpandText) findViewById(R.id.peopleNum);
        popImage = (ExpandImageUpload) findViewById(R.id.popImage);

        // Shows the relocation type select only while the real value of the relocation select is
        // "1"; choosing 是 (real value "1") gives VISIBLE, and choosing 否 ("0") or clearing it
        // gives GONE.
        isRelocate.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(isRelocate.getRealValue()) && "1".equals(isRelocate.getRealValue())) {
                    relocateType.setVisibility(View.VISIBLE);
                } else {
                    relocateType.setVisibility(View.GONE);
                }
            }
        });

        titlebar.setTitleText("贫困户编辑");
        footerView.setButtonText("保 存");
        footerView.setButtonColor(R.drawable.button_red);
        // The save button only runs saveBaseInfo; validation and the request happen there.
        footerView.setButtonOnCkickListen(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveBaseInfo();
            }
        });

        // 图像选择完成后保存图片地址
        popImage.setOnAfertListener(new ExpandImageUpload.OnAfertListener() {
            @Override
            public void onAfter() {
                // An empty photo value sends nothing; otherwise registryId and the photo path go
                // to URL_POOR_SAVEFAMILY, and the response is ignored.
                if (!"".equals(popImage.getValue())) {
                    RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
                    params.put("registryId", registryId);
                    params.put("picUrl", popImage.getValue());
                    baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_SAVEFAMILY, params, new BaseRequestListener(
                            mContext) {
                        @Override
                        protected void onSuccess(String json) {
                        }
                    });
                }
            }
        });

    }

    /**
     * Checks the three required selects in a fixed order and stops at the first one that fails,
     * with a toast for that field, before it builds any request.
     */
    private void saveBaseInfo() {

        // 是否军烈属
        if (TextUtils.isEmpty(isArmy.getValue())) {
            TipsToast.makeErrorTips(mContext, "是否军烈属不能为空");
            return;
        }

        // 是否易地搬迁户
        if (TextUtils.isEmpty(isRelocate.getValue())) {
            TipsToast.makeErrorTips(mContext, "是否易地搬迁户不能为空");
            return;
        }

        // 主要致贫原因
        if (TextUtils.isEmpty(poorReason.getValue())) {
            TipsToast.makeErrorTips(mContext, "主要致贫原因不能为空");
            return;
        }

        //验证其他致贫原因和核心致贫原因是否重复
        String[] otherAll = otherReason.getValue().split(",");
        // Three or more items fail; for example "1,2,4" has length 3, shows the two-item limit and
        // returns. With up to two items, an item equal to the main reason fails; for example main
        // "3" with "3,5" is rejected.
        if(otherAll.length <=2) {
            for (int i = 0; i < otherAll.length; i++) {
                if(!TextUtils.isEmpty(poorReason.getValue())){
                    if(poorReason.getValue().equals(otherAll[i])){
                        TipsToast.makeErrorTips(mContext, "其他致贫原因不能与主要致贫原因相同!");
                        return;
                    }
                }
            }
        }else {
            TipsToast.makeErrorTips(mContext, "其他致贫原因最多只能选两项！");
            return;
        }

        // The request holds the common parameters, then the stored record from mapDetail, then the
        // current form values read from baseForm, in that order.
        RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        requestParams.putAll(mapDetail);
        requestParams.putAll(ViewUtil.getValue(baseForm));
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_SAVE_POOR_HOLD, requestParams, new BaseRequestListener(mContext,
                "正在提交") {
            @Override
            protected void onSuccess(String json) {
                try {
                    // A missing resultCode counts as "0", so it is treated as success; any other
                    // code shows the failure toast and leaves the screen open for another try.
                    if ("0".equals(new JSONObject(json).optJSONObject("data").optString("resultCode", "0"))) {
                        TipsToast.makeSuccessTips(mContext, "保存成功");
                        // The caller receives RESULT_OK only after a successful save; on failure
                        // the activity does not finish.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        TipsToast.makeErrorTips(mContext, "保存失败");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; no toast is shown and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Shows the loading dialog before the chained requests: dictionary first, then detail.
        AlertDialogUtils.showLoadingDialog(mContext);
        initDC();
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.help_base_edit_detail;
    }

    /**
     * Stores each option list from the init response in the DataManager singleton by its key, then
     * loads the widgets that this screen uses from it. It must finish before getDetail, because
     * setSelectByValue can only match items that are already loaded.
     */
    public void initDC() {
        RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INIT, requestParams, new BaseRequestListener(mContext,
                "加载字典") {
            @Override
            protected void onSuccess(String json) {
                BaseCommonResult baseCommonResult = JsonUtil.getBaseCommonResult(json);
                JSONObject data = baseCommonResult.getData();

                DataManager.getInstance().setPoorHoldType(WidgetUtils.getListFromJSONObject(data, "poorHoldType"));
                DataManager.getInstance().setPovertyLevel(WidgetUtils.getListFromJSONObject(data, "povertyLevel"));
                DataManager.getInstance().setPoorHold(WidgetUtils.getListFromJSONObject(data, "poorHold"));
                DataManager.getInstance().setCriterion(WidgetUtils.getListFromJSONObject(data, "criterion"));
                DataManager.getInstance().setPoorReason(WidgetUtils.getListFromJSONObject(data, "poorReason"));
                DataManager.getInstance().setOtherReason(WidgetUtils.getListFromJSONObject(data, "otherReason"));
                DataManager.getInstance().setRoadType(WidgetUtils.getListFromJSONObject(data, "roadType"));
                DataManager.getInstance().setFuelType(WidgetUtils.getListFromJSONObject(data, "fuelType"));
                DataManager.getInstance().setHolderRelation(WidgetUtils.getListFromJSONObject(data, "holderRelation"));
                DataManager.getInstance().setSchool(WidgetUtils.getListFromJSONObject(data, "school"));
                DataManager.getInstance().setHealth(WidgetUtils.getListFromJSONObject(data, "health"));
                DataManager.getInstance().setSkillWork(WidgetUtils.getListFromJSONObject(data, "skillWork"));
                DataManager.getInstance().setResumeWork(WidgetUtils.getListFromJSONObject(data, "resumeWork"));
                DataManager.getInstance().setOvercomePovertyLimitTimeDC(
                        WidgetUtils.getListFromJSONObject(data, "overcomePovertyLimitTime"));
                DataManager.getInstance().setLiveBuildingStructure(
                        WidgetUtils.getListFromJSONObject(data, "liveBuildingStructure"));
                DataManager.getInstance().setMoveWay(WidgetUtils.getListFromJSONObject(data, "moveWay"));
                DataManager.getInstance().setPoorBack(WidgetUtils.getListFromJSONObject(data, "poorBack"));
                returnPoorReason.setSpinnerItem(DataManager.getInstance().getPoorBack());

                // Both the military-family select and the relocation select use this list,
                // labelled 是 and 否 with real values "1" and "0"; the relocation listener compares
                // against the "1".
                List<WidgetItem> list_yes_no = new ArrayList<WidgetItem>();
                list_yes_no.add(new WidgetItem("是", "1"));
                list_yes_no.add(new WidgetItem("否", "0"));

                isArmy.setSpinnerItem(list_yes_no);
                isRelocate.setSpinnerItem(list_yes_no);
                relocateType.setSpinnerItem(DataManager.getInstance().getMoveWay());
                poorReason.setSpinnerItem(DataManager.getInstance().getPoorReason());
                otherReason.setSpinnerItem(DataManager.getInstance().getOtherReason());
                // Chained from inside the success callback so that the detail request starts only
                // after every select has its items.
                getDetail();
            }
        });
    }

    /**
     * Reads the year and household ids from the intent, asks for the record, and fills the form
     * from its poorHold object and the photo from its regist object.
     */
    public void getDetail() {
        recYear = getIntent().getStringExtra("recYear");
        registryId = getIntent().getStringExtra("registryId");
        rgPoorHoldId = getIntent().getStringExtra("rgPoorHoldId");
        // With no year extra, the current year in "yyyy" form is used, which is four digits.
        if (StringUtil.isEmpty(recYear)) {
            recYear = DateUtils.getToday("yyyy");
        }

        RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        requestParams.put("registryId", registryId);
        requestParams.put("recYear", recYear);

        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL, requestParams, new BaseRequestListener(mContext,
                "数据获取") {
            @Override
            protected void onSuccess(String json) {
                try {
                    BaseCommonResult baseCommonResult = JsonUtil.getBaseCommonResult(json);
                    // Nothing is filled when data has no poorHold key or poorHold is JSON null,
                    // and then the form keeps its empty values.
                    if (baseCommonResult.getData().has("poorHold") && !baseCommonResult.getData().isNull("poorHold")
                            && baseCommonResult.getData() != null) {
                        JSONObject data = baseCommonResult.getData();
                        String domain = JsonUtil.getValue(data, "domain");
                        if (!data.isNull("poorHold")) {
                            JSONObject poorHoldObj = data.getJSONObject("poorHold");

                            JSONObject jsonObject = data.optJSONObject("regist");
                            String picUrl = JsonUtil.getValue(jsonObject, "picUrl");

                            if (!"".equals(picUrl)) {
                                // The response gives the photo path relative to its domain field,
                                // so both are joined into the URL to show; an empty path leaves
                                // the image area as it was.
                                popImage.showImage(domain + picUrl);
                            }

                            // Fills the form generically from poorHold; the lines below then set
                            // the year fields and the selects explicitly from the same object,
                            // using an empty string when a key is absent.
                            ViewUtil.fillingPage(baseForm, poorHoldObj);
                            // Keeps the whole record so that saveBaseInfo sends it back along with
                            // the edited fields.
                            mapDetail = JsonUtil.jsonToMap(poorHoldObj.toString());
                            if (!TextUtils.isEmpty(peopleNum.getValue())) {
                                // Adds the unit for display only when a count is present; for
                                // example "4" is shown as "4(人)".
                                peopleNum.setValue(peopleNum.getValue() + "(人)");
                            }
                            if (!TextUtils.isEmpty(lastYearPeopleNum.getValue())) {
                                lastYearPeopleNum.setValue(lastYearPeopleNum.getValue() + "(人)");
                            }
                            povertyYear.setValue(poorHoldObj.optString("povertyYear", "")); // 贫困年份
                            returnYear.setValue(poorHoldObj.optString("returnYear", "")); // 返贫年份
                            returnPoorReason.setSelectByValue(poorHoldObj.optString("returnPoorReason", ""));
                            isArmy.setSelectByValue(poorHoldObj.optString("isArmy", ""));
                            isRelocate.setSelectByValue(poorHoldObj.optString("isRelocate", ""));
                            relocateType.setSelectByValue(poorHoldObj.optString("relocateType", ""));
                            poorReason.setSelectByValue(poorHoldObj.optString("poorReason", ""));
                            // Other reasons is a multi-select, so the whole comma-separated string
                            // is passed in to select each item it lists.
                            otherReason.setSelectAllByValue(poorHoldObj.optString("otherReason", ""));
                        }

                    }
                } catch (Exception e) {
                    // Any failure while parsing or filling is only printed, so the form may stay
                    // partly filled.
                    e.printStackTrace();
                }
            }
        });
    }

}
