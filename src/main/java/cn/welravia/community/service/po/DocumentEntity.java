/*
 * Gathers one document's data into a single object: a String id, a RelaDocBean and a FlowIns that
 * start as empty instances, and lists of TransHisList, ReplyEntity and Attachment rows that start
 * null. Every nested type is a non-static inner class, so each instance is tied to an enclosing
 * DocumentEntity and is created from one, as in doc.new FlowIns(). Accessors store and return
 * exactly what they are given, with no copying, validation or null checks, so a caller shares any
 * list it passes in or reads out. FlowIns goes one level deeper and carries its own list of
 * OaDocTransLogEntity rows.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

import java.util.List;

public class DocumentEntity extends BaseEntity {


    /**
     * Each nested class declares its own serialVersionUID as well, because Java serialization
     * checks the version of each class separately.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until setTransHisList is called; readers must check for null before iterating, since no
     * empty default is set here.
     */
    private List<TransHisList> transHisList;
    /**
     * Eagerly created so that getRelaDocBean returns a usable object on a fresh instance; because
     * RelaDocBean is an inner class, this initializer binds the new object to this DocumentEntity.
     */
    private RelaDocBean relaDocBean = new RelaDocBean();
    /**
     * Holds ReplyEntity rows, not ReplyObj rows; null by default.
     */
    private List<ReplyEntity> replayList;
    /**
     * Null by default; its accessors sit at the end of the class, after the nested types.
     */
    private List<Attachment> attachmentList;
    /**
     * Same eager default as relaDocBean, so getFlowIns is non-null until setFlowIns(null) is
     * called.
     */
    private FlowIns flowIns = new FlowIns();
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list reference itself, so adding to the result changes this entity's
     * list; returns null until a list is set.
     */
    public List<ReplyEntity> getReplayList() {
        return replayList;
    }

    public void setReplayList(List<ReplyEntity> replayList) {
        this.replayList = replayList;
    }

    public RelaDocBean getRelaDocBean() {
        return relaDocBean;
    }

    /**
     * Accepts null and also a RelaDocBean created from a different DocumentEntity, because
     * inner-class instances from any enclosing object share the same type.
     */
    public void setRelaDocBean(RelaDocBean relaDocBean) {
        this.relaDocBean = relaDocBean;
    }

    public List<TransHisList> getTransHisList() {
        return transHisList;
    }

    public void setTransHisList(List<TransHisList> transHisList) {
        this.transHisList = transHisList;
    }

    /**
     * Reply values kept as strings; like every nested type here it needs an enclosing
     * DocumentEntity to be constructed.
     */
    public class ReplyObj extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String replayContent;
        private String replayDate;
        private String replayId;
        /**
         * Independent of replayDate: nothing here derives one from the other, so setting one
         * leaves the other unchanged.
         */
        private String replayDateStr;
        private String replayUser;
        private String staffName;

        public String getReplayDate() {
            return replayDate;
        }

        public void setReplayDate(String replayDate) {
            this.replayDate = replayDate;
        }

        public String getReplayContent() {
            return replayContent;
        }

        public void setReplayContent(String replayContent) {
            this.replayContent = replayContent;
        }

        public String getReplayId() {
            return replayId;
        }

        public void setReplayId(String replayId) {
            this.replayId = replayId;
        }

        public String getReplayDateStr() {
            return replayDateStr;
        }

        public void setReplayDateStr(String replayDateStr) {
            this.replayDateStr = replayDateStr;
        }

        public String getReplayUser() {
            return replayUser;
        }

        public void setReplayUser(String replayUser) {
            this.replayUser = replayUser;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

    }


    /**
     * Element type of replayList; it carries only content, staffName and replayDateStr, a subset
     * of ReplyObj's fields. The two types extend BaseEntity directly and share no other supertype,
     * so moving values between them means copying field by field.
     */
    public class ReplyEntity extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String replayContent;
        private String staffName;
        private String replayDateStr;


        public String getReplayContent() {
            return replayContent;
        }

        public void setReplayContent(String replayContent) {
            this.replayContent = replayContent;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public String getReplayDateStr() {
            return replayDateStr;
        }

        public void setReplayDateStr(String replayDateStr) {
            this.replayDateStr = replayDateStr;
        }
    }

    /**
     * Flat set of string values, all null until set; no field is computed from another.
     */
    public class RelaDocBean extends BaseEntity {

        private static final long serialVersionUID = 1L;
        /**
         * logTimeStr and anaTimeStr are held as text, so ordering or arithmetic on them requires
         * the caller to parse them first.
         */
        private String logTimeStr;
        private String anaTimeStr;
        private String commitSituation;
        private String matterReason;
        private String content;
        private String nextDealOpinion;
        private String curState;
        private String gridName;
        private String relaPerson;
        private String appoint;
        /**
         * Shares its name with TransHisList.relaDocId, but nothing in this code links or
         * synchronises the two values.
         */
        private String relaDocId;

        public String getLogTimeStr() {
            return logTimeStr;
        }

        public void setLogTimeStr(String logTimeStr) {
            this.logTimeStr = logTimeStr;
        }

        public String getAnaTimeStr() {
            return anaTimeStr;
        }

        public void setAnaTimeStr(String anaTimeStr) {
            this.anaTimeStr = anaTimeStr;
        }

        public String getCommitSituation() {
            return commitSituation;
        }

        public void setCommitSituation(String commitSituation) {
            this.commitSituation = commitSituation;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCurState() {
            return curState;
        }

        public void setCurState(String curState) {
            this.curState = curState;
        }

        public String getNextDealOpinion() {
            return nextDealOpinion;
        }

        public void setNextDealOpinion(String nextDealOpinion) {
            this.nextDealOpinion = nextDealOpinion;
        }

        public String getGridName() {
            return gridName;
        }

        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        public String getAppoint() {
            return appoint;
        }

        public void setAppoint(String appoint) {
            this.appoint = appoint;
        }

        /**
         * Declared among the methods rather than with the other fields; its accessors keep the
         * underscore, so JavaBeans introspection reports the property as doc_title, unlike
         * docTitle in TransHisList and FlowIns.
         */
        private String doc_title;

        public String getDoc_title() {
            return doc_title;
        }

        public void setDoc_title(String doc_title) {
            this.doc_title = doc_title;
        }

        public String getRelaDocId() {
            return relaDocId;
        }

        public void setRelaDocId(String relaDocId) {
            this.relaDocId = relaDocId;
        }

        public String getMatterReason() {
            return matterReason;
        }

        public void setMatterReason(String matterReason) {
            this.matterReason = matterReason;
        }

        public String getRelaPerson() {
            return relaPerson;
        }

        public void setRelaPerson(String relaPerson) {
            this.relaPerson = relaPerson;
        }
    }


    /**
     * Element type of transHisList; each instance holds single string values, so one object is one
     * entry of that list.
     */
    public class TransHisList extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String insFlowId;
        private String groupList;
        private String todoStaffNameList;
        /**
         * Stored as text, so leading zeros are kept and no numeric range applies.
         */
        private String serialNbr;
        private String stateDateStr;
        private String inputGroupId;
        private String exeStaffName;
        private String exeStaffId;
        private String docLevel;
        private String sendStaffOrgName;
        private String staffList;
        private String relaDocId;
        /**
         * Holds only a key string, with no reference to another object, so following a parent
         * means looking it up by this value.
         */
        private String parentInsFlowKeyId;
        private String sendStaffName;
        private String state;
        /**
         * docLevel and docLevelLabel are set separately; updating one does not change the other.
         */
        private String docLevelLabel;
        private String docTitle;
        private String createdDateStr;
        private String doneStaffNameList;
        private String docTypeId;


        public String getInsFlowId() {
            return insFlowId;
        }

        public void setInsFlowId(String insFlowId) {
            this.insFlowId = insFlowId;
        }

        public String getCreatedDateStr() {
            return createdDateStr;
        }

        public void setCreatedDateStr(String createdDateStr) {
            this.createdDateStr = createdDateStr;
        }

        public String getDocLevelLabel() {
            return docLevelLabel;
        }

        public void setDocLevelLabel(String docLevelLabel) {
            this.docLevelLabel = docLevelLabel;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public String getSendStaffOrgName() {
            return sendStaffOrgName;
        }

        public void setSendStaffOrgName(String sendStaffOrgName) {
            this.sendStaffOrgName = sendStaffOrgName;
        }

        public String getStaffList() {
            return staffList;
        }

        public void setStaffList(String staffList) {
            this.staffList = staffList;
        }

        public String getExeStaffName() {
            return exeStaffName;
        }

        public void setExeStaffName(String exeStaffName) {
            this.exeStaffName = exeStaffName;
        }

        public String getRelaDocId() {
            return relaDocId;
        }

        public void setRelaDocId(String relaDocId) {
            this.relaDocId = relaDocId;
        }

        public String getSerialNbr() {
            return serialNbr;
        }

        public void setSerialNbr(String serialNbr) {
            this.serialNbr = serialNbr;
        }

        public String getParentInsFlowKeyId() {
            return parentInsFlowKeyId;
        }

        public void setParentInsFlowKeyId(String parentInsFlowKeyId) {
            this.parentInsFlowKeyId = parentInsFlowKeyId;
        }

        public String getInputGroupId() {
            return inputGroupId;
        }

        public void setInputGroupId(String inputGroupId) {
            this.inputGroupId = inputGroupId;
        }

        public String getDocLevel() {
            return docLevel;
        }

        public void setDocLevel(String docLevel) {
            this.docLevel = docLevel;
        }

        public String getDocTypeId() {
            return docTypeId;
        }

        public void setDocTypeId(String docTypeId) {
            this.docTypeId = docTypeId;
        }

        public String getGroupList() {
            return groupList;
        }

        public void setGroupList(String groupList) {
            this.groupList = groupList;
        }

        public String getTodoStaffNameList() {
            return todoStaffNameList;
        }

        public void setTodoStaffNameList(String todoStaffNameList) {
            this.todoStaffNameList = todoStaffNameList;
        }

        public String getSendStaffName() {
            return sendStaffName;
        }

        public void setSendStaffName(String sendStaffName) {
            this.sendStaffName = sendStaffName;
        }

        public String getDoneStaffNameList() {
            return doneStaffNameList;
        }

        public void setDoneStaffNameList(String doneStaffNameList) {
            this.doneStaffNameList = doneStaffNameList;
        }

        public String getStateDateStr() {
            return stateDateStr;
        }

        public void setStateDateStr(String stateDateStr) {
            this.stateDateStr = stateDateStr;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getExeStaffId() {
            return exeStaffId;
        }

        public void setExeStaffId(String exeStaffId) {
            this.exeStaffId = exeStaffId;
        }


    }


    /**
     * Organisation and user values as strings, all null until set; no field is computed from
     * another.
     */
    public class UserInfo extends BaseEntity {

        private static final long serialVersionUID = 1L;
        /**
         * orgLatitude and orgLongitude are Strings, so callers must parse them before any
         * coordinate math and must handle null or non-numeric text.
         */
        private String orgLatitude;
        private String partyName;
        private String orgId;
        private String partyId;
        private String orgCode;
        /**
         * A String rather than a boolean, so any test compares text values.
         */
        private String isLeaf;
        private String userId;
        private String userName;
        private String orgName;
        private String orgLongitude;

        public String getPartyName() {
            return partyName;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getPartyId() {
            return partyId;
        }

        public void setPartyId(String partyId) {
            this.partyId = partyId;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getIsLeaf() {
            return isLeaf;
        }

        public void setIsLeaf(String isLeaf) {
            this.isLeaf = isLeaf;
        }

        public String getOrgLatitude() {
            return orgLatitude;
        }

        public void setOrgLatitude(String orgLatitude) {
            this.orgLatitude = orgLatitude;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgLongitude() {
            return orgLongitude;
        }

        public void setOrgLongitude(String orgLongitude) {
            this.orgLongitude = orgLongitude;
        }
    }

    /**
     * Repeats many TransHisList field names (serialNbr, insFlowId, state, docTitle and others) but
     * is a separate type that extends BaseEntity directly, so copying between them is done field
     * by field. It also adds name and label fields and a nested log list.
     */
    public class FlowIns extends BaseEntity {

        private static final long serialVersionUID = 1L;

        private String serialNbr;
        private String docLevel;
        private String stateDateStr;
        /**
         * staffNames and staffIds, like groupNames and groupIds, are separate strings; nothing
         * here keeps their item counts or order matched.
         */
        private String staffNames;
        private String insFlowId;
        private String docTypeName;
        private String groupNames;
        private String state;
        private String sendStaffName;
        private String docLevelLabel;
        private String docTypeId;
        private String groupIds;
        /**
         * Set independently of state; changing state does not refresh this label.
         */
        private String stateLabel;
        private String inputGroupId;
        private String docTitle;
        private String parentInsFlowKeyId;
        /**
         * Null by default, unlike the eager relaDocBean and flowIns defaults; its element type is
         * also an inner class of DocumentEntity, so each element's enclosing instance is a
         * DocumentEntity, not this FlowIns.
         */
        private List<OaDocTransLogEntity> oaDocTransLogList;
        private String staffIds;
        private String todoStaffNameList;
        private String sendStaffOrgName;
        private String doneStaffNameList;


        public String getDocTypeId() {
            return docTypeId;
        }

        public void setDocTypeId(String docTypeId) {
            this.docTypeId = docTypeId;
        }

        public String getSendStaffOrgName() {
            return sendStaffOrgName;
        }

        public void setSendStaffOrgName(String sendStaffOrgName) {
            this.sendStaffOrgName = sendStaffOrgName;
        }

        public List<OaDocTransLogEntity> getOaDocTransLogList() {
            return oaDocTransLogList;
        }

        public void setOaDocTransLogList(
                List<OaDocTransLogEntity> oaDocTransLogList) {
            // Stores the given list reference without copying, so later changes by the caller are
            // visible through getOaDocTransLogList.
            this.oaDocTransLogList = oaDocTransLogList;
        }

        public String getTodoStaffNameList() {
            return todoStaffNameList;
        }

        public void setTodoStaffNameList(String todoStaffNameList) {
            this.todoStaffNameList = todoStaffNameList;
        }

        public String getDoneStaffNameList() {
            return doneStaffNameList;
        }

        public void setDoneStaffNameList(String doneStaffNameList) {
            this.doneStaffNameList = doneStaffNameList;
        }

        public String getSerialNbr() {
            return serialNbr;
        }

        public void setSerialNbr(String serialNbr) {
            this.serialNbr = serialNbr;
        }

        public String getDocLevel() {
            return docLevel;
        }

        public void setDocLevel(String docLevel) {
            this.docLevel = docLevel;
        }

        public String getStateDateStr() {
            return stateDateStr;
        }

        public void setStateDateStr(String stateDateStr) {
            this.stateDateStr = stateDateStr;
        }

        public String getStaffNames() {
            return staffNames;
        }

        public void setStaffNames(String staffNames) {
            this.staffNames = staffNames;
        }

        public String getInsFlowId() {
            return insFlowId;
        }

        public void setInsFlowId(String insFlowId) {
            this.insFlowId = insFlowId;
        }

        public String getDocTypeName() {
            return docTypeName;
        }

        public void setDocTypeName(String docTypeName) {
            this.docTypeName = docTypeName;
        }

        public String getGroupNames() {
            return groupNames;
        }

        public void setGroupNames(String groupNames) {
            this.groupNames = groupNames;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getSendStaffName() {
            return sendStaffName;
        }

        public void setSendStaffName(String sendStaffName) {
            this.sendStaffName = sendStaffName;
        }

        public String getStateLabel() {
            return stateLabel;
        }

        public void setStateLabel(String stateLabel) {
            this.stateLabel = stateLabel;
        }

        public String getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(String groupIds) {
            this.groupIds = groupIds;
        }

        public String getDocLevelLabel() {
            return docLevelLabel;
        }

        public void setDocLevelLabel(String docLevelLabel) {
            this.docLevelLabel = docLevelLabel;
        }

        public String getInputGroupId() {
            return inputGroupId;
        }

        public void setInputGroupId(String inputGroupId) {
            this.inputGroupId = inputGroupId;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public String getParentInsFlowKeyId() {
            return parentInsFlowKeyId;
        }

        public void setParentInsFlowKeyId(String parentInsFlowKeyId) {
            this.parentInsFlowKeyId = parentInsFlowKeyId;
        }

        public String getStaffIds() {
            return staffIds;
        }

        public void setStaffIds(String staffIds) {
            this.staffIds = staffIds;
        }


    }

    /**
     * One log row whose values, including actionTime and receiverList, are single strings with no
     * parsing or splitting here.
     */
    public class OaDocTransLogEntity extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String senderName;
        private String receiverList;
        private String actionTime;


        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getReceiverList() {
            return receiverList;
        }

        public void setReceiverList(String receiverList) {
            this.receiverList = receiverList;
        }

        public String getActionTime() {
            return actionTime;
        }

        public void setActionTime(String actionTime) {
            this.actionTime = actionTime;
        }
    }

    /**
     * Element type of attachmentList; it is a separate class from AttachPo and has different field
     * names, so converting between them is done field by field.
     */
    public class Attachment extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String createDate;
        private String fileName;
        private String filePath;
        private String attachId;
        private String userId;
        /**
         * Held apart from createDate; nothing here derives one from the other.
         */
        private String createDateStr;
        private String staffName;


        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

    }

    /**
     * Returns null until setAttachmentList is called; a non-null result is the stored list itself.
     */
    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public FlowIns getFlowIns() {
        return flowIns;
    }

    /**
     * Passing null makes later getFlowIns calls return null, dropping the non-null default set by
     * the field initializer.
     */
    public void setFlowIns(FlowIns flowIns) {
        this.flowIns = flowIns;
    }

}
