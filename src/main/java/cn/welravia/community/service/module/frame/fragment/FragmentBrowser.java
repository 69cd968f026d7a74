/*
 * Hosts a JS-bridge WebView page and gives it native features such as image selection and upload,
 * image preview, file download, the token, closing the screen and location. The page URL comes
 * from the intent or from a value stored under the fragment's tag, and initData configures the
 * WebView and registers the bridge handlers. Image upload spans several steps: chooseImageUpload
 * stores the server URL, count and callback, onActivityResult forwards the picked paths to
 * FileUploadActivity, and that activity's result goes back through the stored callback. Location
 * results travel from the location listener through mHandler to the same callback field.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseDownloadActivity;
import cn.welravia.community.service.common.activity.FileUploadActivity;
import cn.welravia.community.service.common.activity.ViewPagerActivity;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.ScrollSwipeRefreshLayout;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.frame.activity.BrowserActivity;
import cn.welravia.community.service.module.frame.bo.FileUploadBo;
import cn.welravia.community.service.module.frame.brower.MainWebChromeClient;
import cn.welravia.community.service.module.frame.brower.MainWebViewClient;
import cn.welravia.community.service.po.ImageEntity;
import cn.welravia.community.service.utils.location.BdLocationUtils;
import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.web.jsbridge.DefaultHandler;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBrowser extends BaseFragment {

    private CommonTitleView titleBar;
    private BridgeWebView webView;
    private ProgressBar progressBar;

    private ScrollSwipeRefreshLayout mSwipeLayout;
    private FileUploadBo fileUploadBo;


    private String url;
    //serverUrl从页面传值过来
    private String serverUrl;
    //图片可以选择的数量
    private Integer count;

    /**
     * Shared by chooseImageUpload and getLocation: each call replaces it, so whichever handler ran
     * last receives the next answer, whether that is an upload result or a location.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * 返回参数
     */
    private JsonObject callBackjsonObject;

    /**
     * 文件选择requestCode
     */
    public static final int FILE_CHOOSE_CODE = 1001;
    /**
     * 文件上传requestCode
     */
    public static final int FILE_UPLOAD_CODE = 1002;
    /**
     * 支付宝支付requestCode
     */
    public static final int ALIPAY_CODE = 2001;
    /**
     * bestpay
     */
    public static final int BESTPAY_CODE = 2002;

    /**
     * These equal Activity.RESULT_OK (-1) and RESULT_CANCELED (0), the codes that onActivityResult
     * compares against.
     */
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCEL = 0;

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void initComponents(View view) {
        titleBar = (CommonTitleView) view.findViewById(R.id.titlebar);
        // webview
        webView = (BridgeWebView) view
                .findViewById(R.id.webView);
        // progressBar
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        // 刷新
        mSwipeLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setViewGroup(webView);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whatever page is currently shown, not necessarily the
                // starting URL.
                webView.reload();
            }
        });
        // The edit button appears only in the TIANE build and only when the launching intent sets
        // tiane_fimaly to true.
        if (Constant.APP_AREA == Constant.Area.TIANE) {
            if (getActivity().getIntent().getBooleanExtra("tiane_fimaly", false)) {
                titleBar.setRightButtonVisibility(View.VISIBLE);
                titleBar.setRightButtonImage(R.drawable.head_edit_btn);
                titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BrowserActivity.class);
                        // The current url must contain '?': its query string, from '?' to the end,
                        // is appended to the edit page path, so a url ending in ?id=5 opens
                        // .../wap/rsRegist/editMemberInfo.jhtml?id=5. This screen then finishes,
                        // so the edit page replaces it.
                        StringBuilder sb = new StringBuilder(String.valueOf(ServiceUrlConfig.GET_SERVER_URL()))
                                .append("wap/rsRegist/editMemberInfo.jhtml")
                                .append(url.substring(url.indexOf("?"), url.length()));
                        intent.putExtra("key_browser_url", sb.toString());
                        intent.putExtra("key_from_main", true);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
        }

    }

    @Override
    protected void initData(View view) {
        // The value stored under this fragment's tag is only the fallback; a non-empty
        // key_browser_url extra in the intent wins.
        url = AppContextUtil.getValue(view.getContext(), getTag());
        String tempUrl = "";
        if (getActivity().getIntent() != null) {
            tempUrl = getActivity().getIntent().getStringExtra("key_browser_url");
        }
        url = StringUtil.isEmptyOrNull(tempUrl) ? url : tempUrl;
        System.out.println("url:" + url);
        WebSettings webSet = webView.getSettings();
        // The user agent is set before the first loadUrl, so the page sees the app version on its
        // very first request.
        webSet.setUserAgentString(getUserAgent(webView));
        webView.setDefaultHandler(new DefaultHandler());
        // The view client receives the title bar so page titles and back navigation appear there
        // after each load.
        webView.setWebViewClient(new MainWebViewClient(view.getContext(), webView, titleBar));
        webView.setWebChromeClient(new MainWebChromeClient(progressBar, mSwipeLayout));

        // 列表页面隐藏标题栏并禁用下拉刷新
        if (this.url.contains("/wap/rsRegist/listRegist.json") ||
                this.url.contains("/wap/sZEventDisp/list.json") ||
                this.url.contains("wap/incomeBase/listRegist.json") ||
                this.url.contains("wap/incomeBaseNew/listRegist.json")) {
            // Pages whose URL contains one of these list paths run without the title bar and
            // without pull-to-refresh.
            titleBar.setVisibility(View.GONE);
            mSwipeLayout.setEnabled(false);
        }
        webView.loadUrl(this.url);

        /**
         * 选择图片
         */
        webView.registerHandler("chooseImageUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    serverUrl = jsonObject.getString("serverUrl");
                    // count defaults to 9 when missing or empty: {"serverUrl":"u"} gives 9, and
                    // {"serverUrl":"u","count":"3"} gives 3. A missing serverUrl throws
                    // JSONException and shows only the parameter-error toast.
                    count = StringUtil.isEmptyOrNull(jsonObject.optString("count")) ? 9 : jsonObject.getInt("count");
                    // Callback, serverUrl and count are stored here because the selection result
                    // arrives later in onActivityResult, which reads all three.
                    mCallBackFunction = function;
                    //打开多图选择
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("max_select_count", count);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("show_camera", true);
                    startActivityForResult(intent, FILE_CHOOSE_CODE);
                } catch (JSONException e) {
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "图片选择异常！");
                }
            }
        });

        /**
         * 图片预览
         */
        webView.registerHandler("previewImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String current = jsonObject.getString("current");
                    JSONArray urlsArray = jsonObject.getJSONArray("urls");
                    System.out.println(urlsArray.toString());
                    // Each entry of urls is copied into a plain String array for
                    // ViewPagerActivity, and current is passed beside it as current_image.
                    String[] urls = new String[urlsArray.length()];
                    for (int i = 0; i < urlsArray.length(); i++) {
                        urls[i] = urlsArray.getString(i).toString();
                    }
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    intent.putExtra("current_image", current);
                    intent.putExtra("urls", urls);
                    startActivity(intent);
                } catch (JSONException e) {
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "图片预览异常！");
                }
            }
        });

        /**
         * 附件下载,下载进度框
         */
        webView.registerHandler("downloadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //{"serverUrl":"","fileName":""}
                    Intent intent = new Intent(mContext, BaseDownloadActivity.class);
                    System.out.println(jsonObject.getString("serverUrl"));
                    System.out.println(jsonObject.getString("fileName"));
                    // Both keys are required; if either is missing, JSONException is thrown, only
                    // a toast is shown and no download starts.
                    intent.putExtra("filePath", jsonObject.getString("serverUrl"));
                    intent.putExtra("fileName", jsonObject.getString("fileName"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.makeErrorTips(mContext, "附件下载异常！");
                }
            }
        });

        /**
         * 获取tokenKey
         */
        webView.registerHandler("getTokenKey", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    String tokenKey = AppContextUtil.getValue(mContext, "tokenKey");
                    // Answers at once with the stored tokenKey value; if reading it throws, the
                    // page gets no reply, only a toast.
                    function.onCallBack(tokenKey);
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "获取token异常！");
                }
            }
        });

        //退出结束页面
        webView.registerHandler("quit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Finishes the whole hosting activity, not only this fragment.
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //获取位置
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The callback is stored because the answer comes later through mHandler,
                    // which reads this field.
                    mCallBackFunction = function;
                    BdLocationUtils.getInstance().getBDlocationPoint(mContext, new BdLocationUtils.OnBDlocationListener() {
                        @Override
                        public void onSuccess(BDLocation bdLocation) {
                            callBackjsonObject = new JsonObject();
                            // On success the page receives, for example,
                            // {"status":"0","longitude":...,"latitude":...,"locName":...}; on
                            // failure it receives only {"status":"1"}.
                            callBackjsonObject.addProperty("status", "0");
                            callBackjsonObject.addProperty("longitude", bdLocation.getLongitude());
                            callBackjsonObject.addProperty("latitude", bdLocation.getLatitude());
                            callBackjsonObject.addProperty("locName", bdLocation.getAddrStr());
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFail() {
                            callBackjsonObject = new JsonObject();
                            callBackjsonObject.addProperty("status", "1");
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while starting the lookup answers the page the same way as
                    // onFail, with status 1.
                    callBackjsonObject = new JsonObject();
                    callBackjsonObject.addProperty("status", "1");
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }


    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment; both message codes just send the prepared callBackjsonObject to the stored
     * callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://获取定位成功回传数据
                    mCallBackFunction.onCallBack(callBackjsonObject.toString());
                    break;
                case 1://获取定位失败
                    mCallBackFunction.onCallBack(callBackjsonObject.toString());
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_CHOOSE_CODE:
                if (resultCode == RESULT_OK) {
                    List<ImageEntity> upImageList = new ArrayList<>();
                    // An empty or missing selection starts no upload and leaves the page callback
                    // unanswered.
                    ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                    if (resultList != null && resultList.size() > 0) {
                        for (String path : resultList) {
                            ImageEntity imageEntity = new ImageEntity();
                            imageEntity.setFilePath(path);
                            upImageList.add(imageEntity);
                        }
                        //图片上传
                        Intent intent = new Intent(mContext, FileUploadActivity.class);
                        // count and serverUrl come from the earlier chooseImageUpload call; the
                        // cast to Serializable holds because upImageList is an ArrayList.
                        intent.putExtra("count", count);
                        intent.putExtra("imas", (Serializable) upImageList);
                        intent.putExtra("url", serverUrl);
                        startActivityForResult(intent, FILE_UPLOAD_CODE);
                    }
                }
                break;
            case FILE_UPLOAD_CODE:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    System.out.println(result);
                    // Only a non-empty result is sent to the page; a cancelled or empty upload
                    // gets no reply.
                    if (!StringUtil.isEmptyOrNull(result)) {
                        mCallBackFunction.onCallBack(result);
                    }
                }
                break;
        }
    }

    /**
     * 在UserAgent后拼接当前应用的版本名称和版本号
     *
     * @return userAgent
     */
    private String getUserAgent(WebView webView) {
        WebSettings webSet = webView.getSettings();
        String user_agent = webSet.getUserAgentString();

        try {
            String versionCode = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            // Appends a space, the version name, a slash and the code, so with name 1.2 and code
            // 12 the agent ends in " 1.2/12"; if the lookup fails, the default agent is returned
            // unchanged.
            user_agent += " " + versionName + "/" + versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return user_agent;
    }


    @Override
    public void onDestroy() {
        if (fileUploadBo != null) {
            fileUploadBo.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        FFcsStat.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        FFcsStat.onResume(mContext);
    }

}
