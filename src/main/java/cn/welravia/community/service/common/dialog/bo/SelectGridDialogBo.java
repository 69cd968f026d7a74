/*
 * Fills a dialog's TreeView with grids fetched over HTTP, one level at a time. initContact posts
 * the positionId to URL_GET_GRID_TOP and adds a TreeNode for each returned grid. Each node's
 * expand listener calls AddTreeChild, which posts that grid's gridId to URL_GET_GRID_CHILD and
 * attaches the results. It wires the same expand listener onto them, so deeper levels load on
 * demand. treeView is only set by initContact, so it must run before any AddTreeChild. A progress
 * dialog is shown before each request and hidden in the success callback.
 */
package cn.welravia.community.service.common.dialog.bo;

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
import cn.welravia.community.service.utils.TipUtils;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于加载选择网格View，通用
 * 
 * 
 */
public class SelectGridDialogBo {
	private Dialog dialog;

	private TreeView treeView;

	/**
	 * When true, the first top-level grid is expanded right after it is built.
	 */
	private boolean isExpandTop;

	public SelectGridDialogBo(Dialog dialog) {
		this.dialog = dialog;
	}

	public SelectGridDialogBo(Dialog dialog, boolean expand) {
		this.dialog = dialog;
		this.isExpandTop = expand;
	}

	public void initContact(String orgId, String positionId) {
		TipUtils.showProgressDialog(dialog.getContext(), "正在获取数据");
		treeView = (TreeView) dialog.findViewById(R.id.treeNode);
		// Clears any earlier tree so repeated calls replace nodes instead of appending them.
		treeView.removeAllChild();

		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_GET_GRID_TOP, HttpRequest.HTTP_POST);
		AddPublicParam.addParam(request, dialog.getContext());
		request.addParam("positionId", positionId);
		BaseHttpTaskCallBack httpCallBack = new BaseHttpTaskCallBack(dialog.getContext()) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONArray array = new JSONObject(json).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonTemp = (JSONObject) array.get(i);
						final TreeNode node = new TreeNode(dialog.getContext());
						node.setValue(initData(jsonTemp));
						node.setExpendListener(new TreeNodeListener() {

							@Override
							public void listener(TreeMetadata data) {
								AddTreeChild(node);
							}
						});
						// Only the first node is opened, by simulating a tap on its arrow image
						// before the node joins the tree.
						if (i == 0 && isExpandTop) {
							node.getArrImg().performClick();
						}
						treeView.addChild(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after parse errors too, since the exception is caught above.
				TipUtils.hideProgressDialog();
			}
		};
		AsyncTask<Void, Void, String> task = new AsyncHttpTask(request, httpCallBack);
		task.execute();
	}

	/**
	 * Reads each field in turn; a missing or mistyped key throws, and the fields read before it
	 * stay set while the rest remain unset. For example, with no isLeaf key only the flag is
	 * filled.
	 */
	private TreeMetadata initData(JSONObject json) {
		TreeMetadata data = new TreeMetadata();
		try {
			data.setFlag(json.getString("gridId"));
			data.setLeaf(json.getBoolean("isLeaf"));
			data.setText(json.getString("gridName"));
			data.setDesc(json.getString("gridCode"));// 网格编码
			data.setInfoOrgId(json.getString("infoOrgId"));
			data.setInfoOrgCode(json.getString("infoOrgCode"));
			data.setGridLevel(json.getString("gridLevel"));// 网格等级
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public void AddTreeChild(final TreeNode v) {
		TipUtils.showProgressDialog(dialog.getContext(), "正在获取数据");
		// Drops existing children so expanding a node again reloads them rather than duplicating
		// them.
		v.removeAllChild();
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_GET_GRID_CHILD, HttpRequest.HTTP_POST);
		AddPublicParam.addParam(request, dialog.getContext());
		// flag holds the gridId that initData copied from the response.
		request.addParam("gridId", v.getValue().getFlag());
		BaseHttpTaskCallBack httpCallBack = new BaseHttpTaskCallBack(dialog.getContext()) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONArray array = new JSONObject(json).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonTemp = (JSONObject) array.get(i);
						final TreeNode node = new TreeNode(dialog.getContext());
						node.setValue(initData(jsonTemp));
						// Child nodes get the tree's node-click listener; the top-level nodes from
						// initContact are not given one here.
						node.setClickListener(treeView.getNodeClickListener());
						node.setExpendListener(new TreeNodeListener() {

							@Override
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
		AsyncTask<Void, Void, String> sub_task = new AsyncHttpTask(request, httpCallBack);
		sub_task.execute();
	}
}
