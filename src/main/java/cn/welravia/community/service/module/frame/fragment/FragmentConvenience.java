package cn.welravia.community.service.module.frame.fragment;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.frame.adapter.MenuListAdapter;
import cn.welravia.community.service.module.frame.ob.MenuDataObservable;
import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.wisdom.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the children of the menu named "便民", taken from the shared menu data.
 */
public class FragmentConvenience extends BaseFragment {

	private ListView listView;

	private List<MobileMenuEntity> menuList = new ArrayList<MobileMenuEntity>();

	private MenuListAdapter menuListAdapter;

	private MenuObserver menuObserver = new MenuObserver();

	/**
	 * Each change notification appends that menu's children to menuList and refreshes the adapter.
	 * The list is cleared first, so a repeated notification does not add the children again.
	 */
	private class MenuObserver extends DataSetObserver {
		@Override
		public void onChanged() {

			List<MobileMenuEntity> list = MenuDataObservable.getInstance()
					.getMenuData();

			for (MobileMenuEntity menu : list) {
				if ("便民".equals(menu.getMenu().getMenuName())) {

					menuList.clear();
					for (MobileMenuEntity child : menu.getChildList()) {
						menuList.add(child);
					}

					menuListAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	protected void initComponents(View view) {
		listView = (ListView) view.findViewById(R.id.conv_list_view);

		// The adapter is given menuList itself, so the observer only refills this list and
		// notifies the adapter.
		menuListAdapter = new MenuListAdapter(mContext, menuList);

		listView.setAdapter(menuListAdapter);
	}

	@Override
	protected void initData(View view) {

		// Pairs with the unregister in onDestroy, so the shared observable stops calling back into
		// a destroyed fragment.
		MenuDataObservable.getInstance().registerDataSetObserver(menuObserver);

	}

	@Override
	public void onDestroy() {
		MenuDataObservable.getInstance()
				.unregisterDataSetObserver(menuObserver);
		super.onDestroy();
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.fragment_convenience;
	}

}
