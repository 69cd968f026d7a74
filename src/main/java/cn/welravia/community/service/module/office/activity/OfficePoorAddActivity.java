/*
 * Builds a form for one log entry (title, completed work, coordination resources, document level,
 * registry, project, readers, SMS reminder, images and attachments) and sends it to the server
 * either as a save or as a submit. When the activity is started with an "insFlowId" extra,
 * initData fetches the existing record and fills the widgets. It also puts the record's
 * identifiers into sParams, so a later save posts them back with the edited fields. Each footer
 * button sets commitType first, because checkForm and the success handler both read it. After
 * validation, getAllFields copies the widget values into sParams, and submitData hands that map
 * plus the chosen images to OfficeBo; the registry value comes back from a search screen through
 * onActivityResult.
 */
package cn.welravia.community.service.module.office.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.SelectPoorDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.DetailFooterView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandAttachList;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.office.bo.OfficeBo;
import cn.welravia.community.service.module.poor.activity.PoorSearchDialogActivity;
import cn.welravia.community.service.po.AttachPo;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 办公-扶贫日志新增页面
 * 
 */
public class OfficePoorAddActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to recognise the result of the registry search
	 * screen.
	 */
	protected static final int POOR_SEARCH_CODE = 200;
	private CommonTitleView titleView;// 自定义的头部view
	private DetailFooterView footerView;// 底部栏
	private ExpandEditText docTitle;// 标题
	private ExpandEditText noticeContent;// 文件内容
	private ExpandEditText xtzy;// 协调资源
	private ExpandSelectText docLevel;// 拟文级别
	private ExpandSelectText registry;// 登记簿
	private SelectPoorDialog poorDialog;
	private ExpandSelectText prjLib;// 项目库
	private ExpandSelectText readGroup;// 阅办群组
	private ExpandSelectText readPerson;// 阅办人
	private ExpandSelectText sms;// 短信提醒
	private ExpandImageShow uploadImg;// 图片上传
	private ExpandAttachList attachListView;
	private LinearLayout attactLayout;
	private OfficeBo bo;
	/**
	 * Year returned by the search screen and passed as the "recYear" extra to the next search; it
	 * stays null until a first result arrives.
	 */
	private String recYear;// 录入年份

	/**
	 * Set only in edit mode from the launching intent; when it is non-null, each button press also
	 * sends the ids of removed images.
	 */
	private String insFlowId;
	/**
	 * "1" means save and "2" means submit. The button sets it just before checkForm runs, because
	 * the reader requirement and the success message both depend on it.
	 */
	private String commitType;

	// 请求需要的参数
	private Map<String, String> sParams = new HashMap<String, String>();
	private BaseVolleyBo baseVolleyBo;

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("扶贫日志");
		footerView = (DetailFooterView) findViewById(R.id.footerView);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With "1", checkForm skips the reader/group requirement, so an entry can be saved
				// without recipients.
				commitType = "1";
				if (checkForm()) {
					AlertDialogUtils.showLoadingDialog(mContext, "数据保存中...");
					sParams.put("commitType", "1");
					// The list of images to delete is sent only in edit mode, where images loaded
					// from the server can have been removed.
					if (insFlowId != null)
						sParams.put("deleteAttachIds",
								uploadImg.getDelImageIds());
					// Field values reach sParams only after checkForm has passed.
					getAllFields();
					submitData();

				}
			}
		});

		footerView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With "2", checkForm also demands at least one reader or reader group.
				commitType = "2";
				if (checkForm()) {
					AlertDialogUtils.showLoadingDialog(mContext, "数据提交中...");
					sParams.put("commitType", "2");
					if (insFlowId != null)
						sParams.put("deleteAttachIds",
								uploadImg.getDelImageIds());
					getAllFields();
					submitData();

				}
			}
		});
		docTitle = (ExpandEditText) findViewById(R.id.title);
		noticeContent = (ExpandEditText) findViewById(R.id.content);
		xtzy = (ExpandEditText) findViewById(R.id.xtzy);
		docLevel = (ExpandSelectText) findViewById(R.id.docLevel);
		// Document level options come from the shared list in DataManager; the chosen item's real
		// value is what is sent as "docLevel".
		docLevel.setSpinnerItem(DataManager.getInstance().getDocLevel());

		registry = (ExpandSelectText) findViewById(R.id.registry);
		registry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the search screen for a result; recYear is null on first use and otherwise
				// holds the year returned by the previous pick.
				Intent intent = new Intent(OfficePoorAddActivity.this.mContext,
						PoorSearchDialogActivity.class);
				intent.putExtra("recYear", recYear);
				intent.putExtra("fromModule", "officePoor");
				startActivityForResult(intent, POOR_SEARCH_CODE);
			}
		});
		prjLib = (ExpandSelectText) findViewById(R.id.prjLib);
		readPerson = (ExpandSelectText) findViewById(R.id.readPerson);
		readGroup = (ExpandSelectText) findViewById(R.id.readGroup);
		sms = (ExpandSelectText) findViewById(R.id.sms);
		List<WidgetItem> smsRemindList = new ArrayList<WidgetItem>();
		// "不发送" carries an empty real value and "发送" carries "1"; that real value is posted as
		// "smsRemind".
		smsRemindList.add(new WidgetItem("不发送", ""));
		smsRemindList.add(new WidgetItem("发送", "1"));
		sms.setSpinnerItem(smsRemindList);

		attactLayout = (LinearLayout) findViewById(R.id.attach_layout);
		attachListView = (ExpandAttachList) findViewById(R.id.attach_list);
		uploadImg = (ExpandImageShow) findViewById(R.id.uploadImg);
		uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_FILES_UPLOAD);
		uploadImg.setModule("common");
		// Limits the image widget to five images.
		uploadImg.setCount(5);
		baseVolleyBo = new BaseVolleyBo(mContext);
		bo = new OfficeBo(mContext);
	}

	@Override
	protected void initData() {
		// The "insFlowId" extra selects edit mode; without it the form starts empty and no request
		// is made.
		if (getIntent().getStringExtra("insFlowId") != null) {
			titleView.setTitleText("扶贫日志编辑");
			insFlowId = getIntent().getStringExtra("insFlowId");
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			params.put("insFlowId", insFlowId);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_DETAIL,
					params, new BaseRequestListener(mContext) {

						@Override
						protected void onSuccess(String json) {
							AlertDialogUtils.dismissAlert(mContext);
							try {
								// getJSONObject, getString and getJSONArray throw JSONException on
								// a missing key, and the catch below only prints it. Widgets
								// filled before the failing key keep their values, and later ones
								// stay empty.
								JSONObject jsonObject = new JSONObject(json);
								JSONObject data = jsonObject
										.getJSONObject("data");
								// domain is prefixed to each attachment's relative filePath to
								// build its full address.
								String domain = data.getString("domain");
								JSONObject relaDocBean = data
										.getJSONObject("relaDocBean");
								docTitle.setValue(JsonUtil.getValue(
										relaDocBean, "title"));
								noticeContent.setValue(JsonUtil.getValue(
										relaDocBean, "content"));
								// Registry and project show a display name from the top-level data
								// but keep the id from relaDocBean as the real value, which is
								// what getAllFields sends.
								registry.setValue(JsonUtil.getValue(data,
										"poorName"));
								registry.setRealValue(JsonUtil.getValue(
										relaDocBean, "registryId"));
								prjLib.setValue(JsonUtil.getValue(data,
										"prjName"));
								prjLib.setRealValue(JsonUtil.getValue(
										relaDocBean, "prjLibId"));

								xtzy.setValue(JsonUtil.getValue(relaDocBean,
										"xtzy"));

								JSONObject flowIns = data
										.getJSONObject("flowIns");
								docLevel.setValue(JsonUtil.getValue(flowIns,
										"docLevelLabel"));
								docLevel.setRealValue(JsonUtil.getValue(
										flowIns, "docLevel"));
								JSONArray staffListStrArray = flowIns
										.getJSONArray("staffListStr");
								JSONArray groupListStrArray = flowIns
										.getJSONArray("groupListStr");
								if (staffListStrArray != null
										&& staffListStrArray.length() > 1) {
									// Element 0 holds the id used as the real value and element 1
									// the label shown, so only an array with two entries is used.
									readPerson.setValue(staffListStrArray.get(1)
											.toString());
									readPerson.setRealValue(staffListStrArray
											.get(0).toString());
								}
								if (groupListStrArray != null
										&& groupListStrArray.length() > 1) {
									readGroup.setValue(groupListStrArray.get(1)
											.toString());
									readGroup.setRealValue(groupListStrArray
											.get(0).toString());
								}

								// These ids go into sParams now so that the later save or submit
								// refers to this record; the field values are added by
								// getAllFields.
								sParams.put("insFlowId", insFlowId);
								sParams.put("id", JsonUtil.getValue(relaDocBean,
										"id"));
								sParams.put("serialNbr",
										JsonUtil.getValue(flowIns, "serialNbr"));
								sParams.put("inputGroupId", JsonUtil.getValue(
										flowIns, "inputGroupId"));
								JSONArray attachmentList = data
										.getJSONArray("attachmentList");
								if (attachmentList != null
										&& attachmentList.length() > 0) {
									ArrayList<AttachPo> tempList = new ArrayList<AttachPo>();
									List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
									for (int i = 0; i < attachmentList.length(); i++) {
										JSONObject item = (JSONObject) attachmentList
												.get(i);
										// Attachments of fileType "img" go to the image widget,
										// and every other type goes to the attachment list.
										if ("img".equals(JsonUtil
												.getValue(item, "fileType"))) {
											Map<String, String> imageMap = new HashMap<String, String>();
											// fullPath is built from domain plus filePath, while
											// uploadedUrl keeps the relative filePath as the
											// server gave it.
											imageMap.put(

													"fullPath",
													FileUtil.getFilePath(domain
															+ JsonUtil.getValue(
																	item,
																	"filePath")));
											imageMap.put("domain", domain);
											imageMap.put("fileName", JsonUtil
													.getValue(item, "fileName"));
											imageMap.put(
													"uploadedUrl",
													JsonUtil.getValue(item,
															"filePath"));
											imageMap.put("id",
													JsonUtil.getValue(item,
															"attachId"));
											imageMap.put("fileId", "0");
											imgPathList.add(imageMap);
										} else {
											AttachPo attachPo = new AttachPo();
											attachPo.setAttachName(JsonUtil
													.getValue(item, "fileName"));
											attachPo.setAttachUploadUser(JsonUtil
													.getValue(item, "staffName"));
											attachPo.setAttachUploadDate(JsonUtil
													.getValue(item,
															"createDateStr"));
											attachPo.setAttachDownUrl(domain
													+ JsonUtil.getValue(item,
															"filePath"));
											tempList.add(attachPo);
										}
									}
									if (imgPathList.size() > 0) {
										uploadImg.getNetImage(imgPathList);
									}
									if (tempList.size() > 0) {
										// The attachment section is made visible only when at
										// least one non-image file exists.
										attactLayout.setVisibility(View.VISIBLE);
										attachListView.setAttachData(tempList);
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		}
	}

	/**
	 * 检查表单提交是否合法
	 */
	private boolean checkForm() {
		// The checks run in order and stop at the first failure, which shows one toast and returns
		// false. For example, an empty title together with a 150-character coordination text
		// reports only the empty title.
		boolean valid = false;
		if ("".equals(docTitle.getValue())) {
			TipsToast.makeTips(mContext, "标题不能为空");
		} else if (docTitle.getValue().length() > 50) {
			TipsToast.makeTips(mContext, "标题字符超过50");
		} else if ("".equals(noticeContent.getValue())) {
			TipsToast.makeTips(mContext, "完成工作不能为空");
		} else if (xtzy.getValue().length() > 100) {
			TipsToast.makeTips(mContext, "协调资源字符超过100");
		} else if ("2".equals(commitType)) {
			// Validation passes when either the reader or the group has a non-empty real value;
			// for example, reader "" with a group id set is accepted.
			if ((readPerson.getRealValue() == null || "".equals(readPerson.getRealValue()))
					&& (readGroup.getRealValue() == null || "".equals(readGroup.getRealValue()))) {
				TipsToast.makeTips(mContext, "请选择阅办人或者阅办群组");
			} else if ("".equals(readPerson.getRealValue())
					&& "".equals(readGroup.getRealValue())) {
				TipsToast.makeTips(mContext, "请选择阅办人或者阅办群组");
			} else {
				valid = true;
			}
		} else {
			valid = true;
		}
		return valid;

	}

	/**
	 * Copies each widget into sParams under the server's parameter names, overwriting values from
	 * an earlier press. Select widgets send their real value, and text widgets send their text.
	 */
	private void getAllFields() {
		sParams.put("title", docTitle.getValue());
		sParams.put("content", noticeContent.getValue());
		sParams.put("xtzy", xtzy.getValue());
		sParams.put("docLevel", docLevel.getRealValue());
		sParams.put("smsRemind", sms.getRealValue());
		sParams.put("registryId", registry.getRealValue());
		sParams.put("prjLibId", prjLib.getRealValue());
		sParams.put("recvGroupIds", readGroup.getRealValue());
		sParams.put("recvUserIds", readPerson.getRealValue());

	}

	private void submitData() {
		// Sends sParams together with the images held by uploadImg through OfficeBo.
		bo.addPoor(new BaseHttpTaskCallBack(mContext) {

			@Override
			protected void onSuccess(String json) {
				AlertDialogUtils.dismissAlert(mContext);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Success means data.resultCode equals "0"; any other code shows a failure
					// toast and leaves the user on the form.
					String resultCode = jsonObject.getJSONObject("data")
							.getString("resultCode");
					if ("0".equals(resultCode)) {
						if ("1".equals(commitType)) {
							TipsToast.makeTips(mContext, "保存成功");
						} else if ("2".equals(commitType)) {
							TipsToast.makeTips(mContext, "提交成功");
						} else {
							TipsToast.makeTips(mContext, " 操作成功");
						}
						// Sets the shared refresh flag before starting OfficeListActivity.
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(mContext,
								OfficeListActivity.class);
						startActivity(intent);
					} else {
						TipsToast.makeTips(mContext, "操作失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, sParams, uploadImg.getImas());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the registry search is used; other results leave the
		// registry as it was.
		if (requestCode == POOR_SEARCH_CODE
				&& resultCode == RESULT_OK) {
			// The widget shows holdNo but keeps registryId as the real value that is sent, and
			// recYear is stored for the next search.
			registry.setValue(data.getStringExtra("holdNo"));
			registry.setRealValue(data.getStringExtra("registryId"));
			recYear = data.getStringExtra("recYear");
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.office_poor_add_activity;
	}

}
