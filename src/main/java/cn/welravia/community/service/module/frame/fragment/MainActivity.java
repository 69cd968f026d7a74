/*
 * Tab host activity. initComponents builds the home, community, convenience and self fragments up
 * front. initData resolves the user's organization through UserOrgTools and fetches the menu tree
 * only when that succeeds. The parsed menus are normalized, used to set up the optional browser
 * tab, and then handed to MenuDataObservable. onCheckedChanged hides the current fragment and
 * shows, or lazily adds, the target, keeping currentFragment in step. Pressing back asks for
 * confirmation, uploads usage stats and exits after an animation.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.frame.ob.MenuDataObservable;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.tools.UserOrgTools;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.animation.TVOffAnimation;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 主界面（苏州以外地区）：底部页签切换 首页 / 社区 / 便民 / 网页 / 我的。
 * 加载首页菜单后交给 MenuDataObservable，各页签按菜单名取自己的子菜单；
 * 菜单中第一个 wap 类型的一级菜单作为网页页签。
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * 网页页签的 tag，FragmentBrowser 以 tag 为键从 AppContextUtil 取地址
	 */
	private static final String TAG_BROWSER = "main_browser";

	/**
	 * The fragment container, which is also the view the exit animation runs on.
	 */
	private View mainView;
	/**
	 * Browser tab button; it stays hidden until a wap menu is found.
	 */
	private RadioButton browserTab;

	private FragmentHome fragmentHome;
	private FragmentCommunity fragmentCommunity;
	private FragmentConvenience fragmentConvenience;
	private FragmentSelf fragmentSelf;
	private FragmentBrowser fragmentBrowser;
	/**
	 * The fragment now shown. onCheckedChanged hides it before showing the next one, so it must
	 * always match the visible fragment.
	 */
	private Fragment currentFragment;

	/**
	 * Request helper created here and cancelled in onDestroy.
	 */
	private BaseVolleyBo bo;

	@Override
	protected void initComponents()
	{
		bo = new BaseVolleyBo(mContext);
		mainView = findViewById(R.id.fragement_home);
		browserTab = (RadioButton) findViewById(R.id.tab4);
		// Hidden by default, so the tab stays absent when the menu has no wap entry.
		browserTab.setVisibility(View.GONE);
		((RadioGroup) findViewById(R.id.bottombar)).setOnCheckedChangeListener(this);

		// 菜单页签先全部建好，菜单数据到达时都已注册观察者
		fragmentHome = new FragmentHome();
		fragmentCommunity = new FragmentCommunity();
		fragmentConvenience = new FragmentConvenience();
		fragmentSelf = new FragmentSelf();
		// All four fragments are added in one transaction, and only home is left visible.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragement_home, fragmentHome)
				.add(R.id.fragement_home, fragmentCommunity).hide(fragmentCommunity)
				.add(R.id.fragement_home, fragmentConvenience).hide(fragmentConvenience)
				.add(R.id.fragement_home, fragmentSelf).hide(fragmentSelf)
				.commit();
		// Runs the queued transaction now, so the fragments are attached as soon as this method
		// returns rather than later on the main thread.
		getSupportFragmentManager().executePendingTransactions();
		// Matches the only fragment left visible above.
		currentFragment = fragmentHome;
	}

	@Override
	protected void initData()
	{
		// The menu request waits for the organization step. onFail does nothing, so after a
		// failure no menu is loaded and the browser tab stays hidden.
		UserOrgTools.getInstance().initUserOrg(mContext, new UserOrgTools.OnUserOrgSelect()
		{
			@Override
			public void onSuccess()
			{
				getHomeMenu();
			}

			@Override
			public void onFail()
			{
			}
		});
	}

	/**
	 * 获取菜单：data 为 [{menu, childList}]，子菜单的 main 即启动类，无图标时按类名/菜单名取默认图标
	 */
	private void getHomeMenu()
	{
		bo.sendRequest(ServiceUrlConfig.URL_HOME_MENU, RequestParamsUtil.getRequestParamsWithPubParams(mContext),
				new BaseRequestListener(mContext, null)
				{
					@Override
					protected void onSuccess(String json)
					{
						try {
							// Only the data array is kept. Gson maps it onto MobileMenuEntity, and
							// the TypeToken supplies the generic list type that erasure would
							// otherwise lose.
							String data = new JSONObject(json).getJSONArray("data").toString();
							List<MobileMenuEntity> menus = new Gson().fromJson(data,
									new TypeToken<List<MobileMenuEntity>>() {}.getType());
							// Only second-level entries are normalized: main is copied into
							// packageName, and an entry with no icon is passed to
							// MenuTools.getMenuIcon with its class name and menu name. Top-level
							// menus are left as parsed.
							for (MobileMenuEntity menu : menus) {
								for (MobileMenuEntity child : menu.getChildList()) {
									MenuEntity entity = child.getMenu();
									entity.setPackageName(entity.getMain());
									if (StringUtil.isEmptyOrNull(entity.getIcon())) {
										MenuTools.getMenuIcon(entity, entity.getMain(), entity.getMenuName());
									}
								}
							}
							// The browser address is saved before the menus are published. Both
							// steps run only when parsing succeeds; any exception is printed and
							// nothing is published.
							initBrowserTab(menus);
							MenuDataObservable.getInstance().setMenuData(menus);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 第一个 wap 类型的一级菜单显示为网页页签
	 */
	private void initBrowserTab(List<MobileMenuEntity> menus)
	{
		// Stops at the first wap menu, so later wap menus never become tabs. The url is passed
		// through AddPublicParam.addParamForUrl before being stored under TAG_BROWSER.
		for (MobileMenuEntity menu : menus) {
			MenuEntity entity = menu.getMenu();
			if (Constant.ITEM_TYPE_WAP.equals(entity.getMenuType())) {
				AppContextUtil.setValue(mContext, TAG_BROWSER, AddPublicParam.addParamForUrl(entity.getUrl(), mContext));
				browserTab.setText(entity.getMenuName());
				browserTab.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		Fragment target;
		if (checkedId == R.id.tab1) {
			target = fragmentHome;
		} else if (checkedId == R.id.tab2) {
			target = fragmentCommunity;
		} else if (checkedId == R.id.tab3) {
			target = fragmentConvenience;
		} else if (checkedId == R.id.tab4) {
			target = fragmentBrowser;
		} else if (checkedId == R.id.tab5) {
			target = fragmentSelf;
		} else {
			// An unknown id leaves the current fragment as it is.
			return;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(currentFragment);
		// The browser fragment is created and tagged with TAG_BROWSER on its first selection;
		// later selections just show it.
		if (checkedId == R.id.tab4 && target == null) {
			// 网页页签在首次选中时创建，此时菜单中的地址已保存
			fragmentBrowser = new FragmentBrowser();
			target = fragmentBrowser;
			transaction.add(R.id.fragement_home, target, TAG_BROWSER);
		} else {
			transaction.show(target);
		}
		transaction.commit();
		// Recorded after the commit is queued, so the next switch hides this fragment.
		currentFragment = target;
	}

	@Override
	protected int getMainContentViewId()
	{
		return R.layout.activity_main;
	}

	@Override
	public void onBackPressed()
	{
		String title = getResources().getString(R.string.tips);
		String strMsg = getResources().getString(R.string.are_you_sure_to_exit);
		// Only the confirm button has a listener; the cancel button gets null.
		AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消", new AlertDialogUtils.AlertDialogListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Stats are uploaded before the dialog closes and the exit animation starts.
				FFcsStat.uploadUserTime(mContext);
				dialog.dismiss();
				exitApp();
			}
		}, null);
	}

	/**
	 * 关屏动画结束后退出应用
	 */
	private void exitApp()
	{
		TVOffAnimation animation = new TVOffAnimation();
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The process exits only after the one-second animation on mainView has ended.
				System.exit(0);
			}
		});
		animation.setDuration(1000);
		mainView.startAnimation(animation);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels any requests still pending on bo once the activity is destroyed.
		bo.cancel();
	}
}
