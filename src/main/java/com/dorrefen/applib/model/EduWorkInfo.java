/*
 * Holds one entry tied to a userId as a mutable bean: eduWkName, majorPosition, entry and leave
 * dates, infoType and auditing fields. The eleven-argument constructor fills every field except
 * eduWkId, which only setEduWkId assigns. Getters and setters copy values without checks, and
 * every field may be null.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;

public class EduWorkInfo implements Serializable {

    private Integer eduWkId;

    private Integer userId;

    private String eduWkName;

    private String majorPosition;

    /**
     * entryTime and leaveTime are independent Dates returned by reference. Nothing checks that
     * leaveTime comes after entryTime, and null is accepted for either.
     */
    private Date entryTime;

    private Date leaveTime;

    /**
     * infoType is a free String, and no set of values is enforced here.
     */
    private String infoType;

    private String ceateBy;

    private Date ceateDt;

    private String updateBy;

    private Date updateDt;

    /**
     * activeFlag here is a String, while ActivityInfo, AssetApply, AssetInfo and DynamicPost store
     * it as a Character, so code that copies flags between them has to convert the type.
     */
    private String activeFlag;

    public EduWorkInfo() {
    }

    /**
     * Several adjacent parameters share types, such as eduWkName and majorPosition or entryTime
     * and leaveTime, so swapped arguments compile and are stored unnoticed.
     */
    public EduWorkInfo( Integer userId, String eduWkName, String majorPosition, Date entryTime, Date leaveTime, String infoType, String ceateBy, Date ceateDt, String updateBy, Date updateDt, String activeFlag) {
        this.userId = userId;
        this.eduWkName = eduWkName;
        this.majorPosition = majorPosition;
        this.entryTime = entryTime;
        this.leaveTime = leaveTime;
        this.infoType = infoType;
        this.ceateBy = ceateBy;
        this.ceateDt = ceateDt;
        this.updateBy = updateBy;
        this.updateDt = updateDt;
        this.activeFlag = activeFlag;
    }

    public Integer getEduWkId() {
        return eduWkId;
    }

    public void setEduWkId(Integer eduWkId) {
        this.eduWkId = eduWkId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getEduWkName() {
        return eduWkName;
    }

    public void setEduWkName(String eduWkName) {
        this.eduWkName = eduWkName;
    }

    public String getMajorPosition() {
        return majorPosition;
    }

    public void setMajorPosition(String majorPosition) {
        this.majorPosition = majorPosition;
    }

    public Date getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(Date entryTime) {
        this.entryTime = entryTime;
    }

    public Date getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Date leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getCeateBy() {
        return ceateBy;
    }

    public void setCeateBy(String ceateBy) {
        this.ceateBy = ceateBy;
    }

    public Date getCeateDt() {
        return ceateDt;
    }

    public void setCeateDt(Date ceateDt) {
        this.ceateDt = ceateDt;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Date getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(Date updateDt) {
        this.updateDt = updateDt;
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }
}
