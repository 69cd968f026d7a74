/*
 * Registration form that collects an account name, an editable phone number prefilled from the
 * caller's phone, and a password entered twice. It validates phone, account and password locally.
 * It then posts them to the registration service with the stored ID number, name, organization
 * code and member number. On a result code other than "1" it closes and shows the service's
 * description with the entered account as the login account.
 */
package cn.welravia.community.service.module.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

public class RegisterDialog extends Dialog {

	private Context mContext;
	private ExpandEditText regisValue, mobile_phone, password, rPassword;
	private BaseVolleyBo baseVolleyBo;
	private String tel;
	private String name;
	private String idCard;
	private String infoOrgCode;
	private String memberId;
	
	public RegisterDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		setCanceledOnTouchOutside(false);
		initViews();
	}
	
	public RegisterDialog(Context context,String tel,String name,String idCard,String infoOrgCode,String memberId) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		setCanceledOnTouchOutside(false);
		
		this.tel = tel;
		this.name = name;
		this.idCard = idCard;
		this.infoOrgCode = infoOrgCode;
		this.memberId = memberId;
		// The details are stored before initViews, because initViews copies tel into the phone
		// field; calling it earlier would leave that field unfilled.
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.register_input_dialog);
		baseVolleyBo = new BaseVolleyBo(mContext);
		Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterDialog.this.dismiss();
			}
		});
		regisValue = (ExpandEditText) findViewById(R.id.regisValue);
		mobile_phone = (ExpandEditText) findViewById(R.id.mobile_phone);
		mobile_phone.setValue(tel);
		password = (ExpandEditText) findViewById(R.id.password);
		password.setPasswordModule();
		rPassword = (ExpandEditText) findViewById(R.id.rPassword);
		rPassword.setPasswordModule();
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registAcccount();
			}
		});
	}
	
	private void registAcccount() {
		// Only the passwords are trimmed; phone and account are checked as typed, so an account of
		// a single space is not treated as empty.
		final String pword = password.getValue().trim();
		String vPword = rPassword.getValue().trim();
		
		// Checks stop at the first failure, in this order: phone empty, phone format per
		// FormUtils.mobilePhoneNewValid, account empty, password empty, password under six
		// characters, password and repeat differing.
		if("".equals(mobile_phone.getValue())){
			TipsToast.makeErrorTips(mContext, "手机不能为空");
		}else if(!FormUtils.mobilePhoneNewValid(mobile_phone.getValue())){
			TipsToast.makeErrorTips(mContext,  "手机号码格式不正确");
		}else if ("".equals(regisValue.getValue())) {
			TipsToast.makeErrorTips(mContext, "账号不能为空");
		} else if ("".equals(pword)) {
			TipsToast.makeErrorTips(mContext, "密码不能为空");
		} else if (pword.length() < 6) {
			TipsToast.makeErrorTips(mContext, "密码不能少于6位");
		} else if (!pword.equals(vPword)) {
			TipsToast.makeErrorTips(mContext, "密码与重复密码不一致");
		} else {
			RequestParams params = new RequestParams();
			params.put("regisValue",regisValue.getValue());
			params.put("idCard",idCard);
			params.put("partyName",name);
			// The phone sent is the current field value, which may differ from the tel the dialog
			// was opened with.
			params.put("phone",mobile_phone.getValue());
			params.put("infoOrgCode",infoOrgCode);
			params.put("memberId",memberId);
			params.put("password", password.getValue());
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DUTY_REGIS, params, new BaseRequestListener(mContext) {

				@Override
				protected void onSuccess(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject data = jsonObject.getJSONObject("data");
						String resultCode = JsonUtil.getValue(data, "resultCode");
						if("1".equals(resultCode)){
							TipDialog tipDialog = new TipDialog(RegisterDialog.this.mContext, JsonUtil.getValue(jsonObject, "desc"));
							tipDialog.show();
						}else{
							RegisterDialog.this.dismiss();
							// The account shown is re-read from the input field when the reply
							// arrives.
							TipDialog tipDialog = new TipDialog(RegisterDialog.this.mContext, JsonUtil.getValue(jsonObject, "desc")+",登录帐号为:", RegisterDialog.this.regisValue.getValue());
							tipDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});

		}
	}

}
