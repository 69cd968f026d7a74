/*
 * Builds the villager-information form. initComponents binds four select widgets to fields, and
 * the public setters fill each one's option list from outside. This works only after
 * initComponents has run, because every setter dereferences those fields.
 */
package cn.welravia.community.service.module.info.fragment;

import android.view.View;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.util.List;

/**
 * 村民生活信息 fragment
 *
 */
public class HousePeopleFragment extends BaseFragment {

    private ExpandSelectText skillWork;

    private ExpandSelectText resumeWork;

    private ExpandSelectText school;

    private ExpandSelectText health;

    @Override
    protected void initComponents(View rootView) {
        // 劳动技能
        skillWork = (ExpandSelectText) rootView
                .findViewById(R.id.skillWork);
        // 简历
        resumeWork = (ExpandSelectText) rootView
                .findViewById(R.id.resumeWork);
        // 文化程度
        school = (ExpandSelectText) rootView
                .findViewById(R.id.school);
        // 身体状况
        health = (ExpandSelectText) rootView
                .findViewById(R.id.health);

    }

    /**
     * Nothing is loaded here; all option lists arrive through the setters.
     */
    @Override
    protected void initData(View rootView) {
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.info_search_view_yanshan_housepeople;
    }

    /**
     * 设置劳动技能
     */
    public void setSkillWorkDict(List<WidgetItem> skillWorkDict) {
        // A list is applied only while the widget has no options. The first non-empty list sticks,
        // and later calls, even with different items, change nothing. Passing null or an empty
        // list leaves the widget open to a later call.
        if (skillWork.getSpinnerItem() == null || skillWork.getSpinnerItem().size() == 0) {
            this.skillWork.setSpinnerItem(skillWorkDict);
        }
    }

    /**
     * 设置简历
     */
    public void setResumeWorkDict(List<WidgetItem> resumeWorkDict) {
        // Same first-list-wins rule as the skill setter.
        if (resumeWork.getSpinnerItem() == null || resumeWork.getSpinnerItem().size() == 0) {
            this.resumeWork.setSpinnerItem(resumeWorkDict);
        }
    }

    /**
     * 设置文化程度
     */
    public void setSchoolDict(List<WidgetItem> schoolDict) {
        // Same first-list-wins rule; a school list passed after one is set is ignored.
        if (school.getSpinnerItem() == null || school.getSpinnerItem().size() == 0) {
            this.school.setSpinnerItem(schoolDict);
        }
    }

    /**
     * 设置身体状况
     */
    public void setHealthDict(List<WidgetItem> healthDict) {
        if (health.getSpinnerItem() == null || health.getSpinnerItem().size() == 0) {
            this.health.setSpinnerItem(healthDict);
        }
    }
}
