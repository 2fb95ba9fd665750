package com.belnedor.vgame.sdk.listener;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * Entry point the game calls into. onResume, onPause and onDestroy expect the game activity's own
 * lifecycle calls. showFloatView and hideFloatView take the activity that owns the floating
 * button. addJavaScript works on a com.tencent.smtt WebView, not android.webkit.WebView, so the
 * bridge has to be registered on that type.
 */
public interface SdkListener {

    /**
     * 初始化SDK
     *
     * @param context 上下文对象
     */
    void init(Context context);

    /**
     * 设置初始化回调监听器
     *
     * @param initListener 初始化回调监听器
     */
    void setInitListener(InitListener initListener);

    /**
     * 设置登录回调监听器
     *
     * @param loginListener 回调监听器
     */
    void setLoginListener(LoginListener loginListener);

    /**
     * 设置登出回调监听器
     *
     * @param logoutListener 回调监听器
     */
    void setLogoutListener(LogoutListener logoutListener);

    /**
     * 设置其他事件的回调监听器
     *
     * @param extraListener 回调监听器
     */
    void setExtraListener(ExtraListener extraListener);

    /**
     * 获取游戏ID
     *
     * @return 游戏ID
     */
    int getGameId();

    /**
     * 获取横竖屏状态
     *
     * @return true 表示竖屏，false 表示横屏
     */
    boolean isVerticalScreen();

    /**
     * 获取闪屏图片URL
     *
     * @return 闪屏图片URL
     */
    String getSplashUrl();

    /**
     * 获取游戏URL
     *
     * @return 游戏URL
     */
    String getGameUrl();

    /**
     * 登录
     */
    void login();

    /**
     * 注销
     */
    void logout();

    /**
     * Activity 创建时调用
     *
     * @param activity 上下文对象
     */
    void onCreate(Activity activity);

    /**
     * 隐藏悬浮按钮
     * @param activity 上下文对象
     */
    void hideFloatView(Activity activity);

    /**
     * 显示悬浮按钮
     *
     * @param activity 上下文对象
     */
    void showFloatView(Activity activity);

    /**
     * 在游戏 Activity 生命周期的 onResume() 方法中调用
     *
     * @param thisActivity 传入当前 Activity
     */
    void onResume(Activity thisActivity);

    /**
     * 在游戏 Activity 生命周期的 onPause() 方法中调用
     *
     * @param thisActivity 传入当前 Activity
     */
    void onPause(Activity thisActivity);

    /**
     * 在游戏 Activity 生命周期的 onDestroy() 方法中调用
     *
     * @param thisActivity 传入当前 Activity
     */
    void onDestroy(Activity thisActivity);

    /**
     * 获取当前用户的用户ID
     *
     * @return 当前用户的用户ID
     */
    String getUid();

    /**
     * 获取当前用户的用户名
     *
     * @return 当前用户的用户名
     */
    String getUserName();

    /**
     * 获取当前用户的会话ID
     *
     * @return 当前用户的会话ID
     */
    String getSessionId();

    /**
     * JS与JAVA交互
     */
    void addJavaScript(WebView webView);

}
