/*
 * Asks for an ID card number, checks it locally, then asks the server about it and routes to the
 * next dialog. On any result code other than "1" it closes itself and reads the member's phone,
 * name, ID number and member number, plus an organization code, from the reply. It then passes
 * them to a verification-code dialog or a registration dialog, depending on the configured app
 * area.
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
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

public class IdcardDialog extends Dialog{

	private Context mContext;
	private ExpandEditText idCard;
	private BaseVolleyBo baseVolleyBo;

	public IdcardDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		// Touches outside do not close it; the close button dismisses it explicitly.
		setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.idcard_input_dialog);
		baseVolleyBo = new BaseVolleyBo(mContext);
		Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IdcardDialog.this.dismiss();
			}
		});
		idCard = (ExpandEditText) findViewById(R.id.idcard);
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkIdcard();
			}
		});
	}
	
	private void checkIdcard() {
		// Empty input is reported first; only a non-empty value goes to FormUtils.idCardValid, and
		// only a value passing both checks reaches the server.
		if("".equals(idCard.getValue())) {
			TipsToast.makeErrorTips(getContext(), "请输入身份证号");
		} else if(!FormUtils.idCardValid(idCard.getValue())) {
			TipsToast.makeErrorTips(getContext(), "身份证号输入错误");
		} else {
			RequestParams params = new RequestParams();
			params.put("idCard", idCard.getValue());
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DUTY_IDCARD_CHECK, params, new BaseRequestListener(mContext){

				@Override
				protected void onSuccess(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject data = jsonObject.getJSONObject("data");
						String resultCode = JsonUtil.getValue(data, "resultCode");
						// A result code of "1" keeps this dialog open and shows the top-level desc
						// text; any other code takes the success path.
						if("1".equals(resultCode)){
							TipDialog tipDialog = new TipDialog(IdcardDialog.this.getContext(), JsonUtil.getValue(jsonObject, "desc"));
							tipDialog.show();
						}else{
							IdcardDialog.this.dismiss();
							JSONObject teamMembers = data.getJSONObject("teamMembers");
							JSONObject povertyUnit = data.getJSONObject("povertyUnit");
							String tel = JsonUtil.getValue(teamMembers,"tel");
							String name = JsonUtil.getValue(teamMembers,"name");
							// This local shadows the field of the same name: the ID number passed
							// on comes from the server's teamMembers object, not from the input
							// box.
							String idCard = JsonUtil.getValue(teamMembers,"idCard");//身份证号
							String memberId = JsonUtil.getValue(teamMembers,"memberId");//成员编号
							String infoOrgCode = JsonUtil.getValue(povertyUnit,"infoOrgCode");
							// For an area other than these two, the dialog is already dismissed
							// and nothing further opens.
							if(Constant.APP_AREA.equals(Constant.Area.SUZHOU)){//苏州地区
								VerCodeDialog verCodeDialog = new VerCodeDialog(IdcardDialog.this.mContext, tel, name, idCard, infoOrgCode, memberId);
								verCodeDialog.show();
							}else if(Constant.APP_AREA.equals(Constant.Area.XINJIANG)){//新疆地区
								RegisterDialog registerDialog = new RegisterDialog(IdcardDialog.this.mContext, tel, name, idCard, infoOrgCode, memberId);
								registerDialog.show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
}
