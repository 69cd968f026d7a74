/*
 * Drives a one-page attendance clock-in screen. On open it asks the server for today's record, and
 * dealM turns the returned inspectionOM record into button states: it enables sign-in or sign-out
 * and shows the signed-in time. Button clicks go through McheckListener, which posts the chosen
 * option (plus the stored record id when present); after a success it starts or stops location
 * tracking and reloads the record. The view fields, m_birId and baseBo are shared state set by
 * initComponents and initPageView, so requests and dealM work only after those have run.
 * SlideAdapter and MyPageChangeListener handle the pager and its two indicator dots.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.CustomDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤打卡
 *
 */
public class InspectionActivity extends BaseActivity {

    private Button btn_m_startTime;
    private Button btn_m_endTime;
    private LinearLayout ll_m_startDone;
    private LinearLayout ll_m_endDone;

    private TextView textView_m_startTimeStr;
    private TextView textView_m_startStatus;
    private TextView textView_m_endTimeStr;
    private TextView textView_m_endStatus;

    private View v_dot0;
    private View v_dot1;
    private LinearLayout llViewM;
    private ViewPager viewPager;
    private SlideAdapter slideAdapter;

    /**
     * Id from the last inspectionOM record; empty means none. resetView clears it before each
     * reload, and McheckListener sends it as birId only when it is non-empty.
     */
    private String m_birId = "";

    private String todayStr;
    /**
     * Computed once in initComponents and not recomputed later. It only chooses the AM/PM label
     * and the initial pager position.
     */
    private boolean isAM;

    private CommonTitleView title;

    /**
     * Created in initComponents; every request in this activity is sent through it.
     */
    private BaseVolleyBo baseBo = null;

    @Override
    protected int getMainContentViewId() {
        return R.layout.inspection_slide;
    }

    @Override
    protected void initComponents() {
        todayStr = DateUtils.getToday();
        isAM = DateUtils.isAm();
        baseBo = new BaseVolleyBo(mContext);
        title = (CommonTitleView) findViewById(R.id.title);
        title.setTitleText("考勤打卡");
        title.setRightButtonVisibility(View.GONE);
        v_dot0 = findViewById(R.id.v_dot0);
        v_dot1 = findViewById(R.id.v_dot1);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Only this one page is inflated. initPageView stores its widgets in the fields, so all
        // later state changes act on this page.
        llViewM = (LinearLayout) getLayoutInflater().inflate(
                R.layout.inspection_main, null);
        if (isAM) {
            initPageView(llViewM, true);
        } else {
            initPageView(llViewM, false);
        }
        // The adapter keeps this list, so the pager shows exactly the views added here.
        List<View> views = new ArrayList<View>();
        views.add(llViewM);

        slideAdapter = new SlideAdapter();
        slideAdapter.setViews(views);
        viewPager.setAdapter(slideAdapter);

        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        if (!isAM) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Binds the widgets of one inflated page into the activity fields, overwriting any earlier
     * references. The start button submits option "0" and the end button option "1".
     */
    private void initPageView(LinearLayout ll, boolean timeAM) {
        TextView weekAndTime = (TextView) ll.findViewById(R.id.weekAndTime);
        // EEEE gives the full weekday name in the default locale, followed by the date.
        weekAndTime.setText(DateUtils.getToday("EEEE   yyyy-MM-dd"));
        Button btn_AM_PM = (Button) ll.findViewById(R.id.btn_AM_PM);
        btn_AM_PM.setText(timeAM ? "上午" : "下午");

        btn_m_startTime = (Button) ll.findViewById(R.id.startTime);
        btn_m_endTime = (Button) ll.findViewById(R.id.endTime);

        btn_m_startTime.setOnClickListener(new McheckListener("0"));
        btn_m_endTime.setOnClickListener(new McheckListener("1"));

        ll_m_startDone = (LinearLayout) ll.findViewById(R.id.ll_startDone);
        textView_m_startTimeStr = (TextView) ll
                .findViewById(R.id.tv_startTimeStr);
        textView_m_startStatus = (TextView) ll.findViewById(R.id.tv_startStatus);

        ll_m_endDone = (LinearLayout) ll.findViewById(R.id.ll_endDone);
        textView_m_endTimeStr = (TextView) ll.findViewById(R.id.tv_endTimeStr);
        textView_m_endStatus = (TextView) ll.findViewById(R.id.tv_endStatus);
    }

    @Override
    protected void initData() {
        initTimeDetail();
    }

    /**
     * The loading dialog is shown before the request. On the success path it is closed in finally,
     * even when the JSON is malformed. resetView runs before parsing, so a bad response leaves the
     * page in its reset state.
     */
    private void initTimeDetail() {
        AlertDialogUtils.showLoadingDialog(mContext);
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);

        // URL_INSPECTION_INDEX is sent only the public parameters; its reply carries the record
        // under "data".
        baseBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_INDEX, params,
                new BaseRequestListener(mContext) {

                    @Override
                    protected void onSuccess(String json) {
                        try {
                            resetView();

                            JSONObject obj = new JSONObject(json);

                            JSONObject data = obj.getJSONObject("data");

                            InspectionActivity.this.dealM(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            AlertDialogUtils.dismissAlert(mContext);
                        }
                    }
                });
    }

    /**
     * Picks one of three states from the inspectionOM record. Both times set, or neither, enables
     * only sign-in. A start without an end enables sign-out, hides the start button and shows the
     * start time. A missing record leaves sign-in enabled. A present record lacking any of the
     * three keys makes getString throw JSONException to the caller.
     */
    protected void dealM(JSONObject data) throws JSONException {
        // 上午
        if (!data.isNull("inspectionOM")) {
            JSONObject m_object = data.getJSONObject("inspectionOM");
            m_birId = StringUtil.removeNull(m_object.getString("birId"));
            String m_sTime = StringUtil.removeNull(m_object.getString("startTime"));
            String m_eTime = StringUtil.removeNull(m_object.getString("endTime"));

            try {
                // A complete start/end pair gets the same button state as the final else branch,
                // so sign-in is offered again.
                if (!StringUtil.isEmpty(m_sTime)
                        && !StringUtil.isEmpty(m_eTime)) {
                    // 有结束时间
                    btn_m_endTime.setClickable(false);
                    btn_m_endTime
                            .setBackgroundResource(R.drawable.btn_bg_g);
                    btn_m_endTime.setTextColor(Color
                            .parseColor("#444444"));
                    ll_m_endDone.setVisibility(View.GONE);

                    btn_m_startTime.setClickable(true);
                    btn_m_startTime
                            .setBackgroundResource(R.drawable.btn_bg_r);
                    btn_m_startTime.setTextColor(Color
                            .parseColor("#ffffff"));
                    ll_m_startDone.setVisibility(View.GONE);
                } else if (!StringUtil.isEmpty(m_sTime)
                        && StringUtil.isEmpty(m_eTime)) {
                    // 有开始没结束
                    btn_m_endTime.setClickable(true);
                    btn_m_endTime
                            .setBackgroundResource(R.drawable.btn_bg_r);
                    btn_m_endTime.setTextColor(Color
                            .parseColor("#ffffff"));
                    ll_m_endDone.setVisibility(View.GONE);
                    btn_m_startTime.setClickable(false);
                    btn_m_startTime.setVisibility(View.GONE);
                    btn_m_startTime
                            .setBackgroundResource(R.drawable.btn_bg_g);
                    btn_m_startTime.setTextColor(Color
                            .parseColor("#444444"));

                    ll_m_startDone.setVisibility(View.VISIBLE);
                    textView_m_startStatus.setText("已签");
                    // Drops the date part: a yyyy-MM-dd HH:mm value ending in 08:05 is shown as
                    // 08:05. If parsing throws, the button states above are already set and only
                    // the time text is skipped.
                    m_sTime = DateUtils.formatDate(m_sTime,
                            "yyyy-MM-dd HH:mm", "HH:mm");
                    textView_m_startTimeStr.setText(m_sTime);
                } else {
                    btn_m_endTime.setClickable(false);
                    btn_m_endTime
                            .setBackgroundResource(R.drawable.btn_bg_g);
                    btn_m_endTime.setTextColor(Color
                            .parseColor("#444444"));
                    ll_m_endDone.setVisibility(View.GONE);

                    btn_m_startTime.setClickable(true);
                    btn_m_startTime
                            .setBackgroundResource(R.drawable.btn_bg_r);
                    btn_m_startTime.setTextColor(Color
                            .parseColor("#ffffff"));
                    ll_m_startDone.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Only clickability and the start button's look are set here; the end button's
            // background and text colour stay as they were.
            btn_m_endTime.setClickable(false);
            btn_m_startTime
                    .setBackgroundResource(R.drawable.btn_bg_r);
            btn_m_startTime.setTextColor(Color
                    .parseColor("#ffffff"));

            btn_m_startTime.setClickable(true);

        }
    }

    /**
     * Restores visibility and clickability only; backgrounds and colours are left for dealM to
     * set. Clearing m_birId keeps an old record id from being sent when the new response has no
     * record.
     */
    private void resetView() {
        m_birId = "";
        btn_m_startTime.setVisibility(View.VISIBLE);
        ll_m_startDone.setVisibility(View.GONE);
        btn_m_endTime.setVisibility(View.VISIBLE);
        ll_m_endDone.setVisibility(View.GONE);

        // 上下午按钮复位
        btn_m_startTime.setClickable(true);
        btn_m_endTime.setClickable(false);

    }

    public void changeButtonText(Button btn, String txt) {
        btn.setText(txt);
    }

    public void changeTextViewText(TextView tv, String txt) {
        tv.setText(txt);
    }

    /**
     * Same click flow as McheckListener, but its doSubmit shows a loading dialog, closes it in
     * finally, and never sends birId.
     */
    class AcheckListener implements View.OnClickListener {
        String option;

        public AcheckListener(String option) {
            this.option = option;
        }

        @Override
        public void onClick(View v) {

            // Sign-out ("1") asks for confirmation first; any other option submits at once.
            if ("1".equals(option)) {
                AlertDialogUtils.showAlertDialog(mContext,
                        "提示", "请确认是否签退？", "确定", "取消",
                        new AlertDialogUtils.AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSubmit(false);

                            }
                        }, null

                );
            } else {
                doSubmit(false);
            }
        }

        /**
         * isExitForced adds the exitForced parameter. It is true only when resubmitting from the
         * server's confirm-sign-out dialog.
         */
        public void doSubmit(boolean isExitForced) {

            AlertDialogUtils.showLoadingDialog(mContext);
            RequestParams params = RequestParamsUtil
                    .getRequestParamsWithPubParams(mContext);
            params.put("option", option);
            if (isExitForced) {
                params.put("exitForced", "123");
            }
            baseBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_SAVETIME,
                    params, new BaseRequestListener(mContext) {

                        @Override
                        protected void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String desc = jsonObject.getString("desc");
                                JSONObject data = jsonObject.getJSONObject("data");
                                String resultCode = StringUtil.removeNull(data.getString("resultCode"));
                                // resultCode "0" means success. The record is then reloaded
                                // through initTimeDetail so the buttons follow the server state.
                                if ("0".equals(resultCode)) {

                                    if ("0".equals(option)) {
                                        // 开启轨迹定位
                                        LocationUtils.startLocationTrackService(mContext, false);
                                    } else {
                                        // 清空上一次定位时间
                                        AppContextUtil.setValue(mContext, "latlng_time", "");
                                        // 关闭轨迹定位
                                        LocationUtils.stopLocationTrackService(mContext);
                                    }
                                    initTimeDetail();
                                } else {
                                    // For sign-out, a failure whose desc contains the
                                    // confirm-sign-out phrase is treated as a question. Confirming
                                    // resubmits with isExitForced true; cancelling just closes the
                                    // dialog. Every other failure shows desc as an error toast.
                                    if (!"0".equals(option)) {
                                        if (!TextUtils.isEmpty(desc) && desc.contains("是否确定签退")) {
                                            AlertDialogUtils.showCustomAlertDialog(mContext,
                                                    "提示",
                                                    desc,
                                                    "确定", "取消", new AlertDialogUtils.AlertDialogListener() {


                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            doSubmit(true);
                                                        }
                                                    }, new AlertDialogUtils.AlertDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, new CustomDialog.CustomDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            );

                                        } else {
                                            TipsToast.makeErrorTips(mContext, desc);
                                        }
                                    } else {
                                        TipsToast.makeErrorTips(mContext, desc);
                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                AlertDialogUtils.dismissAlert(mContext);
                            }
                        }
                    });
        }

    }

    /**
     * Click handler bound by initPageView to the start ("0") and end ("1") buttons of the page.
     */
    class McheckListener implements View.OnClickListener {
        String option;

        public McheckListener(String option) {
            this.option = option;
        }

        @Override
        public void onClick(View v) {
            if ("1".equals(option)) {
                AlertDialogUtils.showAlertDialog(mContext,
                        "提示", "请确认是否签退？", "确定", "取消",
                        new AlertDialogUtils.AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSubmit(false);

                            }
                        }, null

                );
            } else {
                doSubmit(false);
            }

        }

        /**
         * Shows no loading dialog itself; the initTimeDetail call on success shows and closes one.
         * A missing desc, data or resultCode raises JSONException, which is only printed, so the
         * user gets no message.
         */
        public void doSubmit(boolean isExitForced) {
            RequestParams params = RequestParamsUtil
                    .getRequestParamsWithPubParams(mContext);
            params.put("option", option);
            // m_birId ties the request to the record from the last load. It is empty before the
            // first load and after each reset.
            if (!"".equals(m_birId)) {
                params.put("birId", m_birId);
            }
            if (isExitForced) {
                params.put("exitForced", "123");
            }
            // Posts to the same save endpoint as AcheckListener.
            baseBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_SAVETIME,
                    params, new BaseRequestListener(mContext) {


                        @Override
                        protected void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String desc = jsonObject.getString("desc");
                                JSONObject data = jsonObject.getJSONObject("data");
                                String resultCode = StringUtil.removeNull(data.getString("resultCode"));
                                if ("0".equals(resultCode)) {

                                    // A successful sign-in starts track location. A successful
                                    // sign-out clears the stored "latlng_time" and stops tracking.
                                    if ("0".equals(option)) {
                                        // 开启轨迹定位
                                        LocationUtils.startLocationTrackService(mContext, false);
                                    } else {
                                        // 清空上一次定位时间
                                        AppContextUtil.setValue(mContext, "latlng_time", "");
                                        // 关闭轨迹定位
                                        LocationUtils.stopLocationTrackService(mContext);
                                    }
                                    // Reloading reruns resetView and dealM. For example, a sign-in
                                    // whose record now returns a start time without an end
                                    // switches the page to the sign-out state.
                                    initTimeDetail();
                                } else {
                                    // A sign-out failure whose desc holds the confirm-sign-out
                                    // phrase opens a dialog whose confirm button calls
                                    // doSubmit(true), adding exitForced. Other failures, and every
                                    // sign-in failure, only toast desc.
                                    if (!"0".equals(option)) {
                                        if (!TextUtils.isEmpty(desc) && desc.contains("是否确定签退")) {
                                            AlertDialogUtils.showCustomAlertDialog(mContext,
                                                    "提示",
                                                    desc,
                                                    "确定", "取消", new AlertDialogUtils.AlertDialogListener() {


                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            doSubmit(true);
                                                        }
                                                    }, new AlertDialogUtils.AlertDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, new CustomDialog.CustomDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            );

                                        } else {
                                            TipsToast.makeErrorTips(mContext, desc);
                                        }
                                    } else {
                                        TipsToast.makeErrorTips(mContext, desc);
                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }

    }

    /**
     * Pager adapter over a fixed list of pre-built views. setViews must be called before the
     * adapter is attached, because getCount reads the list directly.
     */
    public class SlideAdapter extends PagerAdapter {

        private List<View> views;
        // mChildCount主要是为了通知viewpager每一个View对象都是不同的
        private int mChildCount = 0;

        // 得到view的总个数
        public int getCount() {
            return views.size();
        }

        public void setViews(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches each page to its view.
            return view == obj;
        }

        // 移除view
        @Override
        public void destroyItem(View view, int position, Object obj) {
            ((ViewPager) view).removeView(views.get(position));
        }

        // 添加view
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position));
            // Views are added and removed but never recreated, so widget state survives a page
            // leaving the pager.
            return views.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // 在重新更新所有的Item时，将我们的mChildConut重新赋值为当前的Item数
            mChildCount = getCount();
            // Sets the countdown read by getItemPosition before the pager asks for positions.
            super.notifyDataSetChanged();
        }

        // 让我们的Item刷新的核心代码在这里，在更新所有的Item时，mChildCount只要大于0，
        // 我们就减小mChildCount，然后去返回一个POSITION_NONE。
        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, the next mChildCount calls return POSITION_NONE, forcing
            // the pager to drop and re-add pages. With one view, mChildCount is 1: the first call
            // returns POSITION_NONE and leaves 0, and later calls fall back to the default
            // position.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Page 0 gives dot0 the dot_focus_r drawable and dot1 dot_focus_g. Any other position
         * swaps them, so only two dots are handled.
         */
        public void onPageSelected(int pos) {
            if (pos == 0) {
                v_dot0.setBackgroundResource(R.drawable.dot_focus_r);
                v_dot1.setBackgroundResource(R.drawable.dot_focus_g);
            } else {
                v_dot1.setBackgroundResource(R.drawable.dot_focus_r);
                v_dot0.setBackgroundResource(R.drawable.dot_focus_g);
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close through finish also runs the MenuTools exit animation, after super.finish.
        MenuTools.exitActivityWithAnim(this);
    }

}
