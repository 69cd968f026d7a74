/*
 * Collects an address across five nested levels (province, city, county, street/town, community)
 * plus a free-text detail line, and hands it back to the calling screen. initComponents binds the
 * views and builds the HTTP callback, then initData fills the levels from the launching Intent or,
 * when nothing was given and the caller asks for it, from a default-address request. Tapping a
 * level row opens AddressListActivity with that level's index as the request code.
 * onActivityResult passes the pick to dataChange, which updates the level and clears the deeper
 * ones when the code changes. The confirm button checks the required depth and returns every code
 * and text with result code 1.
 */
package cn.welravia.community.service.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.AddressBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择地址信息
 *
 */
public class SelectAddressActivity extends cn.welravia.wisdom.base.activity.BaseActivity implements View.OnClickListener {
	
	private CommonTitleView title;
	private Button sureBtn;
	private TextView sfTv;
	private LinearLayout sfLayout;
	private TextView csTv;
	private LinearLayout csLayout;
	private TextView qxTv;
	private LinearLayout qxLayout;
	private TextView jzTv;
	private LinearLayout jzLayout;
	private TextView sqTv;
	private LinearLayout sqLayout;
	private EditText xxTv;
	private LinearLayout xxLayout;
	private Button czBtn;// 重置
	/**
	 * Selected code per level; null means not chosen. onClick will not open a level while the code
	 * one level up is null.
	 */
	private String sfCode;
	private String csCode;
	private String qxCode;
	private String jzCode;
	private String sqCode;
	/**
	 * Optional organisation code from the Intent; when non-empty, loadDefaultAddress sends it as
	 * orgCode.
	 */
	private String detailCode;
	/**
	 * Built in initComponents and used only by loadDefaultAddress, so initComponents must run
	 * before initData triggers a default lookup.
	 */
	private HttpTaskCallBack callBack;
	/**
	 * Required selection depth: 0 (the default) means no check, and 1 to 5 require the province
	 * through community code on confirm; any other value passes unchecked.
	 */
	private int limitLevel = 0;

	@Override
	protected void initComponents() {
		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitleText("地址选择");
		title.setRightButtonVisibility(View.GONE);
		sfLayout = (LinearLayout) findViewById(R.id.sfLayout);
		sfLayout.setOnClickListener(this);
		csLayout = (LinearLayout) findViewById(R.id.csLayout);
		csLayout.setOnClickListener(this);
		qxLayout = (LinearLayout) findViewById(R.id.qxLayout);
		qxLayout.setOnClickListener(this);
		jzLayout = (LinearLayout) findViewById(R.id.jzLayout);
		jzLayout.setOnClickListener(this);
		sqLayout = (LinearLayout) findViewById(R.id.sqLayout);
		sqLayout.setOnClickListener(this);
		xxLayout = (LinearLayout) findViewById(R.id.xxLayout);
		sfTv = (TextView) findViewById(R.id.sfTv);
		csTv = (TextView) findViewById(R.id.csTv);
		qxTv = (TextView) findViewById(R.id.qxTv);
		jzTv = (TextView) findViewById(R.id.jzTv);
		sqTv = (TextView) findViewById(R.id.sqTv);
		xxTv = (EditText) findViewById(R.id.xxTv);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the code for the configured level is tested. For example, limitLevel 3 with
				// qxCode empty shows the county alert, while a set qxCode passes without
				// re-checking the levels above.
				if(limitLevel == 1 && StringUtil.isEmpty(sfCode)){
					AlertDialogUtils.showAlertDialog(mContext, "必须选到省份或省份以下");
				}else if(limitLevel == 2 && StringUtil.isEmpty(csCode)){
					AlertDialogUtils.showAlertDialog(mContext, "必须选到城市或城市以下");
				}else if(limitLevel == 3 && StringUtil.isEmpty(qxCode)){
					AlertDialogUtils.showAlertDialog(mContext, "必须选到区县或区县以下");
				}else if(limitLevel == 4 && StringUtil.isEmpty(jzCode)){
					AlertDialogUtils.showAlertDialog(mContext, "必须选到街镇或街镇以下");
				}else if(limitLevel == 5 && StringUtil.isEmpty(sqCode)){
					AlertDialogUtils.showAlertDialog(mContext, "必须选到社区或社区以下");
				}else {
					// Codes may be null and go out as null extras. Level names are sent as the
					// TextViews' CharSequence, while the detail text is converted to String.
					Intent data = new Intent();
					data.putExtra("sfCode", sfCode);
					data.putExtra("sfText", sfTv.getText());
					data.putExtra("csCode", csCode);
					data.putExtra("csText", csTv.getText());
					data.putExtra("qxCode", qxCode);
					data.putExtra("qxText", qxTv.getText());
					data.putExtra("jzCode", jzCode);
					data.putExtra("jzText", jzTv.getText());
					data.putExtra("sqCode", sqCode);
					data.putExtra("sqText", sqTv.getText());
					data.putExtra("xxText", xxTv.getText().toString());
					// Result code is the literal 1, not RESULT_OK, so callers must compare against
					// 1.
					SelectAddressActivity.this.setResult(1, data);
					finish();
				}
			}
		});
		czBtn = (Button) findViewById(R.id.czBtn);
		czBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 5 matches no level, so dataChange takes its default branch and
				// clears all five levels and the detail text.
				dataChange("", "", 5);
			}
		});

		// Handles the default-address reply by walking data.address from province downward.
		callBack = new BaseHttpTaskCallBack(mContext) {

			@Override
			protected void onSuccess(String result) {
				// Closes the loading dialog opened in loadDefaultAddress before parsing.
				AlertDialogUtils.dismissAlert(SelectAddressActivity.this.mContext);
				JSONObject json;
				try {
					json = new JSONObject(result);
					JSONObject addressJs = json.getJSONObject("data").getJSONObject("address");
					if (addressJs != null) {
						// Each level is read only when its parent's code is valid. An empty code
						// or the text "null" is stored as null and stops the descent. For example,
						// provinceCode "11" with cityCode "null" sets the province, nulls csCode,
						// and leaves county, street and community untouched.
						sfCode = addressJs.getString("provinceCode");
						if(!StringUtil.isEmptyOrNull(sfCode) && !"null".equals(sfCode)){
							// A name returned as the text "null" is shown as empty.
							sfTv.setText(addressJs.getString("province").equals("null") ? "": addressJs.getString("province"));
							csCode = addressJs.getString("cityCode");
							if(!StringUtil.isEmptyOrNull(csCode) && !"null".equals(csCode)){
								csTv.setText(addressJs.getString("city").equals("null") ? "": addressJs.getString("city"));
								qxCode = addressJs.getString("countyCode");
								if(!StringUtil.isEmptyOrNull(qxCode) && !"null".equals(qxCode)){
									qxTv.setText(addressJs.getString("county").equals("null") ? "": addressJs.getString("county"));
									jzCode = addressJs.getString("streetCode");
									if(!StringUtil.isEmptyOrNull(jzCode) && !"null".equals(jzCode)){
										jzTv.setText(addressJs.getString("street").equals("null") ? "": addressJs.getString("street"));
										sqCode = addressJs.getString("communityCode");
										if(!StringUtil.isEmptyOrNull(sqCode) && !"null".equals(sqCode)){
											sqTv.setText(addressJs.getString("community").equals("null") ? "": addressJs.getString("community"));
										}else{
											sqCode = null;
										}
									}else{
										jzCode = null;
									}
								}else{
									qxCode = null;
								}
							}else{
								csCode = null;
							}
						}else{
							sfCode = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
	}

	@Override
	protected void initData() {
		Intent data = getIntent();
		if (data != null) {
			limitLevel = data.getIntExtra("limitLevel", 0);
			// The detail row stays visible unless the caller explicitly passes houseNum=false.
			boolean houseNum = data.getBooleanExtra("houseNum", true);
			if (!houseNum) {
				xxLayout.setVisibility(View.GONE);
			}else {
				xxLayout.setVisibility(View.VISIBLE);
			}
			// Each extra is applied only when present, so absent keys leave codes null and texts
			// as laid out.
			if(data.hasExtra("detailCode")){
				detailCode = data.getStringExtra("detailCode");
			}
			if(data.hasExtra("sfCode")){
				sfCode = data.getStringExtra("sfCode");
			}
			if(data.hasExtra("sfText")){
				sfTv.setText(data.getStringExtra("sfText"));
			}
			if(data.hasExtra("csCode")){
				csCode = data.getStringExtra("csCode");
			}
			if(data.hasExtra("csText")){
				csTv.setText(data.getStringExtra("csText"));
			}
			if(data.hasExtra("qxCode")){
				qxCode = data.getStringExtra("qxCode");
			}
			if(data.hasExtra("qxText")){
				qxTv.setText(data.getStringExtra("qxText"));
			}
			if(data.hasExtra("jzCode")){
				jzCode = data.getStringExtra("jzCode");
			}
			if(data.hasExtra("jzText")){
				jzTv.setText(data.getStringExtra("jzText"));
			}
			if(data.hasExtra("sqCode")){
				sqCode = data.getStringExtra("sqCode");
			}
			if(data.hasExtra("sqText")){
				sqTv.setText(data.getStringExtra("sqText"));
			}
			if(data.hasExtra("xxText")){
				xxTv.setText(data.getStringExtra("xxText"));
			}
		}
		// The default address is requested only when no level code and no detail text were
		// supplied and the caller set defAddress.
		if(StringUtil.isEmptyOrNull(sfCode) && 
				StringUtil.isEmptyOrNull(csCode) &&	
				StringUtil.isEmptyOrNull(qxCode) &&	
				StringUtil.isEmptyOrNull(jzCode) &&	
				StringUtil.isEmptyOrNull(sqCode) &&
				StringUtil.isEmptyOrNull(xxTv.getText().toString())){
			if(data.getBooleanExtra("defAddress", false)){
				loadDefaultAddress();
			}
		}
	}

	/**
	 * Shows the loading dialog that the callback later dismisses. With detailCode it queries by
	 * orgCode and dataType "grid"; otherwise it uses the parameterless lookup.
	 */
	private void loadDefaultAddress() {
		AlertDialogUtils.showLoadingDialog(mContext);
		AddressBo bo = new AddressBo(mContext);
		if(!StringUtil.isEmptyOrNull(detailCode)){
			Map<String, String> param = new HashMap<String, String>();
			param.put("orgCode", detailCode);
			param.put("dataType", "grid");
			bo.getDefaultAddress(param, callBack);
		}else{
			bo.getDefaultAddress(callBack);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_select_address;
	}

	@Override
	public void onClick(View arg0) {

		// Every level opens the same list screen. pcode is the parent level's code and code is the
		// current pick, and the request code is the level index 0–4 that dataChange switches on.
		Intent it = new Intent(this, AddressListActivity.class);
		it.putExtra("dataType", "grid");
		// 选择省份
		if (arg0.getId() == R.id.sfLayout) {
			// The province level has no parent, so "-1" is sent as its pcode.
			it.putExtra("pcode", "-1");
			it.putExtra("code", sfCode);
			startActivityForResult(it, 0);
		}
		// 选择城市
		else if (arg0.getId() == R.id.csLayout) {
			// Only null blocks the child level; an empty-string code would still open the list.
			if (sfCode == null) {
				TipsToast.makeErrorTips(mContext, "请先选择省份");
			} else {
				it.putExtra("pcode", sfCode);
				it.putExtra("code", csCode);
				startActivityForResult(it, 1);
			}
		}
		// 选择区县
		else if (arg0.getId() == R.id.qxLayout) {
			if (csCode == null) {
				TipsToast.makeErrorTips(mContext, "请先选择城市");
			} else {
				it.putExtra("pcode", csCode);
				it.putExtra("code", qxCode);
				startActivityForResult(it, 2);
			}
		}
		// 选择街道
		else if (arg0.getId() == R.id.jzLayout) {
			if (qxCode == null) {
				TipsToast.makeErrorTips(mContext, "请先选择区县");
			} else {
				it.putExtra("pcode", qxCode);
				it.putExtra("code", jzCode);
				startActivityForResult(it, 3);
			}
		}
		// 选择社区
		else if (arg0.getId() == R.id.sqLayout) {
			if (jzCode == null) {
				TipsToast.makeErrorTips(mContext, "请先选择街镇");
			} else {
				it.putExtra("pcode", jzCode);
				it.putExtra("code", sqCode);
				startActivityForResult(it, 4);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of a returned Intent is checked. Its name and code go to dataChange,
		// using the request code as the level index.
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		String name = data.getStringExtra("name");
		String code = data.getStringExtra("code");

		dataChange(name, code, requestCode);
	}

	/**
	 * Sets the chosen level's name and code. Deeper levels are cleared only when the previous code
	 * was non-empty and differs. For example, if sfCode is "A" and the user picks "B", the city
	 * through community are cleared; re-picking "A" keeps them; and if sfCode was null, nothing
	 * below is touched.
	 */
	private void dataChange(String name, String code, int requestCode) {
		switch (requestCode) {
		case 0:
			sfTv.setText(name);
			if (!StringUtil.isEmptyOrNull(sfCode) && !sfCode.equals(code)) {
				csTv.setText("");
				csCode = null;
				qxTv.setText("");
				qxCode = null;
				jzTv.setText("");
				jzCode = null;
				sqTv.setText("");
				sqCode = null;
			}
			sfCode = code;
			break;
		case 1:
			csTv.setText(name);
			if (!StringUtil.isEmptyOrNull(csCode) && !csCode.equals(code)) {
				qxTv.setText("");
				qxCode = null;
				jzTv.setText("");
				jzCode = null;
				sqTv.setText("");
				sqCode = null;
			}
			csCode = code;
			break;
		case 2:
			qxTv.setText(name);
			if (!StringUtil.isEmptyOrNull(qxCode) && !qxCode.equals(code)) {
				jzTv.setText("");
				jzCode = null;
				sqTv.setText("");
				sqCode = null;
			}
			qxCode = code;
			break;
		case 3:
			jzTv.setText(name);
			if (!StringUtil.isEmptyOrNull(jzCode) && !jzCode.equals(code)) {
				sqTv.setText("");
				sqCode = null;
			}
			jzCode = code;
			break;
		case 4:
			// Community is the deepest level, so there is nothing below to clear.
			sqTv.setText(name);
			sqCode = code;
			break;
		// Reached by the reset button's request code 5. Unlike the level cases, it also empties
		// the detail text.
		default:
			sfTv.setText("");
			sfCode = null;
			csTv.setText("");
			csCode = null;
			qxTv.setText("");
			qxCode = null;
			jzTv.setText("");
			jzCode = null;
			sqTv.setText("");
			sqCode = null;
			xxTv.setText("");
			break;
		}
	}


}
