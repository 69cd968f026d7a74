/*
 * Runs a two-phase demand form. First, initData loads option lists and contact defaults from an
 * init request, and can refill the form from a draft JSON held by the hosting DemandSendActivity.
 * Then add() validates the form and posts it. When add is called with a non-empty saveType and the
 * server answers resultCode "0", the same response opens a handling section. The workflow ids in
 * that response (eventId, taskId, instanceId, curnodeName) are kept in fields and reused by the
 * next-step lookup, the SMS requests, handleSubmit() and the reject path. Handler pickers return
 * their selection through onActivityResult into the shared userIds/userNames/orgIds fields.
 */
package cn.welravia.community.service.module.demand.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.ArrayRequestMap;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandClickText;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.activity.DemandMyListActivity;
import cn.welravia.community.service.module.demand.activity.DemandSelPersonActivity;
import cn.welravia.community.service.module.demand.activity.DemandSendActivity;
import cn.welravia.community.service.module.demand.tool.DataTool;
import cn.welravia.community.service.module.poor.activity.PoorSearchDialogActivity;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需求
 */
public class FragmentDemand extends BaseFragment{
	/**
	 * One request helper, created in initComponents and used for every network call in this
	 * fragment.
	 */
	private BaseVolleyBo baseVolleyBo;
	private LinearLayout sendLayout,otherLayout;
	private ExpandSelectText type,poorPerson,urgencyDegree,involvedNum,nextStep,smsSend;
	private EditText eventName,occurred,content;
	private ExpandEditText handleDateSpan,contactUser,tel,tip,smsNum,smsContent;
	private ExpandImageShow preImageShow;
	/**
	 * Current calendar year, taken when the view is built and passed as a string extra to the
	 * poor-person search.
	 */
	private int recYear;
	private LinearLayout locateLayout;
	private ExpandSelectText grid;
	private ExpandClickText handlePerson,defaultPerson;
	private LinearLayout smsLayout;
	/**
	 * Raw draft JSON from the host activity. Non-null means the form was opened from a draft. In
	 * that case a successful save or submit opens DemandMyListActivity with the "toDraft" extra
	 * instead of just finishing or asking to add another.
	 */
	private String defaultString;
	/**
	 * Request code for the poor-person search; its result is handled in onActivityResult.
	 */
	protected static final int POOR_SEARCH_CODE = 200;//贫困人口查询页面返回值
	
	/**
	 * Lives as long as the fragment and is filled in stages: draft data and poor-person picks
	 * first, then the form values on each add(). putAll only overwrites matching keys, so earlier
	 * picks stay in the map.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();
	/**
	 * Rebuilt on every add(). getAttachId writes into this field, so it must be assigned before
	 * getAttachId runs.
	 */
	private ArrayRequestMap params;
	private ArrayRequestMap handleParams;
	private String domainUrl;
	private JSONArray jsonBeforeList;
	
	/**
	 * Workflow state for the handling phase. It is set by setHandleData and by the next-step
	 * selector, and read by every later workflow request.
	 */
	private String eventId,nodeId,curnodeName,transitionCode,workFlowId,instanceId,taskId;
	/**
	 * The handler actually chosen. It starts empty, is cleared by showViewByStep, and is filled by
	 * the pickers or by a single-user step lookup.
	 */
	private String userIds="",userNames="",orgIds="";
	/**
	 * Candidate handlers that the step lookup returns when selStatus is "user". They are handed to
	 * the picker opened from defaultPerson.
	 */
	private String defaultUserIds="",defaultUserNames="",defaultOrgIds="";
	/**
	 * Per-request parameter maps. Choosing a next step writes nextNodeName into the submit,
	 * SMS-send and SMS-content maps at the same moment.
	 */
	private Map<String, String> nextStepParams = new HashMap<String, String>();
	private Map<String, String> smsSendParams = new HashMap<String, String>();
	private Map<String,String> smsContentParams = new HashMap<String,String>();
	private LinearLayout handleBar,handleLayout;
	/**
	 * Gets nextNodeName when a step is chosen and the remaining keys in getSubmitParams just
	 * before handleSubmit sends it.
	 */
	private Map<String, String> submitParams = new HashMap<String,String>();
	
	/**
	 * Written by the location callback and read by the handler when it receives message 1.
	 */
	private String address;	// 获取的地址
	/**
	 * Created lazily on the first locate tap, inside a click listener, so it is bound to the UI
	 * thread's looper. Text updates it triggers therefore run on the UI thread, whichever thread
	 * delivers the location.
	 */
	private Handler handler;
	
	 @Override
	 protected void initComponents(View view) {
		 baseVolleyBo = new BaseVolleyBo(mContext);
		 sendLayout = (LinearLayout) view.findViewById(R.id.sendLayout);
		 otherLayout = (LinearLayout) view.findViewById(R.id.otherLayout);

		 // Several widgets are looked up by view tag rather than id; a tag with no matching view
		 // yields null.
		 type = (ExpandSelectText) view.findViewWithTag("type");
		 grid = (ExpandSelectText) view.findViewWithTag("gridId");

		 eventName = (EditText) view.findViewById(R.id.eventName);
		 urgencyDegree = (ExpandSelectText) view.findViewWithTag("urgencyDegree");
		 involvedNum = (ExpandSelectText) view.findViewWithTag("involvedNum");
		 poorPerson = (ExpandSelectText) view.findViewWithTag("poorPerson");
		 recYear = Calendar.getInstance().get(Calendar.YEAR);
		 // Opens the poor-person search with the year and a source marker. The chosen household
		 // comes back under POOR_SEARCH_CODE.
		 poorPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PoorSearchDialogActivity.class);
				intent.putExtra("recYear", recYear+"");
				intent.putExtra("fromModule", "demandAdd");
				startActivityForResult(intent, POOR_SEARCH_CODE);
			}
		});
		 occurred = (EditText) view.findViewById(R.id.occurred);
		 locateLayout = (LinearLayout) view.findViewById(R.id.locateLayout);
		 locateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses one handler across taps so repeated locate requests all post to the same
				// UI-thread queue.
				if (handler==null) {
					handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Only message 1 with a known address changes the address field, so an
							// empty result leaves typed text alone.
							if (msg.what==1&&address!=null) {
								occurred.setText(address);
							}
						}
					};
				}
				// onFail is empty, so a failed lookup leaves the address field unchanged and shows
				// nothing.
				LocationUtils.getLocationAddress(mContext, new LocationUtils.MyLocationListener(){
					
					@Override
					public void onSuccess(LocationPo locationPo) {
						address = locationPo.getAddress();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
					
					@Override
					public void onFail(LocationPo locationPo) {
					}
				});
			}
		});
		 handleDateSpan = (ExpandEditText) view.findViewWithTag("handleDateSpan");
		 content = (EditText) view.findViewById(R.id.content);
		 contactUser = (ExpandEditText) view.findViewWithTag("contactUser");
		 tel = (ExpandEditText) view.findViewWithTag("tel");
		 preImageShow = (ExpandImageShow) view.findViewWithTag("preImageShow");
		 // The add-photo icon and event sequence "1" are set here. showImage writes the same "1"
		 // as fileId for draft images.
		 preImageShow.setAddBtnId(R.drawable.attr_photo_icon);
		 preImageShow.setEventSeq("1");
		

		 handleBar = (LinearLayout) view.findViewById(R.id.handleBar);
		 handleLayout = (LinearLayout) view.findViewById(R.id.handleLayout);
		 // The handling section stays hidden until add() with a saveType succeeds.
		 handleBar.setVisibility(View.GONE);
		 handleLayout.setVisibility(View.GONE);
		 nextStep = (ExpandSelectText) view.findViewById(R.id.nextStep);
		 nextStep.setAfterClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The real value has the form "nodeId,transitionCode,nodeName", built in
				// setHandleData. The split limit -1 keeps trailing empty parts: "12,T1," gives
				// three elements with an empty nodeName rather than two, so values[2] still
				// exists.
				String[] values = nextStep.getRealValue().split(",", -1);
				 nodeId = values[0];
				 transitionCode = values[1];
				 nextStepParams.put("nodeName", values[2]);
				 submitParams.put("nextNodeName", values[2]);
				 smsSendParams.put("nextNodeName", values[2]);
				 smsContentParams.put("nextNodeName", values[2]);
				 // eventId comes from the last add() response, so this listener only makes sense
				 // after setHandleData has run.
				 nextStepParams.put("eventId", eventId);
				 nextStepParams.put("nodeId", nodeId);
				 nextStepParams.put("transitionCode", transitionCode);
				 getNextStepInfo();
			}
		});
		 
		 handlePerson = (ExpandClickText) view.findViewById(R.id.handlePerson);
		 handlePerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1: the free handler picker. It gets the step context plus the
				// current selection so it can preselect.
				Intent intent = new Intent(mContext,DemandSelPersonActivity.class);
				intent.putExtra("transitionCode", transitionCode);
				intent.putExtra("eventId", eventId);
				intent.putExtra("nodeId", nodeId);
				intent.putExtra("userIds", userIds);
				intent.putExtra("userNames", userNames);
				intent.putExtra("orgIds", orgIds);
				startActivityForResult(intent, 1);
			}
		});
		 defaultPerson = (ExpandClickText) view.findViewById(R.id.defaultPerson);
		 defaultPerson.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Request code 2: the picker limited to the server's default candidates, also
					// given the current selection.
					Intent intent = new Intent(mContext, DemandSelPersonActivity.class);
					intent.putExtra("defaultUserNames", defaultUserNames);
					intent.putExtra("defaultUserIds", defaultUserIds);
					intent.putExtra("defaultOrgIds", defaultOrgIds);
					intent.putExtra("userIds", userIds);
					intent.putExtra("userNames", userNames);
					intent.putExtra("orgIds", orgIds);
					startActivityForResult(intent, 2);
				}
			});
		 tip = (ExpandEditText) view.findViewWithTag("tip");
		 smsSend = (ExpandSelectText) view.findViewWithTag("smsSend");
		 // The SMS switch has options 否/是 with values "0"/"1". Later checks compare the displayed
		 // text "是", not the value.
		 List<WidgetItem> sends = new ArrayList<WidgetItem>();
		 WidgetItem item = new WidgetItem("否", "0");
		 sends.add(item);
		 WidgetItem item1 = new WidgetItem("是", "1");
		 sends.add(item1);
		 smsSend.setSpinnerItem(sends);
		 smsLayout = (LinearLayout) view.findViewById(R.id.smsLayout);
		 smsNum = (ExpandEditText) smsLayout.findViewWithTag("smsNum");
		 smsContent = (ExpandEditText) smsLayout.findViewWithTag("smsContent");
		 // Every change of the SMS switch re-runs getSmsContent, which may reset the switch back
		 // to 否.
		 smsSend.setAfterClickListener(new View.OnClickListener() {
			 	@Override
				public void onClick(View v) {
					getSmsContent();
				}
			});

		 // One shared listener, built once here and reused by every getNextStepInfo call.
		 // getNextStepInfo must not run before initComponents.
		 stepCallBack = new BaseRequestListener(mContext) {

				@Override
				protected void onSuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject object = jsonObject.getJSONObject("data");
						// Without selStatus the visible picker and the current selection stay as
						// they were.
						if (!object.isNull("selStatus")) {
							if ("org".equals(JsonUtil.getValue(object, "selStatus"))) {
								showViewByStep("org");
								
							}else if ("user".equals(JsonUtil.getValue(object, "selStatus"))) {
								showViewByStep("user");
								
								defaultUserIds = object.getString("userIds");
								defaultUserNames = object.getString("userNames");
								defaultOrgIds = object.getString("orgIds");
								// With one candidate, for example "A", split gives length 1 and
								// that user is selected and shown automatically. "A,B" gives
								// length 2, so the user must pick.
								String[] userName = defaultUserNames.split(",");	 
								if (userName.length==1) {
									userIds = JsonUtil.getValue(object, "userIds");
									userNames = JsonUtil.getValue(object, "userNames");
									orgIds = JsonUtil.getValue(object, "orgIds");
									defaultPerson.setText(userNames);
								}
							}else if ("no".equals(JsonUtil.getValue(object, "selStatus"))) {
								showViewByStep("");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}

		 };
	   }
		 
		@Override
		protected void initData(View mBaseView) {
			// The init request fills the option lists, then applies any draft.
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DEMAND_INIT,
					params, new BaseRequestListener(mContext) {

						@Override
						protected void onSuccess(String result) {
							try {
								BaseCommonResult commonResult = JsonUtil.getBaseCommonResult(result);
								JSONObject data = commonResult.getData();
								
								
								// getJSONArray throws when eventTypeDD is absent, which skips
								// every later step of this handler, including draft loading.
								type.setSpinnerItem(DataTool.getResult(data.getJSONArray("eventTypeDD")));
								
								if (!data.isNull("urgencyDegrees")) {
									urgencyDegree.setSpinnerItem(WidgetUtils.getListFromJSONObject(data, "urgencyDegrees"));
									// When urgency options exist, the one whose text is "一般" is
									// preselected.
									urgencyDegree.setDefaultValueByText("一般");
								}	
								
								if (!data.isNull("involvedNum")) {
									involvedNum.setSpinnerItem(WidgetUtils.getListFromJSONObject(data, "involvedNum"));
								}
							
								contactUser.setValue(JsonUtil.getValue(data, "contactUser"));
								tel.setValue(JsonUtil.getValue(data, "tel"));
								
								// The draft is applied only after the spinners have their items,
								// and after the init contact values, so draft contact and tel
								// replace them.
								if (((DemandSendActivity)getActivity()).getDefaultDetail()!=null) {									
									defaultString = ((DemandSendActivity)getActivity()).getDefaultDetail();			
									JSONObject jsonObject = new JSONObject(defaultString);
									if (!jsonObject.isNull("data")) {
										JSONObject object = jsonObject.getJSONObject("data");
										toShowDraft(object);											
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}
		
		
		
		/**
		 * 展示草稿
		 */
		private void toShowDraft(JSONObject object) {
			// A null object does nothing. A missing "event" throws, so no draft field is applied.
			if (object!=null) {
				try {
					JSONObject jsonObject = object.getJSONObject("event");
				
					eventId = JsonUtil.getValue(jsonObject, "eventId");//事件id
					
					type.setDefaultValueByValue(JsonUtil.getValue(jsonObject, "type"));//事件分类
					
					grid.setValue(JsonUtil.getValue(jsonObject, "gridName"));//所在网格 
					// The grid shows the name, while its id is kept in the widget's values map
					// under "gridId".
					grid.getValuesMap().put("gridId", JsonUtil.getValue(jsonObject, "gridId"));//所在网格 
					
					urgencyDegree.setDefaultValueByValue(JsonUtil.getValue(jsonObject, "urgencyDegree"));//紧急程度
					
					involvedNum.setDefaultValueByValue(JsonUtil.getValue(jsonObject, "involvedNum"));//涉及户数
					poorPerson.setValue(JsonUtil.getValue(jsonObject, "involvedPersion"));//涉及人员
					// Seeding saveParams lets a resave keep the draft's person without a new
					// search.
					saveParams.put("involvedPersion", JsonUtil.getValue(jsonObject, "involvedPersion"));
					eventName.setText(JsonUtil.getValue(jsonObject, "eventName"));//需求标题
					
					occurred.setText(JsonUtil.getValue(jsonObject, "occurred"));//事发地址
					
					handleDateSpan.setValue(JsonUtil.getValue(jsonObject, "handleDateSpan"));//办理时限
					
					content.setText(JsonUtil.getValue(jsonObject, "content"));//事件描述	
					
					contactUser.setValue(JsonUtil.getValue(jsonObject, "contactUser"));
					tel.setValue(JsonUtil.getValue(jsonObject, "tel"));
					
					// optString yields an empty string when domain is missing, so image paths then
					// stay relative.
					domainUrl = object.optString("domain");
					jsonBeforeList = object.optJSONArray("beforeList");			
					showImage(jsonBeforeList, preImageShow, "1");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
		
		
		// 处理图片达到可编辑效果
		private void showImage(JSONArray beforeList, ExpandImageShow expandImageShow, String which) {
			try {
				// A null or empty list leaves the image widget untouched.
				if (beforeList!=null&&beforeList.length()>0) {
					List<Map<String,String>> imgPathList = new ArrayList<Map<String,String>>();
					for (int i=0;i<beforeList.length();i++) {
						 Map<String,String> imageMap = new HashMap<String,String>();
						 JSONObject jsonObject = (JSONObject) beforeList.get(i);
						 // The full path is domain plus filePath. For example, domain D and
						 // filePath "p/x.jpg" give "Dp/x.jpg".
						 imageMap.put("fullPath", domainUrl+JsonUtil.getValue(jsonObject, "filePath"));
						 imageMap.put("fileName", JsonUtil.getValue(jsonObject, "fileName"));
						 // The relative path and the domain are stored separately from fullPath.
						 imageMap.put("uploadedUrl", JsonUtil.getValue(jsonObject, "filePath"));//不含头部
						 imageMap.put("domain", domainUrl);
						 imageMap.put("id", JsonUtil.getValue(jsonObject, "attachmentId"));				 
						 imageMap.put("fileId", which);//按照"1"来区分开
						 imgPathList.add(imageMap);
					 }
					expandImageShow.getNetImage(imgPathList);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		/**
		 * 保存；提交
		 */
		public void add(final String saveType) {					
			// add() does nothing but show a tip when checkForm fails.
			if (checkForm()) {

				// Values from the send section's widgets are merged over any earlier entries.
				saveParams.putAll(ViewUtil.getValue(sendLayout));
				saveParams.put("eventName", eventName.getText().toString());
				saveParams.put("content", content.getText().toString());//事件描述
				saveParams.put("occurred", occurred.getText().toString());
				// eventId is sent only once known, from a draft or an earlier add(), so the server
				// can target an existing event.
				if (eventId!=null&&!"".equals(eventId)) {
					saveParams.put("eventId", eventId);
				}
				// happenTimeStr is always the submission time, not a stored or draft time.
				saveParams.put("happenTimeStr", DateUtils.getToday("yyyy-MM-dd HH:mm:ss"));
				// An empty saveType is not sent; the same test later picks the success branch.
				if (!StringUtil.isEmptyOrNull(saveType)) {
					saveParams.put("saveType", saveType);	
				}
				
				// Public parameters are created fresh, then the accumulated saveParams and
				// attachment ids are added on top.
				params = RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
				params.putAll(saveParams);							
				getAttachId();
				baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DEMAND_ADD, params,
						new BaseRequestListener(mContext) {

							@Override
							protected void onSuccess(String result) {
								try {
									BaseCommonResult commonResult = JsonUtil
											.getBaseCommonResult(result);
									JSONObject object = commonResult.getData();
									String resultCode = JsonUtil.getValue(object,"resultCode");
									// Only resultCode "0" counts as success; anything else shows
									// the server's desc.
									if ("0".equals(resultCode)) {
									// With a saveType, the fragment switches to handling mode and
									// reads workflow data from this same response.
									if (!StringUtil.isEmptyOrNull(saveType)) {												
												handleBar.setVisibility(View.VISIBLE);
												handleLayout.setVisibility(View.VISIBLE);
												((DemandSendActivity)getActivity()).setBtnLayoutVisible(View.GONE);
												((DemandSendActivity)getActivity()).setScorllView();
												setHandleData(result);
												otherLayout.setVisibility(View.VISIBLE);
										}else {
											// A draft-based save goes to the list with "toDraft";
											// a new demand just closes.
											TipsToast.makeSmileTips(mContext, "保存成功");
											if (defaultString!=null) {
												TipsToast.makeSmileTips(mContext, "提交成功");
												Intent intent = new Intent(mContext,DemandMyListActivity.class);
												intent.putExtra("toDraft", "toDraft");
												startActivity(intent);
												getActivity().finish();
											}else {
												getActivity().finish();
											}
											
											
										}
										
									}else {
										TipsToast.makeSmileTips(mContext, commonResult.getDesc());
									}
									

								} catch (Exception e) {
									e.printStackTrace();
								}		
							}				
						});
	
			}
			
		}
		
		
		/**
		 * Pulls workflow state out of the add() response. Missing sections leave the corresponding
		 * fields unchanged.
		 */
		private void setHandleData(String result) {
			try {
				JSONObject res = new JSONObject(result);
				if (!res.isNull("data")) {
					JSONObject jObject = res.getJSONObject("data");
					if (!jObject.isNull("curnode")) {
						JSONObject jos = jObject.getJSONObject("curnode");
						curnodeName = jos.getString("nodeName");
						nextStepParams.put("curnodeName", curnodeName);
					}
					// Both spellings of the current-node key are read. If both are present,
					// "curNode" is applied last and wins.
					if (!jObject.isNull("curNode")) {
						JSONObject jos = jObject.getJSONObject("curNode");
						curnodeName = jos.getString("nodeName");
						nextStepParams.put("curnodeName", curnodeName);
					}
					
					
					
					if (!jObject.isNull("event")) {
						JSONObject object = jObject.getJSONObject("event");
						eventId = JsonUtil.getValue(object, "eventId");												
					}
					// Each node with a non-empty nodeNameZH becomes an option valued
					// "nodeId,transitionCode,nodeName", for example "5,T,n". The spinner is reset
					// after each entry, so the last call holds them all; an empty array never
					// calls setSpinnerItem.
					if (!jObject.isNull("taskNodes")) {
						JSONArray nextNodeInfos = jObject.getJSONArray("taskNodes");
						 List<WidgetItem> list = new ArrayList<WidgetItem>();
						for (int i = 0; i < nextNodeInfos.length(); i++) {
							JSONObject object = (JSONObject) nextNodeInfos.get(i);
							if (!"".equals(JsonUtil.getValue(object, "nodeNameZH"))) {
								WidgetItem item = new WidgetItem(JsonUtil.getValue(object, "nodeNameZH"), 
										JsonUtil.getValue(object, "nodeId")+","+JsonUtil.getValue(object, "transitionCode")+","+JsonUtil.getValue(object, "nodeName"));
								list.add(item);
							}	
							nextStep.setSpinnerItem(list);
						}
					}
					// These ids are optional and keep their previous values when absent.
					if (!jObject.isNull("taskId")) {
						taskId = JsonUtil.getValue(jObject, "taskId");
					}
					if (!jObject.isNull("instanceId")) {
						instanceId = JsonUtil.getValue(jObject, "instanceId");
					}
					if (!jObject.isNull("workFlowId")) {
						workFlowId = JsonUtil.getValue(jObject, "workFlowId");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}		
			
		}
		
		
		//将图片附件id加入请求参数
		private void getAttachId() {
			// Each uploaded image id is appended under the same key "attachmentId" through
			// putArray.
			List<String> imageIds = preImageShow.getValue();
			if (imageIds.size()>0) {
				for (String str : imageIds) {
					params.putArray("attachmentId", str);
				}
			}
		}
		
		/**
		 * Checks run in order, and the first failure shows a tip and returns false. Lengths are
		 * GBK byte counts, so a Chinese character counts as 2: 50 characters is 100 bytes and
		 * passes, 51 is 102 and fails. If GBK is unavailable, the length check is skipped.
		 */
		private boolean checkForm() {
			boolean result = false;
			if ("".equals(eventName.getText().toString())) {
				TipsToast.makeTips(mContext, "需求标题不能为空");
				return result;
			}else {
				try {
					if (eventName.getText().toString().getBytes("GBK").length>100) {
						TipsToast.makeTips(mContext, "需求标题超过100个字符");
						return result;
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}	
			if ("".equals(content.getText().toString())) {
				TipsToast.makeTips(mContext, "需求描述不能为空");
				return result;
			}else {
				try {
					if (content.getText().toString().getBytes("GBK").length>1000) {
						TipsToast.makeTips(mContext, "需求描述超过1000个字符");
						return result;
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}		
			// A null real value means no category has been chosen.
			if (type.getRealValue()==null) {
				TipsToast.makeTips(mContext, "需求分类不能为空");
				return result;
			}
			if ("".equals(occurred.getText().toString())) {
				TipsToast.makeTips(mContext, "需求地址不能为空");
				return result;
			}else {
				try {
					if (occurred.getText().toString().getBytes("GBK").length>255) {
						TipsToast.makeTips(mContext, "需求地址超过255个字符");
						return result;
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}	
			if ("".equals(handleDateSpan.getValue())) {
				TipsToast.makeTips(mContext, "办理时限不能为空");
				return result;
			}
			return true;
		}
		
		
		/**
		 * 短信内容
		 */
		private void getSmsContent() {
			// Before fetching a message, requires a handler in whichever picker is visible and an
			// opinion when the tip field is shown. Any failure flips the switch back to 否.
			if ("是".equals(smsSend.getValue())) {
				if (defaultPerson.getVisibility()==View.VISIBLE&&"".equals(defaultPerson.getText())) {
					TipsToast.makeErrorTips(mContext, "请选择办理人");
					smsSend.setValueForEventSms("否");
					return;
				}else if (handlePerson.getVisibility()==View.VISIBLE&&"".equals(handlePerson.getText())) {
					TipsToast.makeErrorTips(mContext, "请选择办理人");
					smsSend.setValueForEventSms("否");
					return;
				}else if (tip.getVisibility()==View.VISIBLE&&"".equals(tip.getValue())) {
					TipsToast.makeErrorTips(mContext, "请输入办理意见");
					smsSend.setValueForEventSms("否");
					return;
				}
				// The SMS preview uses the workflow ids from setHandleData and the nextNodeName
				// stored when the step was chosen.
				smsContentParams.put("eventId", eventId);
				smsContentParams.put("taskId", taskId);
				smsContentParams.put("curNodeName", curnodeName);
				
				// The opinion is included only while its field is visible.
				if (tip.getVisibility()==View.VISIBLE) {
					smsContentParams.put("remarks", tip.getValue());
				}
				smsLayout.setVisibility(View.VISIBLE);
				getSmsContentBack();
			}else {
				smsLayout.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * Asks the server for a suggested SMS text and puts it into the editable content field.
		 */
		private void getSmsContentBack() {
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
			params.putAll(smsContentParams);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_EVENT_SMS_CONTENT, params, new BaseRequestListener(mContext) {
				
				@Override
				protected void onSuccess(String resultStr) {
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						JSONObject object = jsonObject.getJSONObject("data");
						String smsContentStr = object.getString("smsContent");
						smsContent.setValue(smsContentStr.toString());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		private BaseRequestListener stepCallBack;
		
		//选择下一步骤之后获取相关信息
		private void getNextStepInfo() {
			// nextStepParams carries eventId, nodeId, transitionCode, nodeName and curnodeName
			// collected earlier.
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
			params.putAll(nextStepParams);
			
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_EVENT_FLOW_SELECT_STEP_NEW, params, stepCallBack);

		}
		
		
		/**
		 * Builds the send request from the current message, handlers, extra numbers and
		 * instanceId.
		 */
		private void sendSms() {
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
			smsSendParams.put("smsContent", smsContent.getValue());
			smsSendParams.put("userIds", userIds);
			smsSendParams.put("otherMobiles", smsNum.getValue());
			smsSendParams.put("instanceId", instanceId);
			params.putAll(smsSendParams);
			String smsNumStr = smsNum.getValue();
			if (!"".equals(smsNum.getValue())) {
				// Each comma-separated number is checked in turn, and the loop stops at the first
				// invalid one, which shows an error tip. For example, "1,x" stops at "x".
				String[] strings = smsNumStr.split(",");
				boolean flag = true;
				for (String str:strings) {
					flag = FormUtils.mobilePhoneValid(str);
					if (!flag) {
						break;
					}
				}
				if (!flag) {
					TipsToast.makeErrorTips(mContext, "输入的号码不正确，未能发送短信通知");
				}
			}	
			// The send response is not read.
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_SMS_SEND, params, new BaseRequestListener(mContext) {
				
				@Override
				protected void onSuccess(String result) {
					
				}
			});
		}
		
		/**
		 * Copies the current workflow ids, handler ids and opinion into submitParams, which
		 * already holds nextNodeName from the step choice.
		 */
		private void getSubmitParams() {
			
			submitParams.put("instanceId", instanceId);
			submitParams.put("taskId", taskId);
			submitParams.put("eventId", eventId);
			submitParams.put("userIds", userIds);
			submitParams.put("curOrgIds", orgIds);
			submitParams.put("remarks", tip.getValue());
		}
		 
		
	//根据下一步骤的选人方式显示办理人控件
	private void showViewByStep(String type) {
		if (type!=null) {
		if ("org".equals(type)) {
			defaultPerson.setVisibility(View.GONE);
			handlePerson.setVisibility(View.VISIBLE);
			userIds = "";
			orgIds = "";
			handlePerson.setText("");
		}else if ("user".equals(type)) {
			handlePerson.setVisibility(View.GONE);
			userIds = "";
			orgIds = "";				
			defaultPerson.setVisibility(View.VISIBLE);
			defaultPerson.setText("");
		}else if ("".equals(type)) {
			handlePerson.setVisibility(View.GONE);
			defaultPerson.setVisibility(View.GONE);
			userIds = "";
			orgIds = "";
			
		}
		}
	}
	
		/**
		 * Requires a handler in the visible picker and an opinion of at most 500 GBK bytes, in
		 * that order.
		 */
		private boolean handleCheckForm() {
			boolean result = false;
			if (handlePerson.getVisibility()==View.VISIBLE&&"".equals(handlePerson.getText())) {
				TipsToast.makeTips(mContext, "请选择办理人");
				return result;
			}else if (defaultPerson.getVisibility()==View.VISIBLE&&"".equals(defaultPerson.getText())) {
				TipsToast.makeTips(mContext, "请选择办理人");
				return result;
			}
			else if ("".equals(tip.getValue())) {
				TipsToast.makeTips(mContext, "办理意见不能为空");
				return result;
			}else {
				try {
					if (tip.getValue().getBytes("GBK").length>500) {
						TipsToast.makeTips(mContext, "办理意见超过500个字符");
						return result;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}	
			return true;
		}
		
	/**
	 * Submits the handling step. On resultCode "0" it may send an SMS, then moves on through
	 * toIntent.
	 */
	public void handleSubmit() {
		if (handleCheckForm()) {
			handleParams =  RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
			getSubmitParams();
			handleParams.putAll(submitParams);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_HANDLE_SUBMIT, handleParams, new BaseRequestListener(mContext) {
				
				@Override
				protected void onSuccess(String result) {
					try {
						final JSONObject jsonObject = new JSONObject(result);
						JSONObject object = jsonObject.getJSONObject("data");
						String resultStr = object.getString("resultCode");
						
						if ("0".equals(resultStr)) {
							if ("是".equals(smsSend.getValue())) {
								sendSms();
								// With SMS chosen, navigation waits 2000 ms on the type view's
								// queue after sendSms is issued; otherwise it happens at once.
								type.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										toIntent(jsonObject);
										}
								}, 2000);
								
							}else {
								toIntent(jsonObject);
							}
							
						}else {
							TipsToast.makeErrorTips(mContext, "提交失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Starts a fresh DemandSendActivity and closes this one, which gives an empty form.
	 */
	public void clearData() {
		Intent intent = new Intent();
		intent.setClass(mContext, DemandSendActivity.class);
        startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * A draft goes to the list with "toDraft". A new demand asks with the server's desc whether to
	 * add another: 是 restarts the form, 否 closes. A missing desc throws and no dialog appears.
	 */
	private void toIntent(JSONObject object) {
		try {
			if (defaultString!=null) {
				TipsToast.makeSmileTips(mContext, "提交成功");
				Intent intent = new Intent(mContext,DemandMyListActivity.class);
				intent.putExtra("toDraft", "toDraft");
				startActivity(intent);
				getActivity().finish();
			}else {
				AlertDialogUtils.showAlertDialog(mContext, "提示", 
					object.getString("desc")+",是否继续新增需求？", 
					"是", "否", new AlertDialogUtils.AlertDialogListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearData();
						}
					}, new AlertDialogUtils.AlertDialogListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getActivity().finish();
						}
					});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Asks for confirmation first; the opinion is checked only after 确定, and 取消 has no listener.
	 */
	public void backSubmit() {
		AlertDialogUtils.showAlertDialog(mContext, "提示", 
				"确定要驳回吗?流程将返回上一操作步骤", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("".equals(tip.getValue())) {
							TipsToast.makeTips(mContext, "办理意见不能为空");
							return;
						}
						back();						
					}
				}, null);
	}
	
	/**
	 * Sends the reject request with the current instance, task and opinion. On "0" it may send an
	 * SMS, closes the activity and shows a tip.
	 */
	private void back() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("instanceId", instanceId);
		params.put("taskId", taskId);
		params.put("remarks", tip.getValue());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_HANDLE_BACK, params, new BaseRequestListener(mContext) {
			
			@Override
			protected void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jObject = jsonObject.getJSONObject("data");
					String resultStr = jObject.getString("resultCode");
					if ("0".equals(resultStr)) {
						
						if ("是".equals(smsSend.getValue())) {
							sendSms();
						}
						getActivity().finish();
						TipsToast.makeSmileTips(mContext, "驳回成功");
					}else {
						TipsToast.makeErrorTips(mContext, "驳回失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  if (requestCode==POOR_SEARCH_CODE&&data!=null) {
			  	poorPerson.setValue(data.getStringExtra("name"));
			  	// The person is stored as holdNo(name); for example, holdNo "H1" and name "N" give
			  	// "H1(N)".
			  	saveParams.put("involvedPersion", data.getStringExtra("holdNo") + "("
		        		+ data.getStringExtra("name") + ")");
			  	saveParams.put("involvedPeople.name", data.getStringExtra("holdNo") + "("
		        		+ data.getStringExtra("name") + ")");
			  	saveParams.put("involvedPeople.idCard", data.getStringExtra("certNumber"));
			  	saveParams.put("involvedPeople.rgPoorHoldId", data.getStringExtra("rgPoorHoldId"));
			  	saveParams.put("involvedPeople.reOrgCode", data.getStringExtra("reOrgCode"));			  
		  }
		  if (requestCode==1&&data!=null) {
				userIds = data.getStringExtra("userIds");
				userNames = data.getStringExtra("userNames");
				orgIds = data.getStringExtra("orgIds");
				handlePerson.setText(userNames);
				
			}
		  if (requestCode==2&&data!=null) {
			  	userIds = data.getStringExtra("userIds");
				userNames = data.getStringExtra("userNames");
				orgIds = data.getStringExtra("orgIds");
				defaultPerson.setText(userNames);
			}
		 
	}
	
	
	@Override
	protected int getFragmentViewId() {
		// Layout inflated for this fragment.
		return R.layout.fragment_demand;
	}
}
