/*
 * Shows a household's income estimate split over four ViewPager pages, loads the saved figures
 * from the server and posts edited figures back. initComponents creates all four page fragments
 * but puts only the wages page into the adapter's list. initData reads the ids and year from the
 * Intent and calls initOtherFragment, which appends the other three pages after a delay and then
 * calls loadDetailData. The response's key/value array is handed to every page, and the
 * support-payment array goes to the transfer page. The tab labels switch pages and refresh the
 * total line, and the save button gathers every page's rows into one request.
 */
package cn.welravia.community.service.module.help.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入测算
 */
public class HelpIncomeActivity extends BaseFragmentActivity implements View.OnClickListener{

	private CommonTitleView titleView;

	private BaseVolleyBo baseVolleyBo;
	
	private TextView tvTip;
	private TextView tvAllCount;

	private ViewPager mViewPager;
	private TextView wages;
	private TextView manager;
	private TextView property;
	private TextView transfer;
	
	private FragmentWages fragmentWages;
	private FragmentManager fragmentManager;
	private FragmentProperty fragmentProperty;
	private FragmentTransfer fragmentTransfer;

	private String rgPoorHoldId;
	private String registryId;
	private String recYear;
	/**
	 * Groups thousands and keeps at most two decimals with trailing zeros dropped, e.g. 12345.678
	 * gives "12,345.68" and 1200.5 gives "1,200.5".
	 */
	private NumberFormat nf = new DecimalFormat("#,###.##");
	/**
	 * Index of the page last chosen through a tab label; updateAllCount writes the total only when
	 * asked about this index.
	 */
	private int tabIndex = 0;
	private List<Fragment> fgs = null;
	private TextView tvSave;
	/**
	 * Sent as "type" on both the load and the save request; nothing here changes it.
	 */
	private String type = "1";
	/**
	 * Rebuilt on every save by buildResultToJSONArray and buildZnzyToJSONArray before being sent.
	 */
	private JSONArray resultArray;
	private JSONArray znzyArray;
	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		titleView = (CommonTitleView) findViewById(R.id.titlebar);
		titleView.setTitleText("收入测算");
		titleView.setRightButtonVisibility(View.GONE);
		tvTip = (TextView)findViewById(R.id.tvTip);
		tvAllCount = (TextView)findViewById(R.id.tvAllCount);
		tvSave = (TextView)findViewById(R.id.tvSave);
		tvSave.setOnClickListener(this);
		
		wages = (TextView)findViewById(R.id.wages);
		wages.setOnClickListener(this);
		manager = (TextView)findViewById(R.id.manager);
		manager.setOnClickListener(this);
		property = (TextView)findViewById(R.id.property);
		property.setOnClickListener(this);
		transfer = (TextView)findViewById(R.id.transfer);
		transfer.setOnClickListener(this);
		fgs = new ArrayList<Fragment>();
		
		fragmentWages = new FragmentWages();
		fragmentManager = new FragmentManager();
		fragmentProperty = new FragmentProperty();
		fragmentTransfer = new FragmentTransfer();
		
		// 其余页签在 initOtherFragment 中延迟加入
		fgs.add(fragmentWages);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is given the same fgs list, so pages appended later appear once
		// notifyDataSetChanged is called.
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);
		// A limit of 4 keeps all four pages alive, so their entered values and totals survive
		// switching tabs.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(adapter);
	}

	//隐藏提示
	private void initHideTip(){
		// Runs on the thread that created the Handler; it is only started from a successful load,
		// so the tip disappears 5 s after the data arrives.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				tvTip.setVisibility(View.GONE);
			}
		}, 5000);
	}
	
	@Override
	protected void initData() {
		rgPoorHoldId = getIntent().getStringExtra("rgPoorHoldId");
		registryId = getIntent().getStringExtra("registryId");
		recYear = getIntent().getStringExtra("recYear");
		initOtherFragment();
	}
	
	private void initOtherFragment(){
		// This loading dialog is closed first thing in loadDetailData's success callback.
		AlertDialogUtils.showLoadingDialog(mContext);
		// After 500 ms the three remaining pages are appended and the adapter refreshed; the
		// request is sent only then, so the response reaches pages that are already in the pager.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				fgs.add(fragmentManager);
				fgs.add(fragmentProperty);
				fgs.add(fragmentTransfer);
				adapter.notifyDataSetChanged();
				
				//请求数据
				loadDetailData();
			}
		}, 500);
	}
	
	// 数据加载方法
	protected void loadDetailData() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("rgPoorHoldId", rgPoorHoldId);
		params.put("type", type);
		params.put("recYear", recYear);
		params.put("registryId", registryId);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INCOME_DETAIL, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				try {
					// Dismissed before parsing, so the dialog also closes when a malformed
					// response throws JSONException below.
					AlertDialogUtils.dismissAlert(HelpIncomeActivity.this.mContext);
					BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
					// A response without data.detail throws JSONException, which is only logged;
					// the pages keep their empty state and the tip stays visible.
					JSONObject obj = result.getData().getJSONObject("detail");
					// 是否有收入信息
					if(!obj.isNull("kvJson")){
						String kvJson = obj.getString("kvJson");
						if(!StringUtil.isEmpty(kvJson)){
							JSONArray kvArr = new JSONArray(kvJson);
							fragmentWages.fillStatData(kvArr);
							fragmentManager.fillStatData(kvArr);
							fragmentProperty.fillStatData(kvArr);
							fragmentTransfer.fillStatData(kvArr);
						}
					}
					if(!obj.isNull("alimonyJson")){
						String znzyJson = obj.getString("alimonyJson");
						if(!StringUtil.isEmpty(znzyJson)){
							JSONArray znzyArr = new JSONArray(znzyJson);
							// 赡养扶养抚恤信息加载
							fragmentTransfer.fillZnzyData(znzyArr);
						}
					}
					initHideTip();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private MyPagerAdapter adapter;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_help_income;
	}

	@Override
	public void onClick(View v) {
		// The numbers passed to changeView follow the order of pages in fgs: wages, manager,
		// property, transfer.
		if(v.getId() == R.id.wages){
			changeView(0);
		}else if(v.getId() == R.id.manager){
			changeView(1);
		}else if(v.getId() == R.id.property){
			changeView(2);
		}else if(v.getId() == R.id.transfer){
			changeView(3);
		}else if(v.getId() == R.id.tvSave){
			doSave();
		}
	}
	
	private void doSave(){
		// Both arrays must be built here because lines below read resultArray and znzyArray
		// directly.
		buildResultToJSONArray();
		buildZnzyToJSONArray();
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("rgPoorHoldId", rgPoorHoldId);
		params.put("type", type);
		params.put("kvJson", resultArray.toString());
		params.put("alimonyJson", znzyArray.toString());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INCOME_SAVE, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				try {
					BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
					String resultCode = JsonUtil.getValue(result.getData(), "resultCode");
					// A resultCode of "0" shows the success tip and sets DataMgr's refresh-list
					// flag; any other code shows the server's desc text.
					if("0".equals(resultCode)){
						TipsToast.makeSuccessTips(HelpIncomeActivity.this.mContext, "保存成功！");
						DataMgr.getInstance().setRefreshList(true);
					}else {
						TipsToast.makeErrorTips(HelpIncomeActivity.this.mContext, result.getDesc());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void changeView(int desTab){
		tabIndex = desTab;
		// false jumps straight to the page without the scroll animation.
		mViewPager.setCurrentItem(desTab, false);
		
		// 点击切换tab时，同时更新数字合计
		updateAllCount(desTab);
	}
	
	//当前tab项更新数据后，更新合计数据
	//tab：当前操作tab
	public void updateAllCount(int tab){
		// A call for a page that is not showing is ignored, e.g. updateAllCount(2) while tabIndex
		// is 0 leaves the total untouched.
		if(tab == tabIndex){
			switch (tab) {
			case 0:
				// A page total of 3500.5 is shown as "¥3,500.5".
				tvAllCount.setText("¥"+ nf.format(fragmentWages.getHjCount()));
				break;
			case 1:
				tvAllCount.setText("¥"+ nf.format(fragmentManager.getHjCount()));
				break;
			case 2:
				tvAllCount.setText("¥"+ nf.format(fragmentProperty.getHjCount()));
				break;
			case 3:
				tvAllCount.setText("¥"+ nf.format(fragmentTransfer.getHjCount()));
				break;
			}
		}
	}
	
	/**
	 * 生成收入存放JSONArray
	 */
	private void buildResultToJSONArray(){
		// Each String[] row gives its key at index 0 and value at index 1; rows are appended page
		// by page in the fixed order wages, manager, property, transfer. An exception stops the
		// loop and leaves only the rows already added.
		resultArray = new JSONArray();
		try {
			List<String[]> allData = new ArrayList<String[]>();	
			allData.addAll(fragmentWages.getStat());
			allData.addAll(fragmentManager.getStat());
			allData.addAll(fragmentProperty.getStat());
			allData.addAll(fragmentTransfer.getStat());
			for(String[] arr : allData){
				JSONObject j = new JSONObject();
				j.put("key", arr[0]);
				j.put("val", arr[1]);
				resultArray.put(j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * 生成赡养收入存放JSONArray
	 */
	private void buildZnzyToJSONArray(){
		// Whatever array the transfer page returns is sent as alimonyJson.
		znzyArray = fragmentTransfer.getZnzyStat();
	}
}
