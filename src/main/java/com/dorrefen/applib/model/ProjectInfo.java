/*
 * Holds one project record as a plain mutable bean: identity and text fields, creator and updater
 * names, create and update dates, an active flag, several finacing strings, plus the attached
 * comment and priser lists and an avatar URL. Callers either use the no-argument constructor and
 * fill fields through setters, or use the long constructor for the core fields and set the rest
 * afterwards. Being Serializable, an instance can be written out whole, and that carries both
 * lists with it.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProjectInfo implements Serializable{
	
	/**
	 * Neither constructor assigns this, so it stays null until setProjectId is called.
	 */
	private Integer projectId;
	private String ceateBy;
	private String projectTitle;
	private String projectIntroduce;
	private Date createTime;
	private String projectDomain;
	private String projectMember;
	private String webSite;
	private String upBy;
	private Character activeFlag;
	private String updateBy;
	private Date updateDt;
	private String imagesKey;
	private String finacingFlag;
	private String finacingPhase;
	private String finacingCount;
	private String sellingStock;
	private String finacingIntroduce;
	private String projectDesc;
	private String commentBy;
	
	/**
	 * No constructor creates a list here, so it is null until setComments is called and readers
	 * must handle null.
	 */
	private List<DyComment> comments;// 评论内容
	private String avatarPhotoUrl;
	/**
	 * Like comments, this starts null and is only filled by setPrisers.
	 */
	private List<PriserInfo> prisers;// 点赞人员
	
	
	
	/**
	 * Leaves every field null, so all values then come from the setters.
	 */
	public ProjectInfo() {
		super();
	}


	/**
	 * Assigns seventeen fields, in an argument order that differs from the field order: the
	 * creator name comes third, after title and introduce. projectId, projectDesc, commentBy,
	 * comments, avatarPhotoUrl and prisers are not assigned here and stay null.
	 */
	public ProjectInfo(String projectTitle, String projectIntroduce,String ceateBy, Date createTime,
			String projectDomain, String projectMember, String webSite,
			String upBy, Character activeFlag, String updateBy, Date updateDt,
			String imagesKey, String finacingFlag, String finacingPhase,
			String finacingCount, String sellingStock, String finacingIntroduce,
			Character isFavorite) {
		super();
		this.projectTitle = projectTitle;
		this.projectIntroduce = projectIntroduce;
		this.ceateBy = ceateBy;
		this.createTime = createTime;
		this.projectDomain = projectDomain;
		this.projectMember = projectMember;
		this.webSite = webSite;
		this.upBy = upBy;
		this.activeFlag = activeFlag;
		this.updateBy = updateBy;
		this.updateDt = updateDt;
		this.imagesKey = imagesKey;
		this.finacingFlag = finacingFlag;
		this.finacingPhase = finacingPhase;
		this.finacingCount = finacingCount;
		this.sellingStock = sellingStock;
		this.finacingIntroduce = finacingIntroduce;
	}


	public Integer getProjectId() {
		return projectId;
	}


	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}


	public String getProjectTitle() {
		return projectTitle;
	}


	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}


	public String getProjectIntroduce() {
		return projectIntroduce;
	}


	public void setProjectIntroduce(String projectIntroduce) {
		this.projectIntroduce = projectIntroduce;
	}


	public String getCeateBy() {
		return ceateBy;
	}


	public void setCeateBy(String ceateBy) {
		this.ceateBy = ceateBy;
	}


	/**
	 * Returns the stored Date object itself, so changing that Date changes this record's create
	 * time.
	 */
	public Date getCreateTime() {
		return createTime;
	}


	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}


	public String getProjectDomain() {
		return projectDomain;
	}


	public void setProjectDomain(String projectDomain) {
		this.projectDomain = projectDomain;
	}


	public String getProjectMember() {
		return projectMember;
	}


	public void setProjectMember(String projectMember) {
		this.projectMember = projectMember;
	}


	public String getWebSite() {
		return webSite;
	}


	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}


	public String getUpBy() {
		return upBy;
	}


	public void setUpBy(String upBy) {
		this.upBy = upBy;
	}


	/**
	 * This is a boxed Character, so it is null when never set, and unboxing it to char would then
	 * throw NullPointerException.
	 */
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


	public String getFinacingFlag() {
		return finacingFlag;
	}


	public void setFinacingFlag(String finacingFlag) {
		this.finacingFlag = finacingFlag;
	}


	public String getFinacingPhase() {
		return finacingPhase;
	}


	public void setFinacingPhase(String finacingPhase) {
		this.finacingPhase = finacingPhase;
	}


	public String getFinacingCount() {
		return finacingCount;
	}


	public void setFinacingCount(String finacingCount) {
		this.finacingCount = finacingCount;
	}


	public String getSellingStock() {
		return sellingStock;
	}


	public void setSellingStock(String sellingStock) {
		this.sellingStock = sellingStock;
	}


	public String getFinacingIntroduce() {
		return finacingIntroduce;
	}


	public void setFinacingIntroduce(String finacingIntroduce) {
		this.finacingIntroduce = finacingIntroduce;
	}


	public String getProjectDesc() {
		return projectDesc;
	}


	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}


	public String getCommentBy() {
		return commentBy;
	}


	public void setCommentBy(String commentBy) {
		this.commentBy = commentBy;
	}


	public List<DyComment> getComments() {
		return comments;
	}


	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getComments. Serializing this object also needs every element to be Serializable.
	 */
	public void setComments(List<DyComment> comments) {
		this.comments = comments;
	}


	public String getAvatarPhotoUrl() {
		return avatarPhotoUrl;
	}


	public void setAvatarPhotoUrl(String avatarPhotoUrl) {
		this.avatarPhotoUrl = avatarPhotoUrl;
	}


	public List<PriserInfo> getPrisers() {
		return prisers;
	}


	/**
	 * Like setComments, this stores the given list by reference.
	 */
	public void setPrisers(List<PriserInfo> prisers) {
		this.prisers = prisers;
	}

}
