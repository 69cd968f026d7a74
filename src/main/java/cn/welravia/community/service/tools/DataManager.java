/*
 * Holds one shared instance with many lists of WidgetItem choices, one list per data dictionary,
 * each starting as an empty ArrayList. A setter swaps in the caller's list reference, and the
 * matching getter hands out that same list object, so every reader sees the same items.
 * getItemsByTag is the one piece of logic here. It maps a tag string to one of these lists through
 * getInstance, then sets each item's check flag by whether its text appears in a comma-separated
 * value. Because those flags live on the shared lists, a selection made by one lookup stays
 * visible to later callers until another lookup recomputes it.
 */
package cn.welravia.community.service.tools;

import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典管理类
 */
public class DataManager {

	// 设备类型
	private List<WidgetItem> wdType = new ArrayList<WidgetItem>();
	// WIFI类型
	private List<WidgetItem> wsType = new ArrayList<WidgetItem>();
	// 单位性质
	private List<WidgetItem> unitType = new ArrayList<WidgetItem>();
	// 项目子分类
	private List<WidgetItem> subOrd = new ArrayList<WidgetItem>();
	// 项目类别
	private List<WidgetItem> prjType = new ArrayList<WidgetItem>();
	// 帮扶方式
	private List<WidgetItem> helpType = new ArrayList<WidgetItem>();
	// 帮扶措施
	private List<WidgetItem> helpWay = new ArrayList<WidgetItem>();
	// 贫困户type
	private List<WidgetItem> poorHoldType = new ArrayList<WidgetItem>();
	// 贫困户来源
	private List<WidgetItem> poorHold = new ArrayList<WidgetItem>();
	// 贫困户判定标准
	private List<WidgetItem> criterion = new ArrayList<WidgetItem>();
	// 贫困直接原因
	private List<WidgetItem> poorReason = new ArrayList<WidgetItem>();
	// 贫困间接原因
	private List<WidgetItem> otherReason = new ArrayList<WidgetItem>();
	// 入户路
	private List<WidgetItem> roadType = new ArrayList<WidgetItem>();
	// 炊事燃料
	private List<WidgetItem> fuelType = new ArrayList<WidgetItem>();
	// 与户主关系
	private List<WidgetItem> holderRelation = new ArrayList<WidgetItem>();
	// 学生情况
	private List<WidgetItem> school = new ArrayList<WidgetItem>();
	// 健康情况
	private List<WidgetItem> health = new ArrayList<WidgetItem>();
	// 技能工种
	private List<WidgetItem> skillWork = new ArrayList<WidgetItem>();
	// 简历工种
	private List<WidgetItem> resumeWork = new ArrayList<WidgetItem>();
	//贫困户评估
	private List<WidgetItem> poorholdeval = new ArrayList<WidgetItem>();
	//贫困户类型
	private List<WidgetItem> povertyLevel = new ArrayList<WidgetItem>();
	//房屋结构
	private List<WidgetItem> liveBuildingStructure = new ArrayList<WidgetItem>();
	// 民族
	private List<WidgetItem> nation = new ArrayList<WidgetItem>();
	//受教育程度
	private List<WidgetItem> educationLevelDC = new ArrayList<WidgetItem>();
	// 婚姻状况
	private List<WidgetItem> maritalStatusDC = new ArrayList<WidgetItem>();
	// 政治面貌
	private List<WidgetItem> jtPoliticsDC = new ArrayList<WidgetItem>();
	// 与户主关系
	private List<WidgetItem> householderRelationDC = new ArrayList<WidgetItem>();
	// 住房类型
	private List<WidgetItem> typeDC = new ArrayList<WidgetItem>();
	// 性别
	private List<WidgetItem> genderDC = new ArrayList<WidgetItem>();
	// 宗教信仰
	private List<WidgetItem> religionDC = new ArrayList<WidgetItem>();
	// 现住地
	private List<WidgetItem> houseResideDC = new ArrayList<WidgetItem>();
	// 新购房产
	private List<WidgetItem> registryNewPropertyDC = new ArrayList<WidgetItem>();
	// 过往房产
	private List<WidgetItem> registryOldPropertyDC = new ArrayList<WidgetItem>();
	// 购房途径
	private List<WidgetItem> houseSourceDC = new ArrayList<WidgetItem>();
	// 证件类型
	private List<WidgetItem> certTypeDC = new ArrayList<WidgetItem>();
	//民族
	private List<WidgetItem> ethnicDC = new ArrayList<WidgetItem>();
	//脱贫期限
	private List<WidgetItem> overcomePovertyLimitTimeDC = new ArrayList<WidgetItem>();
	//常住类型
	private List<WidgetItem> poorType = new ArrayList<WidgetItem>();
	//政治面貌
	private List<WidgetItem> politics = new ArrayList<WidgetItem>();
	//常住类型
	private List<WidgetItem> visitedTypeDC = new ArrayList<WidgetItem>();
	//婚姻状况
	private List<WidgetItem> marriageStatus = new ArrayList<WidgetItem>();
	//优先类型
	private List<WidgetItem> priorityType = new ArrayList<WidgetItem>();
	/**
	 * Like every list here, starts as an empty ArrayList, so its getter returns an empty list
	 * rather than null until a setter stores something else; no tag in getItemsByTag maps to it.
	 */
	private List<WidgetItem> docLevel = new ArrayList<WidgetItem>();
	private List<WidgetItem> docType = new ArrayList<WidgetItem>();
	//搬迁方式
	private List<WidgetItem> moveWay = new ArrayList<WidgetItem>();
	//返贫原因
	private List<WidgetItem> poorBack = new ArrayList<WidgetItem>();


	/**
	 * Shared instance that getInstance creates lazily and setInstance can replace; every static
	 * lookup in getItemsByTag goes through it.
	 */
	private static DataManager instance;

	/**
	 * Builds the instance only on the first call, or the first call after setInstance(null); later
	 * calls return the same object, so all lists are process-wide state.
	 */
	public static DataManager getInstance() {
		if (null == instance) {
			instance = new DataManager();
		}
		return instance;
	}


	/**
	 * Returns the stored list itself, not a copy, so additions or check changes made by one caller
	 * are seen by every other caller of this getter.
	 */
	public List<WidgetItem> getMoveWay() {
		return moveWay;
	}

	/**
	 * Replaces the reference rather than copying items; the caller's list becomes the shared one,
	 * and a list fetched earlier through the getter no longer reflects this field.
	 */
	public void setMoveWay(List<WidgetItem> moveWay) {
		this.moveWay = moveWay;
	}

	public List<WidgetItem> getPoorBack() {
		return poorBack;
	}

	public void setPoorBack(List<WidgetItem> poorBack) {
		this.poorBack = poorBack;
	}

	public List<WidgetItem> getDocLevel() {
		return docLevel;
	}

	public void setDocLevel(List<WidgetItem> docLevel) {
		this.docLevel = docLevel;
	}

	public List<WidgetItem> getDocType() {
		return docType;
	}

	public void setDocType(List<WidgetItem> docType) {
		this.docType = docType;
	}

	/**
	 * Reached from getItemsByTag by the tag "overcomePovertyLimitTime", so check flags on its
	 * items may already have been set by an earlier lookup.
	 */
	public List<WidgetItem>  getOvercomePovertyLimitTimeDC() {
		return overcomePovertyLimitTimeDC;
	}

	public void setOvercomePovertyLimitTimeDC( List<WidgetItem> overcomePovertyLimitTimeDC) {
		this.overcomePovertyLimitTimeDC = overcomePovertyLimitTimeDC;
	}

	public List<WidgetItem> getEducationLevelDC() {
		return educationLevelDC;
	}

	public void setEducationLevelDC(List<WidgetItem> educationLevelDC) {
		this.educationLevelDC = educationLevelDC;
	}

	public List<WidgetItem> getMaritalStatusDC() {
		return maritalStatusDC;
	}

	public void setMaritalStatusDC(List<WidgetItem> maritalStatusDC) {
		this.maritalStatusDC = maritalStatusDC;
	}

	public List<WidgetItem> getJtPoliticsDC() {
		return jtPoliticsDC;
	}

	public List<WidgetItem> getHouseholderRelationDC() {
		return householderRelationDC;
	}

	public List<WidgetItem> getTypeDC() {
		return typeDC;
	}

	public List<WidgetItem> getGenderDC() {
		return genderDC;
	}

	public List<WidgetItem> getReligionDC() {
		return religionDC;
	}

	public void setReligionDC(List<WidgetItem> religionDC) {
		this.religionDC = religionDC;
	}

	public List<WidgetItem> getHouseResideDC() {
		return houseResideDC;
	}

	public List<WidgetItem> getRegistryNewPropertyDC() {
		return registryNewPropertyDC;
	}

	public List<WidgetItem> getRegistryOldPropertyDC() {
		return registryOldPropertyDC;
	}

	public List<WidgetItem> getHouseSourceDC() {
		return houseSourceDC;
	}
	/**
	 * A null argument is stored as is, after which getHouseResideDC returns null instead of an
	 * empty list.
	 */
	public void setHouseResideDC(List<WidgetItem> houseResideDC) {
		this.houseResideDC = houseResideDC;
	}


	public List<WidgetItem> getCertTypeDC() {
		return certTypeDC;
	}

	public void setCertTypeDC(List<WidgetItem> centTyepDC) {
		this.certTypeDC = centTyepDC;
	}
	public void setRegistryNewPropertyDC(List<WidgetItem> registryNewPropertyDC) {
		this.registryNewPropertyDC = registryNewPropertyDC;
	}


	public void setRegistryOldPropertyDC(List<WidgetItem> registryOldPropertyDC) {
		this.registryOldPropertyDC = registryOldPropertyDC;
	}

	public void setHouseSourceDC(List<WidgetItem> houseSourceDC) {
		this.houseSourceDC = houseSourceDC;
	}

	public void setJtPoliticsDC(List<WidgetItem> jtPoliticsDC) {
		this.jtPoliticsDC = jtPoliticsDC;
	}

	public void setHouseholderRelationDC(
			List<WidgetItem> householderRelationDC) {
		this.householderRelationDC = householderRelationDC;
	}

	public void setTypeDC(List<WidgetItem> typeDC) {
		this.typeDC = typeDC;
	}

	public void setGenderDC(List<WidgetItem> genderDC) {
		this.genderDC = genderDC;
	}

	/**
	 * getItemsByTag has no branch for poorType, so only direct callers of this getter and
	 * setPoorType read or write it.
	 */
	public List<WidgetItem> getPoorType() {
		return poorType;
	}

	public void setPoorType(List<WidgetItem> poorType) {
		this.poorType = poorType;
	}

	public List<WidgetItem> getVisitedTypeDC() {
		return visitedTypeDC;
	}

	public void setVisitedTypeDC(List<WidgetItem> visitedTypeDC) {
		this.visitedTypeDC = visitedTypeDC;
	}

	public List<WidgetItem> getMarriageStatus() {
		return marriageStatus;
	}

	public void setMarriageStatus(List<WidgetItem> marriageStatus) {
		this.marriageStatus = marriageStatus;
	}

	public List<WidgetItem> getPriorityType() {
		return priorityType;
	}

	public void setPriorityType(List<WidgetItem> priorityType) {
		this.priorityType = priorityType;
	}

	/**
	 * Backs the "poorHoldTypeCN" tag in getItemsByTag; replacing the list changes what that lookup
	 * returns on its next call, because the lookup fetches through this getter each time.
	 */
	public List<WidgetItem> getPoorHoldType() {
		return poorHoldType;
	}

	public void setPoorHoldType(List<WidgetItem> poorHoldType) {
		this.poorHoldType = poorHoldType;
	}

	public List<WidgetItem> getPoorHold() {
		return poorHold;
	}

	public void setPoorHold(List<WidgetItem> poorHold) {
		this.poorHold = poorHold;
	}

	public List<WidgetItem> getCriterion() {
		return criterion;
	}

	public void setCriterion(List<WidgetItem> criterion) {
		this.criterion = criterion;
	}

	public List<WidgetItem> getPoorReason() {
		return poorReason;
	}

	public void setPoorReason(List<WidgetItem> poorReason) {
		this.poorReason = poorReason;
	}

	public List<WidgetItem> getOtherReason() {
		return otherReason;
	}

	public void setOtherReason(List<WidgetItem> otherReason) {
		this.otherReason = otherReason;
	}

	public List<WidgetItem> getRoadType() {
		return roadType;
	}

	public void setRoadType(List<WidgetItem> roadType) {
		this.roadType = roadType;
	}

	public List<WidgetItem> getFuelType() {
		return fuelType;
	}

	public void setFuelType(List<WidgetItem> fuelType) {
		this.fuelType = fuelType;
	}

	public List<WidgetItem> getHolderRelation() {
		return holderRelation;
	}

	public void setHolderRelation(List<WidgetItem> holderRelation) {
		this.holderRelation = holderRelation;
	}

	public List<WidgetItem> getSchool() {
		return school;
	}

	public void setSchool(List<WidgetItem> school) {
		this.school = school;
	}

	public List<WidgetItem> getHealth() {
		return health;
	}

	public void setHealth(List<WidgetItem> health) {
		this.health = health;
	}

	/**
	 * Backs "skillWorkCN"; this getter and that lookup return the same list object, so flags set
	 * there show here.
	 */
	public List<WidgetItem> getSkillWork() {
		return skillWork;
	}

	public void setSkillWork(List<WidgetItem> skillWork) {
		this.skillWork = skillWork;
	}

	public List<WidgetItem> getResumeWork() {
		return resumeWork;
	}

	public void setResumeWork(List<WidgetItem> resumeWork) {
		this.resumeWork = resumeWork;
	}

	/**
	 * Swaps the shared instance; passing null makes the next getInstance build a fresh DataManager
	 * whose lists are all empty.
	 */
	public static void setInstance(DataManager instance) {
		DataManager.instance = instance;
	}

	public List<WidgetItem> getHelpType() {
		return helpType;
	}

	public void setHelpType(List<WidgetItem> helpType) {
		this.helpType = helpType;
	}

	public List<WidgetItem> getHelpWay() {
		return helpWay;
	}

	public void setHelpWay(List<WidgetItem> helpWay) {
		this.helpWay = helpWay;
	}

	/**
	 * 根据相应的TAG获取对应的数据源信息，并按value（逗号分隔的文本）设置选中状态
	 */
	public static List<WidgetItem> getItemsByTag(String tag,String value) {
		// Stays null for any tag not matched below, including a null tag, since each test calls
		// equals on the literal; in that case null is returned whatever value holds.
		List<WidgetItem> items = null;

		// Fifteen exact, case-sensitive tags are mapped, each to one getter of the shared
		// instance; the first match wins and the remaining branches are skipped.
		if("poorHoldTypeCN".equals(tag)) {
			items = DataManager.getInstance().getPoorHoldType();
		}else if("poorHoldCN".equals(tag)){
			items = DataManager.getInstance().getPoorHold();
		}else if("criterionCN".equals(tag)){
			items = DataManager.getInstance().getCriterion();
		}else if("poorReasonCN".equals(tag)){
			items = DataManager.getInstance().getPoorReason();
		}else if("otherReasonMCN".equals(tag)){
			items = DataManager.getInstance().getOtherReason();
		}else if("roadTypeCN".equals(tag)){
			items = DataManager.getInstance().getRoadType();
		}else if("fuelTypeCN".equals(tag)){
			items = DataManager.getInstance().getFuelType();
		}else if("holderRelationCN".equals(tag)){
			items = DataManager.getInstance().getHolderRelation();
		}else if("schoolCN".equals(tag)){
			items = DataManager.getInstance().getSchool();
		}else if("healthCN".equals(tag)){
			items = DataManager.getInstance().getHealth();
		}else if("skillWorkCN".equals(tag)){
			items = DataManager.getInstance().getSkillWork();
		}else if("resumeWorkCN".equals(tag)){
			items = DataManager.getInstance().getResumeWork();
		}else if("povertyLevelCN".equals(tag)){
			items = DataManager.getInstance().getPovertyLevel();
		}else if("overcomePovertyLimitTime".equals(tag)){
			items = DataManager.getInstance().getOvercomePovertyLimitTimeDC();
		}else if("liveBuildingStructureCN".equals(tag)){
			items = DataManager.getInstance().getLiveBuildingStructure();
		}
		// When value is empty the flags are left untouched, so items keep whatever check state an
		// earlier call gave them on the shared list.
		if(!StringUtil.isEmpty(value)){
			// Splits without trimming, so "A, B" yields "A" and " B", and " B" matches no item
			// whose text is "B"; String.split drops trailing empty pieces.
			String [] texts =value.split(",");
			if(items!= null && !StringUtil.isEmpty(value)){
				for(WidgetItem item : items){
					// Every item is recomputed, not only the ones named: with texts ["A","B"],
					// items A, B and C end as true, true and false, which clears any earlier
					// selection of C.
					boolean check = false;
					for(String text : texts){
						// A match is exact equality of the whole text; the loop does not stop
						// early, so a text repeated in value just sets the flag true again.
						if(item.getText().equals(text)){
							check = true;
						}
					}
					item.setCheck(check);
				}
				// Returns the same shared list it looked up, now with updated flags, not a new
				// list.
				return items;
			}
		}
		return items;
	}

	/**
	 * No tag in getItemsByTag maps to this list, so that lookup never changes its items' check
	 * flags.
	 */
	public List<WidgetItem> getEthnicDC() {
		return this.ethnicDC;
	}

	public void setEthnicDC(List<WidgetItem> ethnicDC) {
		this.ethnicDC = ethnicDC;
	}

	public List<WidgetItem> getPolitics() {
		return politics;
	}

	public void setPolitics(List<WidgetItem> politics) {
		this.politics = politics;
	}

	public List<WidgetItem> getPrjType() {
		return prjType;
	}

	public void setPrjType(List<WidgetItem> prjType) {
		this.prjType = prjType;
	}

	public List<WidgetItem> getUnitType() {
		return unitType;
	}

	public void setUnitType(List<WidgetItem> unitType) {
		this.unitType = unitType;
	}

	public List<WidgetItem> getSubOrd() {
		return subOrd;
	}

	public void setSubOrd(List<WidgetItem> subOrd) {
		this.subOrd = subOrd;
	}

	public List<WidgetItem> getPoorholdeval() {
		return poorholdeval;
	}

	public void setPoorholdeval(List<WidgetItem> poorholdeval) {
		this.poorholdeval = poorholdeval;
	}

	/**
	 * Served to getItemsByTag for "povertyLevelCN", so its items carry check flags from the latest
	 * lookup with a non-empty value.
	 */
	public List<WidgetItem> getPovertyLevel() {
		return povertyLevel;
	}

	public void setPovertyLevel(List<WidgetItem> povertyLevel) {
		this.povertyLevel = povertyLevel;
	}

	public List<WidgetItem> getNation() {
		return nation;
	}

	public void setNation(List<WidgetItem> nation) {
		this.nation = nation;
	}

	/**
	 * Served to getItemsByTag for "liveBuildingStructureCN"; a setter call here takes effect on
	 * that lookup's next call.
	 */
	public List<WidgetItem> getLiveBuildingStructure() {
		return liveBuildingStructure;
	}

	public void setLiveBuildingStructure(List<WidgetItem> liveBuildingStructure) {
		this.liveBuildingStructure = liveBuildingStructure;
	}

	/**
	 * Like the other getters, hands back the live list; sorting or clearing it alters this
	 * dictionary for the whole process.
	 */
	public List<WidgetItem> getWdType() {
		return wdType;
	}

	public void setWdType(List<WidgetItem> wdType) {
		this.wdType = wdType;
	}

	public List<WidgetItem> getWsType() {
		return wsType;
	}

	/**
	 * No validation or copy happens, so later changes the caller makes to the passed list show up
	 * through getWsType.
	 */
	public void setWsType(List<WidgetItem> wsType) {
		this.wsType = wsType;
	}
}
