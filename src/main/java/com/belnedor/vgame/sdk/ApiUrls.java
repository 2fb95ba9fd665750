/*
 * Builds the SDK's server endpoint URLs by appending fixed paths to SdkConfig.baseUrl. Being
 * static final, they are computed once when this class initializes, so later changes to baseUrl
 * are not seen here.
 */
package com.belnedor.vgame.sdk;

/**
 * 接口地址
 */
public class ApiUrls {
  /**
   * 初始化、登陆、验证码、注册接口
   */
  public static final String initUrl = SdkConfig.baseUrl+"micorapp.php?ac=index&op=init";
  public static final String loginUrl = SdkConfig.baseUrl+"micorapp.php?ac=user&op=login";
  public static final String codeUrl = SdkConfig.baseUrl+"micorapp.php?ac=code&op=get";
  public static final String registerUrl = SdkConfig.baseUrl+"micorapp.php?ac=user&op=register";
  
  /**
   * 游戏页面
   */
  public static final String playUrl = SdkConfig.baseUrl + "index.php?ac=play&os=android&driver=app";
  
  /**
   * 忘记密码页面
   */
  public static final String forgetPasswordUrl = SdkConfig.baseUrl + "micorapp.php?ac=user&op=forgetPwd";
  

}
