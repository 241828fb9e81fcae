/*
 * Holds the data of one activity as a mutable bean: auditing fields, the time window both as Date
 * values and as separate strings, place, host, visibility and joiner numbers. Values go in through
 * the no-arg constructor plus setters, or through the eleven-argument constructor, and come out
 * through getters. No method checks, converts or relates one field to another. It implements
 * Serializable without declaring serialVersionUID, so Java serialization derives one from the
 * class structure, and adding, removing or retyping a field changes it.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;

public class ActivityInfo implements Serializable {
    /**
     * activityId is left null by both constructors and is set only through setActivityId, so a
     * newly built object has no id until a caller assigns one.
     */
    private  Integer activityId;

    private  Character activeFlag;

    private  String createBy;

    private Date createDt;

    private String updateBy;

    private Date updateDt;

    private String joinerId;

    private String location;

    /**
     * acStart and acEnd are Date objects stored and returned by reference, so a caller that
     * mutates a returned Date also changes this object's state.
     */
    private Date acStart;

    private Date acEnd;

    private String title;

    private String description;
    
    /**
     * beginTime, acWeek, acEndtTime, startDate and endDate are plain strings kept apart from
     * acStart and acEnd. Setting one never updates the others, so the string and Date forms agree
     * only if the caller sets both.
     */
    private  String beginTime;
    
    private  String acWeek;
    
    private  String acEndtTime;
    
    private String coverImgUrl;
    
    private String acAddress;
    
    private String  guestId;
    
    private String  hasTicket;
    
    /**
     * joinerLimited and joinersCount are independent boxed Integers that start null. Neither
     * setter compares them, so a count above the limit is accepted.
     */
    private Integer joinerLimited;
    
    private String acHoster;
    
    private Character isPublic;
    
    private  String startDate;
    
    private  String detailAddress;
    
    private  String endDate;
    
    private Integer joinersCount;
    

	public Integer getJoinersCount() {
		return joinersCount;
	}

	/**
	 * Stores the argument as given, including null; the parameter name differs from the field, but
	 * the value is written to joinersCount.
	 */
	public void setJoinersCount(Integer joinersCont) {
		this.joinersCount = joinersCont;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getAcEndtTime() {
		return acEndtTime;
	}

	public void setAcEndtTime(String acEndtTime) {
		this.acEndtTime = acEndtTime;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getAcAddress() {
		return acAddress;
	}

	public void setAcAddress(String acAddress) {
		this.acAddress = acAddress;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	public String getHasTicket() {
		return hasTicket;
	}

	public void setHasTicket(String hasTicket) {
		this.hasTicket = hasTicket;
	}

	public Integer getJoinerLimited() {
		return joinerLimited;
	}

	public void setJoinerLimited(Integer joinerLimited) {
		this.joinerLimited = joinerLimited;
	}

	public String getAcHoster() {
		return acHoster;
	}

	public void setAcHoster(String acHoster) {
		this.acHoster = acHoster;
	}

	public Character getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Character isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * Leaves every field null, so the object is filled only through setters.
	 */
	public ActivityInfo() {
    }

    /**
     * Sets the eleven core fields in the order of its parameters. activityId and every field
     * declared after description, from beginTime to joinersCount, stay null. createBy, updateBy,
     * joinerId, location, title and description are all Strings, so swapped arguments compile and
     * are stored silently.
     */
    public ActivityInfo( Character activeFlag, String createBy, Date createDt, String updateBy, Date updateDt, String joinerId, String location, Date acStart, Date acEnd, String title, String description) {
        this.activeFlag = activeFlag;
        this.createBy = createBy;
        this.createDt = createDt;
        this.updateBy = updateBy;
        this.updateDt = updateDt;
        this.joinerId = joinerId;
        this.location = location;
        this.acStart = acStart;
        this.acEnd = acEnd;
        this.title = title;
        this.description = description;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Character getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Character activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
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

    public String getJoinerId() {
        return joinerId;
    }

    public void setJoinerId(String joinerId) {
        this.joinerId = joinerId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

	public Date getAcStart() {
		return acStart;
	}

	public void setAcStart(Date acStart) {
		this.acStart = acStart;
	}

	public Date getAcEnd() {
		return acEnd;
	}

	public void setAcEnd(Date acEnd) {
		this.acEnd = acEnd;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getAcWeek() {
		return acWeek;
	}

	public void setAcWeek(String acWeek) {
		this.acWeek = acWeek;
	}
	
	

}
