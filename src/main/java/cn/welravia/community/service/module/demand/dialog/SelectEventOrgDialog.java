/*
 * Shows an organisation tree in a dialog and loads it level by level from a server. loadData
 * fetches the top level and adds it to the TreeView. Each node gets an expand listener that calls
 * addTreeChild, which requests that node's children using its id and grid level and then attaches
 * them. initData turns each JSON entry into TreeMetadata. Tapping a clickable node closes the
 * dialog and passes the node's data to the caller's listener.
 */
package cn.welravia.community.service.module.demand.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNode;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.tree.TreeView;
import cn.welravia.community.service.config.ServiceUrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectEventOrgDialog extends Dialog{
	private BaseVolleyBo baseVolleyBo;
	Context context;
	String transitionCode;
	String eventId;
	String nodeId;
	
	TreeNodeListener listener;
	private TextView titleView;
	/**
	 * Kept as a field and reused by every request. Each call overwrites its keys, and orgId and
	 * gridLevel stay in the map once addTreeChild has added them.
	 */
	private Map<String, String> detailParams = new HashMap<String, String>();
	   private TreeView treeView;
	/**
	 * Leaves eventId and nodeId null, and loadData puts those nulls into the request map.
	 */
	public  SelectEventOrgDialog(Context context, String transitionCode,TreeNodeListener listener){
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.transitionCode = transitionCode;
		this.listener = listener;
		init();
		
	} 
	
	public  SelectEventOrgDialog(Context context, String transitionCode, String eventId,String nodeId ,TreeNodeListener listener){
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.transitionCode = transitionCode;
		this.eventId = eventId;
		this.nodeId = nodeId;
		this.listener = listener;
		init();
	}
	
	
	public void init(){
		// Android requires requestWindowFeature to be called before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_select_org_dialog);
        baseVolleyBo = new BaseVolleyBo(context);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("组织");
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		treeView = (TreeView) findViewById(R.id.treeNode);
		treeView.setNodeClickListener(new TreeNodeListener() {
			
			@Override
			public void listener(TreeMetadata data) {
				// Nodes that are not clickable are ignored. For a clickable node the dialog closes
				// first and then the caller's listener gets the node data.
				if(data.isClickable()){
					dismiss();
					SelectEventOrgDialog.this.listener.listener(data);
				}
				
			}
			
		});
		loadData();
	}
	
	public void loadData(){
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(context);
		detailParams.put("transitionCode", transitionCode);
		detailParams.put("eventId", eventId);
		detailParams.put("nodeId", nodeId);
		params.putAll(detailParams);
		// The response is read as data.orgTree, a JSON array. Each element becomes one root node
		// of the TreeView.
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_SELECT_ORGTREE_NEW, params, new BaseRequestListener(
				context) {

			@Override
			protected void onSuccess(String json) {
				
				try {
					JSONObject temp = new JSONObject(json);
					JSONArray array = temp.getJSONObject("data").getJSONArray(
							"orgTree");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonTemp = (JSONObject) array.get(i);
						final TreeNode node = new TreeNode(SelectEventOrgDialog.this.context);
						node.setValue(initData(jsonTemp));
						// Each expansion sends a new request for that node's children.
						node.setExpendListener(new TreeNodeListener() {
							
							@Override
							public void listener(TreeMetadata data) {
								addTreeChild(node);
							}
						});
						treeView.addChild(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
 			 
		});
	}
	
	/**
	 * Fields are filled in order. A missing key stops at that field, so later fields keep their
	 * TreeMetadata defaults, and the data is still returned.
	 */
	private TreeMetadata initData(JSONObject json){
		TreeMetadata data = new TreeMetadata();
		try {
			data.setFlag(json.getString("id"));
			//isLeaf=被展开，isParent=是有子节点，相反含义，故设置相反
			data.setLeaf(!json.getBoolean("isParent"));
			data.setText(json.getString("name"));
			data.setGridLevel(json.getString("gridLevel"));
			data.setClickable(json.getBoolean("clickable"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return data;
	}


	/**
	 * Adds the node's id as orgId and its grid level to the shared parameters. The returned
	 * children are attached under v, and each child gets the same expand behaviour, so the tree
	 * loads one level per expansion.
	 */
	public void addTreeChild(final TreeNode v){
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(context);
		detailParams.put("transitionCode", transitionCode);
		detailParams.put("eventId", eventId);
		detailParams.put("nodeId", nodeId);
		detailParams.put("orgId", v.getValue().getFlag());
		detailParams.put("gridLevel", v.getValue().getGridLevel());
		params.putAll(detailParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_SELECT_ORGTREE_NEW, params, new BaseRequestListener(
				context) {

			@Override
			protected void onSuccess(String json) {
				
				try {
					JSONObject temp = new JSONObject(json);
					JSONArray array = temp.getJSONObject("data").getJSONArray(
							"orgTree");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonTemp = (JSONObject) array.get(i);
						final TreeNode node = new TreeNode(SelectEventOrgDialog.this.context);
						node.setValue(initData(jsonTemp));
						// Child nodes get the tree's click listener here, so a tap on them reaches
						// the handler set in init.
						node.setClickListener(treeView.getNodeClickListener());
						node.setExpendListener(new TreeNodeListener() {
							
							@Override
							public void listener(TreeMetadata data) {
								addTreeChild(node);
							}
						});
						v.addChild(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
 			 
		});
	}
}
