/*
 * Routes a home-screen menu entry to the screen it stands for and picks the icon the home screen
 * shows for it. startApplication branches on the entry's menu type: "native_app" starts the
 * activity class named by getPackageName() and copies the entry's params as extras, while "wap"
 * opens BrowserActivity on the entry's URL after AddPublicParam has added to it. Each launch
 * records a module hit through FFcsStat, sets the "key_from_main" extra and plays push_up_in.
 * exitActivityWithAnim later reads that extra, so only screens opened this way play push_up_out
 * when they close. getMenuIcon turns an activity class name, or failing that a menu name, into a
 * drawable id stored as a string.
 */
package cn.welravia.community.service.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.module.center.CenterActivity;
import cn.welravia.community.service.module.duty.activity.DutyListActivity;
import cn.welravia.community.service.module.frame.activity.BrowserActivity;
import cn.welravia.community.service.module.help.activity.HelpListActivity;
import cn.welravia.community.service.module.help.activity.HelpMapDetailActivity;
import cn.welravia.community.service.module.info.activity.PoorInfoListActivity;
import cn.welravia.community.service.module.info.activity.PoorPeopleInfoListActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionMgrActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionYLActivity;
import cn.welravia.community.service.module.inspection.activity.ReportPositionActivity;
import cn.welravia.community.service.module.inspection.activity.SignatureListActivity;
import cn.welravia.community.service.module.interview.activity.InterviewAddActivity;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.module.notice.activity.NoticeListActivity;
import cn.welravia.community.service.module.office.activity.OfficeListActivity;
import cn.welravia.community.service.module.poor.activity.PoorSearchActivity;
import cn.welravia.community.service.module.poordemand.activity.PoordemandListRequireActivity;
import cn.welravia.community.service.module.poorvillage.activity.VillageListActivity;
import cn.welravia.community.service.module.report.activity.InfoReportActivity;
import cn.welravia.community.service.module.team.activity.TeamListActivity;
import cn.welravia.community.service.module.teammemregistry.activity.TeamMemRegistryListActivity;
import cn.welravia.community.service.module.unit.activity.UnitListActivity;
import cn.welravia.community.service.module.unit.activity.UnitStatActivity;
import cn.welravia.community.service.module.unit.activity.UnitUserStatActivity;
import cn.welravia.community.service.module.work.WorkDetailListActivity;
import cn.welravia.community.service.module.work.WorkSumListActivity;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * @describe 菜单跳转工具
 */

public class MenuTools {

    /**
     * 处理应用跳转
     *
     * @param activity
     * @param menuEntity
     */
    public static void startApplication(Activity activity, MenuEntity menuEntity) {
        // An entry without a name is ignored, so a half-filled entry never reaches the launch
        // code.
        if (menuEntity == null || menuEntity.getMenuName() == null) {
            return;
        }

        // Navigation menu entries only group other entries and start nothing here.
        if ("navi_menu".equals(menuEntity.getMenuType())) {
            return;
        }

        if ("native_app".equals(menuEntity.getMenuType())) {
            // ActivityNotFoundException is caught first, so a class name missing from the manifest
            // gets its own tip. Any other exception in this block, including one thrown while the
            // params are read, falls to the general catch.
            try {
                // The hit is recorded before startActivity, so a launch that then fails is still
                // counted.
                FFcsStat.addModule(activity, menuEntity.getPackageName());
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The ComponentName is built from the current app's context and a class name, so
                // getPackageName() must hold a fully qualified activity class inside this app.
                intent.setComponent(new ComponentName(activity, menuEntity.getPackageName()));
                // Each param becomes an extra under its own key. A param named "key_from_main" is
                // overwritten by the flag set just after the loop.
                Iterator<String> iterator = menuEntity.getParams().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    intent.putExtra(key, menuEntity.getParams().get(key));
                }
                // exitActivityWithAnim checks this flag, so the closing animation pairs with the
                // opening one.
                intent.putExtra("key_from_main", true);
                activity.startActivity(intent);
                // The 0 exit animation keeps the home screen still while the new screen slides up
                // over it.
                activity.overridePendingTransition(R.anim.push_up_in, 0);
            } catch (ActivityNotFoundException e) {
                TipsToast.makeErrorTips(activity, "没有找到要启动的功能模块");
            } catch (Exception e) {
                TipsToast.makeErrorTips(activity, "启动模块异常！请检查后台配置");
            }
        } else if ("wap".equals(menuEntity.getMenuType())) {// 打开外部连接
            try {
                FFcsStat.addModule(activity, BrowserActivity.class.getName());
                Intent intent = new Intent(activity, BrowserActivity.class);
                Bundle bundle = new Bundle();
                // The stored URL is not used as it is: the result of AddPublicParam is what
                // BrowserActivity reads under "key_browser_url".
                String url = AddPublicParam.addParamForUrl(menuEntity.getUrl(), activity);
                bundle.putString("key_browser_url", url);
                intent.putExtras(bundle);
                intent.putExtra("key_from_main", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_up_in, 0);
            } catch (Exception e) {
                TipsToast.makeErrorTips(activity, "打开页面异常！请检查后台配置");
            }
        }
    }

    /**
     * 关闭当前activity
     */
    public static void exitActivityWithAnim(Activity activity) {
        // overridePendingTransition only takes effect right after startActivity or finish. Callers
        // should therefore call finish() just before this method, which sets the animation and
        // does not close the activity itself.
        Intent intent = activity.getIntent();
        // An activity opened some other way has no "key_from_main" extra, so getBoolean returns
        // false and the default transition is used.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("key_from_main")) {
            activity.overridePendingTransition(0, R.anim.push_up_out);
        }
    }

    /**
     * 首页根据Activity获取模块图标
     *
     * @param menuEntity
     */
    public static void getMenuIcon(MenuEntity menuEntity, String className, String menuName) {
        // The first matching branch wins. Class names are checked before any menu name, so an
        // activity listed here keeps its icon whatever its menu is called. For example,
        // PoorPeopleInfoListActivity gets index_info. The icon is stored as the decimal string of
        // the resource id, so readers must parse it back to an int.
        if (PoorSearchActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_ask));
        } else if (HelpListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_help));
        } else if (OfficeListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_office));
        } else if (PoorInfoListActivity.class.getName().equals(className) || PoorPeopleInfoListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_info));
        } else if (VillageListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_pkc));
        } else if (InterviewAddActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_check));
        } else if (InterviewListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_check));
        } else if (PoordemandListRequireActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_xqrl));
        } else if (InspectionActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
        } else if (InspectionMgrActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
        } else if (InspectionYLActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_inspetion));
        } else if (SignatureListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_fwqd));
        } else if (ReportPositionActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_kqbg));
        } else if (HelpMapDetailActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_zbpkh));
        } else if (CenterActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_grzx));
        } else if (UnitListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_help_unit));
        } else if (UnitStatActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_stat));
        } else if (UnitUserStatActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_stat));
        } else if (TeamListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_team));
        } else if (DutyListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_help_manager));
        } else if (InfoReportActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_stat));
        } else if (WorkSumListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_jhzj));
        } else if (WorkDetailListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_menu_gztz));
        } else if (TeamMemRegistryListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_bfjd));
        } else if (NoticeListActivity.class.getName().equals(className)) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_tzgg));
        } else if (menuName.contains("政策举措")) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_zcwj));
        } else if (menuName.contains("帮扶措施")) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_bfcs));
        } else if (menuName.contains("收入管理")) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_income));
        } else if (menuName.contains("县情概要")) {
            menuEntity.setIcon(String.valueOf(R.drawable.index_info));
        } else {
            menuEntity.setIcon(String.valueOf(R.drawable.index_info));
        }
    }

}
