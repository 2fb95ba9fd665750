/*
 * Keeps the SDK's single runtime state and implements every SdkListener operation on it. init
 * reads the game id from manifest meta-data and the channel, and copies both into GameState. It
 * then fetches the game config asynchronously; only a non-null parsed config sets verticalScreen
 * and initialized and reports success to initListener. The activity from onCreate serves login,
 * logout, toasts and the floating-window dialogs, so onCreate and the listener setters should run
 * before init, login or logout. showFloatView works only after a successful init, and onDestroy
 * clears the float view and the initialized flag.
 */
package com.belnedor.vgame.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.belnedor.vgame.sdk.account.ServerInfo;
import com.belnedor.vgame.sdk.api.GameConfigParser;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.dialog.LoginDialog;
import com.belnedor.vgame.sdk.dialog.WebViewDialog;
import com.belnedor.vgame.sdk.js.SdkJs;
import com.belnedor.vgame.sdk.listener.ExtraListener;
import com.belnedor.vgame.sdk.listener.InitListener;
import com.belnedor.vgame.sdk.listener.LoginListener;
import com.belnedor.vgame.sdk.listener.LogoutListener;
import com.belnedor.vgame.sdk.listener.SdkListener;
import com.belnedor.vgame.sdk.net.HttpClient;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;
import com.belnedor.vgame.sdk.util.AppUtil;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;
import com.belnedor.vgame.sdk.widget.FloatView;

/**
 * sdk核心
 */
public class SdkCore implements SdkListener {

  /**
   * 初始化是否已完成
   */
  private boolean  initialized = false;

  /**
   * 全局Activity
   */
  private Activity activity;

  /**
   * 全局Context
   */
  private Context  context;

  /**
   * 渠道id
   */
  private String   channel;

  /**
   * 游戏id
   */
  private int      gameId;

  /**
   * 全局SDK信息
   */
  private ServerInfo sdkData;

  /**
   * 横竖屏开关
   */
  private boolean    verticalScreen;

  /**
   * 悬浮窗view
   */
  private FloatView  floatView;

  /**
   * 初始化回调监听器
   */
  private InitListener   initListener;

  /**
   * 登陆回调监听器
   */
  private LoginListener   loginListener;

  /**
   * 退出登录回调监听器
   */
  private LogoutListener  logoutListener;

  /**
   * 额外回调监听器
   */
  private ExtraListener extraListener;

  /**
   * Returns the one instance, which the JVM creates when SingletonHolder is first loaded by this
   * call.
   */
  public static SdkCore getInstance() {
    return SingletonHolder.instance;
  }

  @Override public void init(Context context) {
    this.context = context;
    HttpClient.getInstance().init(context);
    try {
      // The key is appName plus "_GAME_ID", so with the default appName the meta-data entry read
      // is CHANGKUNET_GAME_ID.
      gameId = AppUtil.toInt(this.context.getPackageManager()
          .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData
          .get(SdkConfig.appName+ "_GAME_ID"));
      Log.e("gameid", "gameid00="+gameId);
      channel = AppUtil.getApkEntrySuffix(this.context, "CHANNEL");
      // Publishes the id and channel to GameState's static fields before the config request reads
      // GameState.gameId.
      GameState.gameId = gameId;
      GameState.channel = channel;
      // 请求游戏配置
      SdkApi.requestWithDevice(context, GameState.gameId + "", new JsonApiCallback() {
        @Override public void onSuccess(String result) {
          sdkData = GameConfigParser.parseGameConfig(result);
          if (sdkData == null) {
            // A null parse result counts as a server data error; the message is resolved through
            // the activity, so onCreate must have run.
            initListener.onError(ResourceUtil.getStringResource(activity,
                "game_sdk_return_data_error_from_server"));
          } else {
            verticalScreen = sdkData.isVerticalScreen();
            // This is the only place initialized becomes true, which is what lets showFloatView
            // create the floating window.
            initialized = true;
            initListener.onSuccess();
          }
        }

        @Override public void onFailure(final int code, final String message, Exception e) {
          // The failure message is both toasted on the activity and passed on to initListener.
          ToastUtil.showToast(activity, message);
          initListener.onError(message);
        }
      });
    } catch (PackageManager.NameNotFoundException e) {
      // If the package lookup fails, no config request is sent, initListener is never called and
      // initialized stays false.
      e.printStackTrace();
    }
  }

  @Override public void login() {
    // Builds a login dialog on the activity from onCreate; the dialog is not kept in any field.
    new LoginDialog(activity);
  }

  @Override public void logout() {
    // 标记为未登录并显示登录窗口
    LoginStore.setLoggedIn(activity, false);
    // Login is reopened before logoutListener is notified, so the listener runs with the login
    // dialog already created.
    getInstance().login();
    logoutListener.onSuccess();
    ToastUtil.showToast(activity,
        ResourceUtil.getStringResource(activity, "game_sdk_win_logout_success"));
  }

  @Override public String getGameUrl() {
    Log.e("gameid", "gameid="+gameId);
    // For gameId 12 this yields playUrl + "&id=12&sessionId=" + the stored session id.
    return ApiUrls.playUrl + "&id=" + gameId + "&sessionId=" + LoginStore.getSessionId(context);
  }

  @Override public void showFloatView(Activity activity) {
    if (initialized) {
      // The float view is created and its listeners bound only once; later calls reuse it, so the
      // activity argument matters only on the first call.
      if (floatView == null) {
        floatView = new FloatView(activity, sdkData);
        bindFloatViewListeners();
      }
      floatView.show();
    }
  }

  @Override public void hideFloatView(Activity activity) {
    // Does nothing when no float view has been created yet.
    if (floatView != null) {
      floatView.hide();
    }
  }

  @Override public void onCreate(Activity activity) {
    this.activity = activity;
  }

  @Override public void onResume(Activity activity) {

  }

  @Override public void onPause(Activity activity) {

  }

  @Override public void onDestroy(Activity activity) {
    if (floatView != null) {
      // 悬浮窗随窗口移除，其计时器随之停止
      activity.getWindowManager().removeViewImmediate(floatView);
    }
    // Both fields reset even without a view, so a later showFloatView does nothing until init
    // succeeds again, and then builds a new FloatView.
    this.floatView = null;
    this.initialized = false;
  }

  @Override public String getUid() {
    // Reads through LoginStore with the context saved by init, so init must have run first.
    return LoginStore.getUid(context);
  }

  @Override public String getUserName() {
    return LoginStore.getUserName(context);
  }

  @Override public String getSessionId() {
    return LoginStore.getSessionId(context);
  }

  @Override public int getGameId() {
    // Stays 0, the int default, until init reads the manifest value.
    return gameId;
  }

  @Override public boolean isVerticalScreen() {
    // False until a config response has been parsed.
    return verticalScreen;
  }

  @Override public String getSplashUrl() {
    // sdkData is only set by a config response in init, so this needs that request to have
    // completed.
    return sdkData.getSplashUrl();
  }

  @Override public void setInitListener(InitListener initListener) {
    this.initListener = initListener;
  }

  @Override public void setLoginListener(LoginListener loginListener) {
    this.loginListener = loginListener;
  }

  @Override public void setLogoutListener(LogoutListener logoutListener) {
    this.logoutListener = logoutListener;
  }

  @Override public void setExtraListener(ExtraListener extraListener) {
    this.extraListener = extraListener;
  }

  @Override public void addJavaScript(WebView webView) {
    // Exposes a new SdkJs, built on the activity from onCreate, to page scripts as the global
    // object SDK.
    webView.addJavascriptInterface(new SdkJs(activity, null), "SDK");
  }

  /**
   * 获取LoginListener
   * @return $LoginListener
   */
  public LoginListener getLoginListener() {
    return loginListener;
  }

  /**
   * 获取LogoutListener
   * @return $LogoutListener
   */
  public LogoutListener getLogoutListener() {
    return logoutListener;
  }

  /**
   * 给悬浮窗的某些view添加监听事件
   */
  private void bindFloatViewListeners() {
    // Each menu item except refresh opens a WebViewDialog titled from a string resource with a URL
    // from sdkData, then collapses the menu.
    if (floatView != null) {
      floatView.setOnRefreshClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Refresh is handed to the game through extraListener, which must be set before the menu
          // is used.
          extraListener.onRefresh();
          SdkCore.this.floatView.collapseMenu();
        }
      });
      floatView.setOnGiftClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          new WebViewDialog(activity,
              ResourceUtil.getStringResource(activity, "game_sdk_win_gift"), sdkData.getGiftUrl())
              .showFromActivity(activity);
          floatView.collapseMenu();
        }
      });
      floatView.setOnCustomerServiceClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          new WebViewDialog(activity,
              ResourceUtil.getStringResource(activity, "game_sdk_win_customer_service"),
              sdkData.getCustomerServiceUrl()).showFromActivity(activity);
          floatView.collapseMenu();
        }
      });
      floatView.setOnMessageClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          new WebViewDialog(activity,
              ResourceUtil.getStringResource(activity, "game_sdk_win_message"), sdkData.getMessageUrl())
              .showFromActivity(activity);
          floatView.collapseMenu();
        }
      });
      floatView.setOnPersonalCenterClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          new WebViewDialog(activity,
              ResourceUtil.getStringResource(activity, "game_sdk_win_personal_center"),
              sdkData.getPersonalCenterUrl()).showFromActivity(activity);
          floatView.collapseMenu();
        }
      });
    }
  }

  private static final class SingletonHolder {

    /**
     * Built when the holder class loads; getInstance always returns this same object.
     */
    private static final SdkCore instance = new SdkCore();
  }
}
