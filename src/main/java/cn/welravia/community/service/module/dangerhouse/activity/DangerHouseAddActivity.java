/*
 * Runs a form screen for adding or editing a dangerous-house renovation record for a poor
 * household, with before, during and after photo panels. initComponents binds the tagged views and
 * fixed option lists. initData switches to edit mode when a "detail" extra is present, filling the
 * form and blocking a change of household. The household is otherwise picked through
 * PoorSearchDialogActivity, whose result fills identity fields and ids. The footer button runs
 * checkForm, then a server duplicate check in isExists, and only that check's success callback
 * calls submitData. submitData builds the shared params field, adds photo ids and sends the save
 * request.
 */
package cn.welravia.community.service.module.dangerhouse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.ArrayRequestMap;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonFooterView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poor.activity.PoorSearchDialogActivity;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.TipUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增/改
 * */
public class DangerHouseAddActivity extends BaseActivity {
    /**
     * Request code for the household search; onActivityResult reads only results carrying this
     * code.
     */
    protected static final int POOR_SEARCH_CODE = 200;
    private CommonTitleView titleView;
    private CommonFooterView footerView;
    private BaseVolleyBo baseVolleyBo;
    private LinearLayout detailLayout;
    private ExpandSelectText holderName;
    private ExpandSelectText grid;
    /**
     * Created on the first tap of the grid field and reused on later taps, so the tree is built
     * only once.
     */
    private Dialog gridDialog;
    private ExpandEditText personIdCard; // 身份证号
    private ExpandEditText familyMemberAmount;
    private ExpandEditText personTel;
    private ExpandSelectText startOpDateStr;
    private ExpandSelectText endOpDateStr;
    private ExpandEditText newBuildArea;
    private ExpandSelectText reformType;
    private ExpandSelectText govAidMoney;
    private ExpandImageShow preShow;
    private ExpandImageShow middleShow;
    private ExpandImageShow afterShow;
    // 提交信息
    private String detailJson;
    /**
     * Never cleared, so a second submit after a failed save reuses this map and only overwrites
     * keys of the same name.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();
    /**
     * Set either from the edit detail or from the household search result, and sent unchanged on
     * save.
     */
    private String ciRsId;
    private String registryId;
    /**
     * Filled only by the household search result, so the first search is opened with a null year.
     * Saves use the device's current year instead.
     */
    private String recYear;
    /**
     * Non-null only in edit mode, where it is read from the detail JSON. Both the duplicate check
     * and the save send it only when it is set.
     */
    private String dbhId;
    /**
     * Rebuilt on every submitData call; getAttachId and getAttachDelId append to it, so they only
     * work after it is assigned there.
     */
    private ArrayRequestMap params;
    /**
     * Prefix joined to each attachment's relative filePath in showImage; it must be read before
     * showImage runs.
     */
    private String domain;

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleText("危房改造信息维护");
        footerView = (CommonFooterView) findViewById(R.id.footerView);
        footerView.setLeftButtonText("上  报");
        // A failed check shows its own tip and stops here. A passing check starts the asynchronous
        // duplicate query rather than saving directly.
        footerView.setLeftButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    isExists();
                }
            }
        });

        baseVolleyBo = new BaseVolleyBo(mContext);

        // 基本信息布局
        detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        // 贫困户
        holderName = (ExpandSelectText) detailLayout.findViewById(R.id.holderName);
        // Passes the currently held recYear and a module marker to the search screen; the reply
        // arrives in onActivityResult. In edit mode initData replaces this listener.
        holderName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PoorSearchDialogActivity.class);
                intent.putExtra("recYear", recYear);
                intent.putExtra("fromModule", "dangerHouse");
                startActivityForResult(intent, POOR_SEARCH_CODE);
            }
        });
        // 家庭网格
        grid = (ExpandSelectText) detailLayout.findViewWithTag("regionCode");
        grid.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (gridDialog == null) {
                    // The selected node's text becomes the shown value and its org code goes into
                    // the field's values map under "infoOrgCode". The same key is also written by
                    // showDetail and onActivityResult.
                    gridDialog = new SelectGridDialog(mContext, new TreeNodeListener() {
                        
                        @Override
                        public void listener(TreeMetadata data) {
                            grid.setValue(data.getText());
                            grid.getValuesMap().put("infoOrgCode", data.getInfoOrgCode());
                        }
                    }, "5,6");
                }
                gridDialog.show();
            }
        });
        // 身份证号
        personIdCard = (ExpandEditText) detailLayout.findViewWithTag("personIdCard");
        
        familyMemberAmount =(ExpandEditText) detailLayout.findViewWithTag("familyMemberAmount");
        personTel = (ExpandEditText) detailLayout.findViewWithTag("personTel");
        startOpDateStr = (ExpandSelectText) detailLayout.findViewWithTag("startOpDateStr");
        endOpDateStr = (ExpandSelectText) detailLayout.findViewWithTag("endOpDateStr");
        newBuildArea = (ExpandEditText) detailLayout.findViewWithTag("newBuildArea");
        reformType = (ExpandSelectText) detailLayout.findViewWithTag("reformType");
        govAidMoney = (ExpandSelectText) detailLayout.findViewWithTag("govAidMoney");
        // 改造方式
        List<WidgetItem> data = new ArrayList<WidgetItem>();
        // Renovation type codes: "1" and "2". showDetail selects them by this value, not by the
        // shown text.
        WidgetItem item = new WidgetItem("重建","1");
        data.add(item);
        WidgetItem item2 = new WidgetItem("修缮","2");
        data.add(item2);
        reformType.setSpinnerItem(data);
        // 各政府补助金额
        List<WidgetItem> money = new ArrayList<WidgetItem>();
        // Aid amount options with codes "1" to "4". showDetail selects by text, so a stored
        // govAidMoneyCN of "6000元" selects code "2". A text matching no option selects nothing.
        item = new WidgetItem("4000元","1");
        money.add(item);
        item = new WidgetItem("6000元","2");
        money.add(item);
        item = new WidgetItem("10000元","3");
        money.add(item);
        item = new WidgetItem("20000元","4");
        money.add(item);
        govAidMoney.setSpinnerItem(money);
        
        //改造前图片
        preShow = (ExpandImageShow) findViewById(R.id.preImage);
        preShow.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
        preShow.setModule("common");
        // The eventSeq is how showDetail sorts loaded attachments into the three panels. It is
        // also passed to showImage as the fileId.
        preShow.setEventSeq("1");// 设置eventSeq 改造前是1 改造中是2 改造后是3
        
        middleShow = (ExpandImageShow) findViewById(R.id.middleImage);
        middleShow.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
        middleShow.setModule("common");
        middleShow.setEventSeq("2");
        
        afterShow = (ExpandImageShow) findViewById(R.id.afterImage);
        afterShow.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
        afterShow.setModule("common");
        afterShow.setEventSeq("3");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the "detail" extra the screen stays in add mode and dbhId stays null.
        if (getIntent().getStringExtra("detail") != null) {
            detailJson = intent.getStringExtra("detail");
            showDetail();
            // 编辑时不能改变贫困信息
            holderName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TipsToast.makeTips(mContext, "编辑时，不能变更贫困户");
                }
            });
        }
    }

    /**
     * Any exception is printed and the rest of the filling is skipped. For example, a missing
     * "attList" makes getJSONArray throw after the text fields are set, so no photos are shown.
     */
    private void showDetail() {
        try {
            if (detailJson != null) {
                JSONObject jsonObject = new JSONObject(detailJson);
                if (!jsonObject.isNull("data")) {
                    JSONObject mainObject = jsonObject.getJSONObject("data");
                    
                    JSONObject detailObject = mainObject.getJSONObject("detail");
                    
                    // Fills the tagged views generically first. The lines below then set the
                    // fields that need a select-by-value or select-by-text step, or extra map
                    // entries.
                    ViewUtil.fillingPage(detailLayout, detailObject);// 给页面赋值

                    dbhId =JsonUtil.getValue(detailObject, "dbhId");
                    
                    // 筛选结果对应且展现的项
                    holderName.setValue(JsonUtil.getValue(detailObject, "holderName"));
                    grid.setValue(JsonUtil.getValue(detailObject, "regionName"));
                    // The region code goes into the values map under the same key that the grid
                    // dialog and the search result use.
                    grid.getValuesMap().put("infoOrgCode",
                            JsonUtil.getValue(detailObject, "regionCode"));
                    ciRsId = JsonUtil.getValue(detailObject, "ciRsId");
                    registryId = JsonUtil.getValue(detailObject, "registryId");
                    
                    reformType.setSelectByValue(JsonUtil.getValue(detailObject, "reformType"));
                    startOpDateStr.setValue(JsonUtil.getValue(detailObject, "startOpDateStr"));
                    endOpDateStr.setValue(JsonUtil.getValue(detailObject, "endOpDateStr"));
                    newBuildArea.setValue(JsonUtil.getValue(detailObject, "newBuildArea"));
                    govAidMoney.setSelectByText(JsonUtil.getValue(detailObject, "govAidMoneyCN"));
                    
                    // Read before the photo loop because showImage builds full paths from this
                    // field.
                    domain = JsonUtil.getValue(mainObject, "domain");
                    JSONArray attList = mainObject.getJSONArray("attList");
                    if (attList != null && attList.length() > 0) {
                        JSONArray preImage = new JSONArray();
                        JSONArray middleImage = new JSONArray();
                        JSONArray afterImage = new JSONArray();
                        int length = attList.length();
                        
                        // Each attachment goes to one panel by its eventSeq; entries with any
                        // other eventSeq are dropped.
                        for (int i = 0; i < length; i++) {
                            JSONObject object = attList.getJSONObject(i);
                            if ("1".equals(JsonUtil.getValue(object, "eventSeq"))) {
                                preImage.put(object);
                            } else if ("2".equals(JsonUtil.getValue(object, "eventSeq"))) {
                                middleImage.put(object);
                            } else if ("3".equals(JsonUtil.getValue(object, "eventSeq"))) {
                                afterImage.put(object);
                            }
                        }
                        showImage(preImage, preShow,"1");
                        showImage(middleImage, middleShow,"2");
                        showImage(afterImage, afterShow,"3");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
     /**
      * Turns each attachment into the map shape the panel expects. fullPath is domain plus
      * filePath, so domain "D/" with filePath "x.jpg" gives "D/x.jpg", while uploadedUrl keeps the
      * relative path. A null or empty array leaves the panel untouched.
      */
     private void showImage(JSONArray attList, ExpandImageShow imageShow, String eventSeq){
         try {
             if (attList != null && attList.length() > 0) {
                 List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                 for (int i = 0; i < attList.length(); i++) {
                     Map<String, String> map = new HashMap<String, String>();
                     JSONObject object = (JSONObject) attList.get(i);
                     map.put("fullPath", domain + JsonUtil.getValue(object, "filePath"));
                     map.put("fileName", JsonUtil.getValue(object, "fileName"));
                     map.put("uploadedUrl", JsonUtil.getValue(object, "filePath"));
                     map.put("domain", domain);
                     map.put("id", JsonUtil.getValue(object, "attachmentId"));
                     map.put("fileId", eventSeq);
                     list.add(map);
                 }
                 imageShow.getNetImage(list);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }
    /**
     * 校验
     * */
    private boolean checkForm() {
        // Checks run in a fixed order, and only the first failure shows a tip. The first four
        // branches fall through to the final return false, while later checks return false inline.
        // True comes only after every check passes.
        if ("".equals(holderName.getValue())) {
            TipsToast.makeTips(mContext, "贫困户不能为空");
        } else if ("".equals(grid.getValue())) {
            TipsToast.makeTips(mContext, "所属地域不能为空");
        } else if ("".equals(personIdCard.getValue())) {
            TipsToast.makeTips(mContext, "身份证号不能为空");
        }  else if(!FormUtils.idCardValid(personIdCard.getValue())){
            TipsToast.makeTips(mContext, "身份证号格式不正确");
        }  else {
            try {//家庭人数
                if(!"".equals(familyMemberAmount.getValue())){
                    // Optional field. "100" is rejected as above 99, while "12a" makes
                    // Integer.valueOf throw and shows the invalid-input tip. Negative numbers pass
                    // this check.
                    if (Integer.valueOf(familyMemberAmount.getValue()) > 99) {
                        TipUtils.showToast(mContext, " 家庭人数最大数值99");
                        return false;
                    }
                }
            } catch (Exception e) {
                TipUtils.showToast(mContext, "家庭人数输入非法");
                return false;
            }
           // The phone is optional and is validated only when something was entered.
           if(!"".equals(personTel.getValue())){
               if (!FormUtils.mobileOrPhone(personTel.getValue())) {
                   TipUtils.showToast(mContext, "联系电话不正确");
                   return false;
               }
           }
             if ("".equals(reformType.getValue())) {
                 TipUtils.showToast(mContext, "改造方式不能为空");
                 return false;
             } else if ("".equals(startOpDateStr.getValue())) {
                 TipUtils.showToast(mContext, "开工日期不能为空");
                 return false;
             } else if ("".equals(endOpDateStr.getValue())) {
                 TipUtils.showToast(mContext, "竣工日期不能为空");
                 return false;
             }  else if(!"".equals(startOpDateStr.getValue()) && !"".equals(endOpDateStr.getValue())
                     && !DateUtils.compareMinDate(startOpDateStr.getValue(), "yyyy-MM-dd",
                         endOpDateStr.getValue(), "yyyy-MM-dd")) {
                 TipUtils.showToast(mContext, "开工日期不能大于竣工日期");
                 return false;
             } else {
                 try {//改造后房屋面积
                     if(!"".equals(newBuildArea.getValue())){
                         // Optional field. "10000" exceeds 9999.99 and is rejected, while "abc"
                         // makes Double.valueOf throw and shows the invalid-input tip.
                         if (Double.valueOf(newBuildArea.getValue()) > 9999.99) {
                             TipUtils.showToast(mContext, " 改造后房屋面积最大数值9999.99");
                             return false;
                         }
                     }
                 } catch (Exception e) {
                     TipUtils.showToast(mContext, "改造后房屋面积输入非法");
                     return false;
                 }
                 if ("".equals(govAidMoney.getValue())) {
                     TipUtils.showToast(mContext, "各级政府补助资金不能为空");
                     return false;
                 }
             }
                return true;
        }
        return false;
    }

    // 校验该贫困户的危房改造记录是否已存在，存在则提示无法上报
    private void isExists() {
        // Asks the server whether a record exists for this ID card number in the current calendar
        // year. In edit mode dbhId is added so the record being edited is not counted.
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        // 根据身份证号
        params.put("personIdCard", personIdCard.getValue());
        // 来一个当前年份
        params.put("recYear", DateUtils.formatDate(new Date(), "yyyy"));
        // 修改时需要dbhId和当前年份检验  修改时排除自己
        if (dbhId != null) {
            params.put("dbhId", dbhId);
        }
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DANGER_HOUSE_CHECK, params,new BaseRequestListener(mContext) {

            @Override
            protected void onSuccess(String rtnStr) {
                try {
                    // A true result blocks the save with a tip, and false continues to submitData.
                    // A reply that cannot be parsed is only printed, so nothing is saved and no
                    // tip appears.
                    boolean result = new JSONObject(rtnStr).getJSONObject("data").getBoolean("result");
                    if (result) {
                        TipsToast.makeTips(DangerHouseAddActivity.this.mContext, "已经存在该贫困户危房改造信息，无法上报");
                    } else {
                        submitData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交数据
     * */
    private void submitData() {
        /********* 输入数据写请求参数 *********/
        submitParams.putAll(ViewUtil.getValue(detailLayout));
        // Adds the values held outside the tagged views: the household name, the ids from search
        // or detail, the region name and the current year as recYear.
        submitParams.put("holderName", holderName.getValue());
        submitParams.put("ciRsId", ciRsId);
        submitParams.put("registryId", registryId);
        submitParams.put("regionName", grid.getValue());
        submitParams.put("recYear", DateUtils.formatDate(new Date(), "yyyy"));
        // 修改时需要dbhId
        if (dbhId != null) {
            submitParams.put("dbhId", dbhId);
        }
        // Must come before the photo id calls below, because they write into this field.
        params = RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
        params.putAll(submitParams);
        // ----------------------获取新增的图片list
       getAttachId(preShow);
       // New image ids from all three panels are appended under the single key "ids".
       getAttachId(middleShow);
       getAttachId(afterShow);
        // ---------------------获取删除的图片list
       getAttachDelId(preShow);
       // Removed image ids from all three panels are appended under "idsDel".
       getAttachDelId(middleShow);
       getAttachDelId(afterShow);

        // A resultCode of "0" counts as success. It sets the shared refresh flag, opens the list
        // screen and closes this one. Any other code shows a failure tip and keeps the form for
        // another try.
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DANGER_HOUSE_SAVE,params, new BaseRequestListener(mContext) {

            @Override
            protected void onSuccess(String rtnStr) {
                try {
                    JSONObject object = new JSONObject(rtnStr);
                    String resultCode = object.getJSONObject("data").getString("resultCode");
                    if ("0".equals(resultCode)) {
                        TipsToast.makeTips(DangerHouseAddActivity.this.mContext, "上报成功");
                        DataMgr.getInstance().setRefreshList(true);
                       
                        Intent intent = new Intent(DangerHouseAddActivity.this.mContext, DangerHouseListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        TipsToast.makeTips(DangerHouseAddActivity.this.mContext, "上报失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns at once when the panel's value list is empty. Otherwise it walks getImas() and sends
     * the id of each image whose file path is non-null.
     */
    private void getAttachId(ExpandImageShow imageShow) {
        if (imageShow.getValue().size() > 0) {
            for (UploadImage ima : imageShow.getImas()) {
                if (ima.getFilePath() != null) {
                    // 获取新增的图片id
                    params.putArray("ids", ima.getId());
                }
            }

        }
    }

    /**
     * Sends the id of every image the panel reports as deleted, whatever its file path.
     */
    private void getAttachDelId(ExpandImageShow imageShow) {
        if (imageShow.getDelImage().size() > 0) {
            for (UploadImage ima : imageShow.getDelImage()) {
                // 获取删除的图片id
                params.putArray("idsDel", ima.getId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the form unchanged. On RESULT_OK the data intent is
        // read directly, so the search screen has to return one.
        if (requestCode == POOR_SEARCH_CODE && resultCode == RESULT_OK) {
            holderName.setValue(data.getStringExtra("name"));
            grid.setValue(data.getStringExtra("reGridName"));
            grid.getValuesMap().put("infoOrgCode", data.getStringExtra("reOrgCode"));
            personIdCard.setValue(data.getStringExtra("certNumber"));
            personTel.setValue(data.getStringExtra("mobilePhone"));
            ciRsId = data.getStringExtra("ciRsId");
            registryId = data.getStringExtra("registryId");
            recYear = data.getStringExtra("recYear");
        }
    }

    @Override
    protected int getMainContentViewId() {
        // The layout supplying the title, footer, detail and image views that initComponents looks
        // up.
        return R.layout.activity_dangerous_room_add;
    }

}
