/*
 * Shows a village's statistics in three sections of a fixed layout by writing text into tagged
 * ExpandText widgets. initData finds each section container by id and each widget inside it by
 * tag. setData later fills those widgets from one JSON object. Its "poorVillage", "result" and
 * "poorHoldType" objects supply fixed fields, and a key/value array stored as a string inside
 * "poorVillage" supplies the rest. setData writes to the fields initData assigns, so it must run
 * only after the view is initialised.
 */
package cn.welravia.community.service.module.poorvillage.fragment;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoFragment extends BaseFragment {

    /**
     * 扶贫村基本信息
     */
    private LinearLayout baseDetail;
    /**
     * Each widget field's name matches the tag string initData uses to find it; the fields are
     * kept so setData can write to them on every update.
     */
    private ExpandText partyNumberNum;
    private ExpandText villageOfficialsNum;
    private ExpandText B1;

    /**
     * 动态信息
     */
    private LinearLayout popDetail;
    private ExpandText B2;
    private ExpandText houseHolds;
    private ExpandText B2a;
    private ExpandText B2b;
    private ExpandText B2c;
    private ExpandText B3a;
    private ExpandText B3b;
    private ExpandText B3c;
    private ExpandText B3;
    private ExpandText B40;
    private ExpandText B41;
    private ExpandText B42;
    private ExpandText B43;
    private ExpandText B44;
    private ExpandText B45;
    private ExpandText B46;
    private ExpandText B3d;
    private ExpandText B3e;
    private ExpandText B3f;
    private ExpandText B4a;
    private ExpandText B4;

    private LinearLayout landDetail;
    private ExpandText B5;
    private ExpandText B5a;
    private ExpandText B6b;
    private ExpandText B8;

    public BaseInfoFragment() {
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.village_baseinfo_fragment;
    }

    @Override
    protected void initComponents(View contentView) {

    }

    @Override
    protected void initData(View contentView) {

        // 基本信息
        baseDetail = (LinearLayout) contentView.findViewById(R.id.baseDetail);
        // Widgets are found by tag inside their section container, so a tag missing from the
        // layout leaves its field null. setData would then throw a NullPointerException, which its
        // JSONException catch does not handle.
        partyNumberNum = (ExpandText) baseDetail.findViewWithTag("partyNumberNum");
        villageOfficialsNum = (ExpandText) baseDetail.findViewWithTag("villageOfficialsNum");
        B1 = (ExpandText) baseDetail.findViewWithTag("B1");

        // 人口动态
        popDetail = (LinearLayout) contentView.findViewById(R.id.popDetail);
        B2 = (ExpandText) popDetail.findViewWithTag("B2");
        houseHolds = (ExpandText) popDetail.findViewWithTag("houseHolds");
        B2a = (ExpandText) popDetail.findViewWithTag("B2a");
        B2b = (ExpandText) popDetail.findViewWithTag("B2b");
        B2c = (ExpandText) popDetail.findViewWithTag("B2c");
        B3a = (ExpandText) popDetail.findViewWithTag("B3a");
        B3b = (ExpandText) popDetail.findViewWithTag("B3b");
        B3c = (ExpandText) popDetail.findViewWithTag("B3c");
        B3 = (ExpandText) popDetail.findViewWithTag("B3");

        // 贫困信息
        B40 = (ExpandText) popDetail.findViewWithTag("B40");
        B41 = (ExpandText) popDetail.findViewWithTag("B41");
        B42 = (ExpandText) popDetail.findViewWithTag("B42");
        B43 = (ExpandText) popDetail.findViewWithTag("B43");
        B44 = (ExpandText) popDetail.findViewWithTag("B44");
        B45 = (ExpandText) popDetail.findViewWithTag("B45");
        B46 = (ExpandText) popDetail.findViewWithTag("B46");

        // 人口动态
        B3d = (ExpandText) popDetail.findViewWithTag("B3d");
        B3e = (ExpandText) popDetail.findViewWithTag("B3e");
        B3f = (ExpandText) popDetail.findViewWithTag("B3f");
        B4a = (ExpandText) popDetail.findViewWithTag("B4a");
        B4 = (ExpandText) popDetail.findViewWithTag("B4");


        // 空间范围
        landDetail = (LinearLayout) contentView.findViewById(R.id.landDetail);
        B5 = (ExpandText) landDetail.findViewWithTag("B5");
        B5a = (ExpandText) landDetail.findViewWithTag("B5a");
        B6b = (ExpandText) landDetail.findViewWithTag("B6b");
        B8 = (ExpandText) landDetail.findViewWithTag("B8");
    }


    /**
     * A null argument leaves every widget unchanged. getJSONObject and getString throw
     * JSONException when a key is missing, which jumps straight to the catch. Widgets filled
     * before the failing step keep their new text, and the rest keep their old text.
     */
    public void setData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {

                // 基本信息
                JSONObject json = jsonObject.getJSONObject("poorVillage");
                // The two counts are set explicitly right after ViewUtil handles the container, so
                // those two widgets end up showing the "人"-suffixed text written here.
                ViewUtil.fillingPage(baseDetail, json);
                // Values from the fixed objects get a unit appended without parentheses, so a
                // partyNumberNum of 35 shows as "35人". Person counts get "人" and household counts
                // get "户".
                partyNumberNum.setValue(JsonUtil.getValue(json, "partyNumberNum") + "人");
                villageOfficialsNum.setValue(JsonUtil.getValue(json, "villageOfficialsNum") + "人");

                // 贫困信息
                JSONObject result = jsonObject.getJSONObject("result");
                B40.setValue(JsonUtil.getValue(result, "贫困人口") + "人");
                B41.setValue(JsonUtil.getValue(result, "一般扶贫对象") + "户");
                B42.setValue(JsonUtil.getValue(result, "重点扶贫对象") + "户");
                B43.setValue(JsonUtil.getValue(result, "政策兜底") + "户");
                B44.setValue(JsonUtil.getValue(result, "一般扶贫对象人数") + "人");
                B45.setValue(JsonUtil.getValue(result, "重点扶贫对象人数") + "人");
                B46.setValue(JsonUtil.getValue(result, "政策兜底人数") + "人");


                // 人口动态信息
                JSONObject json2 = jsonObject.getJSONObject("poorHoldType");
                houseHolds.setValue(JsonUtil.getValue(json2, "houseHolds") + "户");
                B2a.setValue(JsonUtil.getValue(json2, "generallyPoor") + "户");
                B2b.setValue(JsonUtil.getValue(json2, "lowPoor") + "户");
                B2c.setValue(JsonUtil.getValue(json2, "fiveGuaranteesPoor") + "户");
                B3a.setValue(JsonUtil.getValue(json2, "generallyPoorPopulation") + "人");
                B3b.setValue(JsonUtil.getValue(json2, "lowPoorPopulation") + "人");
                B3c.setValue(JsonUtil.getValue(json2, "fiveGuaranteesPoorPopulation") + "人");


                // kvJson is held in poorVillage as a JSON-encoded string, not a nested array, so
                // it is read with getString and parsed separately. Malformed text makes the
                // JSONArray constructor throw JSONException.
                String kvJson = json.getString("kvJson");
                JSONArray jsonArray = new JSONArray(kvJson);
                JSONObject kvJsonObject = null;

                // Each array entry has a "key" that picks one of twelve widgets and a "val" that
                // gets a unit in parentheses, so {"key":"B5","val":"120"} shows "120(亩)". Entries
                // with other keys are skipped, and a repeated key lets the later entry's text
                // replace the earlier one.
                for (int i = 0; i < jsonArray.length(); i++) {
                    kvJsonObject = jsonArray.getJSONObject(i);
                    // An entry without "key", or with a matching key but no "val", throws and ends
                    // the loop. Later entries are then not applied.
                    if ("B1".equals(kvJsonObject.getString("key"))){
                        B1.setValue(kvJsonObject.getString("val") + "(个)");
                    } else if ("B2".equals(kvJsonObject.getString("key"))){
                        B2.setValue(kvJsonObject.getString("val") + "(户)");
                    } else if ("B3".equals(kvJsonObject.getString("key"))){
                        B3.setValue(kvJsonObject.getString("val") + "(人)");
                    } else if ("B3d".equals(kvJsonObject.getString("key"))) {
                        B3d.setValue(kvJsonObject.getString("val") + "(人)");
                    } else if ("B3e".equals(kvJsonObject.getString("key"))) {
                        B3e.setValue(kvJsonObject.getString("val") + "(人)");
                    } else if ("B3f".equals(kvJsonObject.getString("key"))) {
                        B3f.setValue(kvJsonObject.getString("val") + "(人)");
                    } else if ("B4a".equals(kvJsonObject.getString("key"))) {
                        B4a.setValue(kvJsonObject.getString("val") + "(人)");
                    } else if ("B4".equals(kvJsonObject.getString("key"))){
                        B4.setValue(kvJsonObject.getString("val") + "(人)");
                    } else if ("B5".equals(kvJsonObject.getString("key"))){
                        B5.setValue(kvJsonObject.getString("val") + "(亩)");
                    } else if ("B5a".equals(kvJsonObject.getString("key"))){
                        B5a.setValue(kvJsonObject.getString("val") + "(亩)");
                    } else if ("B6b".equals(kvJsonObject.getString("key"))){
                        B6b.setValue(kvJsonObject.getString("val") + "(亩)");
                    } else if ("B8".equals(kvJsonObject.getString("key"))){
                        B8.setValue(kvJsonObject.getString("val") + "(亩)");
                    }

                }
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here, and they are just printed: no error reaches the
            // user, and widgets keep whatever text was already set.
            e.printStackTrace();
        }

    }

}
