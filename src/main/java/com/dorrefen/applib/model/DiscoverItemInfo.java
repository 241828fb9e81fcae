/*
 * Carries four counts as strings, each starting at "0", so a new object yields "0" rather than
 * null until a setter replaces it. The setters accept null and non-numeric text. Unlike the other
 * model classes shown, it does not implement Serializable.
 */
package com.dorrefen.applib.model;

public class DiscoverItemInfo {
	
	
	private String postCount="0";
	
	private String activityCount="0";
	
	private String projectCount="0";
	
	private String liuliangCount="0";
	
	

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	public String getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(String activityCount) {
		this.activityCount = activityCount;
	}

	public String getProjectCount() {
		return projectCount;
	}

	public void setProjectCount(String projectCount) {
		this.projectCount = projectCount;
	}

	public String getLiuliangCount() {
		return liuliangCount;
	}

	public void setLiuliangCount(String liuliangCount) {
		this.liuliangCount = liuliangCount;
	}
	

}
