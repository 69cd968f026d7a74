/*
 * Fills a village's base, population and land sections from a detail response.
 * ViewUtil.fillingPage fills the base section from the poorVillage object. Each child of the
 * population and land sections is matched by its tag against the keys in the kvJson array string.
 * initData must run before setData so that the three section fields are set.
 */
package cn.welravia.community.service.module.poorvillage.fragment;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YsBaseInfoFragment extends BaseFragment {

	private LinearLayout baseDetail;
	private LinearLayout popDetail;
	private LinearLayout landDetail;


	@Override
	protected void initComponents(View v) {
	}

	@Override
	protected void initData(View v) {
		baseDetail = (LinearLayout) v.findViewById(R.id.baseDetail);
		popDetail = (LinearLayout) v.findViewById(R.id.popDetail);
		landDetail = (LinearLayout) v.findViewById(R.id.landDetail);

	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.village_baseinfo_ys_fragment;
	}

	public void setData(JSONObject detail) {
		String kvJson;
		try {
			if (detail != null) {
				JSONObject poor = detail.getJSONObject("poorVillage");
				ViewUtil.fillingPage(baseDetail, poor);
				
				kvJson = poor.getString("kvJson");
				ViewUtil.fillingPage(baseDetail, poor);
				JSONArray json = new JSONArray(kvJson);

				int popDetailCont = popDetail.getChildCount();
				for (int i = 0; i < popDetailCont; i++) {
					ExpandText tempET = (ExpandText) popDetail.getChildAt(i);
					// Searches the array linearly for each child. The first item whose key equals
					// the tag wins and its value is shown as-is with no unit; a child with no
					// matching key keeps its current value.
					for (int j = 0; j < json.length(); j++) {
						JSONObject item = json.getJSONObject(j);
						if (tempET.getTag().equals(item.getString("key"))) {
							tempET.setValue(item.getString("val"));
							break;
						}
					}
				}

				int landDetailCont = landDetail.getChildCount();
				for (int i = 0; i < landDetailCont; i++) {
					// Every child of these sections is cast to ExpandText, so any other view type
					// here throws a ClassCastException, which the JSONException handler does not
					// catch.
					ExpandText tempET = (ExpandText) landDetail.getChildAt(i);
					for (int j = 0; j < json.length(); j++) {
						JSONObject item = json.getJSONObject(j);
						if (tempET.getTag().equals(item.getString("key"))) {
							tempET.setValue(item.getString("val"));
							break;
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
