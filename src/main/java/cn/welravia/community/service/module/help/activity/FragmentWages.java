/*
 * Collects a wage-income form's dynamic fields and keeps its computed fields and totals current as
 * the user types. At setup, the view tree under llForm is walked once to register tagged EXText
 * fields by tag, the ones carrying an expression, and every EXCount; EXText fields flagged for it
 * get a watcher that reruns calculateStat after each edit. calculateStat writes formatted results
 * into the expression fields and EXCount totals, sums the totals into hjCount and notifies the
 * hosting HelpIncomeActivity. fillStatData loads saved values by tag, and getStat reads all values
 * back out as key/value pairs. The maps are created in initComponents, so the other methods need
 * it to have run first.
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

public class FragmentWages extends BaseFragment {

    private LinearLayout llForm; // 表单布局

    /**
     * Keyed by each field's tag string; a repeated tag replaces the earlier field, so the last one
     * reached by the layout walk wins.
     */
    private Map<String, EXText> busyEXTexts = null; // 此表单内所有动态EXText的键值对， 给计算公式取指标使用。

    private Map<String, EXText> expressionEXTexts = null; // 此表单内所有带计算公式的EXText

    private List<EXCount> busyEXCounts = null; // 合计

    /**
     * Groups thousands and keeps at most two decimals, e.g. 1234.567 becomes "1,234.57" and 1500.0
     * becomes "1,500".
     */
    private NumberFormat nf = new DecimalFormat("#,###.##");

    /**
     * Sum of every EXCount result from the latest calculateStat run; stays 0.0 until the first
     * run.
     */
    double hjCount = 0.0;

    @Override
    protected int getFragmentViewId() {
        return R.layout.income_wages_fragment;
    }

    @Override
    protected void initComponents(View view) {
        llForm = (LinearLayout) view.findViewById(R.id.llForm);
        busyEXTexts = new HashMap<String, EXText>();
        expressionEXTexts = new HashMap<String, EXText>();
        busyEXCounts = new ArrayList<EXCount>();
        initListener(llForm);
    }

    @Override
    protected void initData(View view) {

    }

    /**
     * Depth-first walk of the layout: EXText and EXCount children are registered, any other
     * ViewGroup is descended into, and plain views are ignored. Children of a view registered as
     * EXText or EXCount are not searched.
     */
    private void initListener(ViewGroup viewGroup) {
        try {
            if (viewGroup == null) {
                return;
            } else {
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    if (childAt instanceof EXText) {
                        System.out.println("EXText");
                        EXText ex = (EXText) childAt;
                        // Untagged EXText fields are skipped entirely: they are not looked up, not
                        // watched and not computed.
                        if (ex.getTag() != null) {
                            String tagString = ex.getTag().toString();
                            // An empty tag is not registered for lookup, but the listener and
                            // expression checks below still apply to the field.
                            if (StringUtil.isEmpty(tagString)) {

                            } else {
                                busyEXTexts.put(tagString, ex);
                            }
                            if (ex.isAfterTextChange()) {
                                ex.setTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence arg0,
                                            int arg1, int arg2, int arg3) {

                                    }

                                    @Override
                                    public void beforeTextChanged(
                                            CharSequence arg0, int arg1,
                                            int arg2, int arg3) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable arg0) {
                                        // Any change in a watched field recomputes the whole form,
                                        // not just the formulas that use that field.
                                        calculateStat();
                                    }
                                });
                            }
                            if (StringUtil.isEmpty(ex.getExpression())) {

                            } else {
                                expressionEXTexts.put(tagString, ex);
                            }
                        }

                    } else if (childAt instanceof EXCount) {
                        System.out.println("EXCount");
                        EXCount ex = (EXCount) childAt;
                        busyEXCounts.add(ex);
                    } else if (childAt instanceof ViewGroup) {
                        System.out.println("ViewGroup");
                        initListener((ViewGroup) childAt);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the rest of the walk, leaving the maps and list only partly
            // filled.
            e.printStackTrace();
        }

    }

    /**
     * 计算公式
     */
    private void calculateStat() {
        try {
            // 需要被计算的指标
            for (String key : expressionEXTexts.keySet()) {

                EXText et = expressionEXTexts.get(key);

                String expression = et.getExpression();

                double val = CalculateUtils.doCalculate(expression,
                        busyEXTexts);

                et.setValue(nf.format(val));
            }
            // Reset before summing so the total reflects only this pass instead of growing with
            // every keystroke.
            hjCount = 0.0;

            for (EXCount exCount : busyEXCounts) {

                String expression = exCount.getExpression();

                double val = CalculateUtils.doCalculate(expression,
                        busyEXTexts);

                // The unrounded double is added, so hjCount can carry more than the two decimals
                // shown in the fields.
                hjCount = hjCount + val;

                exCount.setValue(nf.format(val));

            }
            ((HelpIncomeActivity) getActivity()).updateAllCount(0);

        } catch (Exception e) {
            // Errors, including a ClassCastException when the host is not a HelpIncomeActivity,
            // are only printed; fields updated before the failure keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Fills fields from a JSON array of objects with "key" and "val" strings, e.g.
     * {"key":"x","val":"12"} sets the field tagged x to "12". Keys with no registered field are
     * ignored; an element lacking either name throws JSONException, which stops the loop and
     * leaves later elements unapplied.
     */
    public void fillStatData(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = (JSONObject) jsonArray.get(i);

                String key = jb.getString("key");

                String value = jb.getString("val");

                EXText exText = busyEXTexts.get(key);

                if (exText != null) {

                    exText.setValue(value);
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
     * Builds [tag, value] pairs: every registered EXText, then every tagged EXCount, then the
     * stored total under "A001". The total uses Java's double-to-string form rather than nf, so
     * 1500 comes out as "1500.0".
     */
    public List<String[]> getStat() {
        List<String[]> stats = new ArrayList<String[]>();
        for (String key : busyEXTexts.keySet()) {

            EXText et = busyEXTexts.get(key);
            if (et != null) {
                stats.add(new String[] { key, et.getValue() });
            }

        }
        for (EXCount exCount : busyEXCounts) {
            if (exCount.getTag() != null) {
                stats.add(new String[] { exCount.getTag().toString(),
                        exCount.getValue() });
            }

        }
        stats.add(new String[] { "A001", hjCount+"" });
        return stats;
    }

    interface UpdateCount {

        public void updateCount(double count);
    }
}
