/*
 * Holds one post as a mutable bean: content, author ids, status, reply and up markers, an images
 * key, its comment list, forwarding data, and optional embedded UserInfo and ActivityInfo objects.
 * Instances are built empty, with only ceateBy, or with thirteen core values, and are then
 * completed through setters; no method checks or links fields. Because the class is Serializable,
 * serializing a post also writes its comments, user and activity, so any of those that are
 * non-null must be serializable too.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DynamicPost implements Serializable {

    /**
     * Fixed serialization id; a different value on the reading side makes deserialization of
     * stored posts fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 7684593796905829898L;

    private Integer postId;

    private String postContent;

    private Integer userId;

    private String ceateBy;

    private Date createTime;

    /**
     * postStatus and activeFlag are boxed Characters, so null is possible, and no allowed values
     * are checked here.
     */
    private Character postStatus;

    private String replayBy;

    private String upBy;

    private Character activeFlag;

    private String updateBy;

    private Date updateDt;

    private String imagesKey;

    /**
     * The list is stored and returned as the same reference, so callers that add or remove
     * comments through the getter change this post's list. It is null unless the long constructor
     * or the setter supplies one.
     */
    private List<DyComment> dyComents;

    /**
     * fpTransimit is a String, while transmiterId and preTransPostId are Integers. The three are
     * set independently, and nothing here keeps them consistent.
     */
    private String  fpTransimit;
    
    private Integer transmiterId;
    
    private Integer preTransPostId;
    
    /**
     * user and activityVO are null unless set through their setters; no constructor fills them.
     */
    private UserInfo user;
    
    private String transimitBy;
    
    private ActivityInfo activityVO;
    
    
    

    public ActivityInfo getActivityVO() {
		return activityVO;
	}

	public void setActivityVO(ActivityInfo activityVO) {
		this.activityVO = activityVO;
	}

	public Integer getTransmiterId() {
		return transmiterId;
	}

	public void setTransmiterId(Integer transmiterId) {
		this.transmiterId = transmiterId;
	}

	public Integer getPreTransPostId() {
		return preTransPostId;
	}

	public void setPreTransPostId(Integer preTransPostId) {
		this.preTransPostId = preTransPostId;
	}

	public String getTransimitBy() {
		return transimitBy;
	}

	public void setTransimitBy(String transimitBy) {
		this.transimitBy = transimitBy;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public DynamicPost() {
    }

    /**
     * Sets only ceateBy; all other fields, including postId, stay null.
     */
    public DynamicPost(String ceateBy) {
        this.ceateBy = ceateBy;
    }

    /**
     * Sets thirteen fields; postId, transmiterId, preTransPostId, user, transimitBy and activityVO
     * stay null.
     */
    public DynamicPost( String postContent, Integer userId, String ceateBy, Date createTime, Character postStatus, String replayBy, String upBy, Character activeFlag, String updateBy, Date updateDt, String imagesKey, List<DyComment> dyComents, String fpTransimit) {
        this.postContent = postContent;
        this.userId = userId;
        this.ceateBy = ceateBy;
        this.createTime = createTime;
        this.postStatus = postStatus;
        this.replayBy = replayBy;
        this.upBy = upBy;
        this.activeFlag = activeFlag;
        this.updateBy = updateBy;
        this.updateDt = updateDt;
        this.imagesKey = imagesKey;
        this.dyComents = dyComents;
        this.fpTransimit = fpTransimit;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }
    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCeateBy() {
        return ceateBy;
    }

    public void setCeateBy(String ceateBy) {
        this.ceateBy = ceateBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Character getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(Character postStatus) {
        this.postStatus = postStatus;
    }

    public String getReplayBy() {
        return replayBy;
    }

    public void setReplayBy(String replayBy) {
        this.replayBy = replayBy;
    }

    public String getUpBy() {
        return upBy;
    }

    public void setUpBy(String upBy) {
        this.upBy = upBy;
    }

    public Character getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Character activeFlag) {
        this.activeFlag = activeFlag;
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

    public String getImagesKey() {
        return imagesKey;
    }

    public void setImagesKey(String imagesKey) {
        this.imagesKey = imagesKey;
    }

    public List<DyComment> getDyComents() {
        return dyComents;
    }

    public void setDyComents(List<DyComment> dyComents) {
        this.dyComents = dyComents;
    }

    public String getFpTransimit() {
        return fpTransimit;
    }

    public void setFpTransimit(String fpTransimit) {
        this.fpTransimit = fpTransimit;
    }
}
