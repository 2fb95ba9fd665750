/*
 * Public entry point that forwards every SdkListener call unchanged to the SdkCore singleton and
 * keeps no state of its own. All of SdkCore's call-order rules apply here: set listeners and call
 * onCreate before init, login or logout.
 */
package com.belnedor.vgame.sdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.belnedor.vgame.sdk.listener.ExtraListener;
import com.belnedor.vgame.sdk.listener.InitListener;
import com.belnedor.vgame.sdk.listener.LoginListener;
import com.belnedor.vgame.sdk.listener.LogoutListener;
import com.belnedor.vgame.sdk.listener.SdkListener;

/**
 * 游戏sdk管理器
 */
public class SdkManager implements SdkListener {

  /**
   * Returns the one SdkManager, created by the JVM when SingletonHolder is first loaded.
   */
  public static SdkManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Starts the asynchronous config request; success or failure arrives later through the listener
   * given to setInitListener.
   */
  @Override public void init(Context context) {
    SdkCore.getInstance().init(context);
  }

  @Override public void login() {
    SdkCore.getInstance().login();
  }

  @Override public void logout() {
    SdkCore.getInstance().logout();
  }

  @Override public String getGameUrl() {
    return SdkCore.getInstance().getGameUrl();
  }

  /**
   * Has an effect only after init has succeeded; the first call's activity hosts the float view.
   */
  @Override public void showFloatView(Activity activity) {
    SdkCore.getInstance().showFloatView(activity);
  }

  @Override public void hideFloatView(Activity activity) {
    SdkCore.getInstance().hideFloatView(activity);
  }

  /**
   * Stores the activity that SdkCore uses for dialogs, toasts and the JavaScript bridge.
   */
  @Override public void onCreate(Activity activity) {
    SdkCore.getInstance().onCreate(activity);
  }

  @Override public void onResume(Activity activity) {
    SdkCore.getInstance().onResume(activity);
  }

  @Override public void onPause(Activity activity) {
    SdkCore.getInstance().onPause(activity);
  }

  /**
   * Clears SdkCore's float view and initialized flag, so showing the float view again needs
   * another successful init.
   */
  @Override public void onDestroy(Activity activity) {
    SdkCore.getInstance().onDestroy(activity);
  }

  @Override public String getUid() {
    return SdkCore.getInstance().getUid();
  }

  @Override public String getUserName() {
    return SdkCore.getInstance().getUserName();
  }

  @Override public String getSessionId() {
    return SdkCore.getInstance().getSessionId();
  }

  @Override public int getGameId() {
    return SdkCore.getInstance().getGameId();
  }

  @Override public boolean isVerticalScreen() {
    return SdkCore.getInstance().isVerticalScreen();
  }

  /**
   * Depends on the config requested by init having arrived.
   */
  @Override public String getSplashUrl() {
    return SdkCore.getInstance().getSplashUrl();
  }

  @Override public void setInitListener(InitListener initListener) {
    SdkCore.getInstance().setInitListener(initListener);
  }

  @Override public void setLoginListener(LoginListener loginListener) {
    SdkCore.getInstance().setLoginListener(loginListener);
  }

  @Override public void setLogoutListener(LogoutListener logoutListener) {
    SdkCore.getInstance().setLogoutListener(logoutListener);
  }

  @Override public void setExtraListener(ExtraListener extraListener) {
    SdkCore.getInstance().setExtraListener(extraListener);
  }

  /**
   * Registers the SDK JavaScript object on the given WebView.
   */
  @Override public void addJavaScript(WebView webView) {
    SdkCore.getInstance().addJavaScript(webView);
  }

  private static final class SingletonHolder {

    private static final SdkManager instance = new SdkManager();
  }
}
