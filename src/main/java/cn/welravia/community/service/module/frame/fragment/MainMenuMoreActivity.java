/*
 * Shows a grid of menu entries and, once the grid is filled, fetches the notice count and stores
 * it in the notice entry's params for the adapter to show. The entries come from
 * HomeMenu.getHomeMenu when Constant.IS_DEFAULT_MENU is set. Otherwise they come from the
 * home-menu request, where only the children of top-level items whose name contains 精准扶贫 are kept.
 * isFinishMenu links the two steps: initData posts LOADNOTICE, and the handler waits on that flag
 * before asking for the count. Tapping an entry hands it to MenuTools.startApplication.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.frame.adapter.HomeMenuAdapter;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMenuMoreActivity extends BaseActivity
{
	/**
	 * 标题视图
	 */
	private CommonTitleView titleView;

	private BaseVolleyBo bo = null;

	private List<MenuEntity> menuList = new ArrayList<MenuEntity>();

	/**
	 * 主界面主功能
	 */
	private HomeMenuAdapter homeMenuAdapter;
	private GridViewNoScroll gridView;
	
	/**
	 * Set to true once menuList has been filled; it stays false if the menu response has no
	 * matching item or throws while parsing.
	 */
	private boolean isFinishMenu = false;
	
	/**
	 * 加载公告数量
	 */
	private static int LOADNOTICE = 2;

	/**
	 * Created without a looper argument, so it binds to the thread building the activity, and its
	 * polling and the count request start there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == LOADNOTICE)
			{
				if(isFinishMenu){
					getNoticeSize();
				}else{
					// Polls every 500 ms until the menu is ready. If the menu never becomes ready,
					// it keeps rescheduling until the screen is destroyed.
					mHandler.sendEmptyMessageDelayed(LOADNOTICE, 500);
				}
			}
		}
	};


	@Override
	protected void initComponents()
	{
		bo = new BaseVolleyBo(mContext);
		titleView = (CommonTitleView) this.findViewById(R.id.titleView);
		titleView.setTitleText("菜单");

		gridView = (GridViewNoScroll) this.findViewById(R.id.homeTopGrid);
		
		// Only the build with this package name switches to four columns; other builds keep the
		// layout's column count.
		if("cn.welravia.community.hp.sz".equals(mContext.getPackageName())){
			gridView.setNumColumns(4);
		}
		
		homeMenuAdapter = new HomeMenuAdapter(mContext, menuList);
		gridView.setAdapter(homeMenuAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id)
			{
				// position indexes menuList directly, the same list the adapter was built on, so
				// entries must only change together with a notifyDataSetChanged call.
				MenuTools.startApplication(MainMenuMoreActivity.this, menuList.get(position));
			}
		});
	}

	private void getNoticeSize()
	{
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        // Asks for the first page of ten; only data.totalSize is read from the reply.
        params.put("pageSize", "10");
        params.put("pageNum", "1");
        bo.sendRequest(ServiceUrlConfig.URL_NOTICELIST, params,
                new BaseRequestListener(mContext, null) {
                    @Override
                    protected void onSuccess(String json) {
                        
                        try {
                            JSONObject obj = new JSONObject(json);
                            JSONObject data = obj.getJSONObject("data");
                            int totalSize = data.getInt("totalSize");
                            showNoticeSize(totalSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
	}

	/**
	 * Stores the count as a string under totalSize on the first entry whose package name is the
	 * notice list screen, then stops searching. With no such entry the grid is still refreshed
	 * unchanged.
	 */
	private void showNoticeSize(int totalSize){
		for(MenuEntity menuEntity:menuList){
			if ("cn.welravia.community.service.module.notice.activity.NoticeListActivity".equals(menuEntity.getPackageName()))
			{
				menuEntity.getParams().put("totalSize",totalSize + "");
				break;
			}
		}
		homeMenuAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initData()
	{
        if (Constant.IS_DEFAULT_MENU) {

			// Clearing first keeps a repeated initData from adding the default entries twice.
			menuList.clear();
			List<MenuEntity> menus = HomeMenu.getHomeMenu();
			menuList.addAll(menus);
			homeMenuAdapter.notifyDataSetChanged();
			
			isFinishMenu = true;
        } else {
            // 请求接口
            getHomeMenu();
        }
		
		// Sent immediately; while the menu request is still pending, the handler keeps re-posting
		// until isFinishMenu turns true.
		mHandler.sendEmptyMessage(LOADNOTICE);
	}

	@Override
	protected int getMainContentViewId()
	{
		return R.layout.menu_more_activity;
	}

	/**
	 * 获取主页配置的菜单列表
	 */
	private void getHomeMenu()
	{

		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		bo.sendRequest(ServiceUrlConfig.URL_HOME_MENU, params,
				new BaseRequestListener(mContext, null)
				{
					@Override
					protected void onSuccess(String json)
					{
						try
						{
							// Cleared before parsing, so each successful response replaces the
							// menu instead of adding to it.
							menuList.clear();
							JSONObject object = new JSONObject(json);
							JSONArray array = object.getJSONArray("data");

							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								JSONObject menu = o.getJSONObject("menu");
								String menuName = JsonUtil.getValue(menu, "menuName");
								
								// A matching top-level item is not added itself; its children are.
								// If several items match, their children are appended in response
								// order.
								if(menuName.contains("精准扶贫")){
									JSONArray childList = o.getJSONArray("childList");
									for (int j = 0; j < childList.length(); j++) {
										JSONObject arrayObject = childList.getJSONObject(j);
										JSONObject childMenu = arrayObject
												.getJSONObject("menu");
										MenuEntity menuEntity = new MenuEntity();
										menuEntity.setMenuName(JsonUtil.getValue(childMenu, "menuName"));
										menuEntity.setMenuType(JsonUtil.getValue(childMenu, "menuType"));
										menuEntity.setUrl(JsonUtil.getValue(childMenu, "url"));
										// A non-empty icon from the server is used as is;
										// otherwise MenuTools derives one from the child's main
										// and menuName values.
										if(!("").equals(JsonUtil.getValue(childMenu, "icon"))){
											menuEntity.setIcon(JsonUtil.getValue(childMenu, "icon"));
										}else {
											MenuTools.getMenuIcon(menuEntity, JsonUtil.getValue(childMenu, "main"), JsonUtil.getValue(childMenu, "menuName"));
										}
										menuEntity.setPackageName(JsonUtil.getValue(childMenu, "main"));
										menuList.add(menuEntity);
									}
									
									homeMenuAdapter.notifyDataSetChanged();
									isFinishMenu = true;
								}
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy()
	{
		// Drops any pending LOADNOTICE post so the polling loop does not outlive the screen.
		mHandler.removeMessages(LOADNOTICE);
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		super.finish();
		MenuTools.exitActivityWithAnim(this);
	}
}
