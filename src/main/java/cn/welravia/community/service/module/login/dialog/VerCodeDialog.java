/*
 * Shows a dialog that sends an SMS verification code to a phone number and checks what the user
 * types against it before opening PwdDialog. Tapping the code button validates the number and asks
 * the server whether the phone qualifies. It then generates a six-digit code locally, saves it
 * with a ten-minute expiry through AppContextUtil and posts it to the SMS service. Only after the
 * SMS request succeeds is the phone saved and the 60-second resend countdown started. The confirm
 * button compares the typed phone, code and current time against those saved values, so the code
 * button must have succeeded first.
 */
package cn.welravia.community.service.module.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.TipUtils;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class VerCodeDialog extends Dialog {

	private EditText telEt;
	private Button codeBtn;
	private ExpandEditText code;
	private Context mContext;
	private BaseVolleyBo baseVolleyBo;
	/**
	 * Resend countdown, created once per dialog and started again on each successful send.
	 */
	private TimeCount time;
	/**
	 * Short tag from getMsgCode, sent as the "id" field of the SMS request.
	 */
	private String msgCode;

	/**
	 * These are filled only by the six-argument constructor and passed on to PwdDialog; with the
	 * one-argument constructor they stay null.
	 */
	private String tel;
	private String name;
	private String idCard;
	private String infoOrgCode;
	private String memberId;

	public VerCodeDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		// Touches outside are ignored, so the dialog closes only through the close button or a
		// passed check.
		this.setCanceledOnTouchOutside(false);
		initViews();
	}
	
	public VerCodeDialog(Context context, String tel, String name, String idCard, String infoOrgCode, String memberId) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);
		this.tel = tel;
		this.name = name;
		this.idCard = idCard;
		this.infoOrgCode = infoOrgCode;
		this.memberId = memberId;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.vercode_input_dialog);
		baseVolleyBo = new BaseVolleyBo(mContext);
		// 60000 ms in total with one tick per second; each tick shows the whole seconds left, e.g.
		// 45000 ms left gives "45秒".
		time = new TimeCount(60000, 1000);
		Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		telEt = (EditText) this.findViewById(R.id.tel);
		telEt.setText(tel);
		codeBtn = (Button) this.findViewById(R.id.codeBtn);

		codeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Empty and malformed numbers are rejected here, so no request is sent for them.
				if ("".equals(telEt.getText().toString())) {
					TipsToast.makeTips(mContext, "请输入手机号");
				} else if (!FormUtils.mobilePhoneValid(telEt.getText()
						.toString())) {
					TipsToast.makeTips(mContext, "手机号输入错误");
				} else {
					checkPhoneExist();

				}

			}
		});
		code = (ExpandEditText) this.findViewById(R.id.code);

		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStepCheck();
			}
		});
	}

	private void checkPhoneExist() {
		RequestParams params = new RequestParams();
		params.put("phone", telEt.getText().toString());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PHONE_EXIST, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String status = jsonObject.getJSONObject("data")
									.getString("resultCode");
							String desc = JsonUtil.getValue(jsonObject, "desc");
							// Only resultCode "0" goes on to generate and send a code; any other
							// value shows the server's desc text instead.
							if ("0".equals(status)) {
								// 产生六位随即数
								int numcode = 100000 + new SecureRandom().nextInt(900000);
								// The code is stored before the SMS is sent, so nextStepCheck
								// compares against it even if sending fails; each new request
								// overwrites it.
								AppContextUtil.setValue(mContext,
										"vecation_code",
										String.valueOf(numcode));
								Date now = new Date();
								// 设置验证码过期时间是10分钟过期
								Date afterDate = new Date(now.getTime() + 600000);
								AppContextUtil
										.setValue(
												mContext,
												"vecation_time_limit",
												DateUtils
														.formatDate(
																afterDate,
																"yyyy-MM-dd HH:mm:ss"));
								msgCode = getMsgCode();
								Map<String, String> map = new HashMap<String, String>();
								// JSON payload for sendMsg, which Base64-encodes it into the
								// "param" field.
								map.put("mobile", telEt.getText().toString());
								map.put("messageType", "registerSZ");
								map.put("code", String.valueOf(numcode));
								map.put("id", msgCode);
								String jsonStr = JsonUtil.toJson(map);
								sendMsg(jsonStr);
							} else {
								TipsToast.makeErrorTips(mContext, desc);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void nextStepCheck() {

		// The checks run in order and the first failure shows its message and stops, so a later
		// check never runs on earlier bad input.
		String smsCodeStr = code.getValue().trim();
		String tiemStr = DateUtils.getToday("yyyy-MM-dd HH:mm:ss");
		String limitTime = AppContextUtil.getValue(mContext,
				"vecation_time_limit");
		try {
			if ("".equals(telEt.getText().toString())) {
				TipsToast.makeTips(mContext, "请输入手机号");
			} else if ("".equals(smsCodeStr)) {
				TipUtils.showToast(mContext, "验证码不能空");
			} else if (!telEt.getText().toString()
					.equals(AppContextUtil.getValue(mContext, "vecation_tel"))) {
				TipsToast.makeTips(mContext, "手机号与接收验证的手机号不一致");
			} else if (!smsCodeStr
					.equals(AppContextUtil.getValue(mContext, "vecation_code"))) {
				TipUtils.showToast(mContext, "验证码错误请重新输入");
			} else if (!DateUtils.compareMinDate(tiemStr, "yyyy-MM-dd HH:mm:ss",
					limitTime, "yyyy-MM-dd HH:mm:ss")) {
				TipUtils.showToast(mContext, "验证码已过期，请重新获取");
			} else {
				// The dialog is dismissed before PwdDialog is shown, so the two dialogs do not
				// stack.
				dismiss();

				PwdDialog pwdDialog = new PwdDialog(mContext,telEt
						.getText().toString(),
						name, idCard, infoOrgCode,  memberId);
				pwdDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 发送消息
	private void sendMsg(String messageStr) {
		RequestParams params = new RequestParams();
		// The JSON string's bytes are encoded with Base64.DEFAULT before being sent.
		params.put("param", Base64.encodeToString(messageStr.getBytes(),
				Base64.DEFAULT));
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_SEND_MSG, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String status = jsonObject.getJSONObject("data")
									.getString("resultCode");
							if ("0".equals(status)) {
								// Saving the phone here ties the later check to the number the SMS
								// actually went to.
								AppContextUtil.setValue(mContext,
										"vecation_tel", telEt.getText()
												.toString());
								// Starting the timer keeps the code button disabled until onFinish
								// runs.
								time.start();
							} else {
								TipsToast.makeErrorTips(mContext, "获取验证码失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Builds a tag of "(" + capital letter + two digits + ")", e.g. "(K55)".
	 */
	public String getMsgCode() {
		// 验证码由一位字母加两位数字组成
		String letter = "";
		Random random = new Random();// 随机数对象;
		// nextInt(26)+65 spans char codes 65..90, which are 'A' to 'Z'.
		letter += (char) (random.nextInt(26) + 65);
		double rand = Math.random();
		// 产生两位随即数
		int numcode = (int) ((rand * 9 + 1) * 10);
		letter = "(" + letter + String.valueOf(numcode) + ")";
		return letter;
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeBtn.setText("重新验证");
			codeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on every tick, so taps during the countdown do nothing.
			codeBtn.setClickable(false);
			codeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
