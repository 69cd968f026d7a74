/*
 * Runs an income form fragment whose fields compute from each other. After the layout is inflated,
 * initListener walks the form tree once and indexes three things: tagged EXText fields, fields
 * carrying an expression, and every EXCount. Editing a field flagged for after-text-change calls
 * calculateStat. It evaluates the expressions against the tagged fields, sums the EXCount results
 * into hjCount and asks HelpIncomeActivity to update totals with code 1. fillStatData loads saved
 * key/val pairs into fields, and getStat exports them together with the total.
 */
package cn.welravia.community.service.module.help.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.EXCount;
import cn.welravia.community.service.common.widget.EXText;
import cn.welravia.community.service.utils.CalculateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentManager extends BaseFragment {
	
	private LinearLayout llForm;
	
	/**
	 * Tag-to-field index; it is also the variable source CalculateUtils.doCalculate reads when
	 * evaluating every expression.
	 */
	private Map<String, EXText> busyEXTexts = null;
	private Map<String, EXText> expressionEXTexts = null;
	private List<EXCount> busyEXCounts = null;
	
	/**
	 * Groups thousands and keeps at most two decimals, so 1234.567 is shown as 1,234.57.
	 */
	private NumberFormat nf = new DecimalFormat("#,###.##");
    
	/**
	 * Total of the EXCount values from the latest calculateStat; it stays 0 until a first edit
	 * triggers one.
	 */
	double hjCount = 0d;
	
	@Override
	protected void initComponents(View view) {
		llForm = (LinearLayout) view.findViewById(R.id.llForm);
		busyEXTexts = new HashMap<String, EXText>();
		expressionEXTexts = new HashMap<String, EXText>();
		busyEXCounts = new ArrayList<EXCount>();
		// Must come after the three collections are created, because initListener fills them.
		initListener(llForm);
	}

	@Override
	protected void initData(View view) {
		
	}
	
	@Override
	protected int getFragmentViewId() {
		return R.layout.income_manager_fragment;
	}
	
	
	/**
	 * Descends depth-first into nested ViewGroups but not into EXText or EXCount children; any
	 * exception ends the walk and is only logged, leaving the indexes partly filled.
	 */
	private void initListener(ViewGroup viewGroup) {
		try {
			if(viewGroup != null) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = viewGroup.getChildAt(i);
					if(child instanceof EXText) {
						EXText ex = (EXText) child;
						if(ex.getTag() != null) {
							String tag = ex.getTag().toString();
							if(StringUtil.isEmpty(tag)) {
								//就算没有设置tag，也不影响界面显示
							} else {
								busyEXTexts.put(tag, ex);
							}
							if(ex.isAfterTextChange()) {
								ex.setTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence arg0, int arg1,
											int arg2, int arg3) {
									}
									@Override
									public void beforeTextChanged(CharSequence arg0,
											int arg1, int arg2, int arg3) {
									}
									@Override
									public void afterTextChanged(Editable arg0) {
										calculateStat();
									}
								});
							}
							if(!StringUtil.isEmpty(ex.getExpression())) {
								expressionEXTexts.put(tag, ex);
							}
						}
					} else if(child instanceof EXCount) {
						EXCount ex = (EXCount) child;
						busyEXCounts.add(ex);
						//总数直接计算，就算没有设置tag，也不影响界面显示
					} else if(child instanceof ViewGroup) {
						initListener((ViewGroup)child);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void calculateStat() {
		try {
			for(String key : expressionEXTexts.keySet()) {
				EXText ext = expressionEXTexts.get(key);
				String expression = ext.getExpression();
				double val = CalculateUtils.doCalculate(expression, busyEXTexts);
				ext.setValue(nf.format(val));
			}
			// Reset before summing so each run rebuilds the total rather than adding to the
			// previous one.
			hjCount = 0d;
			for(EXCount exc : busyEXCounts) {
				String expression = exc.getExpression();
				double val = CalculateUtils.doCalculate(expression, busyEXTexts);
				hjCount += val;
				exc.setValue(nf.format(val));
			}
			((HelpIncomeActivity)getActivity()).updateAllCount(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * JSONArray
	 * 数组
	 * key,val
	 * @param statDatas
	 */
	public void fillStatData(JSONArray statDatas) {
		// Each element needs string key and val fields; a JSONException abandons the remaining
		// entries, and keys without a matching tagged field are skipped.
		try {
			for (int i = 0; i < statDatas.length(); i++) {
				JSONObject obj = (JSONObject) statDatas.get(i);
				String key = obj.getString("key");
				String value = obj.getString("val");
				EXText ext = busyEXTexts.get(key);
				if(ext != null) {
					ext.setValue(value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public double getHjCount() {
		return hjCount;
	}
	
	
	public List<String[]> getStat() {
		List<String[]> result = new ArrayList<String[]>();
		// Pairs come in three groups: tagged EXText values in HashMap order, then each EXCount
		// whose tag is set, then the total.
		for(String key : busyEXTexts.keySet()) {
			EXText ext = busyEXTexts.get(key);
			if(ext != null) {
				result.add(new String[]{key, ext.getValue()});
			}
		}
		for(EXCount exc : busyEXCounts) {
			if(exc.getTag() != null) {
				result.add(new String[]{exc.getTag().toString(), exc.getValue()});
			}
		}
		// Concatenation uses Double.toString, so the total is unformatted, e.g. 1234.5 rather than
		// 1,234.5.
		result.add(new String[]{"B001", hjCount+""});
		return result;
	}
	

}
