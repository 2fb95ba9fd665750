/*
 * Holds mutable static SDK settings; baseUrl is built from domain once at class initialization and
 * does not follow later edits.
 */
package com.belnedor.vgame.sdk;

public class SdkConfig {
	/**
	 * SDK参数配置
	 */
	public static  String appName = "CHANGKUNET";
	public static  String appCode = "CK";
	public static  String domain = "gamesdk.example";
	public static  String version = "1.0";
	
	
	public static  String baseUrl = "https://h5."+domain+"/";

}
