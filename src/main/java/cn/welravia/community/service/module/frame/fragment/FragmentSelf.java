/*
 * Personal-centre tab fragment: getFragmentViewId supplies the fragment_self layout, and
 * initComponents binds its list view and organisation-name TextView to fields. initData adds
 * nothing further.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.view.View;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.module.frame.adapter.SelfListAdapter;
import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentSelf extends BaseFragment {

    private ListViewNoScroll listView;
    private SelfListAdapter listAdapter;
    private TextView orgText;

    private BaseVolleyBo menuBo; //预查询二级菜单类

    private List<MobileMenuEntity> menuList = new ArrayList<MobileMenuEntity>(); //个人中心菜单数据

    public static final int ADDRESS_CHOOSE_CODE = 1401; // 地区选择

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_self;
    }

    @Override
    protected void initComponents(View view) {

        listView = (ListViewNoScroll) view.findViewById(R.id.selfListView);
        orgText = (TextView) view.findViewById(R.id.org_name);
    }

    @Override
    protected void initData(View view) {

    }

}
