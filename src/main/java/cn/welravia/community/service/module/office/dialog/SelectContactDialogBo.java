/*
 * Drives the recipient-picker dialog: it fills the dialog's TreeView with organisations and
 * people, and it submits a document flow to the recipients ticked in that tree. Each loader clears
 * the tree, shows a loading dialog and adds the public parameters to its request. It then runs the
 * request as a BaseBo task, and its callback builds TreeViewUnit nodes and closes the loading
 * dialog. Clicking an organisation node fetches the next level on demand, one level per click.
 * sendGw reads the selected ids from the same tree, so a loader must have filled it first.
 * Attachment and refresh state are passed through the DataMgr singleton.
 */
package cn.welravia.community.service.module.office.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.office.activity.OfficeListActivity;
import cn.welravia.community.service.po.ContactResp;
import cn.welravia.community.service.po.DocumentEntity;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncUploadHttpTask;
import cn.welravia.wisdom.base.po.BaseResponse;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectContactDialogBo {
	/**
	 * Despite its name this holds the Dialog, and every context, view lookup and loading dialog in
	 * this class is taken from it.
	 */
	private Dialog mActivity;
	private BaseBo bo;
	private SelectContactAdapter adapter;

	public SelectContactDialogBo(Dialog activity) {
		mActivity = activity;
		// Builds the asynchronous HTTP tasks used by every loader except sendGw, which uses an
		// upload task instead.
		bo = new BaseBo(mActivity.getContext());
	}

	/**
	 * Looks up a view inside the dialog's own content, not inside an activity.
	 */
	private View findViewById(int viewId){
		return mActivity.findViewById(viewId);
	}
	
	// 公文流转：发送、转发或更新
	public void sendGw(DocumentEntity obj,String docTypeId,boolean isSended,File file) {
		// The recipients are whatever the user has ticked in this tree, sent below as recvUserIds.
		TreeView selectLayout = (TreeView) findViewById(R.id.treeView);
		AlertDialogUtils.showLoadingDialog(mActivity.getContext(),"正在提交数据");
		HttpRequest req = null;
		// Three endpoints: already-sent with a non-empty id forwards the existing flow,
		// already-sent with a null or empty id sends a new one, and not-sent updates the flow
		// identified by obj's id.
		if(isSended){
			if(obj.getId()!=null&&!"".equals(obj.getId())){
				req = new HttpRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_FORWARD);
				req.addParam("parentInsFlowId", obj.getId());
				req.addParam("orginGroupId", obj.getFlowIns().getInputGroupId());
				req.addParam("copyReplayFlag", "1");
				// Joins the attachment ids with commas and then trims the trailing one, e.g. ids
				// 11 and 12 give "11,12," and then "11,12"; with no attachments the string stays
				// empty and the trim is skipped.
				String originAttachIds = "";
				for (DocumentEntity.Attachment att : obj.getAttachmentList()) {
					originAttachIds += att.getAttachId() + ",";
				}
				if (originAttachIds != null && !"".equals(originAttachIds)) {
					originAttachIds = originAttachIds.substring(0,
							originAttachIds.length() - 1);
				}
				req.addParam("originAttachIds", originAttachIds);
			}else{
				req = new HttpRequest(ServiceUrlConfig.URL_REQUEST_SEND_GWLZ);
			}
		}else{
			req = new HttpRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_UPDATE);
			req.addParam("deleteAttachIds","");
			req.addParam("insFlowId", obj.getId());
			req.addParam("relaDocId", obj.getRelaDocBean().getRelaDocId());
			req.addParam("inputGroupId", obj.getFlowIns().getInputGroupId());
			req.addParam("serialNbr", obj.getFlowIns().getSerialNbr());
		}
		// Fields common to all three endpoints are added to whichever request was chosen above.
		req.addParam("id", obj.getId());
		req.addParam("title", obj.getRelaDocBean().getDoc_title());
		req.addParam("gridName", obj.getRelaDocBean().getGridName());
		req.addParam("appoint", obj.getRelaDocBean().getAppoint());
		req.addParam("commitSituation", obj.getRelaDocBean().getCommitSituation());
		req.addParam("matterReason",obj.getRelaDocBean().getMatterReason());
		req.addParam("commitType", "2");
		req.addParam("relaPerson",obj.getRelaDocBean().getRelaPerson());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The log date is today's local date, for example 2020-03-05 in the yyyy-MM-dd form.
		req.addParam("logTimeStr", sdf.format(new Date()));
		req.addParam("docTypeId", docTypeId);
		// The flow's document level is looked up in DataMgr's docLevels before it is sent.
		req.addParam("docLevel",DataMgr.getInstance().getDocLevels().get(obj.getFlowIns().getDocLevel()));
		req.addParam("curState",obj.getRelaDocBean().getCurState());
		req.addParam("nextDealOpinion", obj.getRelaDocBean().getNextDealOpinion());
		req.addParam("content",obj.getRelaDocBean().getContent());
		req.addParam("recvUserIds", selectLayout.getSelectedIds());
		AddPublicParam.addParam(req, mActivity.getContext());
		// Only the pending image held in DataMgr is attached, and only when one is set.
		if(DataMgr.getInstance().getMqrz_img()!=null){
			req.addFile("attachments", DataMgr.getInstance().getMqrz_img());
		}
		// An upload task is used so the multipart attachment can be sent along with the form
		// fields.
		AsyncTask<Void, Integer, String> issueTask = new AsyncUploadHttpTask(req, new BaseHttpTaskCallBack(mActivity.getContext()) {
			@Override
			public void onSuccess(String jsonString) {
				Type jsonType = new TypeToken<BaseResponse>() {
				}.getType();
				Gson gson = new Gson();

				BaseResponse resp = (BaseResponse) gson.fromJson(jsonString,
						jsonType);
				// Status "0" means success: the pending image is cleared so it is not attached to
				// the next submission, the list is flagged for refresh and the office list is
				// opened. Any other status shows the server's description. Both branches close the
				// loading dialog.
				if ("0".equals(resp.getStatus())) {
					TipsToast.makeSmileTips(mActivity.getContext(),"发送成功");
					DataMgr.getInstance().setMqrz_img(null);
					DataMgr.getInstance().setGwlz_refesh(true);
					mActivity.getContext().startActivity(new Intent(mActivity.getContext(),OfficeListActivity.class));
				} else {
					TipsToast.makeSmileTips(mActivity.getContext(), resp.getDesc());
				}
				AlertDialogUtils.dismissAlert(mActivity.getContext());
			}
		});
		issueTask.execute();
	
	}
	
	/**
	 * 根据人员姓名以及类别来获取相应的机构
	 * @param partyName
	 * @param type
	 */
	public void initContact1(String partyName,String type) {
		// Queries the contact service with flag "3" by party name; type "0" also restricts the
		// query to the user's own organisation id.
		AlertDialogUtils.showLoadingDialog(mActivity.getContext(),"正在获取数据");
		final TreeView selectLayout = (TreeView) findViewById(R.id.treeView);
		selectLayout.removeAllChild();
			HttpRequest req = new HttpRequest(ServiceUrlConfig.URL_REQUEST_TY);
			req.addParam("flag", "3");
			req.addParam("partyName",partyName);
			if(type.equals("0")){
				req.addParam("userOrgId", AppContextUtil.getValue(mActivity.getContext(), "userOrgId"));
			}
			AddPublicParam.addParam(req, mActivity.getContext());
			AsyncTask<Void, Void, String> loadingTask = bo.getAsyncHttpTask(req,
					new BaseHttpTaskCallBack(mActivity.getContext()) {
						@Override
						public void onSuccess(String jsonString) {
							Type jsonType = new TypeToken<ContactResp>() {
							}.getType();
							Gson gson = new Gson();

							ContactResp resp = (ContactResp) gson.fromJson(jsonString,jsonType);
							List<ContactResp.UserInfo> data = resp.getResult();
							for(ContactResp.UserInfo userInfo : data){
								TreeViewUnit view = new TreeViewUnit(mActivity.getContext());
								view.setType(userInfo.getIsLeaf(),userInfo.getUserId(),userInfo.getPartyName(),userInfo.getOrgId());
								// isLeaf "0" marks an organisation, labelled by its orgName; any
								// other value marks a person, labelled by partyName.
								if("0".equals(userInfo.getIsLeaf())){
									view.setLabel(userInfo.getOrgName());
								}else{
									view.setLabel(userInfo.getPartyName());
								}
								// Clicking any top-level node fetches that node's children by
								// orgId and adds them one level deep, with no further listeners on
								// them.
								selectLayout.addChild(view, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										AlertDialogUtils.showLoadingDialog(mActivity.getContext(),"正在获取数据");
										((TreeViewUnit)view).removeAllChild();
										HttpRequest req_sub = new HttpRequest(ServiceUrlConfig.URL_REQUEST_TY);
										req_sub.addParam("flag", "3");
										req_sub.addParam("orgId",((TreeViewUnit)view).orgId);
										AddPublicParam.addParam(req_sub, mActivity.getContext());
										AsyncTask<Void, Void, String> loadingTask_sub = bo.getAsyncHttpTask(req_sub,
												new BaseHttpTaskCallBack(mActivity.getContext()) {
													@Override
													public void onSuccess(String jsonString) {
														Type jsonType_sub = new TypeToken<ContactResp>() {
														}.getType();
														Gson gson_sub = new Gson();
														
														ContactResp resp_sub = (ContactResp) gson_sub.fromJson(jsonString,jsonType_sub);
														List<ContactResp.UserInfo> data_sub = resp_sub.getResult();
														for(ContactResp.UserInfo userInfo_sub : data_sub){
															TreeViewUnit view1 = new TreeViewUnit(mActivity.getContext());
															view1.setType(userInfo_sub.getIsLeaf(),userInfo_sub.getUserId(),userInfo_sub.getPartyName(),userInfo_sub.getOrgId());
															if("0".equals(userInfo_sub.getIsLeaf())){
																view1.setLabel(userInfo_sub.getOrgName());
															}else{
																view1.setLabel(userInfo_sub.getPartyName());
															}
															((TreeViewUnit)view).addChild(view1);
														}
														AlertDialogUtils.dismissAlert(mActivity.getContext());
													}
												});
										loadingTask_sub.execute();
									}
								});	
							}
							AlertDialogUtils.dismissAlert(mActivity.getContext());
						}
					});
			loadingTask.execute();
	
	}

	/**
	 * 新的获取通讯录
	 * @param partyName
	 * @param type
	 */
	public void initContact2(String partyName,String type) {
		// Loads only the first level of the newer contact tree for the given type. Deeper levels
		// are fetched by getChild when a node is clicked.
		AlertDialogUtils.showLoadingDialog(mActivity.getContext(), "正在获取数据");
		final TreeView selectLayout = (TreeView) findViewById(R.id.treeView);
		selectLayout.removeAllChild();
		HttpRequest req = new HttpRequest(ServiceUrlConfig.URL_REQUEST_TY_NEW);
		req.addParam("type", type);
		//第一层
		req.addParam("isFirst", "true");
		AddPublicParam.addParam(req, mActivity.getContext());
		AsyncTask<Void, Void, String> loadingTask = bo.getAsyncHttpTask(req,
				new BaseHttpTaskCallBack(mActivity.getContext()) {
					@Override
					public void onSuccess(String jsonString) {
						try {
							//除掉等待框
							AlertDialogUtils.dismissAlert(mActivity.getContext());
							JSONObject json = new JSONObject(jsonString);
							JSONArray data = json.getJSONObject("data").getJSONArray("result");
							// An empty result leaves the tree cleared and shows nothing.
							if(data == null || data.length() <= 0){
								return;
							}
							for(int index = 0;index < data.length();index ++){
								TreeViewUnit view = new TreeViewUnit(mActivity.getContext());
								final JSONObject userInfo = data.getJSONObject(index);
								//text为空，表示数据有误，不显示出来
								if(userInfo.isNull("text")){
									continue;
								}
								// Every row here becomes an organisation node: dataItem fills the
								// id slot, text the name, and id the orgId that getChild later
								// sends.
								view.setType("0",JsonUtil.getValue(userInfo, "dataItem"),JsonUtil.getValue(userInfo, "text"),JsonUtil.getValue(userInfo, "id"));
								view.setLabel(JsonUtil.getValue(userInfo, "text"));
								boolean hasChildren = userInfo.getBoolean("hasChildren");
								// Nodes with sub-organisations fetch both users and
								// sub-organisations when clicked; nodes without them fetch users
								// only.
								if(hasChildren){
									selectLayout.addChild(view, new View.OnClickListener() {
										@Override
										public void onClick(View clickView) {
											
											// The "user" call clears the node synchronously before
											// either reply arrives, so both replies append to an
											// empty node.
											getChild(view,"user",type);
											getChild(view,"org",type);
										}
									});
								}else{
									selectLayout.addChild(view, new View.OnClickListener() {
										@Override
										public void onClick(View clickView) {
											getChild(view, "user", type);
										}
									});
								}
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		loadingTask.execute();

	}

	/**
	 * 根据子机构节点去获取下一级用户和机构
	 * @param view
	 */
	private void getChild(final View view,String flag,String level) {
		// flag "org" asks the contact service for sub-organisations by the node's chkValue code
		// and type level, and adds them to what is already there. Any other flag first clears the
		// node's children and then asks the user endpoint. Both requests send the node's orgId,
		// and each call shows its own loading dialog.
		HttpRequest req_sub ;
		if("org".equals(flag)){
			req_sub = new HttpRequest(ServiceUrlConfig.URL_REQUEST_TY_NEW);
			req_sub.addParam("type", level);
			req_sub.addParam("code", ((TreeViewUnit)view).chkValue);
		}else{
			((TreeViewUnit)view).removeAllChild();
			req_sub = new HttpRequest(ServiceUrlConfig.URL_REQUEST_DOC_YUEBAN);
		}
		req_sub.addParam("orgId", ((TreeViewUnit)view).orgId);
		AddPublicParam.addParam(req_sub, mActivity.getContext());
		AlertDialogUtils.showLoadingDialog(mActivity.getContext(), "正在获取数据");
		AsyncTask<Void, Void, String> loadingTask_sub = bo.getAsyncHttpTask(req_sub,
				new BaseHttpTaskCallBack(mActivity.getContext()) {
					@Override
					protected void onSuccess(String jsonString) {
						//去掉等待框
						try {
							AlertDialogUtils.dismissAlert(mActivity.getContext());
							JSONObject json = new JSONObject(jsonString);
							JSONArray data = json.getJSONObject("data").getJSONArray("result");
							for(int index = 0;index < data.length();index ++){
								TreeViewUnit view1 = new TreeViewUnit(mActivity.getContext());
								final JSONObject userInfo = data.getJSONObject(index);
								//text为空，表示是用户节点
								if(userInfo.isNull("text")){
									view1.setType("1",JsonUtil.getValue(userInfo, "userId"),JsonUtil.getValue(userInfo, "partyName"),"");
									view1.setLabel(JsonUtil.getValue(userInfo, "partyName"));
									((TreeViewUnit)view).addChild(view1);
									continue;
								}
								
								view1.setType("0",JsonUtil.getValue(userInfo, "dataItem"),JsonUtil.getValue(userInfo, "text"),JsonUtil.getValue(userInfo, "id"));
								view1.setLabel(JsonUtil.getValue(userInfo, "text"));
								boolean hasChildren = userInfo.getBoolean("hasChildren");
								((TreeViewUnit)view).addChild(view1);
								// Child organisations get the same listeners as the top level,
								// passing level along unchanged, so the tree grows one level per
								// click.
								if(hasChildren){
									view1.registOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View clickView) {
											
											getChild(view1,"user",level);
											getChild(view1,"org",level);
										}
									});
								}
								else{
									view1.registOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View clickView) {
											getChild(view1, "user", level);
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		loadingTask_sub.execute();
	}
	
	/**
	 * Searches people by name and shows the matches as a flat list. Every node is a type "1"
	 * person with an empty orgId, and it has no click listener, so it never expands.
	 */
	public void getUserByName(String partyName,String type){
		AlertDialogUtils.showLoadingDialog(mActivity.getContext(),"正在获取数据");
		final TreeView selectLayout = (TreeView) findViewById(R.id.treeView);
		selectLayout.removeAllChild();	
		HttpRequest req = new HttpRequest(ServiceUrlConfig.URL_REQUEST_SEARCH_NAME);
		req.addParam("inputName",partyName);
		req.addParam("type", type);
			AddPublicParam.addParam(req, mActivity.getContext());
			AsyncTask<Void, Void, String> loadingTask = bo.getAsyncHttpTask(req,
					new BaseHttpTaskCallBack(mActivity.getContext()) {
						@Override
						public void onSuccess(String jsonString) {
							try {
								AlertDialogUtils.dismissAlert(mActivity.getContext());
								JSONObject json = new JSONObject(jsonString);
								JSONArray data = json.getJSONObject("data").getJSONArray("result");
								for(int index = 0;index < data.length();index ++){
									TreeViewUnit view = new TreeViewUnit(mActivity.getContext());
									final JSONObject userInfo = data.getJSONObject(index);
									view.setType("1",JsonUtil.getValue(userInfo, "userId"),JsonUtil.getValue(userInfo, "partyName"),"");
									view.setLabel(JsonUtil.getValue(userInfo, "partyName"));
									selectLayout.addChild(view, null);
									
								}	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			loadingTask.execute();

		}

}
