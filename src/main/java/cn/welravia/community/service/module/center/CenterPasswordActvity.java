/*
 * A password change screen: the save button in the footer first runs checkForm, which validates
 * the three fields and checks the old password against a locally stored hash. Only then does it
 * build a JSON map of the stored user name and the new password, Base64 encode it into the "param"
 * request parameter and send it to the reset URL. On result code "0" it saves the new password's
 * lowercase MD5, clears "vecation_code" and leaves the screen. Any other code shows an error tip.
 */
package cn.welravia.community.service.module.center;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonFooterView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CenterPasswordActvity extends BaseActivity {

	/**
	 * Created in initComponents and used for the single reset request sent from the save handler.
	 */
	private BaseVolleyBo baseVolleyBo=null;
	private CommonTitleView titlebar;
	private ExpandEditText oldPassword;
	private ExpandEditText password;
	private ExpandEditText repassword;
	private CommonFooterView footerView;
	
	@Override
	protected void initComponents() {
		baseVolleyBo=new BaseVolleyBo(mContext);
		titlebar=(CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("密码修改");
		
		oldPassword=(ExpandEditText) findViewById(R.id.oldPassword);
		password=(ExpandEditText) findViewById(R.id.password);
		repassword=(ExpandEditText) findViewById(R.id.repassword);
		
		footerView=(CommonFooterView) findViewById(R.id.footerView);
		footerView.setLeftButtonText("保  存");
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every check passes.
				if (checkForm()) {
					Map<String, String > resMap=new HashMap<String, String>();
					resMap.put("username", AppContextUtil.getValue(mContext, "userName"));
					resMap.put("password", password.getValue());
					String requestJson = JsonUtil.toJson(resMap);
					// 设置请求参数
					RequestParams params = RequestParamsUtil
							.getRequestParamsWithPubParams(mContext);
					// Base64.DEFAULT inserts line breaks into long output, so the encoded
					// parameter can contain newlines.
					params.put("param", Base64.encodeToString(requestJson.getBytes(),
									Base64.DEFAULT));
					
					baseVolleyBo.sendRequest(ServiceUrlConfig.URL_RESET_PWORD, params, new BaseRequestListener(mContext) {
						
						@Override
						protected void onSuccess(String json) {
							BaseCommonResult result=JsonUtil.getBaseCommonResult(json);
							String resultCode = JsonUtil.getValue(result.getData(), "resultCode");
							// Only the exact string "0" counts as success; any other result code
							// shows the failure tip and stays on the screen.
							if ("0".equals(resultCode)) {
								TipsToast.makeSmileTips(mContext, "密码重置成功");
								// The same lowercase hash is stored under both keys, so the next
								// checkForm comparison against "passWordMD5" accepts the new
								// password.
								String passWordMD5 = new MD5().getMD5ofStr(password.getValue()).toLowerCase();
								AppContextUtil.setValue(mContext, "passWord", passWordMD5);
								AppContextUtil.setValue(mContext, "passWordMD5", passWordMD5);
								AppContextUtil.setValue(mContext, "vecation_code", "");
								((Activity)mContext).onBackPressed();
							}else {
								TipsToast.makeErrorTips(mContext,"密码重置失败");
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 验证表单
	 * 
	 * @return boolean
	 */
	private boolean checkForm(){
		// Checks run in order and only the first failure's tip is shown. For example, a matching
		// new password and confirmation of "abc" fails the 6 to 16 length check before the old
		// password is ever hashed.
		boolean flag=false;
		
		if(StringUtil.isEmpty(oldPassword.getValue())){
			TipsToast.makeTips(mContext, "请输入当前密码");
		}else if(StringUtil.isEmpty(password.getValue())){
			TipsToast.makeTips(mContext, "请输入新密码");
		}else if (StringUtil.isEmpty(repassword.getValue())) {
			TipsToast.makeTips(mContext, "请输入确认密码");
		}else if (!(password.getValue().equals(repassword.getValue()))) {
			TipsToast.makeTips(mContext, "两次密码输入不一致，请重新输入！");
		}else if (!(password.getValue().length() >= 6
				&& password.getValue().length() <= 16)) {
			TipsToast.makeTips(mContext, "请输入6~16位长度的密码！");
		}else if (!new MD5().getMD5ofStr(oldPassword.getValue()).toLowerCase().equals(AppContextUtil.getValue(mContext, "passWordMD5"))) {
			TipsToast.makeTips(mContext, "您输入的当前密码不正确！");
		}else {
			flag=true;
		}
		
		return flag;
	}
	
	/**
	 * All setup happens in initComponents, so nothing is loaded here.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected int getMainContentViewId() {
		// This layout must define titlebar, oldPassword, password, repassword and footerView,
		// because initComponents casts each one.
		return R.layout.center_password_activity;
	}

}
