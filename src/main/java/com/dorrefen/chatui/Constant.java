/*
 * Holds app-wide constants in one static holder: a base URL, string tags for content kinds,
 * verification states and result markers, intent extra keys in the nested Extra class, a
 * developer-mode flag in Config, and integer codes. DEBUG and many of the String fields are not
 * final. Any code can reassign them at runtime, and every later read sees the new value.
 */
package com.dorrefen.chatui;

public class Constant {

	public static final String BASEURL  = "http://www.amsoft.cn/";
	/**
	 * Separate from BuildConfig.DEBUG and not final, so it can be switched at runtime without a
	 * rebuild.
	 */
	public static boolean DEBUG = true;

	public static final String ONLY_HAVE_DYNAMIC = "DYM";
	public static final String ONLY_HAVE_MESSAGE = "MSG";
	public static final String BOTH_HAVE_DYNAMIC_MESSAGE = "BOTH_HAVE_DYNAMIC_MESSAGE";
	/**
	 * The values are fixed dotted strings. Sender and reader must both use these constants, or a
	 * lookup by key finds nothing.
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
		public static final String POST_POSITION = "com.nostra13.example.universalimageloader.POST_POSITION";		
	}
	
	public static class Config {
		/**
		 * A compile-time constant false, so any branch that tests it can be folded away by the
		 * compiler.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}
	
	//通讯
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * An int code kept apart from the 1008 to 1012 range below, so comparisons against either set
	 * cannot collide.
	 */
	public static final int CHANGE_MY_POSITION = 2000;
	
	//验证状态
	public static final String VERIFIED_FAILED  = "VERIFIED_FAILED" ;
	public static final String VERIFIED_VERIFED= "VERIFIED_VERIFED";
	public static final String VERFIEED_SUBBMITED = "VERFIEED_SUBBMITED";
	
	/**
	 * Not final, unlike the name keys after it, so a change made at runtime is seen by every later
	 * reader.
	 */
	public static String USERNAME_PRE = "FP";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static String DATE_FORMAT = "yyyy-MM-dd";
	public static String EDU_INFO ="EDU";
	public static String WORK_INFO = "WORK";
	
	
	public static String ALREDY_EXISTED = "ALREDY_EXISTED";
	public static String NO_DATA = "NO_DATA";
	public static String SUCCESS = "SUCCESS";
	public static String DYNAMIC_ADAPTER = "DYNAMIC_ADAPTER";
	
	
	
	public static String LIU_LIANG  = "LIU_LIANG"; 
	public static String LIU_LIANG_SEARCH  = "LIU_LIANG_SEARCH"; 
	public static String HOME="HOME";
	
	/**发动态，图片*/
	public static final int CODE_RESULT = 1008;//观聊点击删除
	/**
	 * Consecutive distinct ints 1008 to 1012, so code that compares a received value against them
	 * can tell each case apart.
	 */
	public static final int OS_CAMERA = 1009;//观聊调用照相
	public static final int OS_PHOTO = 1010;//观聊调用相册
	public static final int IMAGE_CUTIMG = 1011;//观聊图片裁剪
	public static final int SCALEIMG = 1012;
	
	//短信sdk appkey和appsecret
	public static final String SEND_SMS_APP_KEY = "YOUR_SMS_APP_KEY";
	public static final String SEND_SMS_APP_SECRET = "YOUR_SMS_APP_SECRET";
	
	
	public static final String MESSAGE_COMM="MESSAGE_COMM";
	public static final String MESSAGE_PRISE="MESSAGE_PRISE";
	public static final String MESSAGE_TRANS="MESSAGE_TRANS";
	
}
