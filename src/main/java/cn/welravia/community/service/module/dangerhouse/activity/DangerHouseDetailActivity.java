/*
 * Displays one dangerous-house renovation record. initData reads the dbhId extra and requests that
 * record's detail. The success callback fills detailLayout from the response's data.detail object,
 * then routes each attachment into one of three image widgets by its eventSeq value. The raw
 * response is kept in detailJson so the title bar's edit button can pass it to
 * DangerHouseAddActivity; until a response arrives that extra is null. domain must be read from
 * the response before showImage runs, because every image path is built from it.
 */
package cn.welravia.community.service.module.dangerhouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DangerHouseDetailActivity extends BaseActivity {

	private CommonTitleView titleView;

	private BaseVolleyBo baseVolleyBo;

	private LinearLayout detailLayout;

	private String dbhId;

	/**
	 * Base prefix taken from the detail response and put in front of each attachment's filePath in
	 * showImage.
	 */
	private String domain;

	private ExpandImageShow preShow;
	private ExpandImageShow middleShow;
	private ExpandImageShow afterShow;

	/**
	 * Holds the entire response body, not just its data object, and is forwarded unchanged to the
	 * edit screen.
	 */
	private String detailJson;

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("危房改造详情");
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.head_edit);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newinent = new Intent(mContext,
						DangerHouseAddActivity.class);
				newinent.putExtra("detail", detailJson);
				startActivity(newinent);
			}
		});
		baseVolleyBo = new BaseVolleyBo(mContext);

		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);

		preShow = (ExpandImageShow) findViewById(R.id.preImage);
		middleShow = (ExpandImageShow) findViewById(R.id.middleImage);
		afterShow = (ExpandImageShow) findViewById(R.id.afterImage);
	}

	@Override
	protected void initData() {
		// Without a dbhId extra no request is made, the page stays empty and detailJson stays
		// null.
		if (getIntent().getStringExtra("dbhId") != null) {
			dbhId = getIntent().getStringExtra("dbhId");
			getDetail();
		}
	}

	private void getDetail() {
		// 构建json数据体
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		params.put("dbhId", dbhId);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DANGER_HOUSE_DETAIL,
				params, new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String resultJson) {
						try {
							// Stored before parsing, so the edit button still gets the text even
							// if the parsing below throws.
							detailJson = resultJson;
							JSONObject jsonObj = new JSONObject(resultJson);
							// A null or missing data object leaves the page unfilled and shows no
							// error.
							if (!jsonObj.isNull("data")) {
								JSONObject data = jsonObj.getJSONObject("data");
								JSONObject detail = data
										.getJSONObject("detail");
								ViewUtil.fillingPage(detailLayout,
										detail);
								// Read here, before the showImage calls below, because showImage
								// builds every path from this field.
								domain = JsonUtil.getValue(data, "domain");
								// The detail fields are already on screen at this point; if
								// attList is absent, getJSONArray throws and the catch skips only
								// the images.
								JSONArray attList = data
										.getJSONArray("attList");
								if (attList != null && attList.length() > 0) {
									JSONArray preJson = new JSONArray();
									JSONArray middleJson = new JSONArray();
									JSONArray afterJson = new JSONArray();

									int attJsonSize = attList.length();

									for (int i = 0; i < attJsonSize; i++) {
										JSONObject json = attList
												.getJSONObject(i);
										// eventSeq 1, 2 and 3 select the pre, middle and after
										// widgets; an attachment with any other value is dropped.
										if ("1".equals(JsonUtil.getValue(json,
												"eventSeq"))) {
											preJson.put(json);
										} else if ("2".equals(JsonUtil
												.getValue(json, "eventSeq"))) {
											middleJson.put(json);
										} else if ("3".equals(JsonUtil
												.getValue(json, "eventSeq"))) {
											afterJson.put(json);
										}
									}

									// The seq string is also written as the fileId in each image
									// map.
									showImage(preJson, preShow, "1");
									showImage(middleJson, middleShow, "2");
									showImage(afterJson, afterShow, "3");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Converts attachment objects into the string maps that getNetImage takes and makes the widget
	 * visible; an empty or null array leaves the widget with its layout visibility.
	 */
	private void showImage(JSONArray attachList, ExpandImageShow imageView,
			String fileId) {
		try {
			if (attachList != null && attachList.length() > 0) {
				List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < attachList.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();

					JSONObject file = (JSONObject) attachList.get(i);

					// fullPath is domain followed by filePath: domain "D" and filePath "/a.jpg"
					// give "D/a.jpg". uploadedUrl keeps the bare filePath.
					map.put("fullPath", domain
							+ JsonUtil.getValue(file, "filePath"));
					map.put("fileName", JsonUtil.getValue(file, "fileName"));
					map.put("uploadedUrl",
							JsonUtil.getValue(file, "filePath"));
					map.put("domain", domain);
					map.put("id", JsonUtil.getValue(file, "attachmentId"));
					map.put("fileId", fileId);

					imgPathList.add(map);
				}

				imageView.getNetImage(imgPathList);
				if (imgPathList.size() > 0) {
					imageView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_dangerous_room_detail;
	}

}
