/*
 * Holds one asset application as a mutable bean: its type fields, budget, promotion cycle,
 * expectation, cowork and company data, website, toLiuliang, a supplementary intro, the submitter
 * id and auditing fields. Callers build it with the no-arg constructor and setters, or with the
 * fifteen-argument constructor, and then read it through getters. Nothing validates or converts
 * values, and every instance field is a reference type that may be null. It declares
 * serialVersionUID as 1L, which stays fixed when fields change, unlike an id computed from the
 * class structure.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;

public class AssetApply implements Serializable {

    /**
     * Fixed serialization id; if this value differs between writer and reader, deserializing
     * stored instances fails with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private  Integer assAppId;

    private  String  assAppType;

    private  String  assAppProType;

    /**
     * assAppBudget is a String, so no numeric format or range is enforced on it here.
     */
    private  String  assAppBudget;

    private  String  assAppPromCycle;

    private  String  assAppExpect;

    private  String  assAppCowork;

    private  String  assAppComName;

    private  String  website;

    private  String  toLiuliang;
    
    /**
     * assAppSupIntro is not a constructor parameter and is set only through setAssAppSupIntro.
     */
    private  String  assAppSupIntro;
    
    /**
     * activeFlag is a boxed Character and may be null; no set of allowed values is checked.
     */
    private Character  activeFlag;

    private String createBy;

    private Date createDt;

    private String updateBy;

    private Date updateDt;

    /**
     * submiterId is an Integer set by the constructor's last argument or by its setter; null is
     * accepted.
     */
    private Integer submiterId;
    
    
    

    public String getAssAppSupIntro() {
		return assAppSupIntro;
	}

	public void setAssAppSupIntro(String assAppSupIntro) {
		this.assAppSupIntro = assAppSupIntro;
	}

	/**
	 * Static accessor for serialVersionUID; it returns the constant 1L and does not depend on any
	 * instance.
	 */
	public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public AssetApply() {
    }

    /**
     * Sets every field except assAppId and assAppSupIntro, which stay null. The first nine
     * parameters are all Strings in a row, so arguments passed in the wrong order compile and are
     * stored silently.
     */
    public AssetApply( String assAppType, String assAppProType, String assAppBudget, String assAppPromCycle, String assAppExpect, String assAppCowork, String assAppComName, String website, String toLiuliang, Character activeFlag, String createBy, Date createDt, String updateBy, Date updateDt, Integer submiterId) {
        this.assAppType = assAppType;
        this.assAppProType = assAppProType;
        this.assAppBudget = assAppBudget;
        this.assAppPromCycle = assAppPromCycle;
        this.assAppExpect = assAppExpect;
        this.assAppCowork = assAppCowork;
        this.assAppComName = assAppComName;
        this.website = website;
        this.toLiuliang = toLiuliang;
        this.activeFlag = activeFlag;
        this.createBy = createBy;
        this.createDt = createDt;
        this.updateBy = updateBy;
        this.updateDt = updateDt;
        this.submiterId = submiterId;
    }

    public Integer getAssAppId() {
        return assAppId;
    }

    public void setAssAppId(Integer assAppId) {
        this.assAppId = assAppId;
    }

    public String getAssAppType() {
        return assAppType;
    }

    public void setAssAppType(String assAppType) {
        this.assAppType = assAppType;
    }

    public String getAssAppProType() {
        return assAppProType;
    }

    public void setAssAppProType(String assAppProType) {
        this.assAppProType = assAppProType;
    }

    public String getAssAppBudget() {
        return assAppBudget;
    }

    public void setAssAppBudget(String assAppBudget) {
        this.assAppBudget = assAppBudget;
    }

    public String getAssAppPromCycle() {
        return assAppPromCycle;
    }

    public void setAssAppPromCycle(String assAppPromCycle) {
        this.assAppPromCycle = assAppPromCycle;
    }

    public String getAssAppExpect() {
        return assAppExpect;
    }

    public void setAssAppExpect(String assAppExpect) {
        this.assAppExpect = assAppExpect;
    }

    public String getAssAppCowork() {
        return assAppCowork;
    }

    public void setAssAppCowork(String assAppCowork) {
        this.assAppCowork = assAppCowork;
    }

    public String getAssAppComName() {
        return assAppComName;
    }

    public void setAssAppComName(String assAppComName) {
        this.assAppComName = assAppComName;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getToLiuliang() {
        return toLiuliang;
    }

    public void setToLiuliang(String toLiuliang) {
        this.toLiuliang = toLiuliang;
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

    public Integer getSubmiterId() {
        return submiterId;
    }

    public void setSubmiterId(Integer submiterId) {
        this.submiterId = submiterId;
    }
}
