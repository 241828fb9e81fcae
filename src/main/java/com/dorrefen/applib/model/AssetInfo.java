/*
 * Holds one asset record as a mutable bean: domain, phase, image key, verification status, comment
 * and material, the owning fpUserid and auditing fields. Its three constructors fill no fields,
 * only fpUserid, or every field except assetId, which only setAssetId assigns. Getters and setters
 * copy values without checks. fpUserid is a primitive int, so unlike the boxed fields it is never
 * null and reads 0 when not set.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;

public class AssetInfo implements Serializable {

    private Integer assetId;

    private String ceateBy;

    /**
     * createTime and updateDt are Date objects held and returned by reference, so changes to a
     * returned Date alter this record.
     */
    private Date createTime;

    private String assetDomain;

    private Character activeFlag;

    private String updateBy;

    private Date updateDt;

    private String imagesKey;

    private String assetPhase;

    private String verifyStaus;

    private String verifyComment;

    /**
     * Primitive int: the no-arg constructor leaves it at 0, so 0 cannot be told apart from an
     * unset owner here.
     */
    private int fpUserid;

    private String verrifyMaterial;

    public AssetInfo() {
    }

    /**
     * Sets only fpUserid; every other field, including assetId, stays null.
     */
    public AssetInfo(int fpUserid) {
        this.fpUserid = fpUserid;
    }

    /**
     * Sets every field except assetId. Eight of the twelve parameters are Strings, so swapped
     * arguments compile and are stored silently.
     */
    public AssetInfo(String ceateBy, Date createTime, String assetDomain, Character activeFlag, String updateBy, Date updateDt, String imagesKey, String assetPhase, String verifyStaus, String verifyComment, int fpUserid, String verrifyMaterial) {
        this.ceateBy = ceateBy;
        this.createTime = createTime;
        this.assetDomain = assetDomain;
        this.activeFlag = activeFlag;
        this.updateBy = updateBy;
        this.updateDt = updateDt;
        this.imagesKey = imagesKey;
        this.assetPhase = assetPhase;
        this.verifyStaus = verifyStaus;
        this.verifyComment = verifyComment;
        this.fpUserid = fpUserid;
        this.verrifyMaterial = verrifyMaterial;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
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

    public String getAssetDomain() {
        return assetDomain;
    }

    public void setAssetDomain(String assetDomain) {
        this.assetDomain = assetDomain;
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

    public String getAssetPhase() {
        return assetPhase;
    }

    public void setAssetPhase(String assetPhase) {
        this.assetPhase = assetPhase;
    }

    public String getVerifyStaus() {
        return verifyStaus;
    }

    public void setVerifyStaus(String verifyStaus) {
        this.verifyStaus = verifyStaus;
    }

    public String getVerifyComment() {
        return verifyComment;
    }

    public void setVerifyComment(String verifyComment) {
        this.verifyComment = verifyComment;
    }

    public int getFpUserid() {
        return fpUserid;
    }

    /**
     * A null Integer passed here throws a NullPointerException when it is unboxed to int.
     */
    public void setFpUserid(int fpUserid) {
        this.fpUserid = fpUserid;
    }

    public String getVerrifyMaterial() {
        return verrifyMaterial;
    }

    public void setVerrifyMaterial(String verrifyMaterial) {
        this.verrifyMaterial = verrifyMaterial;
    }
}
