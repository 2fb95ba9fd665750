/*
 * Wraps each account-server call. Each method fills a SignedParams with its fields, builds it and
 * posts it through the shared HttpClient to a URL from ApiUrls, and the server's answer reaches
 * the given JsonApiCallback. Game id and channel come from GameState, except that registration
 * takes the game id as an argument. Nothing is returned; results arrive only through the callback.
 */
package com.belnedor.vgame.sdk.api;

import android.content.Context;
import android.os.Build;

import com.belnedor.vgame.sdk.ApiUrls;
import com.belnedor.vgame.sdk.GameState;
import com.belnedor.vgame.sdk.net.HttpClient;
import com.belnedor.vgame.sdk.net.SignedParams;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;

/**
 * 账号服务器接口，参数均签名后以表单 POST 提交
 */
public class SdkApi {

  /**
   * 初始化：带上设备信息请求游戏配置
   */
  public static void requestWithDevice(Context context, String gameId, JsonApiCallback callback) {
    SignedParams params = new SignedParams();
    params.addParam("gameId", gameId);
    params.addParam("channel", GameState.channel);
    // For example, a device with manufacturer "Acme" and model "X1" sends "Acme X1".
    params.addParam("device", Build.MANUFACTURER + " " + Build.MODEL);
    params.addParam("osVersion", Build.VERSION.RELEASE);
    HttpClient.getInstance().post(ApiUrls.initUrl, params.build(), callback);
  }

  public static void login(Context context, String username, String password, JsonApiCallback callback) {
    SignedParams params = new SignedParams();
    params.addParam("username", username);
    params.addParam("password", password);
    // Appending "" turns the stored game id into the string form the params take.
    params.addParam("gameId", GameState.gameId + "");
    params.addParam("channel", GameState.channel);
    HttpClient.getInstance().post(ApiUrls.loginUrl, params.build(), callback);
  }

  /**
   * @param type general 为普通注册，tell 为手机注册（username 为手机号，code 为短信验证码）
   */
  public static void registerUser(Context context, String username, String password, String type,
      String code, String gameId, JsonApiCallback callback) {
    SignedParams params = new SignedParams();
    params.addParam("username", username);
    params.addParam("password", password);
    params.addParam("type", type);
    // For a general registration the code parameter is still sent, with whatever the caller
    // passes.
    params.addParam("code", code);
    params.addParam("gameId", gameId);
    params.addParam("channel", GameState.channel);
    HttpClient.getInstance().post(ApiUrls.registerUrl, params.build(), callback);
  }

  /**
   * @param type reg 为注册，lostPwd 为找回密码
   */
  public static void sendPhoneCode(Context context, String phone, String type, JsonApiCallback callback) {
    SignedParams params = new SignedParams();
    params.addParam("phone", phone);
    params.addParam("type", type);
    // Sends only phone and type, with no game id or channel, unlike the account calls above.
    HttpClient.getInstance().post(ApiUrls.codeUrl, params.build(), callback);
  }

  public static void resetPassword(Context context, String phone, String password, String code,
      JsonApiCallback callback) {
    SignedParams params = new SignedParams();
    params.addParam("phone", phone);
    params.addParam("password", password);
    params.addParam("code", code);
    // The new password, phone and SMS code go in one request. Success or failure is reported only
    // through the callback.
    HttpClient.getInstance().post(ApiUrls.forgetPasswordUrl, params.build(), callback);
  }
}
