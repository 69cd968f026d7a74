/*
 * Collects a password twice and submits it to the registration service together with member
 * details handed in by the caller. The six-argument constructor stores the phone, name, ID number,
 * organization code and member number before building the views; the one-argument constructor
 * leaves them null. On success the dialog closes and shows the service's description with the
 * stored phone as the login account.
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
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

public class PwdDialog extends Dialog {

	private Context mContext;
	private ExpandEditText password;
	private ExpandEditText rPassword;
	private BaseVolleyBo baseVolleyBo;
	private String tel;
	private String name;
	private String idCard;
	private String infoOrgCode;
	private String memberId;
	
	public PwdDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		setCanceledOnTouchOutside(false);
		initViews();
	}
	
	public PwdDialog(Context context,String tel,String name,String idCard,String infoOrgCode,String memberId) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		setCanceledOnTouchOutside(false);
		
		this.tel = tel;
		this.name = name;
		this.idCard = idCard;
		this.infoOrgCode = infoOrgCode;
		this.memberId = memberId;
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.pwd_input_dialog);
		baseVolleyBo = new BaseVolleyBo(mContext);
		Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PwdDialog.this.dismiss();
			}
		});
		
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
		// Both values are trimmed before checking, so a password made only of spaces counts as
		// empty.
		final String pword = password.getValue().trim();
		String vPword = rPassword.getValue().trim();
		
		// Checks run in order and stop at the first failure: empty, shorter than six characters,
		// then a mismatch with the repeat. For example, "abc12" fails the length check before the
		// repeat is compared.
		if ("".equals(pword)) {
			TipsToast.makeErrorTips(mContext, "密码不能为空");
		} else if (pword.length() < 6) {
			TipsToast.makeErrorTips(mContext, "密码不能少于6位");
		} else if (!pword.equals(vPword)) {
			TipsToast.makeErrorTips(mContext, "密码与重复密码不一致");
		} else {
			RequestParams params = new RequestParams();
			params.put("idCard",idCard);
			params.put("partyName",name);
			// The stored tel is sent as the phone; this dialog reads no phone input of its own.
			params.put("phone",tel);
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
						// A result code of "1" leaves this dialog open and only shows desc; any
						// other code closes it.
						if("1".equals(resultCode)){
							TipDialog tipDialog = new TipDialog(PwdDialog.this.mContext, JsonUtil.getValue(jsonObject, "desc"));
							tipDialog.show();
						}else{
							PwdDialog.this.dismiss();
							// The three-argument TipDialog receives desc with a login-account
							// suffix, and the stored tel as the account.
							TipDialog tipDialog = new TipDialog(PwdDialog.this.mContext, JsonUtil.getValue(jsonObject, "desc")+",登录帐号为:", PwdDialog.this.tel);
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
