/*
 * Builds fixed home-screen menu lists and holds one shared menu response. Each builder method
 * creates a fresh ArrayList of new MenuEntity objects. Every entry gets a display name, an icon
 * drawable id stored as text, and a menu type. A "native_app" entry carries an Activity's full
 * class name in packageName, while a "wap" entry carries a url instead. The builders never read
 * the stored HomeMenuResp; that field is only set and returned through its accessors. Every method
 * is static, so no instance or call order is needed.
 */
package cn.welravia.community.service.module.frame.fragment;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.center.CenterActivity;
import cn.welravia.community.service.module.dangerhouse.activity.DangerHouseListActivity;
import cn.welravia.community.service.module.demand.activity.DemandHistoryListActivity;
import cn.welravia.community.service.module.demand.activity.DemandMyListActivity;
import cn.welravia.community.service.module.demand.activity.DemandSendActivity;
import cn.welravia.community.service.module.help.activity.HelpIncomeActivity;
import cn.welravia.community.service.module.help.activity.HelpListActivity;
import cn.welravia.community.service.module.help.activity.HelpMapDetailActivity;
import cn.welravia.community.service.module.info.activity.PoorInfoListActivity;
import cn.welravia.community.service.module.info.activity.PoorPeopleInfoListActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionMgrActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionYLActivity;
import cn.welravia.community.service.module.inspection.activity.ReportPositionActivity;
import cn.welravia.community.service.module.inspection.activity.SignatureListActivity;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.module.office.activity.OfficeListActivity;
import cn.welravia.community.service.module.poor.activity.PoorSearchActivity;
import cn.welravia.community.service.module.poor.activity.PopulationAddActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandListRequireActivity;
import cn.welravia.community.service.module.poorvillage.activity.VillageListActivity;
import cn.welravia.community.service.module.teammemregistry.activity.TeamMemRegistryListActivity;
import cn.welravia.community.service.module.unit.activity.UnitListActivity;
import cn.welravia.community.service.module.unit.activity.UnitStatActivity;
import cn.welravia.community.service.module.unit.activity.UnitUserStatActivity;
import cn.welravia.community.service.module.work.WorkDetailListActivity;
import cn.welravia.community.service.module.work.WorkSumListActivity;
import cn.welravia.community.service.po.HomeMenuResp;
import cn.welravia.community.service.po.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so its single piece of state is class-wide and every caller in the
 * process sees the same value.
 */
public class HomeMenu {
	
	/**
	 * Public, so it can be assigned directly as well as through setHomeMenuResp; both routes write
	 * the same slot, and it holds null until something assigns it.
	 */
	public static HomeMenuResp homeMenuResp;

	/**
	 * @return the homeMenuResp
	 */
	public static HomeMenuResp getHomeMenuResp() {
		// Returns the field itself, not a copy, so the caller shares the object with every other
		// reader; null if nothing was set yet.
		return homeMenuResp;
	}

	/**
	 * @param homeMenuResp the homeMenuResp to set
	 */
	public static void setHomeMenuResp(HomeMenuResp homeMenuResp) {
		// Replaces the value for all readers at once; passing null clears it.
		HomeMenu.homeMenuResp = homeMenuResp;
	}
	
	/**
	 * Returns a new list of 4 entries in add order: three native screens and one web page. Two of
	 * its screens (PoorInfoListActivity, HelpMapDetailActivity) also appear in getHomeMenu, but
	 * here they use the icon_sz_menu drawables.
	 */
	public static List<MenuEntity> getSZHomeMenu(){
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// One variable is reused for every entry, which only works because each block starts with
		// a new MenuEntity; setting fields without this line would overwrite the entry already
		// added to the list.
		MenuEntity menuEntity = new MenuEntity();
		menuEntity.setMenuName("贫困户管理");
		// R.drawable ids are ints, so the icon field holds the id as decimal text, not a resource
		// name or path.
		menuEntity.setIcon(String.valueOf(R.drawable.icon_sz_menu_01));
		menuEntity.setMenuType("native_app");
		// getName gives the full binary class name, e.g.
		// cn.welravia.community.service.module.info.activity.PoorInfoListActivity, and that is
		// what packageName receives.
		menuEntity.setPackageName(PoorInfoListActivity.class.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("帮扶单位");
		menuEntity.setIcon(String.valueOf(R.drawable.icon_sz_menu_02));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(UnitListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("政策举措");
		// A wap entry sets url and never calls setPackageName, so only one of the two target
		// fields is filled for each entry.
		menuEntity.setMenuType("wap");
		// The two literals joined with + form a single compile-time constant, so the split has no
		// runtime effect.
		menuEntity.setUrl("http://policy.example/zzgrid/wap/zzgl/grid/knowledgeLibrary/wapIndex" +
				".jhtml?mode=dictNewStyleView");
		menuEntity.setIcon(String.valueOf(R.drawable.icon_sz_menu_03));
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("周边贫困户");
		menuEntity.setIcon(String.valueOf(R.drawable.icon_sz_menu_04));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(HelpMapDetailActivity.class.getName());
		menuList.add(menuEntity);
		
		// A fresh list per call, so callers may reorder or trim it without affecting later calls.
		return menuList;
	}
	
	/**
	 * Returns a new list of 34 entries in add order: 30 native screens and 4 web pages. Names are
	 * not unique: 结对管理, 贫困村管理 and 访问签到 each appear twice, with the same Activity but different
	 * icons, and nothing here removes repeats, so a lookup by name finds two matches.
	 */
	public static List<MenuEntity> getHomeMenu() {
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();
		// Declared without a value and reassigned before each use; the same new-object-per-entry
		// rule as in getSZHomeMenu applies.
		MenuEntity menuEntity;

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("综合查询");
		menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(PoorSearchActivity.class.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("贫困户管理");
		menuEntity.setIcon(String.valueOf(R.drawable.index_info));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(PoorInfoListActivity.class.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("贫困户人口");
		menuEntity.setIcon(String.valueOf(R.drawable.index_info));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(PoorPeopleInfoListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("结对管理");
		menuEntity.setIcon(String.valueOf(R.drawable.index_info));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(TeamMemRegistryListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("帮扶对象");
		menuEntity.setIcon(String.valueOf(R.drawable.index_help));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(HelpListActivity.class.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("周边贫困户");
		menuEntity.setIcon(String.valueOf(R.drawable.index_zbpkh));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(HelpMapDetailActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("贫困村管理");
		menuEntity.setIcon(String.valueOf(R.drawable.index_menu_pkc));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(VillageListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		// This entry and IOS考勤打卡 are wap entries with fixed addresses, while 走访登记 and 考勤打卡 open
		// native Activities.
		menuEntity.setMenuName("IOS走访登记");
		menuEntity.setIcon(String.valueOf(R.drawable.index_check));
		menuEntity.setMenuType("wap");
		// An absolute address fixed in the source; unlike 收入管理 at the end, it does not follow
		// ServiceUrlConfig.
		menuEntity.setUrl("http://app.example/zhsq/wap/visitrecord/index.json");
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("走访登记");
		menuEntity.setIcon(String.valueOf(R.drawable.index_check));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(InterviewListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("计划总结");
		menuEntity.setIcon(String.valueOf(R.drawable.index_check));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(WorkSumListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("工作台帐");
		menuEntity.setIcon(String.valueOf(R.drawable.index_check));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(WorkDetailListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("IOS考勤打卡");
		menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
		menuEntity.setMenuType("wap");
		menuEntity.setUrl("http://app.example/zhsq/wap/inspection/index.json");
		menuList.add(menuEntity);

		// Four attendance entries follow, all sharing the index_inspetion icon, each opening a
		// different Activity (InspectionYLActivity, InspectionActivity, InspectionMgrActivity).
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("玉林打卡");
		menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(InspectionYLActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("考勤打卡");
		menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(InspectionActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("考勤打卡(新)");
		menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(InspectionMgrActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("考勤报岗");
		menuEntity.setIcon(String.valueOf(R.drawable.index_menu_kqbg));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(ReportPositionActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("访问签到");
		menuEntity.setIcon(String.valueOf(R.drawable.index_menu_fwqd));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(SignatureListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("我的办公");
		menuEntity.setIcon(String.valueOf(R.drawable.index_office));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(OfficeListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("需求认领");
		menuEntity.setIcon(String.valueOf(R.drawable.index_xqrl));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(PoordemandListRequireActivity.class
				.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("帮扶情况");
		menuEntity.setIcon(String.valueOf(R.drawable.index_menu_stat));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(UnitStatActivity.class
				.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("单位帮扶情况");
		menuEntity.setIcon(String.valueOf(R.drawable.index_menu_stat));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(UnitUserStatActivity.class
				.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("领导看板");
		// Reuses the index_xqrl icon of 需求认领, so the icon alone does not tell these two entries
		// apart.
		menuEntity.setIcon(String.valueOf(R.drawable.index_xqrl));
		menuEntity.setMenuType("native_app");
		// Referenced without an import, so Java resolves MainLeaderActivity from this class's own
		// package.
		menuEntity.setPackageName(MainLeaderActivity.class.getName());
		menuList.add(menuEntity);

		// 我的
		menuEntity = new MenuEntity();
		// The 我的 label above is only a source comment; these later entries carry no group field
		// and are simply appended after the first 22.
		menuEntity.setMenuName("个人中心");
		menuEntity.setIcon(String.valueOf(R.drawable.index_grzx));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(CenterActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		// Second 结对管理: same TeamMemRegistryListActivity as the fourth entry, with index_ask
		// instead of index_info.
		menuEntity.setMenuName("结对管理");
		menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(TeamMemRegistryListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("危房改造");
		// From here through 需求查询, five consecutive entries share index_ask, as does the first
		// entry 综合查询.
		menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(DangerHouseListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("需求新增");
		menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(DemandSendActivity.class.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("我的需求");
		menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(DemandMyListActivity.class.getName());
		menuList.add(menuEntity);
		
		menuEntity = new MenuEntity();
		menuEntity.setMenuName("需求查询");
		menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(DemandHistoryListActivity.class
				.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("收入测算");
		menuEntity.setIcon(String.valueOf(R.drawable.index_info));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(HelpIncomeActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("成员新增");
		menuEntity.setIcon(String.valueOf(R.drawable.index_info));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(PopulationAddActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		// Second 贫困村管理 opens the same VillageListActivity as the seventh entry, this time with
		// index_grzx.
		menuEntity.setMenuName("贫困村管理");
		menuEntity.setIcon(String.valueOf(R.drawable.index_grzx));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(VillageListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		// Second 访问签到 opens SignatureListActivity again, as the seventeenth entry does, with
		// index_grzx instead of index_menu_fwqd.
		menuEntity.setMenuName("访问签到");
		menuEntity.setIcon(String.valueOf(R.drawable.index_grzx));
		menuEntity.setMenuType("native_app");
		menuEntity.setPackageName(SignatureListActivity.class.getName());
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("盐山县情概要浏览");
		menuEntity.setIcon(String.valueOf(R.drawable.index_grzx));
		menuEntity.setMenuType("wap");
		menuEntity
				.setUrl("http://grid.example/zzgrid/wap/zzgl/grid/knowledgeLibrary/wapIndex.jhtml?mode=dictNewView&catalogId=50000017&dictCode=B368&hasChildren=false");
		menuList.add(menuEntity);

		menuEntity = new MenuEntity();
		menuEntity.setMenuName("收入管理");
		menuEntity.setIcon(String.valueOf(R.drawable.index_grzx));
		menuEntity.setMenuType("wap");
		menuEntity.setUrl(ServiceUrlConfig.GET_SERVER_URL() + "wap/incomeBaseNew/listRegist.json");
		menuList.add(menuEntity);

		// Each call rebuilds all 34 entries and a new ArrayList, so changes a caller makes to the
		// list or its entries do not reach later calls.
		return menuList;
	}
	
	
}
