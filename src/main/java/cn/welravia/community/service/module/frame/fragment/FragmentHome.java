/*
 * Home tab fragment that fills three views: an image carousel built from the drawable ids in
 * imageUrls, a grid of menu entries that opens the tapped entry through MenuTools, and a list of
 * fixed entries. initComponents must run before initData, because initData notifies the adapters
 * that initComponents creates. The grid's menuList is first filled from HomeMenu, then replaced by
 * MenuObserver whenever MenuDataObservable reports a change. The observer is registered at the end
 * of initData and unregistered in onDestroy, so the shared observable stops calling into a
 * destroyed fragment.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.common.widget.SlideViewShow;
import cn.welravia.community.service.module.frame.adapter.HomeListAdapter;
import cn.welravia.community.service.module.frame.adapter.HomeMenuAdapter;
import cn.welravia.community.service.module.frame.ob.MenuDataObservable;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends BaseFragment {

    private SlideViewShow slideViewShow;
    private GridViewNoScroll gridView;
    private ListViewNoScroll listView;
    private HomeListAdapter homeListAdapter;
    private HomeMenuAdapter homeMenuAdapter;

    // 图片广告
    private List<String> imageList = new ArrayList<>();

    /**
     * Shared by homeMenuAdapter, the grid click listener and MenuObserver, so any change to its
     * contents must be followed by homeMenuAdapter.notifyDataSetChanged().
     */
    private List<MenuEntity> menuList = new ArrayList<MenuEntity>(); // 首页菜单数据

    private List<MenuEntity> likeList = new ArrayList<MenuEntity>(); // 猜你喜欢列表

    /**
     * A single instance, so the object registered in initData is the same one removed in
     * onDestroy.
     */
    private MenuObserver menuObserver = new MenuObserver();

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initComponents(View view) {

        // 滚动广告
        slideViewShow = (SlideViewShow) view.findViewById(R.id.slideShowView);

        // 首页菜单
        gridView = (GridViewNoScroll) view.findViewById(R.id.homeTopGrid);
        homeMenuAdapter = new HomeMenuAdapter(mContext, menuList);
        gridView.setAdapter(homeMenuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes menuList because the grid's adapter is
                // built on that same list.
                MenuTools.startApplication(getActivity(), menuList.get(position));
            }
        });

        // 首页列表信息
        listView = (ListViewNoScroll) view.findViewById(R.id.homeList);
        homeListAdapter = new HomeListAdapter(mContext, likeList);
        listView.setAdapter(homeListAdapter);
    }

    /**
     * Each entry is a drawable resource id turned into a string; both entries use the same id, so
     * the carousel shows one image twice.
     */
    private String[] imageUrls = {String.valueOf(R.drawable.ad_0),
            String.valueOf(R.drawable.ad_0)};

    @Override
    protected void initData(View view) {

        for (int i = 0; i < imageUrls.length; i++) {
            imageList.add(imageUrls[i]);
        }

        slideViewShow.initUI(mContext, imageList);// 设置轮播显示

        // 设置首页简介信息
        for (int i = 0; i < 5; i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.setMenuName("红富士苹果特大果6颗装");
            likeList.add(menuEntity);
        }
        homeListAdapter.notifyDataSetChanged();

        // 加载首页菜单数据
        getHomeMenu();

        // 注册首页刷新事件
        MenuDataObservable.getInstance().registerDataSetObserver(menuObserver);
    }

    private void getHomeMenu() {

        // Copies only the name and icon of each HomeMenu entry into new MenuEntity objects. It
        // appends without clearing menuList, so a second call would duplicate the grid items.
        for (int i = 0; i < HomeMenu.getHomeMenu().size(); i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.setMenuName(HomeMenu.getHomeMenu().get(i).getMenuName());
            menuEntity.setIcon(HomeMenu.getHomeMenu().get(i).getIcon());
            menuList.add(menuEntity);
        }
        homeMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {

        MenuDataObservable.getInstance().unregisterDataSetObserver(menuObserver);
        super.onDestroy();
    }

    /**
     * 菜单数据观察变化事件
     */
    private class MenuObserver extends DataSetObserver {

        @Override
        public void onChanged() {

            // The menu data is read fresh on every change notification, so the grid follows the
            // latest published menu.
            List<MobileMenuEntity> entities = MenuDataObservable.getInstance().getMenuData();
            for (MobileMenuEntity entity : entities) {
                if ("首页".equals(entity.getMenu().getMenuName())) {
                    List<MobileMenuEntity> childMenus = entity.getChildList();
                    // Clears only when children exist; an empty child list leaves the current
                    // items in place, though the adapter is still notified. Every entry named "首页"
                    // is handled in turn, so if several match, the last one with children decides
                    // the grid.
                    if (childMenus.size() > 0) {
                        menuList.clear();
                    }
                    for (MobileMenuEntity menuEntity : childMenus) {
                        menuList.add(menuEntity.getMenu());
                    }
                    System.out.println("首页菜单：" + childMenus.size());
                    homeMenuAdapter.notifyDataSetChanged();
                }
            }
        }

    }

}
