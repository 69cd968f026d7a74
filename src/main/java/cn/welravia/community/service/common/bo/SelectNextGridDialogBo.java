/*
 * Loads a tree of grids into a TreeView inside a dialog, one level at a time. initContact clears
 * the tree and fetches the top-level grids for an org code. Each node gets an expand listener that
 * calls AddTreeChild, which fetches that grid's children by the node's orgId flag and attaches
 * them under it. A progress dialog is shown before each request and hidden in onSuccess.
 * initContact has to run first, because AddTreeChild uses treeView for the child nodes' click
 * listener.
 */
package cn.welravia.community.service.common.bo;

import android.app.Dialog;
import android.os.AsyncTask;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNode;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.tree.TreeView;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.tools.TipUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择下级网格
 *
 */
public class SelectNextGridDialogBo {

	private Dialog dialog;
	private TreeView treeView;

	public SelectNextGridDialogBo(Dialog dialog) {
		this.dialog = dialog;
	}

	public void initContact(String orgCode) {
		// 加载数据
		TipUtils.showProgressDialog(dialog.getContext(), "正在获取数据");
		// treeView is kept for later AddTreeChild calls.
		treeView = (TreeView) dialog.findViewById(R.id.treeNode);
		treeView.removeAllChild();

		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_POP_4_GRIDLIST,
				HttpRequest.HTTP_POST);
		AddPublicParam.addParam(request, dialog.getContext());
		request.addParam("orgCode", orgCode);

		BaseHttpTaskCallBack httpCallBack = new BaseHttpTaskCallBack(
				dialog.getContext()) {

			public void onSuccess(String itemJson) {
				try {
					// Expects data.itemList as an array of grids; a parse error is printed, the
					// remaining items are skipped and the progress dialog is still hidden.
					JSONObject jsonItem = new JSONObject(itemJson);
					JSONObject json = jsonItem.getJSONObject("data");
					JSONArray array = json.getJSONArray("itemList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonTemp = (JSONObject) array.get(i);
						final TreeNode node = new TreeNode(dialog
								.getContext());
						node.setValue(initData(jsonTemp));

						node.setExpendListener(new TreeNodeListener() {
							// The listener ignores its argument and uses the captured node.
							public void listener(TreeMetadata data) {
								AddTreeChild(node);
							}
						});

						treeView.addChild(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TipUtils.hideProgressDialog();
			}
		};
		AsyncTask<Void, Void, String> task = new AsyncHttpTask(request,
				httpCallBack);
		task.execute();
	}

	/**
	 * Every node is marked a leaf. Text comes from "text", desc from attributes.orgCode and flag
	 * from attributes.orgId. If a field is missing, the fields read so far are kept and the rest
	 * are left unset.
	 */
	private TreeMetadata initData(JSONObject json) {
		TreeMetadata data = new TreeMetadata();
		try {
			data.setLeaf(true);
			data.setText(json.getString("text"));
			JSONObject attributes = json
					.getJSONObject("attributes");
			data.setDesc(attributes.getString("orgCode"));
			data.setFlag(attributes.getString("orgId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


	public void AddTreeChild(final TreeNode v) {
		TipUtils.showProgressDialog(dialog.getContext(), "正在获取数据");
		// Existing children are removed first, so each expansion fetches again without adding
		// duplicates.
		v.removeAllChild();
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_GET_GRID_CHILD,
				HttpRequest.HTTP_POST);
		AddPublicParam.addParam(request, dialog.getContext());
		// The flag holds the orgId read in initData.
		request.addParam("gridId", v.getValue().getFlag());

		BaseHttpTaskCallBack httpCallBack = new BaseHttpTaskCallBack(
				dialog.getContext()) {

			public void onSuccess(String itemJson) {
				try {
					JSONObject jsonItem = new JSONObject(itemJson);
					// Here data is the array itself, not an object holding itemList as in
					// initContact.
					JSONArray array = jsonItem.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonTemp = (JSONObject) array.get(i);
						final TreeNode node = new TreeNode(dialog
								.getContext());
						node.setValue(initData(jsonTemp));
						// Child nodes share the tree's click listener; the top-level nodes in
						// initContact are not given one here.
						node.setClickListener(treeView.getNodeClickListener());
						node.setExpendListener(new TreeNodeListener() {
							public void listener(TreeMetadata data) {
								AddTreeChild(node);
							}
						});
						v.addChild(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TipUtils.hideProgressDialog();
			}
		};
		AsyncTask<Void, Void, String> sub_task = new AsyncHttpTask(request,
				httpCallBack);
		sub_task.execute();
	}
}
