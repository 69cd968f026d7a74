/*
 * Builds the household-information form. initComponents binds four select widgets to fields,
 * defaults the record year, and fills two fixed two-option lists. The public setters later fill
 * the remaining lists from outside. Every setter dereferences a field set in initComponents, so
 * none of them work until initComponents has run.
 */
package cn.welravia.community.service.module.info.fragment;

import android.view.View;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 户生活信息fragment
 *
 */
public class HouseHoldFragment extends BaseFragment {

    private ExpandSelectText poorHold;

    private ExpandSelectText poorReason;

    private ExpandSelectText poorHoldType;

    private ExpandSelectText recYear;

    @Override
    protected void initComponents(View rootView) {
        // 是否贫困户
        poorHold = (ExpandSelectText) rootView.findViewById(R.id.poorHold);
        // 贫困原因
        poorReason = (ExpandSelectText) rootView
                .findViewById(R.id.poorReason);
        // 贫困户类型
        poorHoldType = (ExpandSelectText) rootView
                .findViewById(R.id.poorHoldType);
        // 建档年份
        recYear = (ExpandSelectText) rootView
                .findViewById(R.id.recYear);
        // A year already present in the widget is kept. Only an empty or null value is replaced by
        // the current year, formatted as four digits.
        String recYearValue = recYear.getValue();
        if (StringUtil.isEmptyOrNull(recYearValue)) {
            recYear.setValue(DateUtils.getToday("yyyy"));
        }

        // These two widgets are not kept in fields, so their fixed option lists are set here once
        // and nothing else in this class touches them.
        ExpandSelectText isCardcastle = (ExpandSelectText) rootView
                .findViewById(R.id.isCardcastle);
        // Each WidgetItem pairs a shown label with a code: the yes label maps to "1" and the no
        // label to "0".
        List<WidgetItem> itemslist = new ArrayList<WidgetItem>();
        itemslist.add(new WidgetItem("是", "1"));
        itemslist.add(new WidgetItem("否", "0"));
        isCardcastle.setSpinnerItem(itemslist);

        ExpandSelectText isLocated = (ExpandSelectText) rootView
                .findViewById(R.id.isLocated);
        List<WidgetItem> itemslist2 = new ArrayList<WidgetItem>();
        itemslist2.add(new WidgetItem("已定位", "1"));
        itemslist2.add(new WidgetItem("未定位", "0"));
        isLocated.setSpinnerItem(itemslist2);
    }

    @Override
    protected void initData(View rootView) {

    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.info_search_view_yanshan_household;
    }

    /**
     * 设置是否贫困户
     */
    public void setPoorHoldDict(List<WidgetItem> poorHoldsDict) {
        // The list is applied only while the widget has no options. The first non-empty list
        // therefore sticks and later calls change nothing. A null or empty list leaves the widget
        // open to a later call.
        if (poorHold.getSpinnerItem() == null || poorHold.getSpinnerItem().size() == 0) {
            this.poorHold.setSpinnerItem(poorHoldsDict);
        }
    }

    /**
     * 设置贫困原因
     */
    public void setPoorReasonDict(List<WidgetItem> poorReasonDict) {
        if (poorReason.getSpinnerItem() == null || poorReason.getSpinnerItem().size() == 0) {
            this.poorReason.setSpinnerItem(poorReasonDict);
        }
    }

    /**
     * 设置贫困户类型
     */
    public void setPoorHoldType(List<WidgetItem> poorHoldTypeDict) {
        if (poorHoldType.getSpinnerItem() == null || poorHoldType.getSpinnerItem().size() == 0) {
            this.poorHoldType.setSpinnerItem(poorHoldTypeDict);
        }
    }

    /**
     * 设置建档年份
     */
    public void setRecYearValue(String year) {
        // Unlike the list setters, this overwrites unconditionally and replaces the current-year
        // default.
        this.recYear.setValue(year);
    }
}
