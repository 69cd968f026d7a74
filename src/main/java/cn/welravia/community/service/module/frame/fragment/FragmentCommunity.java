/*
 * Shows the children of the menu entry named 社区 in a grid and opens the tapped item through
 * MenuTools. The fragment registers an observer with the shared MenuDataObservable in initData and
 * unregisters it in onDestroy. Whenever the menu data changes, the observer refills menuList, the
 * same list the adapter was built with, and notifies the adapter.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.frame.adapter.HomeMenuAdapter;
import cn.welravia.community.service.module.frame.ob.MenuDataObservable;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommunity extends BaseFragment {


    private GridView gridView;
    /**
     * The adapter and the click handler both read this list, so it is changed in place and never
     * replaced.
     */
    private List<MenuEntity> menuList = new ArrayList<MenuEntity>();
    private HomeMenuAdapter homeMenuAdapter;
    private MenuObserver menuObserver = new MenuObserver();

    private class MenuObserver extends DataSetObserver {
        @Override
        public void onChanged() {

            for(MobileMenuEntity mobileMenuEntity : MenuDataObservable.getInstance().getMenuData()){
                if ("社区".equals(mobileMenuEntity.getMenu().getMenuName())){
                    List<MobileMenuEntity> childMenus = mobileMenuEntity.getChildList();
                    // An empty child list skips the clear, so the previous items stay in the grid;
                    // for example, three old items remain when the new 社区 entry has no children.
                    if (childMenus.size() > 0) {
                        menuList.clear();
                    }
                    for (MobileMenuEntity childMenu:childMenus){
                        menuList.add(childMenu.getMenu());
                    }
                    System.out.println("社区菜单："+childMenus.size());
                    // homeMenuAdapter is created in initComponents and must exist before the first
                    // change notification arrives.
                    homeMenuAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initComponents(View view) {
        gridView = (GridView) view.findViewById(R.id.communityGrid);
        homeMenuAdapter = new HomeMenuAdapter(view.getContext(),menuList);
        gridView.setAdapter(homeMenuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes menuList directly, which works because the adapter shows that
                // same list.
                MenuTools.startApplication(getActivity(),menuList.get(position));
            }
        });
    }

    @Override
    protected void initData(View view) {
        MenuDataObservable.getInstance().registerDataSetObserver(menuObserver);
    }

    private void getCommunityMenu() {

    }

    @Override
    public void onDestroy() {
        MenuDataObservable.getInstance().unregisterDataSetObserver(menuObserver);
        super.onDestroy();
    }

}
