package com.dorrefen.chatui.domain;

/**
 * Plain holder for a video file's path, size, duration and title; fields are public and unchecked.
 */
public class VideoEntity {
	
	public int ID;
	/** 视频文件路径 */
	public String filePath;
	/** 视频大小 */
	public int size;
	/** 时长 */
	public int duration;
	/** 标题 */
	public String title;

}
