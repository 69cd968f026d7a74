/*
 * Runs the daily attendance clock-in and clock-out screen. initComponents shows today's weekday
 * and date and a morning or afternoon label, then initData asks the server for the day's check
 * record, and handleData shows or enables the start and end buttons and the done panels to match
 * it. Tapping a button disables it and calls postData, which gets the device location and hands it
 * to toPostData to send a check-in (status "1") or check-out (status "2"). A successful save
 * response goes back through handleData. checkId, set by handleData, is the state a later
 * check-out sends back.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.CustomDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

/**
 * 考勤打卡
 * 
 */
public class InspectionMgrActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Window passed to DateUtils.isInTime with pattern "HH:mm": a current time inside it labels
     * the session 上午 and any other time 下午, so 09:30 gives 上午 and 14:10 gives 下午.
     */
    public static final String M_START_TIME = "00:00";// 判断是上午还是下午时的开始时间
    public static final String M_END_TIME = "12:00";// 判断是上午还是下午时的结束时间

    private Button btn_AM_PM;// 上午/下午
    private TextView weekAndTime;// 周几和年月日
    private Button startTimeBtn;
    private Button endTimeBtn;

    private TextView tv_startTimeStr;// 签到时间
    private TextView tv_endTimeStr;// 签退时间
    private LinearLayout ll_startDone;
    private LinearLayout ll_endDone;

    private CommonTitleView title;
    /**
     * Id of the record last parsed by handleData; it stays null until a response has been handled,
     * and a check-out request sends it so the server knows which record to close.
     */
    private String checkId;

    /**
     * One request helper serves the init, save and IMSI requests.
     */
    private BaseVolleyBo baseBo;
    private String in_time = "";

    /**
     * Coordinates and address of the latest submission, overwritten from the LocationPo on every
     * toPostData call, including the forced retry.
     */
    private String longitude;
    private String latitude;
    private String address;

    @Override
    protected void initComponents() {
        // The right-hand title text opens the history list screen; the check-in screen stays
        // underneath it.
        title = (CommonTitleView) findViewById(R.id.title);
        title.setTitleText("考勤打卡");
        title.setRightTxtVisibility(View.VISIBLE);
        title.setRightTxtText("签到记录");
        title.setRightTxtOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        InspectionMgrListActivity.class);
                startActivity(intent);
            }
        });

        baseBo = new BaseVolleyBo(mContext);

        weekAndTime = (TextView) findViewById(R.id.weekAndTime);
        // The pattern yields the full weekday name, three spaces, then the year-month-day date.
        String weekAnd = DateUtils.getToday("EEEE   yyyy-MM-dd");
        weekAndTime.setText(weekAnd);

        btn_AM_PM = (Button) findViewById(R.id.btn_AM_PM);

        // The label is chosen only here, so it keeps its value if the screen stays open past noon.
        if (DateUtils.isInTime(M_START_TIME, M_END_TIME, "HH:mm")) {
            btn_AM_PM.setText("上午");
        } else {
            btn_AM_PM.setText("下午");
        }

        startTimeBtn = (Button) findViewById(R.id.startTime);

        startTimeBtn.setOnClickListener(this);
        ll_startDone = (LinearLayout) this.findViewById(R.id.ll_startDone);
        ll_endDone = (LinearLayout) this.findViewById(R.id.ll_endDone);
        tv_startTimeStr = (TextView) this.findViewById(R.id.tv_startTimeStr);
        tv_endTimeStr = (TextView) this.findViewById(R.id.tv_endTimeStr);
        // Both buttons get click listeners here, but whether each is visible and enabled, and its
        // colours, are set only by handleData once the server replies.
        endTimeBtn = (Button) findViewById(R.id.endTime);
        endTimeBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // All check state comes from the server; until this request succeeds the buttons keep
        // their layout defaults.
        initCheck();
    }

    private void checkIMSI() {
        if (AppContextUtil.getValue(mContext, "imsi") == null
                || "".equals(AppContextUtil.getValue(mContext, "imsi"))) {
            AlertDialogUtils.showAlertDialog(mContext, "提示", "IMSI号未上传，是否现在上传?",
                    "是", "否", new AlertDialogUtils.AlertDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadIMSI();

                        }

                    }, new AlertDialogUtils.AlertDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }

                    });
        }
    }

    /**
     * Sends the device IMSI and the stored user name with the common parameters; only a resultCode
     * of "0" gives feedback, and any other result shows nothing.
     */
    private void uploadIMSI() {
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        params.put("imsi", AppContextUtil.getMobileIMSI(mContext));
        params.put("username", AppContextUtil.getValue(mContext, "userName"));
        baseBo.sendRequest(ServiceUrlConfig.URL_IMSI_UPLOAD, params,
                new BaseRequestListener(mContext) {
                    @Override
                    protected void onSuccess(String dataJson) {
                        BaseCommonResult baseResult = JsonUtil
                                .getBaseCommonResult(dataJson);
                        String resultCode = JsonUtil.getValue(
                                baseResult.getData(), "resultCode");
                        if ("0".equals(resultCode)) {
                            TipsToast.makeSuccessTips(mContext, "IMSI上报成功");
                        }

                    };
                });

    }

    private void initCheck() {
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        // The response is handled by handleData, the same parser later reused for save responses.
        baseBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_MGR_INIT, params,
                new BaseRequestListener(mContext) {
                    @Override
                    protected void onSuccess(String dataJson) {
                        handleData(dataJson);
                    };
                });
    }

    /**
     * Reads data.checkRecord and sets the buttons from it. getJSONObject throws when checkRecord
     * is absent, and that exception, like any other here, is only printed, so the views keep their
     * previous state. A null data object also changes nothing.
     */
    private void handleData(String dataJson) {
        try {
            BaseCommonResult baseResult = JsonUtil
                    .getBaseCommonResult(dataJson);
            JSONObject data = baseResult.getData();

            if (data != null) {

                JSONObject checkRecord = data.getJSONObject("checkRecord");
                checkId = JsonUtil.getValue(checkRecord, "checkId");
                String checkType = JsonUtil
                        .getValue(checkRecord, "checkType");
                // Builds for this area work out progress from timestamps instead of checkType: a
                // non-empty checkOutTime means both steps are done; otherwise a non-empty
                // checkInTime means only check-in is done; otherwise nothing is done yet.
                if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
                    if (!"".equals(JsonUtil.getValue(checkRecord, "checkOutTime"))) {
                        startTimeBtn.setVisibility(View.GONE);
                        ll_startDone.setVisibility(View.VISIBLE);
                        endTimeBtn.setVisibility(View.GONE);
                        ll_endDone.setVisibility(View.VISIBLE);
                        // Both steps done: both buttons are hidden and the two times are shown,
                        // cut from "yyyy-MM-dd HH:mm:ss" to "HH:mm", so a value ending in 08:05:31
                        // shows as 08:05.
                        String inTime = DateUtils.formatDate(
                                JsonUtil.getValue(checkRecord, "checkInTimeStr"),
                                "yyyy-MM-dd HH:mm:ss", "HH:mm");
                        tv_startTimeStr.setText(inTime);
                        String outTime = DateUtils.formatDate(
                                JsonUtil.getValue(checkRecord, "checkOutTimeStr"),
                                "yyyy-MM-dd HH:mm:ss", "HH:mm");
                        tv_endTimeStr.setText(outTime);
                    } else if (!"".equals(JsonUtil.getValue(checkRecord, "checkInTime"))) {
                        // Check-in done: the start time replaces the start button, and the end
                        // button turns active with white text on the red background.
                        startTimeBtn.setVisibility(View.GONE);
                        ll_startDone.setVisibility(View.VISIBLE);
                        String inTime = DateUtils.formatDate(
                                JsonUtil.getValue(checkRecord, "checkInTimeStr"),
                                "yyyy-MM-dd HH:mm:ss", "HH:mm");
                        tv_startTimeStr.setText(inTime);
                        in_time = JsonUtil.getValue(checkRecord,
                                "checkInTimeStr");

                        endTimeBtn.setTextColor(Color.parseColor("#ffffff"));
                        endTimeBtn.setEnabled(true);
                        endTimeBtn.setBackgroundResource(R.drawable.btn_bg_r);

                    } else {

                        // Nothing recorded: the start button is active, and the end button stays
                        // disabled with grey text on the grey background until a check-in
                        // succeeds.
                        startTimeBtn.setVisibility(View.VISIBLE);
                        startTimeBtn.setEnabled(true);
                        startTimeBtn.setBackgroundResource(R.drawable.btn_bg_r);

                        ll_startDone.setVisibility(View.GONE);
                        in_time = "";

                        endTimeBtn.setEnabled(false);
                        endTimeBtn.setTextColor(Color.parseColor("#444444"));
                        endTimeBtn.setBackgroundResource(R.drawable.btn_bg_g);

                    }
                } else {
                    // Other areas follow checkType: "1" means check-in is due and "2" means
                    // check-in is done and check-out is due. Any other value leaves every view
                    // unchanged.
                    if ("1".equals(checkType)) {
                        // 签到
                        startTimeBtn.setVisibility(View.VISIBLE);
                        startTimeBtn.setEnabled(true);
                        startTimeBtn.setBackgroundResource(R.drawable.btn_bg_r);

                        ll_startDone.setVisibility(View.GONE);
                        in_time = "";

                        endTimeBtn.setEnabled(false);
                        endTimeBtn.setTextColor(Color.parseColor("#444444"));
                        endTimeBtn.setBackgroundResource(R.drawable.btn_bg_g);
                    } else if ("2".equals(checkType)) {
                        // 签退
                        startTimeBtn.setVisibility(View.GONE);
                        // The check-in time is shown the same way as in the area branch above, cut
                        // to HH:mm.
                        ll_startDone.setVisibility(View.VISIBLE);
                        String inTime = DateUtils.formatDate(
                                JsonUtil.getValue(checkRecord, "checkInTimeStr"),
                                "yyyy-MM-dd HH:mm:ss", "HH:mm");
                        tv_startTimeStr.setText(inTime);
                        in_time = JsonUtil.getValue(checkRecord,
                                "checkInTimeStr");

                        endTimeBtn.setTextColor(Color.parseColor("#ffffff"));
                        endTimeBtn.setEnabled(true);
                        endTimeBtn.setBackgroundResource(R.drawable.btn_bg_r);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both location outcomes go on to submit, so a failed location lookup still sends whatever
     * LocationPo the failure callback supplies. Normal taps always pass false for the forced flag.
     */
    private void postData(final String checkStatus) {
        // checkStatus：签到参数1，签退参数2
        LocationUtils.getLocationAddress(mContext, new LocationUtils.MyLocationListener() {

            @Override
            public void onSuccess(LocationPo po) {
                toPostData(po, checkStatus,false);

            }

            @Override
            public void onFail(LocationPo po) {
                toPostData(po, checkStatus,false);
            }
        });

    }

    /**
     * isExitForced is true only on the retry made after the user confirms the server's check-out
     * prompt; a retry reuses the same LocationPo instead of locating again.
     */
    private void toPostData(final LocationPo po, final String checkStatus, final boolean isExitForced) {

        longitude = String.valueOf(po.getLongitude());
        latitude = String.valueOf(po.getLatitude());
        address = po.getAddress();

        // A null status sends nothing; onClick only ever passes "1" or "2".
        if (checkStatus != null) {
            RequestParams params = RequestParamsUtil
                    .getRequestParamsWithPubParams(mContext);
            params.put("checkStatus", checkStatus);
            // A check-in sends only the in* fields and no checkId. A check-out sends the out*
            // fields together with the checkId of the open record.
            if ("1".equals(checkStatus)) {
                params.put("inLongitude", longitude);
                params.put("inLatitude", latitude);
                params.put("inAddress", address);

            } else if ("2".equals(checkStatus)) {
                if (isExitForced) {
                    // The forced marker is added only on the confirmed retry; a first check-out
                    // attempt never carries it.
                    params.put("exitForced", "111");
                }
                params.put("outLongitude", longitude);
                params.put("outLatitude", latitude);
                params.put("outAddress", address);
                params.put("checkId", checkId);
            }

            baseBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_MGR_SAVE,
                    params, new BaseRequestListener(mContext) {
                        @Override
                        protected void onSuccess(String dataJson) {
                            try {
                                BaseCommonResult baseResult = JsonUtil
                                        .getBaseCommonResult(dataJson);
                                String desc = baseResult.getDesc();
                                // getInt throws when resultCode is missing or not numeric. The
                                // catch below only prints it, so no failure message appears and
                                // the tapped button stays disabled.
                                int resultCode = baseResult.getData().getInt("resultCode");
                                if (resultCode == 0) {
                                    if ("1".equals(checkStatus)) {
                                        TipsToast.makeTips(mContext, "签到成功");
                                        // A successful check-in starts location tracking. A
                                        // successful check-out stops it and clears the stored
                                        // "latlng_time" value.
                                        LocationUtils.startLocationTrackService(mContext, false);
                                    } else if ("2".equals(checkStatus)) {
                                        TipsToast.makeTips(mContext, "签退成功");
                                        AppContextUtil.setValue(mContext, "latlng_time", "");
                                        LocationUtils.stopLocationTrackService(mContext);
                                    }
                                    // The save response is parsed like the init response, so a
                                    // checkRecord in it redraws the buttons straight away without
                                    // a new init request.
                                    handleData(dataJson);
                                } else {
                                    if ("1".equals(checkStatus)) {
                                        TipsToast.makeTips(mContext, "签到失败");
                                        // Re-enabling lets the user tap again after a failed
                                        // check-in.
                                        startTimeBtn.setEnabled(true);
                                    } else if ("2".equals(checkStatus)) {
                                        // A refused check-out whose desc contains the confirmation
                                        // phrase shows desc with confirm and cancel. Confirm
                                        // resends with the forced flag; cancel, or dismissing the
                                        // dialog through its own listener, re-enables the end
                                        // button.
                                        if (!TextUtils.isEmpty(desc) && desc.contains("是否确定签退")) {
                                            AlertDialogUtils.showCustomAlertDialog(mContext, "提示", desc, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();

                                                    //强制退出
                                                    toPostData(po, checkStatus, true);

                                                }

                                            }, new AlertDialogUtils.AlertDialogListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    endTimeBtn.setEnabled(true);

                                                    dialog.dismiss();

                                                }

                                            }, new CustomDialog.CustomDialogListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog) {
                                                    endTimeBtn.setEnabled(true);
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            // Any other check-out failure shows a message and
                                            // re-enables the end button for another try.
                                            TipsToast.makeTips(mContext, "签退失败");
                                            endTimeBtn.setEnabled(true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_inspection_mgr;
    }

    @Override
    public void onClick(View v) {
        // The tapped button is disabled as soon as the request starts, so repeated taps while
        // location and save are pending don't submit twice; each failure path above turns it back
        // on.
        if (v.getId() == R.id.startTime) {
            postData("1");
            startTimeBtn.setEnabled(false);
        } else if (v.getId() == R.id.endTime) {
            postData("2");
            endTimeBtn.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation applies to this screen's closing.
        MenuTools.exitActivityWithAnim(this);
    }

}
