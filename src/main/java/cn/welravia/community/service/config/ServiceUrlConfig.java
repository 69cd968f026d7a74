/*
 * Holds the client's table of server endpoint addresses as static final strings. Each one is built
 * during class initialization by appending a relative path to the root returned by
 * GET_SERVER_URL(), which joins SHEQ_URL and "/zhsq/". The only shared state is SHEQ_URL. Every
 * URL field is computed from it once, in the order written, so changing the sheq.url property
 * after this class is first touched leaves every address unchanged. Nothing here opens a
 * connection. Most paths end in ".json", while a few end in ".jhtml" and carry fixed query
 * parameters.
 */
package cn.welravia.community.service.config;

/**
 * Has only static members and no declared constructor, so code uses it through the class name. The
 * first read of any field, or the first call of GET_SERVER_URL(), initializes the class. That
 * single step evaluates every field from top to bottom and calls GET_SERVER_URL() once per URL
 * field. The JVM runs this initialization once per class loader and makes the final values visible
 * to all threads, so readers need no locking of their own.
 */
public class ServiceUrlConfig {

	/**
	 * Base address of the server, read once when this class is initialized: the system property
	 * "sheq.url" when it is set, otherwise "https://portal.example". Because it is read at run
	 * time it is not a compile-time constant, so classes that use SHEQ_URL read it from this class
	 * instead of keeping a copy. It carries no trailing slash because GET_SERVER_URL() supplies the
	 * slash before "zhsq". If it ended with "/", every URL below would contain "//zhsq/". It must
	 * stay declared above every URL_* field: static fields are set in the order they are written,
	 * so a field set before it would be built from null. That gives "null/zhsq/..." rather than an
	 * error.
	 */
	public final static String SHEQ_URL = System.getProperty("sheq.url", "https://portal.example");

	public final static String GET_SERVER_URL() {

		// The trailing slash separates the root from every relative path below, and none of those
		// paths starts with "/", so root and path join into one address. A path with a leading
		// slash would give "/zhsq//...". Nothing is added after the path, so some fields carry
		// their own query text. URL_HOME_MENU already ends in "?", URL_REQUEST_TY ends in "&"
		// after serviceType=3039, and URL_MEASURE_LIST carries mode=dictNewStyleView. Parameters
		// appended to the first two must begin with a name, while further ones on URL_MEASURE_LIST
		// need a leading "&".
		return SHEQ_URL + "/zhsq/";

	}

	/**
	 * 登录
	 */
	public final static String URL_USER_LOGIN = GET_SERVER_URL()
			+ "v4/index/login.json";
	/**
	 * 检测新版本
	 */
	public final static String URL_REQUEST_CHECK_VERSION = GET_SERVER_URL()
			+ "v4/index/getVersion.json";
	/**
	 * 选择地址
	 */
	public final static String URL_ADDRESS_SEL = GET_SERVER_URL()
			+ "api/filter/common/org.json";
	/**
	 * 绑定组织节点
	 */
	public final static String URL_ORG_BIND = GET_SERVER_URL()
			+ "api/filter/common/orgBind.json";
	/**
	 * GPS定位
	 */
	public final static String URL_GPS_LOCATE_NEW = GET_SERVER_URL()
			+ "api/v4/common/uploadLocation.json";
	/**
	 * GPS定位
	 */
	public final static String URL_GPS_LOCATE_MULTI = GET_SERVER_URL()
			+ "v4/common/uploadLocationOfMultiple.json";

	/**
	 * 用户职责for GPS回调获取信息
	 */
	public final static String URL_ORG_DUTY = GET_SERVER_URL()
			+ "api/v4/common/getOrgEntityBo.json";
	/**
	 * 获取移动信息
	 */
	public final static String URL_MOBILE_INFO = GET_SERVER_URL()
			+ "v4/index/getMobile.json";

	/**
	 * 发送短信
	 */
	public final static String URL_SEND_MSG = GET_SERVER_URL()
			+ "v4/index/sendMsg.json";
	/**
	 * 通过短信重置密码
	 */
	public final static String URL_RESET_PWORD = GET_SERVER_URL()
			+ "v4/index/reset.json";
	/**
	 * 短信验证（isp）
	 */
	public final static String URL_SMS_CODE_SZ = GET_SERVER_URL()
			+ "v4/index/verificationcode.json";

	/**
	 * 手机号是否已存在验证
	 */
	public final static String URL_PHONE_EXIST = GET_SERVER_URL()
			+ "v4/index/verificationPhone.json";
	/**
	 * 获取菜单
	 */
	public final static String URL_HOME_MENU = GET_SERVER_URL()
			+ "api/v4/index/getMenu.json?";

	/**
	 * 快速办文新建文件上传
	 */
	public final static String URL_REQUEST_EVENT_FLOW_FILEUP_NEW = GET_SERVER_URL()
			+ "api/v4/event/newFileUp.json";
	/**
	 * 公共附件上传
	 */
	public final static String URL_REQUEST_COMMON_FILEUP_NEW = GET_SERVER_URL()
			+ "api/v4/common/newFileUpload.json";
	/**
	 * 地址表列表
	 */
	public final static String URL_ADDRESS_LIST = GET_SERVER_URL()
			+ "api/v4/common/address.json";
	/**
	 * 设置默认地址
	 */
	public final static String URL_DEFAULT_ADDRESS = GET_SERVER_URL()
			+ "api/v4/common/defaultAddr.json";
	/***************************************************************************
	 * 建档立卡模块
	 **************************************************************************/
	/**
	 * 公共附件上传
	 */
	public final static String URL_FILES_UPLOAD = GET_SERVER_URL()
			+ "api/v4/index/fileUpload.json";
	/**
	 * 户精准扶贫信息 / 扶贫信息列表
	 */
	public final static String URL_POOR_HOUSEPEOPLE = GET_SERVER_URL()
			+ "api/v4/jzfp/poorpop/list.json";
	/**
	 * 查看贫困列表
	 */
	public final static String URL_POOR_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/list.json";
	/**
	 * 标识从未建档建档立卡户
	 */
	public final static String URL_POOR_ADDPOOR = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/addPoor.json";
	/**
	 * 查看家庭资料
	 */
	public final static String URL_POOR_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/detail.json";

	/**
	 * 质控查看家庭信息
	 */
	public final static String URL_POOR_DETAIL_QC = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/detailQC.json";
	/**
	 * 保存贫困户产业收益信息
	 */
	public final static String URL_POOR_SAVEPOORHOLD = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/savePoorHold.json";
	/**
	 * 保存贫困户工资收益信息
	 */
	public final static String URL_POOR_SAVERGINCOME = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/saveRgIncome.json";
	/**
	 * 查看家庭收入明细列表
	 */
	public final static String URL_POOR_INCOME_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/income/detail.json";
	/**
	 * 新增家庭收入信息
	 */
	public final static String URL_POOR_INCOME_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/income/save.json";
	/**
	 * 保存贫困户生产生活情况
	 */
	public final static String URL_POOR_SAVERGLIVE = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/saveRgLive.json";
	/**
	 * 保存贫困户家庭信息
	 */
	public final static String URL_POOR_SAVEFAMILY = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/saveFamily.json";
	/**
	 * 保存贫困户成员情况
	 */
	public final static String URL_POOR_SAVEMEMBER = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/saveMember.json";

	/**
	 * FM-B址、电话变更
	 */
	public final static String URL_POOR_INITFM = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/initFm.json";
	/**
	 * QC-贫困户信息变更初始化
	 */
	public final static String URL_POOR_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/init.json";
	/**
	 * QC-贫困户基本信息
	 */
	public final static String URL_POOR_INFO = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/poorInfo.json";
	/**
	 * QC-保存修改贫困户信息
	 */
	public final static String URL_POOR_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/savePoorInfo.json";

	/**
	 * 通时处理架构，回调接口 执行保存GPS
	 * 
	 */
	public final static String URL_GPS_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/gps.json";
	/***************************************************************************
	 * 首页管理
	 **************************************************************************/
	/**
	 * 贫困户信息
	 */
	public final static String URL_POOR_HOUSEHOLDS = GET_SERVER_URL()
			+ "api/v4/poorhouseholds/getList.json";

	/***************************************************************************
	 * 数据摸排普查
	 **************************************************************************/
	/**
	 * 检查初始化
	 */
	public final static String URL_INSPECTION_INDEX = GET_SERVER_URL()
			+ "api/v4/inspection/index.json";
	/**
	 * 巡查
	 */
	public final static String URL_INSPECTION_SAVETIME = GET_SERVER_URL()
			+ "api/v4/inspection/saveTime.json";
	/**
	 * 保存巡查结果
	 */
	public final static String URL_INSPECTION_SAVERESULT = GET_SERVER_URL()
			+ "api/v4/inspection/saveResult.json";

	/***************************************************************************
	 * 困难家庭识别
	 **************************************************************************/
	/**
	 * 困难家庭识别初始化
	 */
	public final static String URL_INSPECTION_MGR_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/kqcheckrecord/initCheck.json";
	/**
	 * 保存困难家庭识别
	 */
	public final static String URL_INSPECTION_MGR_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/kqcheckrecord/checkReport.json";
	/**
	 * 困难家庭识别-历史列表
	 */
	public final static String URL_INSPECTION_MGR_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/kqcheckrecord/getList.json";

	/***************************************************************************
	 * 三率识别
	 **************************************************************************/
	/**
	 * 三率识别初始化
	 */
	public final static String URL_INSPECTION_YL_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/ylcheckrecord/initCheck.json";
	/**
	 * 保存三率识别
	 */
	public final static String URL_INSPECTION_YL_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/ylcheckrecord/checkReport.json";
	/**
	 * 三率识别-历史列表
	 */
	public final static String URL_INSPECTION_YL_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/ylcheckrecord/getList.json";
	/***************************************************************************
	 * 走访记录
	 **************************************************************************/
	/**
	 * 保存走访记录
	 */
	public final static String URL_POST_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/dutyrecord/save.json";
	/**
	 * 走访记录初始化
	 */
	public final static String URL_POST_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/dutyrecord/getList.json";
	/**
	 * 核查
	 */
	public final static String URL_CHECK_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/checkrecord/initCheck.json";
	public final static String URL_CHECK_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/checkrecord/checkReport.json";

	/***************************************************************************
	 * 生产帮扶措施
	 **************************************************************************/
	/**
	 * 生产帮扶措施列表
	 */
	public final static String URL_HELP_JZFP_MEASURE_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/rghelpmeasures/getList.json";
	/**
	 * 生产帮扶措施初始化
	 */
	public final static String URL_HELP_JZFP_MEASURE_CUSTOM = GET_SERVER_URL()
			+ "api/v4/jzfp/rghelpmeasures/initCustom.json";
	/**
	 * 保存生产帮扶措施
	 */
	public final static String URL_HELP_JZFP_MEASURE_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/rghelpmeasures/save.json";
	/**
	 * 删除生产帮扶措施
	 */
	public final static String URL_HELP_JZFP_MEASURE_DEL = GET_SERVER_URL()
			+ "api/v4/jzfp/rghelpmeasures/del.json";

	/**
	 * 生产帮扶措施检查
	 */
	public final static String URL_HELP_JZFP_MEASURE_CHECK = GET_SERVER_URL()
			+ "api/v4/jzfp/rghelpmeasures/measureCheck.json";

	/**
	 * 扶贫信息统计-扶贫统计图表
	 */
	public final static String URL_INFO_CHART = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/chart.json";

	/**
	 * 扶贫信息统计-项目筹资信息列表
	 */
	public final static String URL_PROJECT_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/project/list.json";

	/**
	 * 扶贫信息统计-新增项目筹资信息-项目选择基本信息
	 */
	public final static String URL_PROJECT_BASE = GET_SERVER_URL()
			+ "api/v4/jzfp/project/base.json";

	/**
	 * 扶贫信息统计-新增项目筹资信息-项目筹集金额
	 */
	public final static String URL_PROJECT_AMOUNT = GET_SERVER_URL()
			+ "api/v4/jzfp/project/amount.json";

	/**
	 * 扶贫信息统计-新增项目筹资信息-贫困人口参与表
	 */
	public final static String URL_PROJECT_POOR = GET_SERVER_URL()
			+ "api/v4/jzfp/project/poor.json";

	/**
	 * 扶贫信息统计-新增项目筹资信息-项目进展
	 */
	public final static String URL_PROJECT_SCHEDULE = GET_SERVER_URL()
			+ "api/v4/jzfp/project/schedule.json";

	/**
	 * 扶贫公告列表
	 */
	public final static String URL_NOTICELIST = GET_SERVER_URL()
			+ "api/v4/common/noticeList.json";

	/**
	 * 扶贫公告详情
	 */
	public final static String URL_NOTICEDETAIL = GET_SERVER_URL()
			+ "api/v4/common/noticeDetail.json";

	/**
	 * 单位信息统计-单位信息列表
	 */
	public final static String URL_UNIT_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/unit/list.json";

	/**
	 * 单位信息统计-单位信息详情
	 */
	public final static String URL_UNIT_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/unit/detail.json";
	// ------------------------------------------------------------
	/**
	 * 单位面上扶贫-单位面上帮扶列表
	 */
	public final static String URL_UNIT_STAT = GET_SERVER_URL()
			+ "api/v4/jzfp/unitvisitstat/getList.json";

	/**
	 * 单位面上扶贫-选择扶贫成员
	 */
	public final static String URL_UNIT_GETMEMBLIST = GET_SERVER_URL()
			+ "api/v4/jzfp/unitvisitstat/getMembList.json";

	/**
	 * 单位面上扶贫-贫困户列表
	 */
	public final static String URL_UNIT_GETMEMBHOLDLIST = GET_SERVER_URL()
			+ "api/v4/jzfp/unitvisitstat/getMembHoldList.json";

	/**
	 * 单位面上扶贫-我的单位列表
	 */
	public final static String URL_UNIT_GETMYUNITLIST = GET_SERVER_URL()
			+ "api/v4/jzfp/unitvisitstat/getMyUnitList.json";
	// ------------------------------------------------------------

	/**
	 * 单位信息统计-人员信息列表
	 */
	public final static String URL_UNITMEM_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/unitMem/list.json";

	/**
	 * 单位信息统计-人员信息详情
	 */
	public final static String URL_UNITMEM_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/unitMem/detail.json";

	/**
	 * 单位信息统计-选派成员列表
	 */
	public final static String URL_DUTY_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/duty/list.json";

	/**
	 * 单位信息统计-选派成员详情
	 */
	public final static String URL_DUTY_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/duty/detail.json";

	/**
	 * 扶贫信息统计-选派成员注册
	 */
	public final static String URL_DUTY_REGIS = GET_SERVER_URL()
			+ "v4/index/teamMemRegister.json";
	/**
	 * 扶贫信息统计-选派成员身份证验证（重复）
	 */
	public final static String URL_DUTY_IDCARD_CHECK = GET_SERVER_URL()
			+ "v4/index/teamMemIdCard.json";

	/**
	 * 扶贫队伍统计-队伍信息列表
	 */
	public final static String URL_TEAM_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/team/list.json";

	/**
	 * 扶贫队伍统计-队伍信息详情
	 */
	public final static String URL_TEAM_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/team/detail.json";

	/**
	 * 扶贫队伍统计-队员列表
	 */
	public final static String URL_TEAMMEM_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/teamMem/list.json";

	/**
	 * 扶贫队伍统计-队员详情
	 */
	public final static String URL_TEAMMEM_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/teamMem/detail.json";
	/***************************************************************************
	 * 流动人口
	 **************************************************************************/
	/**
	 * 初始化基本数据
	 */
	public final static String URL_POPU_DATA_INIT = GET_SERVER_URL()
			+ "api/v4/pop/init.json";
	/**
	 * 新增流动人口基本信息
	 */
	public final static String URL_POPU_ADDPOP = GET_SERVER_URL()
			+ "api/v4/pop/addPop.json";
	/**
	 * 新增流动人口家庭成员基本信息
	 */
	public final static String URL_POPU_ADDFM = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/addFm.json";

	/**
	 * 修改流动人口家庭成员基本信息
	 */
	public final static String URL_POPU_UPDATEFM = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/updateFm.json";
	/**
	 * FM-B验查身份证
	 */
	public final static String URL_POPU_CHECKFM = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/checkFm.json";
	/**
	 * 获取流动人口默认值
	 */
	public final static String URL_POPU_DEFVAL = GET_SERVER_URL()
			+ "api/v4/pop/defVal.json";
	/**
	 * 4+0巡查初始化
	 */
	public final static String URL_POP_4_GRIDLIST = GET_SERVER_URL()
			+ "api/v4/pop/gridList.json";

	/***************************************************************************
	 * 走访帮扶
	 **************************************************************************/
	/**
	 * 走访列表
	 */
	public final static String URL_HELP_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/help/list.json";

	/**
	 * 走访列表
	 */
	public final static String URL_HELP_LIST_NEW = GET_SERVER_URL()
			+ "api/v4/jzfp/help/list.json";

	/**
	 * 走访记录-贫困人口的走访记录
	 */
	public final static String URL_HELP_RECORDLIST = GET_SERVER_URL()
			+ "api/v4/jzfp/help/recordList.json";
	/**
	 * 走访初始化基本参数
	 */
	public final static String URL_HELP_RECORDINIT = GET_SERVER_URL()
			+ "api/v4/jzfp/help/recordInit.json";
	/**
	 * 保存走访记录
	 */
	public final static String URL_HELP_RECORDSAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/help/recordSave.json";
	/**
	 * 绑定帮扶人
	 */
	public final static String URL_HELP_BIND = GET_SERVER_URL()
			+ "api/v4/jzfp/help/binding.json";
	/**
	 * 扶持措施列表
	 */
	public final static String URL_HELP_MEASURE_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/measureList.json";
	/**
	 * 保存扶持措施
	 */
	public final static String URL_HELP_MEASURE_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/saveMeasure.json";

	/***************************************************************************
	 * 驻村/帮扶单位
	 **************************************************************************/
	/**
	 * 驻村模块驻村信息列表
	 */
	public final static String URL_VILLAGE_LIST = GET_SERVER_URL()
			+ "api/v4/poorvillage/getList.json";
	/**
	 * 驻村模块驻村详情
	 */
	public final static String URL_VILLAGE_DETAIL = GET_SERVER_URL()
			+ "api/v4/poorvillage/detail.json";
	/**
	 * 驻村模块帮扶人员列表详情
	 */
	public final static String URL_VILLAGE_TEAM_LIST_DETAIL = GET_SERVER_URL()
			+ "api/v4/poorvillage/teamMembersList.json";
	/**
	 * 驻村模块四项力量列表详情
	 */
	public final static String URL_VILLAGE_FOUR_LIST_DETAIL = GET_SERVER_URL()
			+ "api/v4/poorvillage/getFourItemsList.json";
	/**
	 * 驻村模块四项力量详情
	 */
	public final static String URL_VILLAGE_FOUR_DETAIL = GET_SERVER_URL()
			+ "api/v4/poorvillage/detailFourItems.json";

	/***************************************************************************
	 * 帮扶需求
	 **************************************************************************/
	/**
	 * 需求列表
	 */
	public final static String URL_DEMAND_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/demand/list.json";
	/**
	 * 新增需求初始化数据
	 */
	public final static String URL_DEMAND_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/demand/init.json";
	/**
	 * 需求新增
	 */
	public final static String URL_DEMAND_ADD = GET_SERVER_URL()
			+ "api/v4/jzfp/demand/save.json";

	/**
	 * 需求处理初始化
	 */
	public final static String URL_DEMAND_HANDLE_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/demand/toDispose.json";

	/***************************************************************************
	 * 平急事件
	 **************************************************************************/
	/**
	 * （提交）新增平急事件时初始化
	 */
	public final static String URL_ENENT_INIT = GET_SERVER_URL()
			+ "api/v4/event/toAdd.json";
	/**
	 * （保存）新增平急事件时初始化
	 */
	public final static String URL_ENENT_ADD_SAVE = GET_SERVER_URL()
			+ "api/v4/event/addSave.json";
	/**
	 * （关闭）新增平急事件
	 */
	public final static String URL_ENENT_ADD_CLOSE = GET_SERVER_URL()
			+ "api/v4/event/addClose.json";
	/**
	 * （提交）新增平急事件
	 */
	public final static String URL_ENENT_ADD_SUBMIT = GET_SERVER_URL()
			+ "api/v4/event/addSubmit.json";
	/**
	 * 选择下一步办理步骤
	 */
	public final static String URL_ENENT_NEXT_STEP_NEW = GET_SERVER_URL()
			+ "api/v4/event/newGetUsersForEvent.json";
	/**
	 * Holds the same address as URL_EVENT_FLOW_SELECT_STEP, "api/v4/event/getUsersForEvent.json"
	 * under the root. The field just above holds the same address as
	 * URL_EVENT_FLOW_SELECT_STEP_NEW. The two pairs are separate final fields, so a path change
	 * made in one field of a pair leaves the other pointing at the old address. The NEW and plain
	 * variants differ only in the last path segment, newGetUsersForEvent versus getUsersForEvent.
	 */
	public final static String URL_ENENT_NEXT_STEP = GET_SERVER_URL()
			+ "api/v4/event/getUsersForEvent.json";

	/**
	 * 平急事件列表
	 */
	public final static String URL_ENENT_LIST = GET_SERVER_URL()
			+ "api/v4/event/getList.json";
	/**
	 * 平急事件详情
	 */
	public final static String URL_ENENT_DETAIL = GET_SERVER_URL()
			+ "api/v4/event/detail.json";
	/**
	 * 平急事件办理记录
	 */
	public final static String URL_ENENT_FLOW_RECORD_DETAIL = GET_SERVER_URL()
			+ "api/v4/event/newTaskList.json";
	/**
	 * （处理）新增平急事件时初始化
	 */
	public final static String URL_ENENT_FLOW_HANDLE_INIT = GET_SERVER_URL()
			+ "api/v4/event/toDispose.json";

	/**
	 * --选择下一步办理步骤 接口
	 */
	public final static String URL_EVENT_FLOW_SELECT_STEP = GET_SERVER_URL()
			+ "api/v4/event/getUsersForEvent.json";
	public final static String URL_EVENT_FLOW_SELECT_STEP_NEW = GET_SERVER_URL()
			+ "api/v4/event/newGetUsersForEvent.json";

	/**
	 * --获取预览短信内容
	 */
	public final static String URL_EVENT_SMS_CONTENT = GET_SERVER_URL()
			+ "api/v4/event/smsContent.json";

	/**
	 * --发送短信
	 */
	public final static String URL_REQUEST_EVENT_SMS_SEND = GET_SERVER_URL()
			+ "api/v4/event/sendSms.json";

	/**
	 * 快速办文构建组织结构树
	 */
	public final static String URL_REQUEST_EVENT_FLOW_SELECT_ORGTREE_NEW = GET_SERVER_URL()
			+ "api/v4/event/newOrgTree.json";
	/**
	 * 快速办文选择办理人
	 */
	public final static String URL_REQUEST_EVENT_FLOW_SELECT_USER_NEW = GET_SERVER_URL()
			+ "api/v4/event/newSearchUser.json";

	/**
	 * 快速办文提交办理结果
	 */
	public final static String URL_REQUEST_EVENT_FLOW_HANDLE_SUBMIT = GET_SERVER_URL()
			+ "api/v4/event/submit.json";

	/**
	 * 平急事件提交保存
	 */
	public final static String URL_REQUEST_EVENT_FLOW_HANDLE_FILE_SAVE = GET_SERVER_URL()
			+ "api/v4/event/fileSave.json";

	/**
	 * 处理人评价
	 */
	public final static String URL_REQUEST_EVENT_FLOW_HANDLE_EVA = GET_SERVER_URL()
			+ "api/v4/event/comment.json";
	/**
	 * 快速办文退件
	 */
	public final static String URL_REQUEST_EVENT_FLOW_HANDLE_BACK = GET_SERVER_URL()
			+ "api/v4/event/back.json";
	/***************************************************************************
	 * 通用接口
	 **************************************************************************/
	/**
	 * 上传IMSI
	 */
	public final static String URL_IMSI_UPLOAD = GET_SERVER_URL()
			+ "api/v4/common/updateImsiByJzfp.json";
	/***************************************************************************
	 * 工作汇报
	 **************************************************************************/
	/**
	 * 工作汇报
	 */
	public final static String URL_LEADER_REPORT = GET_SERVER_URL()
			+ "api/v4/jzfp/leader/report.json";
	/**
	 * 人排行
	 */
	public final static String URL_LEADER_RANKDEATIL = GET_SERVER_URL()
			+ "api/v4/jzfp/leader/rankDeatil.json";
	/***************************************************************************
	 * 人口（流动人口）
	 **************************************************************************/
	/**
	 * 登记人口特殊信息初始化
	 */
	public final static String URL_POPU_SEARCHLIST = GET_SERVER_URL()
			+ "api/v4/pop/searchList.json";

	/***************************************************************************
	 * 公文流转
	 **************************************************************************/
	/**
	 * 公文列表
	 */
	public final static String URL_OFFICE_LIST = GET_SERVER_URL()
			+ "api/v4/docFlow/getList.json";

	/**
	 * 发送公文流转
	 */
	public final static String URL_REQUEST_SEND_GWLZ = GET_SERVER_URL()
			+ "api/mobile/exter.jhtml?serviceType=3023";
	/**
	 * 公文流转批转
	 */
	public final static String URL_REQUEST_GWLZ_FORWARD = GET_SERVER_URL()
			+ "api/mobile/exter.jhtml?serviceType=3026";
	/**
	 * 公文流转状态更新
	 */
	public final static String URL_REQUEST_GWLZ_UPDATE = GET_SERVER_URL()
			+ "api/mobile/exter.jhtml?serviceType=3031";
	/**
	 * 公文流转详情
	 */
	public final static String URL_REQUEST_GWLZ_DETAIL = GET_SERVER_URL()
			+ "api/v4/docFlow/detail.json";
	/**
	 * 添加阅件人获取组织关系
	 */
	public final static String URL_REQUEST_TY = GET_SERVER_URL()
			+ "api/mobile/exter.jhtml?serviceType=3039&";
	// 组织结构树
	public final static String URL_REQUEST_TY_NEW = GET_SERVER_URL()
			+ "api/v4/docFlow/orgTree.json";
	// 阅件人列表
	public final static String URL_REQUEST_DOC_YUEBAN = GET_SERVER_URL()
			+ "api/v4/docFlow/userList.json";
	// 添加阅件人搜索
	public final static String URL_REQUEST_SEARCH_NAME = GET_SERVER_URL()
			+ "api/v4/docFlow/searchUser.json";
	// 群组分类接口
	public final static String URL_REQUEST_GWLZ_GROUPLIST = GET_SERVER_URL()
			+ "api/v4/docFlow/groupList.json";
	// 群组成员接口
	public final static String URL_REQUEST_GWLZ_GROUPUSERLIST = GET_SERVER_URL()
			+ "api/v4/docFlow/groupUserList.json";

	// 信息发布新建
	public final static String URL_REQUEST_GWLZ_XXFB_ADD = GET_SERVER_URL()
			+ "api/v4/docFlow/infoAdd.json";
	// 信息发布编辑
	public final static String URL_REQUEST_GWLZ_XXFB_EDIT = GET_SERVER_URL()
			+ "api/v4/docFlow/infoEdit.json";

	// 上下级沟通回复
	public final static String URL_REQUEST_GWLZ_REPLY_NEW = GET_SERVER_URL()
			+ "api/v4/upDown/replay.json";

	/**
	 * 贫困户管理（公文流转模块）
	 */
	// 新增
	public final static String URL_REQUEST_GWLZ_POOR_ADD = GET_SERVER_URL()
			+ "api/v4/docFlow/poorAdd.json";
	// 编辑
	public final static String URL_REQUEST_GWLZ_POOR_EDIT = GET_SERVER_URL()
			+ "api/v4/docFlow/poorEdit.json";

	/***************************************************************************
	 * 上下级沟通
	 **************************************************************************/
	/**
	 * 上下级沟通列表
	 */
	public final static String URL_UPDOWN_LIST = GET_SERVER_URL()
			+ "api/v4/upDown/list.json";
	/**
	 * 上下级沟通删除
	 */
	public final static String URL_UPDOWN_DEL = GET_SERVER_URL()
			+ "api/v4/upDown/del.json";
	/**
	 * 上下级沟通新增
	 */
	public final static String URL_UPDOWN_ADD = GET_SERVER_URL()
			+ "api/v4/upDown/add.json";
	/**
	 * 上下级沟通编辑
	 */
	public final static String URL_UPDOWN_EDIT = GET_SERVER_URL()
			+ "api/v4/upDown/edit.json";
	/**
	 * 上下级沟通回复
	 */
	public final static String URL_UPDOWN_REPLAY = GET_SERVER_URL()
			+ "api/v4/upDown/replay.json";
	/**
	 * 上下级沟通详情
	 */
	public final static String URL_UPDOWN_DETAIL = GET_SERVER_URL()
			+ "api/v4/upDown/detail.json";

	/***************************************************************************
	 * 走访
	 **************************************************************************/
	/**
	 * 走访初始化
	 */
	public final static String URL_VISIT_INIT = GET_SERVER_URL()
			+ "api/v4/jzfp/visit/init.json";
	/**
	 * 走访保存
	 */
	public final static String URL_VISIT_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/visit/save.json";
	/**
	 * 走访记录列表
	 */
	public final static String URL_VISITRECORD_GETLIST = GET_SERVER_URL()
			+ "api/v4/visitrecord/getList.json";
	/**
	 * 走访记录初始化
	 */
	public final static String URL_VISITRECORD_INIT = GET_SERVER_URL()
			+ "api/v4/visitrecord/init.json";
	/**
	 * 走访记录保存
	 */
	public final static String URL_VISITRECORD_SAVE = GET_SERVER_URL()
			+ "api/v4/visitrecord/save.json";
	/**
	 * 走访记录详情
	 */
	public final static String URL_VISITRECORD_DETAIL = GET_SERVER_URL()
			+ "api/v4/visitrecord/detail.json";

	/***************************************************************************
	 * 贫困户需求
	 **************************************************************************/
	/**
	 * 需求列表
	 */
	public final static String URL_POORDEMAND_LIST = GET_SERVER_URL()
			+ "api/v4/poordemand/getList.json";
	/**
	 * 需求删除
	 */
	public final static String URL_POORDEMAND_DEL = GET_SERVER_URL()
			+ "api/v4/poordemand/del.json";
	/**
	 * 需求详情
	 */
	public final static String URL_POORDEMAND_DETAIL = GET_SERVER_URL()
			+ "api/v4/poordemand/detail.json";
	/**
	 * 需求保存
	 */
	public final static String URL_POORDEMAND_SAVE = GET_SERVER_URL()
			+ "api/v4/poordemand/save.json";
	/**
	 * 需求初始化
	 */
	public final static String URL_POORDEMAND_INIT = GET_SERVER_URL()
			+ "api/v4/poordemand/init.json";
	/**
	 * 需求认领列表
	 */
	public final static String URL_POORDEMAND_LIST_REQUIRE = GET_SERVER_URL()
			+ "api/v4/poordemand/getListRgRequire.json";
	/**
	 * 需求认领
	 */
	public final static String URL_POORDEMAND_ADDCLAIM = GET_SERVER_URL()
			+ "api/v4/poordemand/addClaim.json";

	/***************************************************************************
	 * 危房
	 **************************************************************************/
	/**
	 * 危房列表
	 */
	public final static String URL_DANGER_HOUSE_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/dangerHouse/list.json";
	/**
	 * 危房详情
	 */
	public final static String URL_DANGER_HOUSE_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/dangerHouse/detail.json";
	/**
	 * 危房是否已存在
	 */
	public final static String URL_DANGER_HOUSE_CHECK = GET_SERVER_URL()
			+ "api/v4/jzfp/dangerHouse/isExist.json";
	/**
	 * 危房保存
	 */
	public final static String URL_DANGER_HOUSE_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/dangerHouse/save.json";
	/**
	 * 危房删除
	 */
	public final static String URL_DANGER_HOUSE_DEL = GET_SERVER_URL()
			+ "api/v4/jzfp/dangerHouse/del.json";

	/***************************************************************************
	 * 贫困户工作日志
	 **************************************************************************/

	/**
	 * 工作日志列表
	 */
	public final static String URL_WORKSUM_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/workSum/list.json";
	/**
	 * 工作日志保存
	 */
	public final static String URL_WORKSUM_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/workSum/save.json";
	/**
	 * 工作日志详情
	 */
	public final static String URL_WORKSUM_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/workSum/detail.json";
	/**
	 * 工作日志删除
	 */
	public final static String URL_WORKSUM_DEL = GET_SERVER_URL()
			+ "api/v4/jzfp/workSum/del.json";
	/**
	 * 工作明细列表
	 */
	public final static String URL_WORKDETAIL_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/workDetail/list.json";
	/**
	 * 工作明细保存
	 */
	public final static String URL_WORKDETAIL_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/workDetail/save.json";
	/**
	 * 工作明细详情
	 */
	public final static String URL_WORKDETAIL_DETAIL = GET_SERVER_URL()
			+ "api/v4/jzfp/workDetail/detail.json";
	/**
	 * 工作明细删除
	 */
	public final static String URL_WORKDETAIL_DEL = GET_SERVER_URL()
			+ "api/v4/jzfp/workDetail/del.json";

	/***************************************************************************
	 * 队员登记扶贫贫困户
	 **************************************************************************/

	/**
	 * 队员登记扶贫贫困户列表
	 */
	public final static String URL_TEAM_MEM_REGISTRY_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/teamMemRegistry/list.json";

	/**
	 * 保存贫困户和干部帮扶关系
	 */
	public final static String URL_PEOPLE_PAIR_REGISTER_SAVE = GET_SERVER_URL()
			+ "api/v4/jzfp/teamMemRegistry/savePeoplePairRegister.json";

	/**
	 * 删除贫困户和干部帮扶关系
	 */
	public final static String URL_PEOPLE_PAIR_REGISTER_DELETE = GET_SERVER_URL()
			+ "api/v4/jzfp/teamMemRegistry/deletePeoplePairRegister.json";

	/**
	 * 贫困户列表（支持按帮扶人、帮扶人所在单位、村过滤）
	 */
	public final static String URL_PEOPLE_PAIR_REGISTER_LISTPOOR = GET_SERVER_URL()
			+ "api/v4/jzfp/teamMemRegistry/listPoor.json";

	
	/***************************************************************************
	 * 收入数据录入
	 **************************************************************************/

	/**
	 * 账号所在组织对应的所有贫困年份
	 */
	public final static String URL_YEAR = GET_SERVER_URL()
			+ "api/v4/common/getPoorYear.json";

	/***************************************************************************
	 * 历年脱贫名单
	 **************************************************************************/

	/**
	 * 历年脱贫名单
	 */
	public final static String URL_MYFP_LIST = GET_SERVER_URL()
			+ "api/v4/jzfp/sz/alleviationSz/myfpList.json";

	/***************************************************************************
	 * 单位面上扶贫（全省统一事项）
	 **************************************************************************/

	/**
	 * 获取贫困户户主所在年相关带参数信息（单位面上扶贫、重点扶贫）
	 */
	public final static String URL_GET_MEMB_HOLD_LIST_WITH_YEAR = GET_SERVER_URL()
			+ "api/v4/jzfp/unitvisitstat/getMembHoldListWithYear.json";

	/**
	 * 保存重点扶贫贫困户
	 */
	public final static String URL_SAVE_POOR_HOLD = GET_SERVER_URL()
			+ "api/v4/jzfp/poor/savePoorHold.json";

	/**
	 * 基层基础数据按网格权限取用户
	 */
	/**
	 * getTopGridDoamin 父网格(顶级)
	 */
	public final static String URL_GET_GRID_TOP = GET_SERVER_URL()
			+ "api/v4/index/getTopGridDoamin.json";

	/**
	 * 某端网格下级网格
	 */
	public final static String URL_GET_GRID_CHILD = GET_SERVER_URL()
			+ "api/v4/index/getGridDoamin.json";
	/***************************************************************************
	 * 综治四平台扶贫扶困互动子系统
	 **************************************************************************/

	/**
	 * 路径连接后需要带参数mode=dictNewStyleView
	 */
	public final static String URL_MEASURE_LIST = GET_SERVER_URL()
			+ "zzgrid/wap/zzgl/grid/knowledgeLibrary/wapIndex.jhtml?mode=dictNewStyleView";

	

	/**
	 * 获取贫困户帮扶手册
	 */
	public final static String URL_GET_MANUAL = GET_SERVER_URL()
			+ "api/v4/common/getManual.json";
	
}
