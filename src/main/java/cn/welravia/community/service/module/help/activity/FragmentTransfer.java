/*
 * Runs an income form fragment that has tagged fields computing each other and also a growable
 * list of member rows. initComponents indexes the static form through initListener, then wires the
 * add button. addZnzyItem inflates rows, fillZnzyData loads them from JSON, and getZnzyStat
 * exports them back. calculateStat evaluates the field expressions and EXCount totals into
 * hjCount, using the rows' alimony sum for the EXCount tagged DI001. It then asks
 * HelpIncomeActivity to update totals with code 3. fillStatData and getStat load and export the
 * static fields; getStat adds the total under D001.
 */
package cn.welravia.community.service.module.help.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.EXCount;
import cn.welravia.community.service.common.widget.EXText;
import cn.welravia.community.service.utils.CalculateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTransfer extends BaseFragment {
	
	private LinearLayout llForm;
	
	/**
	 * Container for inflated member rows; getZnzyCount and getZnzyStat read only children that are
	 * LinearLayouts tagged llZnzyItem.
	 */
	private LinearLayout znzyItems;
	private RelativeLayout znzyAdd;
	/**
	 * Shows the label the next added member row would get.
	 */
	private TextView znzyNameNext;
	
	private Map<String, EXText> busyEXTexts = null;
	private Map<String, EXText> expressionEXTexts = null;
	private List<EXCount> busyEXCounts = null;
	
	private NumberFormat nf = new DecimalFormat("#,###.##");
	
	/**
	 * Sum of EXCount results from the latest calculateStat, including the alimony sum placed in
	 * DI001.
	 */
	double hjCount = 0d;
	
	@Override
	protected void initComponents(View view) {
		llForm = (LinearLayout) view.findViewById(R.id.llForm);
		busyEXTexts = new HashMap<String, EXText>();
		expressionEXTexts = new HashMap<String, EXText>();
		busyEXCounts = new ArrayList<EXCount>();
		initListener(llForm);
		
		// Runs after initListener, so rows that addZnzyItem inflates later never enter
		// busyEXTexts; their alimony fields are read directly by getZnzyCount.
		initZnzy(view);
	}

	@Override
	protected void initData(View view) {
		
	}
	
	@Override
	protected int getFragmentViewId() {
		return R.layout.income_transfer_fragment;
	}
	
	private void initZnzy(View view) {
		znzyItems = (LinearLayout) view.findViewById(R.id.znzyItems);
		znzyAdd = (RelativeLayout) view.findViewById(R.id.znzyAdd);
		znzyNameNext = (TextView) view.findViewById(R.id.znzyNameNext);
		znzyAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addZnzyItem(null);
			}
		});
		
	}
	
	/**
	 * Passing null adds a blank row, as the add button does; otherwise the row is filled from
	 * jsonData.
	 */
	public void addZnzyItem(JSONObject jsonData) {
		final View znzyItem = LayoutInflater.from(mContext).inflate(
				R.layout.help_income_znzy_item, null);
		EXText exFN = (EXText) znzyItem.findViewWithTag("familyNum");
		// The image on the familyNum field acts as the delete button. Removing the row renumbers
		// the remaining members and recomputes totals, so the deleted alimony drops out of the
		// sum.
		exFN.getIvImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				znzyItems.removeView(znzyItem);
				refreZnzyNames();
				calculateStat();
			}
		});
		// A failure while filling stops at that field and leaves the later fields blank, but the
		// row is still added.
		if(jsonData != null) {
			try {
				((EXText) znzyItem.findViewWithTag("name")).setValue(JsonUtil.getValue(jsonData, "name"));
				((EXText) znzyItem.findViewWithTag("familyNum")).setValue(JsonUtil.getValue(jsonData, "familyNum"));
				((EXText) znzyItem.findViewWithTag("familyIncomeY")).setValue(JsonUtil.getValue(jsonData, "familyIncomeY"));
				((EXText) znzyItem.findViewWithTag("familyIncomeM")).setValue(JsonUtil.getValue(jsonData, "familyIncomeM"));
				((EXText) znzyItem.findViewWithTag("alimony")).setValue(JsonUtil.getValue(jsonData, "alimony"));
				((EXText) znzyItem.findViewWithTag("remark")).setValue(JsonUtil.getValue(jsonData, "remark"));
				((TextView) znzyItem.findViewWithTag("scId")).setText(JsonUtil.getValue(jsonData, "scId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Attaching the listener only after filling means loading values cannot trigger
		// calculateStat per field; fillZnzyData runs one calculation at the end instead.
		EXText exAlimony = (EXText) znzyItem.findViewWithTag("alimony");
		exAlimony.setTextChangedListener(new TextWatcher() {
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
		// Appended last, so rows keep the order in which they were added or appear in the JSON
		// array.
		znzyItems.addView(znzyItem);
		refreZnzyNames();
	}
	
	/**
	 * Numbers rows in child order, starting at index 1 so the first child is left out, and counts
	 * only children whose name view is an EXText. With two such rows after index 0, they are
	 * labelled 1 and 2 after the 成员 prefix, and znzyNameNext shows 3.
	 */
	public void refreZnzyNames() {
		int count = znzyItems.getChildCount();
		int idx = 1;
		for (int i = 1; i < count; i++) {
			View child = znzyItems.getChildAt(i);
			View vName = child.findViewWithTag("name");
			if (vName instanceof EXText) {
				((EXText) vName).setLeftTxt("成员"+idx);
				idx++;
			}
		}
		znzyNameNext.setText("成员"+idx);
	}

	public void fillZnzyData(JSONArray array) {
		try {
			// A null or empty array still yields one blank row, so the list always ends up with at
			// least one member entry.
			if (array == null || array.length() == 0) {
				addZnzyItem(null);
			} else {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					addZnzyItem(obj);
				}
			}
			// One recalculation after all rows are in place.
			calculateStat();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Walks nested ViewGroups depth-first, treating EXText and EXCount as leaves; an exception
	 * ends the walk and is only logged.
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
			// Cleared first so each run recomputes the total from scratch.
			hjCount = 0d;
			for(EXCount exc : busyEXCounts) {
				// The EXCount tagged DI001 takes the member rows' alimony sum instead of
				// evaluating its expression, because those rows are outside busyEXTexts.
				if(exc.getTag() != null && "DI001".equals(exc.getTag().toString())) {
					double val = getZnzyCount();
					hjCount += val;
					exc.setValue(nf.format(val));
					continue;
				}
				String expression = exc.getExpression();
				double val = CalculateUtils.doCalculate(expression, busyEXTexts);
				hjCount += val;
				exc.setValue(nf.format(val));
			}
			((HelpIncomeActivity)getActivity()).updateAllCount(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blank alimony counts as zero, and a row whose value fails to parse is logged and skipped,
	 * e.g. 1200, blank and 300.5 give 1500.5.
	 */
	private double getZnzyCount() {
		double result = 0;
		int count = znzyItems.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = znzyItems.getChildAt(i);
			if(v instanceof LinearLayout && "llZnzyItem".equals(v.getTag())) {
				try {
					String alimony = ((EXText)v.findViewWithTag("alimony")).getValue();
					if(!StringUtil.isEmpty(alimony)) {
						result += Double.valueOf(alimony);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * JSONArray
	 * 数组 key,val
	 * @param statDatas
	 */
	public void fillStatData(JSONArray statDatas) {
		// Needs string key and val in each object; a JSONException abandons the rest, and
		// unmatched keys are ignored.
		try {
			for (int i = 0; i < statDatas.length(); i++) {
				JSONObject obj = (JSONObject) statDatas.get(i);
				String key = obj.getString("key");
				String value = obj.getString("val");
				EXText ext = busyEXTexts.get(key);
				if (ext != null) {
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
	
	/**
	 * key , val
	 */
	public List<String[]> getStat() {
		List<String[]> result = new ArrayList<String[]>();
		// Tagged EXText values come first in HashMap order, then each tagged EXCount (DI001
		// included), and finally the total.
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
		// hjCount+"" uses Double.toString, so the total is ungrouped, e.g. 1500.5.
		result.add(new String[]{"D001", hjCount+""});
		return result;
	}
	
	
	/**
	 * Builds one object per member row using the same keys addZnzyItem reads when filling a row;
	 * scId is included only when non-empty, so a row added blank is exported without it.
	 */
	public JSONArray getZnzyStat() {
		JSONArray znzyArray = new JSONArray();
		int count = znzyItems.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = znzyItems.getChildAt(i);
			if(v instanceof LinearLayout && "llZnzyItem".equals(v.getTag())) {
				try {
					String name = ((EXText)v.findViewWithTag("name")).getValue();
					String familyNum = ((EXText)v.findViewWithTag("familyNum")).getValue();
					String familyIncomeY = ((EXText)v.findViewWithTag("familyIncomeY")).getValue();
					String familyIncomeM = ((EXText)v.findViewWithTag("familyIncomeM")).getValue();
					String alimony = ((EXText)v.findViewWithTag("alimony")).getValue();
					String remark = ((EXText)v.findViewWithTag("remark")).getValue();
					String scId = ((TextView)v.findViewWithTag("scId")).getText().toString();
					JSONObject obj = new JSONObject();
					obj.put("name", name);
					obj.put("familyNum", familyNum);
					obj.put("familyIncomeY", familyIncomeY);
					obj.put("familyIncomeM", familyIncomeM);
					obj.put("alimony", alimony);
					obj.put("remark", remark);
					if(!StringUtil.isEmpty(scId)) {
						obj.put("scId", scId);
					}
					znzyArray.put(obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return znzyArray;
	}

}
