/*
 * Displays the device IMSI and, when the OK button is tapped, reports it with the stored user name
 * to the IMSI upload service. initComponents sets up the title, the IMSI label and the button. The
 * click handler builds the request from the common public parameters and shows a success tip only
 * when the response resultCode is "0".
 */
package cn.welravia.community.service.module.imsi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

public class IMSIUploadActivity extends BaseActivity {
	private CommonTitleView title;
	private TextView imsiValue;
	
	private BaseVolleyBo baseVolleyBo;
	
	private Button btn_ok = null;
	
	@Override
	protected void initComponents() {
		title = (CommonTitleView) this.findViewById(R.id.titlebar);
		title.setTitleText("IMSI上报");
		title.setRightButtonVisibility(View.GONE);
		
		imsiValue = (TextView)findViewById(R.id.imsiValue);
		// The IMSI is read here for display and read again at click time for the request.
		imsiValue.setText("IMSI:"+AppContextUtil.getMobileIMSI(mContext));
		
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	RequestParams rpm = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
            	rpm.put("imsi", AppContextUtil.getMobileIMSI(mContext));
            	rpm.put("username", AppContextUtil.getValue(mContext, "userName"));
            	// baseVolleyBo is only read when the button is clicked, so creating it at the end
            	// of initComponents is early enough.
            	baseVolleyBo.sendRequest(ServiceUrlConfig.URL_IMSI_UPLOAD, rpm,
						new BaseRequestListener(mContext) {

							@Override
							protected void onSuccess(String response) {
								BaseCommonResult baseCommonResult = JsonUtil.getBaseCommonResult(response);
								String result = JsonUtil.getValue(baseCommonResult.getData(), "resultCode");
								// Any other result gets no message from this handler.
								if("0".equals(result)){									
									TipsToast.makeSuccessTips(mContext, "IMSI上报成功");
								}
							}
						});
            	
            }
        });
        
        baseVolleyBo = new BaseVolleyBo(mContext);
	}

	/**
	 * Nothing to load here; all setup happens in initComponents.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.imsi_upload;
	}
	
	/**
	 * Replaces the default closing transition: the screen returned to gets no enter animation, and
	 * this screen leaves with push_up_out.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_up_out);
	}
}
