/*
 * Shows the administrative divisions under a parent code and returns the one the user taps to the
 * calling activity. initData reads the parent code, an optional current code and an optional data
 * type from the launching intent. It fetches the child nodes through AddressBo and fills listData,
 * which the adapter and the item click handler share. A tap marks the row, puts the chosen name
 * and code into the result intent and closes the screen.
 */
package cn.welravia.community.service.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.AddressListAdapter;
import cn.welravia.community.service.common.bo.AddressBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends cn.welravia.wisdom.base.activity.BaseActivity {

	private CommonTitleView title;

	private ListView areaList;

	private TextView noData;

	/**
	 * A list position from the adapter indexes straight into this list, so its order must match
	 * what the adapter shows.
	 */
	private List<WidgetItem> listData = new LinkedList<WidgetItem>();

	private AddressListAdapter adapter;

	private AddressBo bo;

	private String pcode;
	
	private String code;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_address_list;
	}

	@Override
	protected void initComponents() {
		title = (CommonTitleView) this.findViewById(R.id.titlebar);
		title.setTitleText("地址选择");
		title.setRightButtonVisibility(View.GONE);
		areaList = (ListView) this.findViewById(R.id.areaList);
		adapter = new AddressListAdapter(mContext, listData);
		areaList.setAdapter(adapter);
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's image is made visible just before the screen closes.
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				imageView.setVisibility(View.VISIBLE);
				Intent mIntent = new Intent();
				// The result carries the extras "name" and "code" from the tapped WidgetItem, and
				// is sent with result code 0.
				mIntent.putExtra("name", listData.get(position).getText());
				mIntent.putExtra("code", listData.get(position).getValue());
				AddressListActivity.this.setResult(0, mIntent);
				AddressListActivity.this.finish();
			}
		});
		bo = new AddressBo(this.mContext);

		noData = (TextView) findViewById(R.id.noData);
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("code") != null) {
			this.code = getIntent().getStringExtra("code");
		}
		if (getIntent().getStringExtra("pcode") != null) {
			this.pcode = getIntent().getStringExtra("pcode");
		} else {
			// A missing pcode is replaced by "-1", so the divisionPcd parameter is always sent.
			this.pcode = "-1";
		}
		AlertDialogUtils.showLoadingDialog(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("divisionPcd", pcode);
		if (getIntent().getStringExtra("dataType") != null) {
			params.put("dataType", getIntent().getStringExtra("dataType"));
		}

		bo.getAddressList(params, new BaseHttpTaskCallBack(mContext) {

			@Override
			protected void onSuccess(String json) {
				// The loading dialog opened before the request is closed first, so it goes away
				// even when the parsing below fails.
				AlertDialogUtils.dismissAlert(AddressListActivity.this.mContext);
				JSONArray nodes = null;
				JSONObject item = null;
				String areaName = "";
				String areaCode = "";
				try {
					nodes = new JSONObject(json).getJSONObject("data")
							.getJSONArray("nodes");
					// An empty nodes array shows the no-data text, and the loop then adds nothing.
					if (nodes.length() == 0) {
						noData.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < nodes.length(); i++) {
						item = nodes.getJSONObject(i);
						areaName = JsonUtil.getValue(item, "name");
						areaCode = JsonUtil.getValue(item, "divisionCod");
						// With a current code from the intent, each item gets a flag that is true
						// only when its divisionCod equals that code, e.g. code "3501" flags only
						// the node whose divisionCod is "3501".
						if (StringUtil.isEmptyOrNull(code)) {
							listData.add(new WidgetItem(areaName, areaCode));
						} else {
							listData.add(new WidgetItem(areaName, areaCode, code.equals(areaCode)));
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// A parse error, such as a missing data or nodes key, is only printed. Items
					// added before the error stay in listData, but the adapter is not notified.
					e.printStackTrace();
				}

			}
		});

	}
}
