/*
 * Decides which organization the current user works under, using the org list held by CommData,
 * and saves the choice as userOrgId, userOrgCode and userOrgName through AppContextUtil.
 * initUserOrg reports through OnUserOrgSelect. With no orgs it fails, with one org it saves that
 * org at once, and with several it shows a picker unless the stored code still matches one of
 * them.
 */
package cn.welravia.community.service.tools;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.service.common.dialog.CustomListDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.module.frame.bo.CommData;
import cn.welravia.community.service.po.OrgEntity;
import cn.welravia.wisdom.base.listener.ObserverManager;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance, created on the first getInstance call and reused after that.
 */
public class UserOrgTools extends ObserverManager {

    private static UserOrgTools instance;

    public static UserOrgTools getInstance() {
        if (instance == null) {
            instance = new UserOrgTools();
        }
        return instance;
    }

    /**
     * Keeps the listener from the latest initUserOrg call, because the dialog's onSelect runs
     * later and reports to it.
     */
    private OnUserOrgSelect onUserOrgSelect;

    public void initUserOrg(final Context mContext, OnUserOrgSelect uerOrgSelect) {
        onUserOrgSelect = uerOrgSelect;
        if (CommData.getInstance().getOrgs().size() == 0) {
            TipsToast.makeErrorTips(mContext, "用户没有配置组织，请联系管理员！");
            onUserOrgSelect.onFail();
        } else if (CommData.getInstance().getOrgs().size() == 1) {
            AppContextUtil.setValue(mContext, "userOrgId", CommData.getInstance().getOrgs().get(0).getOrgId());
            AppContextUtil.setValue(mContext, "userOrgCode", CommData.getInstance().getOrgs().get(0).getOrgCode());
            AppContextUtil.setValue(mContext, "userOrgName", CommData.getInstance().getOrgs().get(0).getOrgName());
            onUserOrgSelect.onSuccess();
        } else if (!IsOrgChange(AppContextUtil.getValue(mContext, "userOrgCode"))) {
            // Items carry orgId as code, orgCode as value and orgName as text, so onSelect writes
            // them back under the same keys as the single-org branch.
            CustomListDialog dialog = new CustomListDialog(mContext, "请选择组织", getWidgetItemList(), new CustomListDialog.OnListItemSelect() {
                @Override
                public void onSelect(WidgetItem widgetItem) {
                    AppContextUtil.setValue(mContext, "userOrgId", widgetItem.getCode());
                    AppContextUtil.setValue(mContext, "userOrgCode", widgetItem.getValue());
                    AppContextUtil.setValue(mContext, "userOrgName", widgetItem.getText());
                    onUserOrgSelect.onSuccess();
                }
            }, true);
            dialog.show();
        } else {
            onUserOrgSelect.onSuccess();
        }
    }

    private List<WidgetItem> getWidgetItemList() {
        List<WidgetItem> widgetItems = new ArrayList<>();
        for (OrgEntity org : CommData.getInstance().getOrgs()) {
            WidgetItem widgetItem = new WidgetItem();
            widgetItem.setCode(org.getOrgId());
            widgetItem.setValue(org.getOrgCode());
            widgetItem.setText(org.getOrgName());
            widgetItems.add(widgetItem);
        }
        return widgetItems;
    }

    /**
     * Returns true only for a non-empty code equal to some org's code. For example, a stored "A"
     * with orgs A and B gives true, so the caller skips the picker. The loop keeps going after a
     * match, which does not change the result.
     */
    public boolean IsOrgChange(String orgCode) {
        boolean isDef = false;
        if (StringUtil.isEmptyOrNull(orgCode)) {
            isDef = false;
        } else {
            List<OrgEntity> orgs = CommData.getInstance().getOrgs();
            for (OrgEntity orgEntity : orgs) {
                if (orgCode.equals(orgEntity.getOrgCode())) {
                    isDef = true;
                }
            }
        }
        return isDef;
    }

    public interface OnUserOrgSelect {
        public void onSuccess();

        public void onFail();
    }
}
