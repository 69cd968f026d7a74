/*
 * Shows the signed-in user's stored profile. initData copies five values from
 * cn.welravia.common.utils.AppContextUtil, a different class from the one the other two screens
 * import, into a JSONObject. ViewUtil.fillingPage then fills the baseForm layout from that object.
 */
package cn.welravia.community.service.module.center;

import android.view.ViewGroup;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterDetailActivity extends BaseActivity {
	private CommonTitleView titlebar;

	@Override
	protected int getMainContentViewId() {
		return R.layout.center_detail_activity;
	}

	@Override
	protected void initComponents() {
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("个人信息");
	}

	@Override
	protected void initData() {
		try {
			ViewGroup viewGroupOfBase = (ViewGroup) findViewById(R.id.baseForm);
			JSONObject obj = new JSONObject();
			// On Android, JSONObject.put with a null value removes the key rather than storing
			// null, so a value that was never stored leaves its key out of the object.
			obj.put("name", AppContextUtil.getValue(mContext, "partyName"));
			obj.put("username", AppContextUtil.getValue(mContext, "userName"));
			obj.put("tel", AppContextUtil.getValue(mContext, "mobilePhone"));
			obj.put("duty", AppContextUtil.getValue(mContext, "duty"));
			obj.put("cerNumber", AppContextUtil.getValue(mContext, "idcard"));
			ViewUtil.fillingPage(viewGroupOfBase, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
