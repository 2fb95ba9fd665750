/*
 * Shows a payment page in a com.tencent.smtt WebView. onCreate inflates the layout, binds views
 * and WebView settings, then loads baseUrl plus the URI from the UserInfo passed as the PAY_INFO
 * intent extra. Page scripts get SDK and PAY bridge objects. WeChat and Alipay scheme URLs are
 * handed to the installed app and the activity closes.
 */
package com.belnedor.vgame.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.vgame.sdk.SdkConfig;
import com.belnedor.vgame.sdk.account.UserInfo;
import com.belnedor.vgame.sdk.js.PayJs;
import com.belnedor.vgame.sdk.js.SdkJs;
import com.belnedor.vgame.sdk.util.AppUtil;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;

/**
 * 支付界面
 */
public class SdkPayActivity extends Activity {

  /**
   * View references are set by bindViews; activity is this instance, used wherever a Context or
   * Activity is needed.
   */
  private FrameLayout  backLayout;
  private ImageView    closeIcon;
  private TextView     titleView;
  private WebView webView;
  private Activity activity;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    setContentView(ResourceUtil.getLayoutResourceId(this, "game_sdk_activity_sdk_pay"));
    // Views must be bound after setContentView and before loadPayUrl, which uses titleView and
    // webView.
    bindViews();
    loadPayUrl();
  }

  /**
   * 载入支付页面
   */
  private void loadPayUrl() {
    titleView.setText(ResourceUtil.getStringResource(activity, "game_sdk_win_pay_check"));
    UserInfo payInfo = (UserInfo) getIntent().getSerializableExtra("PAY_INFO");
    // The launching intent must carry a UserInfo under PAY_INFO; a URI of pay?id=1 would load
    // baseUrl followed by pay?id=1.
    webView.loadUrl(SdkConfig.baseUrl+payInfo.getUri());
  }

  /**
   * 绑定uI事件
   */
  private void bindViews() {
    webView = findViewById(ResourceUtil.getIdResourceId(activity, "web_view"));
    backLayout = findViewById(ResourceUtil.getIdResourceId(activity, "fl_back"));
    closeIcon = findViewById(ResourceUtil.getIdResourceId(activity, "iv_dismiss"));
    titleView = findViewById(ResourceUtil.getIdResourceId(activity, "tv_title"));
    // WebView settings and both JavaScript interfaces are in place before loadPayUrl starts the
    // page.
    configureWebView();
    SdkJs sdkJs = new SdkJs(activity, null);
    webView.addJavascriptInterface(sdkJs, "SDK");
    webView.addJavascriptInterface(new PayJs(activity), "PAY");
    // The back area and the close icon both just finish the activity.
    backLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    closeIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * 配置WebView参数
   */
  private void configureWebView() {
    webView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // WeChat pay URLs always close this page and are consumed, whether the app was opened or
        // only the failure toast was shown.
        if (url.startsWith("weixin://wap/pay?")) {// 微信支付
          if (AppUtil.isPackageInstalled(activity, "com.tencent.mm")) {// 安装了微信客户端，调起支付
            AppUtil.openUrl(activity, url);
          } else {
            ToastUtil.showToast(activity,
                ResourceUtil.getStringResource(activity, "game_sdk_win_wechat_pay_failure"));
          }
          // 关闭支付页面
          finish();
          return true;
        } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))) {// 支付宝支付
          // Alipay URLs are consumed only when the Alipay app is installed; otherwise they fall
          // through to the WebView's own handling below.
          if (AppUtil.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {// 安装了支付宝客户端，调起支付
            AppUtil.openUrl(activity, url);
            // 关闭支付页面
            finish();
            return true;
          }
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
    webView.setWebChromeClient(new WebChromeClient());
    WebSettings settings = webView.getSettings();
    settings.setAllowFileAccess(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(true);
    settings.setUseWideViewPort(true);
    settings.setSupportMultipleWindows(false);
    // 启用app缓存
    settings.setAppCacheEnabled(true);
    // 启用DOM storage
    settings.setDomStorageEnabled(true);
    // JavaScript must be on for the page to reach the SDK and PAY interfaces.
    settings.setJavaScriptEnabled(true);
    // 启用地理定位
    settings.setGeolocationEnabled(true);
    // 不限制app缓存大小
    settings.setAppCacheMaxSize(Long.MAX_VALUE);
    // 设置app缓存路径
    settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
    // 设置数据库路径
    settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
    // 设置地理定位数据库路径
    settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
    // 开启插件支持
    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
  }
}
