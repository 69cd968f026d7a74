/*
 * Shows a village's development indicators as labelled values. initData finds eleven LinearLayout
 * groups in the inflated view and, inside each group, finds ExpandText widgets by string tags from
 * B9 through B39. setData later takes a detail object and parses the key/value array stored as a
 * string under poorVillage.kvJson. It writes each value to the widget whose tag matches its key,
 * usually with a unit suffix. The widget fields are shared state between the two calls, so setData
 * needs initData to have run first or it dereferences null fields.
 */
package cn.welravia.community.service.module.poorvillage.fragment;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowFragment extends BaseFragment {

	/**
	 * Compared with the running app's package name; the B39 income row is made visible only when
	 * they match.
	 */
	private static final String packageName = "cn.welravia.community.hp.ys";
	
	/**
	 * Section containers from the layout. Each one is searched only for the tagged widgets it
	 * holds, so a tag placed in a different group is not found and its field stays null.
	 */
	private LinearLayout grow1;
	private LinearLayout grow2;
	private LinearLayout grow3;
	private LinearLayout grow4;
	private LinearLayout grow5;
	private LinearLayout grow6;
	private LinearLayout grow7;
	private LinearLayout grow8;
	private LinearLayout grow9;
	private LinearLayout grow10;
	private LinearLayout grow11;
	
	/**
	 * Value widgets, one per kvJson key. Only setData fills them, and a widget keeps its previous
	 * value when a response lacks its key.
	 */
	private ExpandText perCapitaIncome;
	private ExpandText villageCollectiveIncome;
	private ExpandText otherIncome;
	private ExpandText migrantWorkers;
	private ExpandText newFarmerTrainees;
	private ExpandText skillTrainees;
	private ExpandText prosperityLeaders;
	private ExpandText culturalActivityParticipants;
	private ExpandText returnedEntrepreneurs;
	private ExpandText pavedRoad;
	private ExpandText busService;
	private ExpandText waterShortHouseholds;
	private ExpandText unsafeWaterHouseholds;
	private ExpandText dilapidatedHouseHouseholds;
	private ExpandText electrifiedHouseholds;
	private ExpandText broadbandHouseholds;
	private ExpandText cooperativeHouseholds;
	private ExpandText industryHouseholds;
	private ExpandText toiletUpgradeHouseholds;
	private ExpandText kitchenUpgradeHouseholds;
	private ExpandText industryIncome;
	private ExpandText ruralMedicalInsured;
	private ExpandText ruralPensionInsured;
	private ExpandText homelessHouseholds;
	private ExpandText dropoutStudents;
	private ExpandText clinicDoctors;
	private ExpandText fitnessParticipants;
	private ExpandText libraryUsers;
	private ExpandText relocatedPeople;
	private ExpandText skilledWorkers;
	private ExpandText collegeStudents;
	
	@Override
	protected void initComponents(View v) {
	}

	@Override
	protected void initData(View v) {
		// findViewWithTag searches this container and its descendants and returns null when no
		// view carries the tag. A null field then fails in setData with a NullPointerException,
		// which the JSONException handler does not catch.
		grow1 = (LinearLayout) v.findViewById(R.id.grow1);
		perCapitaIncome = (ExpandText)grow1.findViewWithTag("B9");
		villageCollectiveIncome = (ExpandText)grow1.findViewWithTag("B10");
		otherIncome = (ExpandText)grow1.findViewWithTag("B39");
		
		// When the package name differs, nothing changes here, so the row keeps whatever
		// visibility the layout file gives it.
		if(AppHelper.getPackageName(mContext).equals(packageName)){
			otherIncome.setVisibility(View.VISIBLE);
		}
		
		grow2 = (LinearLayout) v.findViewById(R.id.grow2);
		migrantWorkers = (ExpandText)grow2.findViewWithTag("B11");
		newFarmerTrainees = (ExpandText)grow2.findViewWithTag("B12");
		skillTrainees = (ExpandText)grow2.findViewWithTag("B13");
		
		grow3 = (LinearLayout) v.findViewById(R.id.grow3);
		pavedRoad = (ExpandText)grow3.findViewWithTag("B14");
		busService = (ExpandText)grow3.findViewWithTag("B15");
		
		grow4 = (LinearLayout) v.findViewById(R.id.grow4);
		waterShortHouseholds = (ExpandText)grow4.findViewWithTag("B16");
		unsafeWaterHouseholds = (ExpandText)grow4.findViewWithTag("B17");
		
		grow5 = (LinearLayout) v.findViewById(R.id.grow5);
		ruralMedicalInsured = (ExpandText)grow5.findViewWithTag("B18");
		ruralPensionInsured = (ExpandText)grow5.findViewWithTag("B19");
		dilapidatedHouseHouseholds = (ExpandText)grow5.findViewWithTag("B20");
		homelessHouseholds = (ExpandText)grow5.findViewWithTag("B21");
		
		grow6 = (LinearLayout) v.findViewById(R.id.grow6);
		electrifiedHouseholds = (ExpandText)grow6.findViewWithTag("B22");
		
		grow7 = (LinearLayout) v.findViewById(R.id.grow7);
		dropoutStudents = (ExpandText)grow7.findViewWithTag("B23");
		broadbandHouseholds = (ExpandText)grow7.findViewWithTag("B24");
		
		grow8 = (LinearLayout) v.findViewById(R.id.grow8);
		cooperativeHouseholds = (ExpandText)grow8.findViewWithTag("B25");
		prosperityLeaders = (ExpandText)grow8.findViewWithTag("B26");
		industryHouseholds = (ExpandText)grow8.findViewWithTag("B27");
		industryIncome = (ExpandText)grow8.findViewWithTag("B28");
		
		grow9 = (LinearLayout) v.findViewById(R.id.grow9);
		clinicDoctors = (ExpandText)grow9.findViewWithTag("B29");
		culturalActivityParticipants = (ExpandText)grow9.findViewWithTag("B30");
		fitnessParticipants = (ExpandText)grow9.findViewWithTag("B31");
		libraryUsers = (ExpandText)grow9.findViewWithTag("B32");
		
		grow10 = (LinearLayout) v.findViewById(R.id.grow10);
		relocatedPeople = (ExpandText)grow10.findViewWithTag("B33");
		
		grow11 = (LinearLayout) v.findViewById(R.id.grow11);
		toiletUpgradeHouseholds = (ExpandText)grow11.findViewWithTag("B34");
		kitchenUpgradeHouseholds = (ExpandText)grow11.findViewWithTag("B35");
		skilledWorkers = (ExpandText)grow11.findViewWithTag("B36");
		collegeStudents = (ExpandText)grow11.findViewWithTag("B37");
		returnedEntrepreneurs = (ExpandText)grow11.findViewWithTag("B38");
		
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.village_grow_fragment;
	}

	/**
	 * Call after initData with the detail response; a null detail does nothing.
	 */
	public void setData(JSONObject detail) {
		String kvJson;
		try {
			if (detail != null) {
				// kvJson holds a JSON array as a string, so it is read with getString and parsed
				// separately. A missing poorVillage object or kvJson key throws a JSONException,
				// which is caught below, and nothing is filled.
				kvJson = detail.getJSONObject("poorVillage").getString("kvJson");
				JSONArray json = new JSONArray(kvJson);
				// Items are applied in array order. If a key appears twice, the later value
				// overwrites the earlier one, and keys with no branch below are ignored.
				for (int i = 0; i < json.length(); i++) {
					JSONObject item = json.getJSONObject(i);
					// Keys are compared as exact strings against the tags used in initData. For
					// example, the item {"key":"B9","val":"3200"} sets perCapitaIncome to 3200
					// followed by the yuan suffix.
					if("B9".equals(item.getString("key"))){
						perCapitaIncome.setValue(item.getString("val") + "(元)");
					}else if("B10".equals(item.getString("key"))){
						villageCollectiveIncome.setValue(item.getString("val") + "(万元)");
					}else if("B39".equals(item.getString("key"))){
						otherIncome.setValue(item.getString("val") + "(万元)");
					}else if("B11".equals(item.getString("key"))){
						migrantWorkers.setValue(item.getString("val") + "(人)");
					}else if("B12".equals(item.getString("key"))){
						newFarmerTrainees.setValue(item.getString("val") + "(人)");
					}else if("B13".equals(item.getString("key"))){
						skillTrainees.setValue(item.getString("val") + "(人)");
					}else if("B14".equals(item.getString("key"))){
						// B14 and B15 are flags rather than counts. Only the string "1" shows the
						// yes label; "0", an empty string or any other value shows the no label.
						pavedRoad.setValue("1".equals(item.getString("val")) ? "是" : "否");
					}else if("B15".equals(item.getString("key"))){
						busService.setValue("1".equals(item.getString("val")) ? "是" : "否");
					}else if("B16".equals(item.getString("key"))){
						waterShortHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B17".equals(item.getString("key"))){
						unsafeWaterHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B18".equals(item.getString("key"))){
						ruralMedicalInsured.setValue(item.getString("val") + "(个)");
					}else if("B19".equals(item.getString("key"))){
						ruralPensionInsured.setValue(item.getString("val") + "(个)");
					}else if("B20".equals(item.getString("key"))){
						dilapidatedHouseHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B21".equals(item.getString("key"))){
						homelessHouseholds.setValue(item.getString("val") + "(个)");
					}else if("B22".equals(item.getString("key"))){
						electrifiedHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B23".equals(item.getString("key"))){
						dropoutStudents.setValue(item.getString("val") + "(个)");
					}else if("B24".equals(item.getString("key"))){
						broadbandHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B25".equals(item.getString("key"))){
						cooperativeHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B26".equals(item.getString("key"))){
						prosperityLeaders.setValue(item.getString("val") + "(人)");
					}else if("B27".equals(item.getString("key"))){
						industryHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B28".equals(item.getString("key"))){
						industryIncome.setValue(item.getString("val") + "(元)");
					}else if("B29".equals(item.getString("key"))){
						clinicDoctors.setValue(item.getString("val") + "(个)");
					}else if("B30".equals(item.getString("key"))){
						culturalActivityParticipants.setValue(item.getString("val") + "(人)");
					}else if("B31".equals(item.getString("key"))){
						fitnessParticipants.setValue(item.getString("val") + "(个)");
					}else if("B32".equals(item.getString("key"))){
						libraryUsers.setValue(item.getString("val") + "(个)");
					}else if("B33".equals(item.getString("key"))){
						relocatedPeople.setValue(item.getString("val") + "(个)");
					}else if("B34".equals(item.getString("key"))){
						toiletUpgradeHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B35".equals(item.getString("key"))){
						kitchenUpgradeHouseholds.setValue(item.getString("val") + "(户)");
					}else if("B36".equals(item.getString("key"))){
						skilledWorkers.setValue(item.getString("val") + "(个)");
					}else if("B37".equals(item.getString("key"))){
						collegeStudents.setValue(item.getString("val") + "(个)");
					}else if("B38".equals(item.getString("key"))){
						returnedEntrepreneurs.setValue(item.getString("val") + "(人)");
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure partway through the array stops the loop. Widgets set by earlier
			// items keep their new values and the rest stay unchanged.
			e.printStackTrace();
		}
	}

}
