/*
 * Edits one household member record handed in through the "map" intent extra. On start it loads
 * the dictionaries from the init service and fills the relation, skill and resume spinners, plus
 * generated shoe, coat and waist size lists. Only after that does it fill the form from the
 * record, so stored values can match spinner items. Saving runs the local checks in checkForm,
 * then a server check, and only a true check result leads to the update request. After a
 * successful update it sets the list refresh flag and opens either the help detail screen or the
 * help edit screen for the same registry and year.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.help.activity.HelpEditActivity;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FormUtils;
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

public class PopulationEditActivity extends BaseActivity {
	
	private CommonTitleView titlebar;
	/**
	 * Record being edited. doFillData replaces it with the intent's "map" extra. Saving calls
	 * toString on ciRsId, recYear, registryId, the other_* fields, isMedicalInsurance and from, so
	 * those keys must be present.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private BaseVolleyBo baseVolleyBo;
	private LinearLayout baseForm;
	private CommonAddBottomView buttomBar;

	private ExpandSelectText holderRelation;
	private ExpandEditText certNumber;
	private ExpandEditText name;
	private ExpandSelectText skillWork;
	private ExpandSelectText resumeWork;
	private ExpandSelectText  sheoSize;
	private ExpandSelectText  coatSize;
	private ExpandSelectText  waistSize;
	/**
	 * Set when the record's holderRelationCN is "户主". The relation spinner is then hidden,
	 * checkForm skips it, and doSubmit sends huzhuValue in its place.
	 */
	private boolean isHuzhu;
	/**
	 * Dictionary value of the "户主" relation item, captured in doInit before that item is removed
	 * from the spinner list.
	 */
	private String huzhuValue;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_population_edit;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("人员修改");
		titlebar.setRightButtonVisibility(View.GONE);
		baseForm = (LinearLayout) findViewById(R.id.baseForm);
		certNumber = (ExpandEditText) findViewById(R.id.certNumber);
		name = (ExpandEditText) findViewById(R.id.name);
		buttomBar = (CommonAddBottomView) findViewById(R.id.bottombar);
		buttomBar.setButtonOnCkickListen(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The server check and the submit are reached only when the local checks pass;
				// each failing check shows its own tip.
				if (checkForm()) {
					// 先进行验证，在保存
					doValid();
				}
			}
		});
		holderRelation = (ExpandSelectText) findViewById(R.id.holderRelation);
		skillWork = (ExpandSelectText) findViewById(R.id.skillWork);
		resumeWork = (ExpandSelectText) findViewById(R.id.resumeWork);
		sheoSize = (ExpandSelectText) findViewById(R.id.sheoSize);
		coatSize = (ExpandSelectText) findViewById(R.id.coatSize);
		waistSize = (ExpandSelectText) findViewById(R.id.waistSize);
	}
	
	

	/**
	 * 先验证
	 */
	protected void doValid() {
		// Sends the form values, the record's ciRsId and the typed certificate number to the check
		// URL. doSubmit runs only when the response data's "result" is true.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		Map<String, String> values = ViewUtil.getValue(baseForm);
		values.put("ciRsId", map.get("ciRsId").toString());
		values.put("certNumber", certNumber.getValue());
		
		params.putAll(values);
		
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POPU_CHECKFM, params, new BaseRequestListener(mContext, "保存") {

			@Override
			protected void onSuccess(String json) {
				try {
					BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
					boolean check = result.getData().getBoolean("result");
					if (!check) {
						TipsToast.makeSuccessTips(mContext,"家庭成员验证失败！");
					}else {
						doSubmit();
					}
				} catch (Exception e) {
					// Parse failures, including a missing "result", are only printed, so nothing
					// is submitted and no tip appears.
					e.printStackTrace();
				}					
			}

		});
	}
		
	protected void doSubmit() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Form values are sent together with fields copied from the record; a record value
		// replaces a form value that has the same key.
		Map<String, String> values = ViewUtil.getValue(baseForm);
		// The "户主" item was removed from the relation spinner, so its dictionary value is put here
		// directly.
		if(isHuzhu){
			values.put("holderRelation", huzhuValue);
		}
		values.put("recYear", map.get("recYear").toString());
		values.put("registryId", map.get("registryId").toString());
		values.put("ciRsId", map.get("ciRsId").toString());
        values.put("mobilePhone", map.get("other_mobilePhone").toString());
        values.put("ethnic", map.get("other_ethnic").toString());//民族
        values.put("education", map.get("other_education").toString()); //文化程度
        values.put("politics", map.get("other_politics").toString()); //政治面貌
        values.put("isMedicalInsurance", map.get("isMedicalInsurance").toString()); //是否被参合参保 0：否 1是

		params.putAll(values);
		
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POPU_UPDATEFM, params, new BaseRequestListener(mContext, "保存") {

			@Override
			protected void onSuccess(String json) {
				try {
					BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
					String resultCode = JsonUtil.getValue(result.getData(), "resultCode");
	                // "0" means success. Any other code shows the server's description and stays
	                // on this screen.
	                if ("0".equals(resultCode)) {
	                	TipsToast.makeSuccessTips(mContext,"修改家庭成员成功！");
	                	DataMgr.getInstance().setRefreshList(true); //刷新list
	                	String from = map.get("from").toString();
	                	
	                	Intent intent;
	                	// A from value of "detail" opens the detail screen and any other value
	                	// opens the edit screen; both receive registryId and recYear from the
	                	// record.
	                	if("detail".equals(from)){
	                		intent = new Intent(mContext,HelpDetailQiaoChengActivity.class);
	                	}else{
	                		intent = new Intent(mContext,HelpEditActivity.class);
	                	}
	                	intent.putExtra("registryId", map.get("registryId").toString());	   
	        	        intent.putExtra("recYear", map.get("recYear").toString());
	        	        startActivity(intent);
	    	        }else {
	    	        	TipsToast.makeErrorTips(mContext, result.getDesc());
	    	        }
				} catch (Exception e) {
					e.printStackTrace();
				}					
			}

		});
	}
	
	//验证表单非空等其他校验
    private boolean checkForm() {
            // Checks run in order: name, certificate number present, certificate format (either
            // FormUtils card validator must accept it), then relation. Checking stops at the first
            // failure, and the result is true only when every applicable check passes.
            boolean result = false;
            if("".equals(name.getValue())){
            	TipsToast.makeTips(mContext, "姓名不能为空");
            }else if (StringUtil.isEmpty(certNumber.getValue())) {
                    TipsToast.makeTips(mContext, "证件号不能为空");
            }else if(StringUtil.isEmpty(certNumber.getValue()) || 
                     !(FormUtils.idCardValid(certNumber.getValue()) || FormUtils
                                     .idCardValidFor15(certNumber.getValue()))) {
                    TipsToast.makeTips(mContext, "证件号格式不正确");
            } else {
            	// A household head has no relation to choose, so the relation requirement applies
            	// only to other members.
            	if(!isHuzhu){
	                if (StringUtil.isEmpty(holderRelation.getRealValue())) {
	                        TipsToast.makeTips(mContext, "与户主关系不能为空");
	                } else {
	                        result = true;
	                }
            	}else {
            		result = true;
            	}
            }

            return result;
    }

	@Override
	protected void initData() {
		doInit();
	}
	
	private void doFillData() { 
		// Runs only from doInit's success handler, after spinner items are set, so fillingPage can
		// select matching items.
		map = (Map)getIntent().getSerializableExtra("map"); 
		// holderRelationCN must be present; its display text decides whether household-head mode
		// is used.
		String hr = map.get("holderRelationCN").toString();
        if("户主".equals(hr)){
        	isHuzhu = true;
        	holderRelation.setVisibility(View.GONE);
        }
        // Builds the values for fillingPage. A key ending in CN loses that suffix, so its display
        // text fills the base field; for example, "holderRelationCN" fills "holderRelation". If
        // both a key and its CN twin exist, whichever is iterated later overwrites the other.
        JSONObject jsonObject = new JSONObject();		
		for(String key: map.keySet()){
			try {
				// Insurance and size values are turned into display text. For example,
				// isMedicalInsurance "1" becomes "是" and anything else becomes "否"; sheoSize "38"
				// becomes "38码"; coatSize "120" becomes "120号".
				if ("isMedicalInsurance".equals(key)) { //是否被参合参保
					jsonObject.put("isMedicalInsurance", "1".equals(map.get(key))? "是":"否");
				}else if ( "sheoSize".equals(key)) {
					jsonObject.put("sheoSize", map.get("sheoSize")+"码");
				}else if ( "coatSize".equals(key)) {
					jsonObject.put("coatSize", map.get("coatSize")+"号");
				}else if ( "waistSize".equals(key)) {
					jsonObject.put("waistSize", waistSizeText(map.get("waistSize")));
				}else {
					String realKey = key;
					if(key.endsWith("CN")){
						realKey = key.substring(0,key.length()-2);
					}
					jsonObject.put(realKey, map.get(key));		
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		ViewUtil.fillingPage(baseForm, jsonObject);
		
	} 
	
	// Stored waist size is in tenths, so "25" fills as "2.5尺" to match the spinner item text.
	private String waistSizeText(Object v) {
		try {
			// The division is done in double, so "20" gives "2.0尺", the same text as the spinner
			// item. A non-numeric value gets the unit appended unchanged.
			return (Double.parseDouble(String.valueOf(v)) / 10.00) + "尺";
		} catch (NumberFormatException e) {
			return v + "尺";
		}
	}

	private void doInit() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		
		// doFillData is called only from this success handler, so the form is filled only after
		// the dictionaries arrive.
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INITFM, params, new BaseRequestListener(mContext,"加载字典") {

			@Override
			protected void onSuccess(String json) {
				BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
				JSONObject data = result.getData();				
				DataManager.getInstance().setHolderRelation(WidgetUtils.getListFromJSONObject(data, "holderRelation"));
				// The whole list is scanned, so if several items read "户主", the value of the last
				// one is kept.
				for (WidgetItem it : DataManager.getInstance().getHolderRelation()) {
					if("户主".equals(it.getText())){
						huzhuValue = it.getValue();
					}
				}
				
				// The list is parsed a second time so the spinner offers every relation except
				// "户主".
				List<WidgetItem> holderRelationItems = WidgetUtils.removeItemByName(WidgetUtils.getListFromJSONObject(data, "holderRelation"), "户主");
				DataManager.getInstance().setHolderRelation(holderRelationItems);
				DataManager.getInstance().setSkillWork(WidgetUtils.getListFromJSONObject(data, "skillWork"));
				DataManager.getInstance().setResumeWork(WidgetUtils.getListFromJSONObject(data, "resumeWork"));	
				
				holderRelation.setSpinnerItem(DataManager.getInstance().getHolderRelation());
				skillWork.setSpinnerItem(DataManager.getInstance().getSkillWork());
				resumeWork.setSpinnerItem(DataManager.getInstance().getResumeWork());
				
				//鞋码，衣服尺码，腰围码
				List<WidgetItem> sheos = new ArrayList<WidgetItem>();				
				// 12 to 45 gives 34 shoe items; each value is the bare number and its text adds
				// "码".
				for(int i=12;i<=45;i++){					
					sheos.add(new WidgetItem(i+"码",i+""));
				}
				sheoSize.setSpinnerItem(sheos);
				
				List<WidgetItem> coatSizes = new ArrayList<WidgetItem>();				
				// 55 to 190 in steps of 5 gives 28 coat items, such as value "55" with text "55号".
				for(int i=55;i<=190;i+=5){					
					coatSizes.add(new WidgetItem(i+"号",i+""));
				}
				coatSize.setSpinnerItem(coatSizes);			
				
				List<WidgetItem> waistSizes = new ArrayList<WidgetItem>();				
				// 20 to 40 gives 21 waist items. Values are in tenths of the unit and texts run
				// from "2.0尺" to "4.0尺".
				for(int i=20;i<=40;i++){					
					waistSizes.add(new WidgetItem((i/10.00)+"尺",i+""));
				}
				waistSize.setSpinnerItem(waistSizes);		
								
				doFillData();
			}

		});
	}	
}
