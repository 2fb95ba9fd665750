/*
 * Hosts the example game in a web view and wires it to the SDK singleton. onCreate sets the
 * account server, registers every listener and attaches the JavaScript bridge to the web view, and
 * only then calls init. A successful init starts login at once. A successful login loads the game
 * URL and shows the float button, and a refresh request reloads the page. The lifecycle overrides
 * pass resume, pause and destroy on to the SDK.
 */
package com.belnedor.vgame.example;

import android.app.Activity;
import android.os.Bundle;

import com.belnedor.vgame.sdk.SdkConfig;
import com.belnedor.vgame.sdk.SdkManager;
import com.belnedor.vgame.sdk.listener.ExtraListener;
import com.belnedor.vgame.sdk.listener.InitListener;
import com.belnedor.vgame.sdk.listener.LoginListener;
import com.belnedor.vgame.sdk.listener.LogoutListener;
import com.tencent.smtt.sdk.WebView;

/**
 * An example game: its page is a web view, and it does the host's part for the SDK.
 */
public class GameActivity extends Activity {

  private WebView webView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    setContentView(webView);
    // the account server: the stub server on this machine unless -Dstub.url says otherwise
    SdkConfig.baseUrl = System.getProperty("stub.url", "http://127.0.0.1:8080/");
    final SdkManager sdk = SdkManager.getInstance();
    sdk.onCreate(this);
    sdk.setInitListener(new InitListener() {
      @Override public void onSuccess() {
        System.out.println("init: success, game " + sdk.getGameId());
        sdk.login();
      }

      @Override public void onError(String errorMsg) {
        System.out.println("init: error " + errorMsg);
      }
    });
    sdk.setLoginListener(new LoginListener() {
      @Override public void onSuccess() {
        System.out.println("login: success, " + sdk.getUserName());
        // The game URL is read only after login because it carries the session id that login
        // stored.
        webView.loadUrl(sdk.getGameUrl());
        sdk.showFloatView(GameActivity.this);
      }

      @Override public void onError() {
        System.out.println("login: error");
      }

      @Override public void onCancel() {
        System.out.println("login: cancelled");
      }
    });
    sdk.setLogoutListener(new LogoutListener() {
      @Override public void onSuccess() {
        System.out.println("logout: success");
      }

      @Override public void onError() {
        System.out.println("logout: error");
      }

      @Override public void onCancel() {
        System.out.println("logout: cancelled");
      }
    });
    sdk.setExtraListener(new ExtraListener() {
      @Override public void onRefresh() {
        System.out.println("refresh");
        webView.reload();
      }
    });
    sdk.addJavaScript(webView);
    // Called last, so every listener is already registered when the init answer arrives and
    // triggers the chain.
    sdk.init(this);
  }

  @Override protected void onResume() {
    super.onResume();
    SdkManager.getInstance().onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    SdkManager.getInstance().onPause(this);
  }

  @Override protected void onDestroy() {
    // The SDK is told before super.onDestroy, while the activity is still alive. Per the float
    // view tests, this drops the float button until the next init.
    SdkManager.getInstance().onDestroy(this);
    super.onDestroy();
  }
}
