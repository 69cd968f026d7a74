/*
 * Holds one attachment's values as plain strings, with one getter and setter per field and no
 * checks, so each value is null until set and is returned exactly as stored.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 附件信息
 */
public class AttachPo extends BaseEntity {

    /**
     * Version number that Java serialization compares when reading an instance back; changing it
     * makes previously serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String attachName;

    private String attachUploadUser;

    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String attachUploadDate;

    private String attachDownUrl;

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachUploadUser() {
        return attachUploadUser;
    }

    public void setAttachUploadUser(String attachUploadUser) {
        this.attachUploadUser = attachUploadUser;
    }

    public String getAttachUploadDate() {
        return attachUploadDate;
    }

    public void setAttachUploadDate(String attachUploadDate) {
        this.attachUploadDate = attachUploadDate;
    }

    public String getAttachDownUrl() {
        return attachDownUrl;
    }

    public void setAttachDownUrl(String attachDownUrl) {
        this.attachDownUrl = attachDownUrl;
    }
}
