/*
 * Shows one person's poverty record and lets its fields be edited one at a time, with each
 * accepted change posted on its own. initComponents walks the poor_member layout and wires the
 * editable ExpandText views, then initData loads the record by ciRsId and fills the page. A field
 * of win type input opens PoorEditActivity, and its result arrives in onActivityResult. Fields of
 * type data and yesno pick from a list dialog instead. Both paths end in submit, which posts the
 * single changed field with poorHoldId and ciRsId; poorHoldId is learned from the load or save
 * reply and reused later.
 */
package cn.welravia.community.service.module.poor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 贫困家庭成员编辑
 */
public class PoorMemberActivity extends BaseActivity {

	private CommonTitleView titlebar;
	/**
	 * Matches the edit screen's reply in onActivityResult; the result code itself is not checked
	 * there.
	 */
	private static final int FOR_EDIT_REQUEST_CODE = 119;
	private String ciRsId;
	private String poorHoldId;

	private BaseVolleyBo bo = null;
	
	@Override
	protected void initComponents() {
		bo = new BaseVolleyBo(mContext);
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("贫困信息详情");
		LinearLayout tabCont = (LinearLayout) findViewById(R.id.poor_member);
		initListener(tabCont);
	}
	
	@Override
	protected void initData() {
		ciRsId = getIntent().getStringExtra("ciRsId");
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("ciRsId", ciRsId);
		// On the first load poorHoldId is still unset, so it is sent empty; the value is taken
		// from the reply's detail object below.
		params.put("poorHoldId", poorHoldId);
		bo.sendRequest(ServiceUrlConfig.URL_POOR_INFO, params, new BaseRequestListener(mContext,"获取数据"){

			@Override
			protected void onSuccess(String json) {
				try {
					BaseCommonResult bcr =JsonUtil.getBaseCommonResult(json);
					JSONObject data = bcr.getData();
					ViewGroup viewMember = (ViewGroup) findViewById(R.id.poor_member);
					JSONObject detail = data.getJSONObject("detail");
					if(StringUtil.isEmpty(poorHoldId)) {
						poorHoldId = JsonUtil.getValue(detail, "poorHoldId");
					}
					// ViewUtil.fillingPage fills the views under poor_member from the detail
					// object; any exception in this block is only logged.
					ViewUtil.fillingPage(viewMember, detail);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Walks the view tree depth-first, searching nested ViewGroups recursively. Only ExpandText
	 * views with a non-empty edit string get a click handler; every other view is left untouched.
	 */
	private void initListener(ViewGroup v) {
		if (v != null) {
			int len = v.getChildCount();

			for (int i = 0; i < len; i++) {
				View cview = v.getChildAt(i);
				if (cview instanceof ExpandText) {
					final ExpandText et = (ExpandText) cview;
					String forEdit = et.getExpandTextForEditStr();
					if (!StringUtil.isEmpty(forEdit)) {
						et.registOnClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if ("input".equals(et.getWinType())) {// 输入框
									// Remembered so onActivityResult knows which field the
									// returned value belongs to; only the most recently opened
									// input field is kept.
									updateExpandText = et;
									Intent intent = new Intent(mContext, PoorEditActivity.class);
									intent.putExtra("name", et.getText().replace(" ", ""));
									intent.putExtra("value", et.getValue());
									intent.putExtra("tag", et.getTag().toString());
									intent.putExtra("type", et.getType());
									intent.putExtra("fmt", et.getExpandTextFmt());
									intent.putExtra("required", et.isLabelRequired());
									intent.putExtra("maxLength", et.getTextLength());// 获取最大长度, 0
																						// 表示无限制

									startActivityForResult(intent, FOR_EDIT_REQUEST_CODE);
								}else {
									// A dialog the field already holds is shown as it is.
									// Otherwise one is built here for the data and yesno types,
									// and any other type shows nothing.
									Dialog diag = et.getDialog();
									if (diag == null) {
										if ("data".equals(et.getWinType())) {
											List<WidgetItem> itemList = DataManager
													.getItemsByTag(et.getTag().toString(), et.getValue());
											if (itemList != null) {
												diag = new ListItemDialog(mContext, et.getText().replace(" ", ""),
														itemList, new ListItemDialog.OnListItemSelect() {
															@Override
															public void onSelect(WidgetItem widgetItem) {
					
																// Picking the entry that is already shown is
																// ignored. Otherwise the entry's text becomes the
																// displayed text and its value is what gets saved.
																if(!et.getValue().equals(widgetItem.getText()))
																{
																	submit(et.getTag().toString(),et.getType(), widgetItem.getText(), widgetItem.getValue(), et);
																}
															}
					
														});
											}
										}else if ("yesno".equals(et.getWinType())) {// 是否
											List<WidgetItem> itemList = new ArrayList<WidgetItem>();
											// The yes entry saves "1" and the no entry saves "0";
											// the entry matching the current text is flagged.
											itemList.add(new WidgetItem("是", "1", et.getValue().equals("是")));
											itemList.add(new WidgetItem("否", "0", et.getValue().toString().equals("否")));
											if (itemList != null) {
												diag = new ListItemDialog(mContext, et.getText().replace(" ", ""),
														itemList, new ListItemDialog.OnListItemSelect() {
															@Override
															public void onSelect(WidgetItem widgetItem) {
								
																if(!et.getValue().equals(widgetItem.getText()))
																{
																	submit(et.getTag().toString(),et.getType(), widgetItem.getText(), widgetItem.getValue(), et);
																}
															}
								
														});
											}
										}
									}
									if (diag != null) {
										diag.show();
									}
								}
							}
						});
					}

				} else if (cview instanceof ViewGroup) {
					ViewGroup subv = (ViewGroup) cview;

					initListener(subv);
				}
			}
		}
		
	}
	
	private ExpandText updateExpandText;
	
	/**
	 * text is what the field shows after a successful save, and val is what is sent. The tag
	 * becomes the request key once a suffix is dropped. MCN is tested first because it also ends
	 * in CN, so xMCN becomes x rather than xM, and xCN becomes x. Only type member sends a
	 * request; any other type does nothing.
	 */
	private void submit(String etTag, String type, final String text , String val, final ExpandText et){

		if (bo == null) {
			bo = new BaseVolleyBo(mContext);
		}

		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		String upEtTag = "";
		if (etTag.endsWith("MCN")) {
			upEtTag = etTag.substring(0, etTag.length() - 3);
		} else if (etTag.endsWith("CN")) {
			upEtTag = etTag.substring(0, etTag.length() - 2);
		}else {
			upEtTag = etTag;
		}
		params.put(upEtTag, val);
		if ("member".equals(type)) {//家庭成员
			params.put("poorHoldId", poorHoldId);
			params.put("ciRsId", ciRsId);
			bo.sendRequest(ServiceUrlConfig.URL_POOR_SAVE, params, new BaseRequestListener(mContext, "提交") {
									
				@Override
				protected void onSuccess(String json) {
					try {
						JSONObject jsonObj = new JSONObject(json);
						String desc = JsonUtil.getValue(jsonObj, "desc");
						JSONObject data = jsonObj.getJSONObject("data");
						String resultCode = JsonUtil.getValue(data, "resultCode");
						// Only resultCode 0 updates the field, but the server's desc is shown in
						// both cases.
						if ("0".equals(resultCode)) {//修改成功
							et.setValue(text);
							AlertDialogUtils.showAlertDialog(mContext, desc);
							// If poorHoldId is still unknown, it is taken from the save reply so
							// later saves carry it.
							if(StringUtil.isEmpty(poorHoldId)) {
								poorHoldId = JsonUtil.getValue(data, "poorHoldId");
							}
						}else {
							AlertDialogUtils.showAlertDialog(mContext, desc);
						}
					} catch (Exception e) {
						e.printStackTrace();
						AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");

					}
				}
			});
		}

	}

	/**
	 * 获取活动返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the edit screen closes without setting a result, such as on back.
		if(data != null)
		{
			if (FOR_EDIT_REQUEST_CODE == requestCode) {
				String type = data.getStringExtra("type");
				String value = data.getStringExtra("value");
				String tag = data.getStringExtra("tag");
				String newvalue = data.getStringExtra("newvalue");
				// newvalue is sent both as the display text and as the saved value. Nothing is
				// sent when it equals the original value, and an original placeholder comes back
				// as empty.
				if (!newvalue.equals(value) && updateExpandText != null) {
					submit(tag, type, newvalue, newvalue, updateExpandText);
				}

			}
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.poor_member;
	}

}
