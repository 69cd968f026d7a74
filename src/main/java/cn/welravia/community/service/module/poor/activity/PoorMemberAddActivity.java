/*
 * Searches residents by name or ID number in order to add a family member to a household. initData
 * stores the household fields from the launching intent. The search button posts a non-empty query
 * to the population search URL. Depending on the reply's total size, it then opens either a
 * no-result screen carrying those household fields or a list screen carrying the query, registryId
 * and the raw reply JSON.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

/**
 * 添加家庭成员
 */
public class PoorMemberAddActivity extends BaseActivity {
	
	private CommonTitleView titleBar;//标题
	/**名字或证件号*/
	private EditText q;
	private Button btn_search;
	/**
	 * Household identity read from the launching intent and passed on unchanged to whichever
	 * screen the search opens.
	 */
	private String registryId,holdNo,reOrgCode,registAddr,registHouseNo;
	
	private BaseVolleyBo bo = null;
	
	@Override
	protected void initComponents() {
		bo = new BaseVolleyBo(mContext);
		titleBar = (CommonTitleView) findViewById(R.id.titlebar);
		titleBar.setTitleText("添加家庭成员");
		
		q = (EditText) findViewById(R.id.q);
		
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String nameOrCard = q.getText().toString();
				// A blank query is rejected before any request is sent.
				if (StringUtil.isEmpty(nameOrCard)) {
					AlertDialogUtils.showAlertDialog(mContext, "请填写数据");
				}else {
					RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
					params.put("q", nameOrCard);
					bo.sendRequest(ServiceUrlConfig.URL_POPU_SEARCHLIST, params, new BaseRequestListener(mContext, "查询"){
						@Override
						protected void onSuccess(String json) {
							try {
								BaseCommonResult bcr = JsonUtil.getBaseCommonResult(json);
								int totalSize = bcr.getTotalSize();
								// Zero hits opens the no-result screen with the household details;
								// any other total opens the list screen, which receives the whole
								// reply as dataJson.
								if (totalSize==0) {
									Intent intent = new Intent(mContext, PoorMemberNoResultActivity.class);
									intent.putExtra("registryId", registryId);
									intent.putExtra("holdNo", holdNo);
									intent.putExtra("reOrgCode", reOrgCode);
									intent.putExtra("registAddr", registAddr);
									intent.putExtra("registHouseNo", registHouseNo);
									startActivity(intent);
								}else {
									Intent intent = new Intent(mContext, PoorMemberListActivity.class);
									intent.putExtra("q", nameOrCard);
									intent.putExtra("registryId", registryId);
									intent.putExtra("dataJson", json);
									startActivity(intent);
								}
							} catch (Exception e) {
								// A reply that fails to parse is only logged, and no screen opens.
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		
	}
	
	@Override
	protected void initData() {
		registryId = getIntent().getStringExtra("registryId");
		holdNo = getIntent().getStringExtra("holdNo");
		registAddr = getIntent().getStringExtra("registAddr");
		registHouseNo = getIntent().getStringExtra("registHouseNo");
		reOrgCode = getIntent().getStringExtra("reOrgCode");
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.poor_member_search;
	}

}
