/*
 * Form screen for adding a poor household. initComponents wires the views and their listeners,
 * initData loads dropdown dictionaries from the init endpoint, and the bottom button validates and
 * posts the form. A valid ID number fills birthday and gender, and focus changes on any of the
 * five amount fields recompute the total. The address picker's result sets the shown address and
 * the org code that is sent as both reOrgCode and liOrgCode. A success result code shows a toast,
 * flags the list for refresh and opens the list screen.
 */
package cn.welravia.community.service.module.info.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.activity.SelectAddressActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poor.activity.PopulationUtils;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.IDCardUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 贫困户新增
 */
public class PoorInfoAddActivity extends BaseActivity {

	/** 选择住址 */
	private static final int SELECTXZADDR = 3;

	/** 标题栏 */
	private CommonTitleView titlebar;

	/** 基本信息表单 */
	private LinearLayout baseForm;

	/** 姓名 */
	private ExpandEditText name;

	/** 证件号码 */
	private ExpandEditText certNumber;

	/** 照片 */
	private ExpandImageUpload picUrl;

	/** 性别 */
	private ExpandSelectText gender;

	/** 民族 */
	private ExpandSelectText ethnic;

	/** 主要致贫原因 */
	private ExpandSelectText poorReason;

	/** 贫困户属性 */
	private ExpandSelectText poorHoldType;

	/** 住房结构 */
	private ExpandSelectText liveBuildingStructure;

	/** 出生日期 */
	private ExpandSelectText birthday;

	/** 居住地 */
	private ExpandSelectText residenceAddr;

	/** 住址组织 */
	private String reOrgCode;

	/** 住址详细信息 */
	private Map<String, String> xzData = new HashMap<String, String>();

	/**
	 * One of the five amounts that calculateZj adds into zj.
	 */
	private ExpandEditText zz;

	private ExpandEditText lz;

	private ExpandEditText tg;

	private ExpandEditText rg;

	/** 其他 */
	private ExpandEditText qt;

	/** 总计 */
	private ExpandEditText zj;

	/** 底部按钮 */
	private CommonAddBottomView buttombar;

	/**
	 * Created in initComponents and used for both the dictionary load and the submit request.
	 */
	private BaseVolleyBo baseVolleyBo;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_poor_add;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);

		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("贫困户新增");

		baseForm = (LinearLayout) findViewById(R.id.baseForm);
		name = (ExpandEditText) findViewById(R.id.name);

		certNumber = (ExpandEditText) findViewById(R.id.certNumber);
		// afterTextChanged runs the check after every edit, so birthday and gender are overwritten
		// each time the number becomes valid.
		certNumber.registTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				checkCertNumer();
			}
		});

		picUrl = (ExpandImageUpload) findViewById(R.id.picUrl);
		gender = (ExpandSelectText) findViewById(R.id.gender);
		ethnic = (ExpandSelectText) findViewById(R.id.ethnic);
		poorReason = (ExpandSelectText) findViewById(R.id.poorReason);
		poorHoldType = (ExpandSelectText) findViewById(R.id.poorHoldType);
		liveBuildingStructure = (ExpandSelectText) findViewById(R.id.liveBuildingStructure);
		birthday = (ExpandSelectText) findViewById(R.id.birthday);
		residenceAddr = (ExpandSelectText) findViewById(R.id.residenceAddr);

		residenceAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到 住址选择界面
				Intent intent = new Intent(mContext,
						SelectAddressActivity.class);
				intent.putExtra("defAddress", true);
				intent.putExtra("houseNum", true);
				intent.putExtra("limitLevel", 5);
				// The current address data goes back to the picker through
				// PopulationUtils.setAddrIntent, and the request code lets onActivityResult
				// recognise the reply.
				PopulationUtils.setAddrIntent(intent, xzData);
				startActivityForResult(intent, SELECTXZADDR);
			}
		});

		zz = (ExpandEditText) findViewById(R.id.zz);
		lz = (ExpandEditText) findViewById(R.id.lz);
		tg = (ExpandEditText) findViewById(R.id.tg);
		rg = (ExpandEditText) findViewById(R.id.rg);
		qt = (ExpandEditText) findViewById(R.id.qt);
		zj = (ExpandEditText) findViewById(R.id.zj);

		// A focus change fires on both gaining and losing focus, so the total is recomputed either
		// way.
		zz.setOnTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				calculateZj();
			}
		});

		lz.setOnTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				calculateZj();
			}
		});

		tg.setOnTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				calculateZj();
			}
		});

		rg.setOnTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				calculateZj();
			}
		});

		qt.setOnTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				calculateZj();
			}
		});

		buttombar = (CommonAddBottomView) findViewById(R.id.bottombar);
		buttombar.setButtonOnCkickListen(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends nothing unless checkForm passes.
				doSubmit();

			}
		});

	}

	/**
	 * 检查证件号码
	 */
	protected void checkCertNumer() {
		// The value is read once into card so that a 15-digit number can be replaced by its
		// 18-digit form before birthday and gender are extracted.
		String card = certNumber.getValue();
		if (!StringUtil.isEmpty(certNumber.getValue())) {
			if (FormUtils.idCardValid(card) || FormUtils.idCardValidFor15(card)) {
				// 证件有效
				if (card.length() == 15) {
					try {
						// If conversion throws, the original 15-digit number is used for
						// extraction.
						card = IDCardUtil.convert15To18(card);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 出生日期
				birthday.setValue(IDCardUtil.getBirthByIdCard(card));
				// 根据证件获取性别填入
				gender.setSelectByText("M".equals(IDCardUtil
						.getGenderByIdCard(card)) ? "男" : "女");

			}

		}
	}

	@Override
	protected void initData() {
		loadDict();
	}

	/**
	 * Field values collected from baseForm are overridden by the address, org code, photo and year
	 * put afterwards, and only then copied into the request params.
	 */
	private void doSubmit() {
		if (checkForm()) {
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);

			// 获取输入信息
			Map<String, String> values = ViewUtil.getValue(baseForm);

			// 获取组织信息
			values.put("reOrgCode", reOrgCode);
			// Both org codes take the picked address code, which stays null until an address has
			// been chosen.
			values.put("liOrgCode", reOrgCode);

			//  居住地址
			values.put("registAddr", residenceAddr.getValue());

			//  头像
			values.put("picUrl", picUrl.getValue());

			// 政策年度
			values.put("recYear", DateUtils.getToday("yyyy"));

			params.putAll(values);

			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_ADDPOOR, params,
					new BaseRequestListener(mContext, "保存") {

						@Override
						protected void onSuccess(String json) {
							try {
								BaseCommonResult result = JsonUtil
										.getBaseCommonResult(json);
								String resultCode = JsonUtil.getValue(
										result.getData(), "resultCode");
								// Only the result code "0" counts as success. Any other code shows
								// the server's description, and a parse failure is only logged.
								if ("0".equals(resultCode)) {
									// 保存成功，跳转到列表页面
									TipsToast.makeSuccessTips(mContext,
											"新增贫困户成功！");
									Intent intent = new Intent(
											mContext,
											cn.welravia.community.service.module.info.activity.PoorInfoListActivity.class);
									// The refresh flag is set before the list screen starts, so
									// that screen can see it when it opens.
									DataMgr.getInstance().setRefreshList(true);
									startActivity(intent);
								} else {
									TipsToast.makeErrorTips(mContext, "新增失败："
											+ result.getDesc());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 提交前表单检测
	 */
	private boolean checkForm() {
		// Checks run in order and only the first failing one shows a message. For example, an
		// empty name hides any ID format error.
		boolean flag = false;
		// 姓名
		if ("".equals(name.getValue())) {
			TipsToast.makeTips(mContext, "姓名不能为空");
		} else if (StringUtil.isEmpty(certNumber.getValue())) {
			TipsToast.makeTips(mContext, "证件号不能为空");
		} else if (!(FormUtils.idCardValid(certNumber.getValue()) || FormUtils
				.idCardValidFor15(certNumber.getValue()))) {
			TipsToast.makeTips(mContext, "证件号格式不正确");
		} else if (StringUtil.isEmpty(poorReason.getRealValue())) {
			TipsToast.makeTips(mContext, "请选择 主要致贫原因");
		} else if (StringUtil.isEmpty(poorHoldType.getRealValue())) {
			TipsToast.makeTips(mContext, "请选择 贫困户属性");
		} else {
			flag = true;
		}
		return flag;
	}

	private void loadDict() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INIT, params,
				new BaseRequestListener(mContext, "初始化") {

					@Override
					protected void onSuccess(String json) {
						BaseCommonResult result = JsonUtil
								.getBaseCommonResult(json);

						// 获取到JSONObject 类型的参数字典需要处理成对应的WidgetItem
						JSONObject data = result.getData();

						// 性别
						List<WidgetItem> genders = new ArrayList<WidgetItem>();
						genders.add(new WidgetItem("男", "M"));
						genders.add(new WidgetItem("女", "F"));
						gender.setSpinnerItem(genders);

						// 贫困户属性
						DataManager.getInstance().setPoorHoldType(
								WidgetUtils.getListFromJSONObject(data,
										"poorHoldType"));
						poorHoldType.setSpinnerItem(DataManager.getInstance()
								.getPoorHoldType());

						// 民族
						DataManager.getInstance().setEthnicDC(
								WidgetUtils.getListFromJSONObject(data,
										"ethnic"));
						ethnic.setSpinnerItem(DataManager.getInstance()
								.getEthnicDC());

						// poorReason
						DataManager.getInstance().setPoorReason(
								WidgetUtils.getListFromJSONObject(data,
										"poorReason"));
						poorReason.setSpinnerItem(DataManager.getInstance()
								.getPoorReason());

						// 住房结构
						DataManager
								.getInstance()
								.setLiveBuildingStructure(
										WidgetUtils.getListFromJSONObject(data,
												"liveBuildingStructure"));

						liveBuildingStructure.setSpinnerItem(DataManager
								.getInstance().getLiveBuildingStructure());
					}
				});
	}

	/*
	 * 计算总金额
	 */
	private void calculateZj() {
		// An empty field counts as "0". Text that is not numeric, such as a lone ".", leaves the
		// total as it was. For example, "1200", "", "300.5", "0" and "" give 1500.5.
		try {
			double zzVal = Double.valueOf(StringUtil.isEmptyRepalce(zz.getValue(),
					"0"));

			double lzVal = Double.valueOf(StringUtil.isEmptyRepalce(lz.getValue(),
					"0"));
			double tgVal = Double.valueOf(StringUtil.isEmptyRepalce(tg.getValue(),
					"0"));
			double rgVal = Double.valueOf(StringUtil.isEmptyRepalce(rg.getValue(),
					"0"));
			double qtVal = Double.valueOf(StringUtil.isEmptyRepalce(qt.getValue(),
					"0"));

			zj.setValue(zzVal + lzVal + tgVal + rgVal  + qtVal);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any reply that carries data for this request code updates
		// the address.
		if (data != null && requestCode == SELECTXZADDR) {
			// 获取住址信息
			xzData = PopulationUtils.getDetailAddr(data);
			residenceAddr.setValue(PopulationUtils.getRealAddr(xzData));
            reOrgCode = PopulationUtils.getLastRealCode(xzData);

		}
	}

}
