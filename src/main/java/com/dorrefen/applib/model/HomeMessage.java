/*
 * Carries one notice about a post. The eight-argument constructor always marks it unread, while
 * the no-argument one leaves every field null, including activeFlag. activeFlag is the only field
 * with a setter, so a reader marks a message read in place; every other field is fixed once the
 * object is built.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A message about one of the user's posts: a like (MESSAGE_PRISE), a repost (MESSAGE_TRANS) or a
 * comment (MESSAGE_COMM) by commentUser. activeFlag 'Y' marks it unread.
 */
public class HomeMessage implements Serializable {

	private Integer messageId;
	private String postId;
	private String messageType;
	private String msgContent;
	private String postContent;
	private String imagesKey;
	private Date createDt;
	/**
	 * Boxed, so it can be null, which differs from 'Y'; check for null before comparing with a
	 * char, since unboxing null throws.
	 */
	private Character activeFlag;
	/**
	 * The user who liked, reposted or commented.
	 */
	private UserInfo commentUser;

	public HomeMessage() {
	}

	/** An unread message. */
	public HomeMessage(Integer messageId, String postId, String messageType, String msgContent,
			String postContent, String imagesKey, Date createDt, UserInfo commentUser) {
		this.messageId = messageId;
		this.postId = postId;
		this.messageType = messageType;
		this.msgContent = msgContent;
		this.postContent = postContent;
		this.imagesKey = imagesKey;
		this.createDt = createDt;
		this.activeFlag = 'Y';
		this.commentUser = commentUser;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public String getPostId() {
		return postId;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getPostContent() {
		return postContent;
	}

	public String getImagesKey() {
		return imagesKey;
	}

	public Date getCreateDt() {
		return createDt;
	}

	public Character getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(Character activeFlag) {
		this.activeFlag = activeFlag;
	}

	public UserInfo getCommentUser() {
		return commentUser;
	}
}
