/*
 * An Android attendance check-in screen with three daily slots, morning, afternoon and evening,
 * each shown as one page of a three-page ViewPager built from the same layout. initComponents
 * inflates the pages, stores each slot's widgets in its own fields, attaches photo and submit
 * handlers gated by that slot's time window, and starts a location lookup that fills the longitude
 * and latitude fields. initData picks the starting page by time of day, greys out submit buttons
 * outside their window, and then fetches existing records from the server. Both that fetch and a
 * successful submit pass the returned item list to initPageWithJsonData, which matches records to
 * pages by dutyType and shows them. The per-slot widget fields are set only in initPageView, so
 * initReportPage and initPageWithJsonData work only after the pages have been built.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three slot labels below are also the page keys: initPageView and submitData compare against
 * them with equals, so a datePart other than M, A or N gets no widgets and no dutyType.
 */
public class ReportPositionActivity extends BaseActivity {

    /**
     * 上午
     */
    public final static String M = "上午";
    /**
     * 下午
     */
    public final static String A = "下午";
    /**
     * 傍晚
     */
    public final static String N = "傍晚";
    /**
     * 上午报岗起始时间
     */
    public final static String M_START_TIME = "8:00";
    /**
     * 上午报岗结束时间
     */
    public final static String M_END_TIME = "8:30";
    /**
     * 下午报岗起始时间
     */
    public final static String A_START_TIME = "14:00";
    /**
     * 下午报岗结束时间
     */
    public final static String A_END_TIME = "14:30";
    /**
     * 傍晚报岗起始时间
     */
    public final static String N_START_TIME = "17:00";
    /**
     * 傍晚报岗结束时间
     */
    public final static String N_END_TIME = "17:30";

    private CommonTitleView title;
    private ViewPager viewPager;
    /**
     * 图片域名
     */
    private String domain;
    /**
     * Page indicator dots; MyPageChangeListener gives one of them the focus background and the
     * other two the plain one.
     */
    private View v_dot0;
    private View v_dot1;
    private View v_dot2;

    /**
     * All three pages come from the same post_main layout, so each slot's widgets are looked up
     * inside its own page, because the ids repeat across pages.
     */
    private LinearLayout llViewM;
    private LinearLayout llViewA;
    private LinearLayout llViewN;
    private SlideAdapter slideAdapter;

    /**
     * One request helper serves both the record fetch in initData and every submit.
     */
    private BaseVolleyBo baseVolleyBo;

    /**
     * Morning widgets, null until initPageView runs for M; initReportPage and initPageWithJsonData
     * dereference them.
     */
    private ExpandImageUpload popImageM;
    private TextView imageTipM;
    private Button submitM;
    private TextView submitTimeStrM;
    private LinearLayout submitLayoutM;

    /**
     * Afternoon widgets, filled by initPageView for A.
     */
    private ExpandImageUpload popImageA;
    private TextView imageTipA;
    private Button submitA;
    private TextView submitTimeStrA;
    private LinearLayout submitLayoutA;

    /**
     * Evening widgets, filled by initPageView for N.
     */
    private ExpandImageUpload popImageN;
    private TextView imageTipN;
    private Button submitN;
    private TextView submitTimeStrN;
    private LinearLayout submitLayoutN;

    /**
     * 获取位置经纬度
     */
    private String longitude;
    /**
     * 获取位置经纬度
     */
    private String latitude;
    /**
     * 获取当前时间 小时 分钟
     */
    private String hourMm;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_post_slide;
    }

    @Override
    protected void initComponents() {
        title = (CommonTitleView) findViewById(R.id.title);
        title.setTitleText("考勤报岗");
        title.setRightButtonVisibility(View.GONE);

        v_dot0 = findViewById(R.id.v_dot0);
        v_dot1 = findViewById(R.id.v_dot1);
        v_dot2 = findViewById(R.id.v_dot2);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Inflating with a null parent leaves each page detached; SlideAdapter attaches it when
        // the pager asks for that position.
        llViewM = (LinearLayout) getLayoutInflater().inflate(
                R.layout.post_main, null);
        initPageView(llViewM, M);
        llViewA = (LinearLayout) getLayoutInflater().inflate(
                R.layout.post_main, null);
        initPageView(llViewA, A);
        llViewN = (LinearLayout) getLayoutInflater().inflate(
                R.layout.post_main, null);
        initPageView(llViewN, N);

        // List order fixes the page positions: 0 morning, 1 afternoon, 2 evening. initData and
        // MyPageChangeListener depend on this order.
        List<View> views = new ArrayList<View>();
        views.add(llViewM);
        views.add(llViewA);
        views.add(llViewN);

        slideAdapter = new SlideAdapter();
        slideAdapter.setViews(views);
        viewPager.setAdapter(slideAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        baseVolleyBo = new BaseVolleyBo(mContext);

        // The lookup is asynchronous, so the coordinates stay null until onSuccess runs, and
        // submitData leaves them out while they are null.
        LocationUtils.getLocationPoint(mContext,
                new LocationUtils.MyLocationListener() {

                    @Override
                    public void onSuccess(LocationPo locationPo) {
                        longitude = String.valueOf(locationPo.getLongitude());
                        latitude = String.valueOf(locationPo.getLatitude());
                    }

                    // On failure nothing is stored, so a later submit is sent without coordinates.
                    @Override
                    public void onFail(LocationPo locationPo) {

                    }

                });
    }

    /**
     * Sets the page's date line, slot button text and work-hours text, then binds the matching
     * slot's fields and handlers; a datePart outside the three labels gets only the shared text.
     */
    private void initPageView(LinearLayout ll, final String datePart) {
        // 设置当前的日期、星期
        TextView weekAndTime = (TextView) ll.findViewById(R.id.weekAndTime);
        weekAndTime.setText(DateUtils.getToday("EEEE   yyyy-MM-dd"));
        Button btn_AM_PM = (Button) ll.findViewById(R.id.btn_AM_PM);
        btn_AM_PM.setText(datePart);
        TextView workTimeShow = (TextView) ll.findViewById(R.id.workTimeShow);

        // For M the hours line reads "8:00  -  8:30", two spaces on each side of the dash.
        if (datePart.equals(M)) {
            workTimeShow.setText(M_START_TIME + "  -  " + M_END_TIME);

            submitLayoutM = (LinearLayout) ll.findViewById(R.id.submitLayout);
            submitTimeStrM = (TextView) ll.findViewById(R.id.submitTimeStr);

            imageTipM = (TextView) ll.findViewById(R.id.imageTip);
            popImageM = (ExpandImageUpload) ll.findViewById(R.id.popImage);
            popImageM.setPicType("photo");
            popImageM.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The first tap inside the window does not open the chooser. It replaces this
                    // gate with the widget's own chooser listener, so later taps open the chooser
                    // without any time check.
                    if (DateUtils.isInTime(M_START_TIME, M_END_TIME, "HH:mm")) {
                        popImageM
                                .setOnClickListener(popImageM.onClickListenerChoose);
                    } else {
                        // Outside the window the tip names the slot and its hours, e.g.
                        // "上午报岗时间为8:00-8:30".
                        TipsToast.makeTips(mContext, M + "报岗时间为"
                                + M_START_TIME + "-" + M_END_TIME);
                    }
                }
            });
            submitM = (Button) ll.findViewById(R.id.submit);
            submitM.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Submit checks the window again on every tap, unlike the photo gate above,
                    // which stops checking once it has been replaced.
                    if (DateUtils.isInTime(M_START_TIME, M_END_TIME, "HH:mm")) {
                        postData(datePart, popImageM);
                    } else {
                        TipsToast.makeTips(mContext, M + "报岗时间为"
                                + M_START_TIME + "-" + M_END_TIME);
                    }
                }
            });

        } else if (datePart.equals(A)) {
            // Afternoon page, wired the same way as the morning page but with the 14:00–14:30
            // window.
            workTimeShow.setText(A_START_TIME + "  -  " + A_END_TIME);

            submitLayoutA = (LinearLayout) ll.findViewById(R.id.submitLayout);
            submitTimeStrA = (TextView) ll.findViewById(R.id.submitTimeStr);

            imageTipA = (TextView) ll.findViewById(R.id.imageTip);
            popImageA = (ExpandImageUpload) ll.findViewById(R.id.popImage);
            popImageA.setPicType("photo");
            popImageA.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (DateUtils.isInTime(A_START_TIME, A_END_TIME, "HH:mm")) {
                        popImageA
                                .setOnClickListener(popImageA.onClickListenerChoose);
                    } else {
                        TipsToast.makeTips(mContext, A + "报岗时间为"
                                + A_START_TIME + "-" + A_END_TIME);
                    }
                }
            });
            submitA = (Button) ll.findViewById(R.id.submit);
            submitA.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (DateUtils.isInTime(A_START_TIME, A_END_TIME, "HH:mm")) {
                        postData(datePart, popImageA);
                    } else {
                        TipsToast.makeTips(mContext, A + "报岗时间为"
                                + A_START_TIME + "-" + A_END_TIME);
                    }
                }
            });
        } else if (datePart.equals(N)) {
            // Evening page, the same pattern with the 17:00–17:30 window.
            workTimeShow.setText(N_START_TIME + "  -  " + N_END_TIME);

            submitLayoutN = (LinearLayout) ll.findViewById(R.id.submitLayout);
            submitTimeStrN = (TextView) ll.findViewById(R.id.submitTimeStr);

            imageTipN = (TextView) ll.findViewById(R.id.imageTip);
            popImageN = (ExpandImageUpload) ll.findViewById(R.id.popImage);
            popImageN.setPicType("photo");
            popImageN.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (DateUtils.isInTime(N_START_TIME, N_END_TIME, "HH:mm")) {
                        popImageN
                                .setOnClickListener(popImageN.onClickListenerChoose);
                    } else {
                        TipsToast.makeTips(mContext, N + "报岗时间为"
                                + N_START_TIME + "-" + N_END_TIME);
                    }
                }
            });
            submitN = (Button) ll.findViewById(R.id.submit);
            submitN.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (DateUtils.isInTime(N_START_TIME, N_END_TIME, "HH:mm")) {
                        postData(datePart, popImageN);
                    } else {
                        TipsToast.makeTips(mContext, N + "报岗时间为"
                                + N_START_TIME + "-" + N_END_TIME);
                    }
                }
            });
        }
    }

    /**
     * Passes straight through to submitData; all the checks happen there.
     */
    private void postData(String datePart, ExpandImageUpload popImage) {
        submitData(datePart, popImage);
    }

    private void submitData(String datePart, ExpandImageUpload popImage) {
        // An empty value from the photo widget stops the submit with a "take a photo first" tip,
        // and nothing is sent.
        if ("".equals(popImage.getValue())) {
            TipsToast.makeTips(mContext, "请先拍照再报岗");
            return;
        }
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);

        params.put("picUrl", popImage.getValue());
        // dutyType codes 1, 2 and 3 stand for M, A and N; initPageWithJsonData reads the same
        // codes back to pick the page.
        if (datePart.equals(M)) {
            params.put("dutyType", "1");
        } else if (datePart.equals(A)) {
            params.put("dutyType", "2");
        } else if (datePart.equals(N)) {
            params.put("dutyType", "3");
        }
        // The sent timestamp is also reformatted below, so hourMm matches what the server
        // receives; for example 08:15:02 becomes 08:15.
        String dutyTimeStr = DateUtils.getToday("yyyy-MM-dd HH:mm:ss");
        params.put("dutyTimeStr", dutyTimeStr);
        params.put("dutyUserName", AppContextUtil.getValue(mContext, "userName"));
        // Coordinates are added only when the location callback has supplied both values.
        if (longitude != null && latitude != null) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        // A parse failure is only logged, and hourMm keeps its previous value.
        try {
            hourMm = DateUtils.formatDate(dutyTimeStr, "yyyy-MM-dd HH:mm:ss",
                    "HH:mm");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POST_SAVE, params,
                new BaseRequestListener(mContext) {

                    @Override
                    protected void onSuccess(String json) {
                        try {
                            BaseCommonResult result = JsonUtil
                                    .getBaseCommonResult(json);
                            // Success is accepted whether the status equals the number 0 or the
                            // string "0".
                            if (result.getStatus() == 0
                                    || "0".equals(result.getStatus())) {
                                TipsToast.makeSuccessTips(ReportPositionActivity.this.mContext, "报岗成功");
                                // 报岗成功后界面回显
                                initPageWithJsonData(result.getItemList());
                                // Location tracking starts only after a successful check-in.
                                LocationUtils.startLocationTrackService(ReportPositionActivity.this.mContext, false);
                            } else {
                                TipsToast.makeErrorTips(ReportPositionActivity.this.mContext, "报岗失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Only changes the look: a submit button outside its window gets the grey background but stays
     * clickable, and its handler shows the hours tip.
     */
    private void initReportPage() {
        if (!DateUtils.isInTime(M_START_TIME, M_END_TIME, "HH:mm")) {
            submitM.setBackgroundResource(R.drawable.btn_bg_g);
        }
        if (!DateUtils.isInTime(A_START_TIME, A_END_TIME, "HH:mm")) {
            submitA.setBackgroundResource(R.drawable.btn_bg_g);
        }
        if (!DateUtils.isInTime(N_START_TIME, N_END_TIME, "HH:mm")) {
            submitN.setBackgroundResource(R.drawable.btn_bg_g);
        }
    }

    @Override
    protected void initData() {
        // Chooses the start page by the clock: before noon page 0, 12:00–15:59 page 1, from 16:00
        // page 2. For example, at 13:10 the afternoon page opens.
        if (DateUtils.isInTime("00:00:00", "11:59:59", "HH:mm:ss")) {
            viewPager.setCurrentItem(0);
        } else if (DateUtils.isInTime("12:00:00", "15:59:59", "HH:mm:ss")) {
            viewPager.setCurrentItem(1);
        } else if (DateUtils.isInTime("16:00:00", "23:59:59", "HH:mm:ss")) {
            viewPager.setCurrentItem(2);
        }
        // Runs before the server replies, so records that arrive later can still hide the buttons
        // greyed out here.
        initReportPage();
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        // The fetch sends only the shared public parameters; its reply carries both the image
        // domain and the existing records.
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POST_INIT, params,
                new BaseRequestListener(mContext) {

                    @Override
                    protected void onSuccess(String json) {
                        try {
                            BaseCommonResult result = JsonUtil
                                    .getBaseCommonResult(json);
                            // domain is read before the records are drawn because
                            // initPageWithJsonData puts it in front of every picUrl.
                            if (null != result.getData()) {
                                domain = JsonUtil.getValue(result.getData(),
                                        "domain");
                            }
                            // A missing list makes the loop throw, and initPageWithJsonData
                            // catches and logs that.
                            initPageWithJsonData(result.getItemList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * For each record it picks the slot by dutyType, hides that slot's submit button, shows the
     * submitted time and hides the photo tip. It then shows the stored photo with tap-to-preview,
     * or disables the image when there is no picUrl. Unknown types are skipped. Any exception,
     * such as a bad time string, stops the loop, so later records are not shown.
     */
    private void initPageWithJsonData(JSONArray itemList) {
        try {
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject obj = (JSONObject) itemList.get(i);
                String type = JsonUtil.getValue(obj, "dutyType");
                String time = JsonUtil.getValue(obj, "dutyTimeStr");
                // Declared final because the preview listener below captures it.
                final String picUrl = JsonUtil.getValue(obj, "picUrl");
                if ("1".equals(type)) {// 上午
                    submitM.setVisibility(View.GONE);
                    submitLayoutM.setVisibility(View.VISIBLE);
                    // Only the clock part is shown; for example 17:05:40 in the record appears as
                    // 17:05.
                    submitTimeStrM.setText(DateUtils.formatDate(time,
                            "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                    imageTipM.setVisibility(View.GONE);
                    if (!"".equals(picUrl)) {
                        // The full image address is the domain from initData followed by the
                        // record's relative picUrl.
                        popImageM.showImage(domain + picUrl);
                        // Replaces the time-gated chooser listener, so a reported slot's photo
                        // opens a preview and can't be swapped for a new one.
                        popImageM.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ImageUtils.PreviewImage(
                                        ReportPositionActivity.this,
                                        FileUtil.getFilePath(domain + picUrl));
                            }
                        });
                    } else {
                        // Without a stored photo the image is disabled, and the slot shows only
                        // the submitted time.
                        popImageM.setImageViewEnAble(false);
                    }
                } else if ("2".equals(type)) {// 下午
                    submitA.setVisibility(View.GONE);
                    submitLayoutA.setVisibility(View.VISIBLE);
                    submitTimeStrA.setText(DateUtils.formatDate(time,
                            "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                    imageTipA.setVisibility(View.GONE);
                    if (!"".equals(picUrl)) {
                        popImageA.showImage(domain + picUrl);
                        popImageA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ImageUtils.PreviewImage(
                                        ReportPositionActivity.this,
                                        FileUtil.getFilePath(domain + picUrl));
                            }
                        });
                    } else {
                        popImageA.setImageViewEnAble(false);
                    }
                } else if ("3".equals(type)) {// 傍晚
                    submitN.setVisibility(View.GONE);
                    submitLayoutN.setVisibility(View.VISIBLE);
                    submitTimeStrN.setText(DateUtils.formatDate(time,
                            "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                    imageTipN.setVisibility(View.GONE);
                    if (!"".equals(picUrl)) {
                        popImageN.showImage(domain + picUrl);
                        popImageN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ImageUtils.PreviewImage(
                                        ReportPositionActivity.this,
                                        FileUtil.getFilePath(domain + picUrl));
                            }
                        });
                    } else {
                        popImageN.setImageViewEnAble(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only page selection matters here; the scroll callbacks do nothing.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected dot gets the focus drawable and the other two the plain one; any
            // position other than 0 or 1 is treated as the last page.
            if (position == 0) {
                v_dot0.setBackgroundResource(R.drawable.dot_focus_r);
                v_dot1.setBackgroundResource(R.drawable.dot_focus_g);
                v_dot2.setBackgroundResource(R.drawable.dot_focus_g);
            } else if (position == 1) {
                v_dot1.setBackgroundResource(R.drawable.dot_focus_r);
                v_dot0.setBackgroundResource(R.drawable.dot_focus_g);
                v_dot2.setBackgroundResource(R.drawable.dot_focus_g);
            } else {
                v_dot2.setBackgroundResource(R.drawable.dot_focus_r);
                v_dot0.setBackgroundResource(R.drawable.dot_focus_g);
                v_dot1.setBackgroundResource(R.drawable.dot_focus_g);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Serves the prebuilt pages instead of creating views; setViews must be called before the
     * adapter is attached, because getCount reads the list.
     */
    public class SlideAdapter extends PagerAdapter {

        private List<View> views;// 显示的view
        /**
         * Counts down how many getItemPosition calls remain after notifyDataSetChanged that should
         * report the page as gone.
         */
        private int mChildCount = 0;// 该adapter的子view个数

        @Override
        public int getCount() {
            return views.size();
        }

        public void setViews(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough here.
            return view == object;
        }

        /**
         * The removed view stays in the list, so the same instance can be added back when the page
         * returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the page count so that the next getItemPosition calls force every page to be
            // rebuilt once.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // With 3 pages, the next 3 calls return POSITION_NONE and later calls fall back to the
            // default, which keeps pages in place.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }

    @Override
    public void finish() {
        // The base finish runs first, then the menu helper plays the exit animation.
        super.finish();
        MenuTools.exitActivityWithAnim(this);
    }

}
