/*
 * Holds one comment as the server sends it or as screens fill it through the setters, forming a
 * tree: a top-level comment lists its replies in childComments, and each reply points back to it
 * through dyParentId. Every field starts null, so readers must check childComments and the reply
 * fields before using them.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a post. A reply carries the id of the comment it answers in dyParentId and the
 * user it answers in toUserId/toUserName; a top-level comment holds its replies in childComments.
 */
public class DyComment implements Serializable {

	/**
	 * The comment's own id, the value that a reply stores in dyParentId.
	 */
	private Integer dyComId;
	private Integer dyParentId;
	private Integer comUserId;
	private String comUserName;
	private String comContent;
	private Integer toUserId;
	private String toUserName;
	private List<DyComment> childComments;

	public Integer getDyComId() {
		return dyComId;
	}

	public void setDyComId(Integer dyComId) {
		this.dyComId = dyComId;
	}

	public Integer getDyParentId() {
		return dyParentId;
	}

	public void setDyParentId(Integer dyParentId) {
		this.dyParentId = dyParentId;
	}

	public Integer getComUserId() {
		return comUserId;
	}

	public void setComUserId(Integer comUserId) {
		this.comUserId = comUserId;
	}

	public String getComUserName() {
		return comUserName;
	}

	public void setComUserName(String comUserName) {
		this.comUserName = comUserName;
	}

	public String getComContent() {
		return comContent;
	}

	public void setComContent(String comContent) {
		this.comContent = comContent;
	}

	public Integer getToUserId() {
		return toUserId;
	}

	public void setToUserId(Integer toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public List<DyComment> getChildComments() {
		return childComments;
	}

	public void setChildComments(List<DyComment> childComments) {
		this.childComments = childComments;
	}
}
