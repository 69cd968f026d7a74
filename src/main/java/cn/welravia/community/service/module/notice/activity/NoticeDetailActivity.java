/*
 * Shows a single notice fetched by id: initData reads the noticeId extra and requests the detail.
 * The response fills the title, the HTML body, an optional web page and an attachment list. domain
 * is stored before the detail is parsed because attachment download links are built from it. A web
 * view progress listener shows a bar and a percentage until loading reaches 100. onDestroy
 * detaches and destroys the web view and cancels pending requests.
 */
package cn.welravia.community.service.module.notice.activity;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandAttachList;
import cn.welravia.community.service.common.widget.NoticeWebView;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.AttachPo;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseNoticelActivity {

	private NoticeWebView noticeWebView;
	private ProgressBar progressbar;
	private TextView progresstext;
	private RelativeLayout layout_2;
	private TextView titleContent;
	private TextView content;
	private LinearLayout attLayout;
	private ExpandAttachList attachListView;
	private BaseVolleyBo baseVolleyBo = null;

	private String noticeId;
	/**
	 * Taken from the latest response in getDataById before getDataByJson reads it to build
	 * attachment links.
	 */
	private String domain;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("公告");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_notice_detail_new;
	}

	@Override
	protected void initContentView() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		noticeWebView = (NoticeWebView) findViewById(R.id.notice_webview);
		noticeWebView
				.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		noticeWebView.setHorizontalScrollBarEnabled(false);
		noticeWebView.getSettings().setJavaScriptEnabled(true);
		progressbar = (ProgressBar) findViewById(R.id.notice_processbar);
		progresstext = (TextView) findViewById(R.id.process);
		noticeWebView.setListener(new NoticeWebView.OnProgressListener() {
			@Override
			public void progessNum(int progress) {
				// At 100 both indicators are hidden; any lower value shows them again, e.g. 40
				// sets the bar to 40 and the text to "40%".
				if (progress == 100) {
					progressbar.setVisibility(View.GONE);
					progresstext.setVisibility(View.GONE);
				} else {

					if (progressbar.getVisibility() == View.GONE)
						progressbar.setVisibility(View.VISIBLE);
					progresstext.setVisibility(View.VISIBLE);
					progressbar.setProgress(progress);
					progresstext.setText(progress + "%");

				}
			}
		});
		layout_2 = (RelativeLayout) findViewById(R.id.webview_layout);
		titleContent = (TextView) findViewById(R.id.title_content);
		content = (TextView) findViewById(R.id.content);
		// Lets long notice text scroll inside the TextView.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		attLayout = (LinearLayout) findViewById(R.id.attach_layout);
		attachListView = (ExpandAttachList) findViewById(R.id.attach_list);
	}

	@Override
	protected void initData() {
		// Without a noticeId extra nothing is requested and the screen stays empty.
		if(this.getIntent().getStringExtra("noticeId") != null ){
			noticeId = this.getIntent().getStringExtra("noticeId");
			getDataById(noticeId);
		}
	}

	private void getDataByJson(JSONObject jsonObject) {
		try {
			// An empty url hides the whole web view area instead of loading a page.
			if (!"".equals(JsonUtil.getValue(jsonObject, "url"))) {
				noticeWebView.loadUrl(jsonObject.getString("url"));
			} else {
				layout_2.setVisibility(View.GONE);
			}
			// Both the title and the body are rendered as HTML.
			titleContent.setText(Html.fromHtml(JsonUtil.getValue(jsonObject,
					"noticeTitle")));
			content.setText(Html.fromHtml(JsonUtil.getValue(jsonObject,
					"noticeContent")));
			
			// getJSONArray throws when "attachment" is absent; the catch below then leaves the
			// title and body shown, with no attachments.
			JSONArray attachment = jsonObject.getJSONArray("attachment");
			// With an empty array the attachment section keeps the visibility set by its layout.
			if (attachment.length() > 0) {
				attLayout.setVisibility(View.VISIBLE);
				ArrayList<AttachPo> tempList = new ArrayList<AttachPo>();
				for (int i = 0; i < attachment.length(); i++) {
					JSONObject item = attachment.getJSONObject(i);
					AttachPo attachPo = new AttachPo();
					attachPo.setAttachName(JsonUtil.getValue(item, "fileName"));
					attachPo.setAttachUploadUser(JsonUtil.getValue(item,
							"staffName"));
					attachPo.setAttachUploadDate(JsonUtil.getValue(item,
							"createDateStr"));
					// The download link is domain and filePath joined as they stand, with nothing
					// added between them.
					attachPo.setAttachDownUrl(domain
							+ JsonUtil.getValue(item, "filePath"));
					tempList.add(attachPo);
				}
				attachListView.setAttachData(tempList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getDataById(String noticeId) {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("noticeId", noticeId);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_NOTICEDETAIL, params,
				new BaseRequestListener(mContext, "查询") {

					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							JSONObject data = result.getData();
							// If "detail" is missing this throws, so nothing is displayed and
							// domain keeps its earlier value.
							JSONObject detail = data.getJSONObject("detail");
							domain = JsonUtil.getValue(data, "domain");
							getDataByJson(detail);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		// The web view is taken out of its parent and its children are cleared before destroy(),
		// so the destroyed view is no longer attached.
		layout_2.removeView(noticeWebView);
		noticeWebView.removeAllViews();
		noticeWebView.destroy();
		if (baseVolleyBo != null) {
			// Cancels pending requests made through baseVolleyBo before the activity goes away.
			baseVolleyBo.cancel();
		}
		super.onDestroy();
	}
}
