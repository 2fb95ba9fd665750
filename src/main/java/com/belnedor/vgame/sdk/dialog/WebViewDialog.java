/*
 * Full-screen dialog that shows a web page under a title bar and registers an SdkJs object under
 * the JavaScript name SDK. The page address gets the current session id appended. The title and
 * the finished address go into the fragment arguments, and onActivityCreated reads them back, so
 * both constructors end in the same load path. Links to other hosts go to AppUtil.openUrl instead
 * of loading here.
 */
package com.belnedor.vgame.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.js.SdkJs;
import com.belnedor.vgame.sdk.util.AppUtil;
import com.belnedor.vgame.sdk.util.ResourceUtil;

/**
 * 加载 Web 页面信息
 */

public class WebViewDialog extends BaseDialog{
    private WebView webView;
    private TextView tvTitle;
    private FrameLayout flBack;
    private ImageView ivDismiss;

    private String title;
    private String url;

    /**
     * Leaves title and url null; onActivityCreated takes them from the arguments, which must have
     * been set.
     */
    public WebViewDialog() {

    }

    @SuppressLint("ValidFragment")
    public WebViewDialog(Activity activity, String title, String url) {
        super();
        this.activity = activity;
        this.title = title;
        // The session is joined with an ampersand, so the given url is expected to carry a query
        // part already: a url ending in ?a=1 becomes ?a=1&session= followed by the id.
        this.url = url + "&session=" + LoginStore.getSessionId(activity);
        // 系统重建弹窗时只调用无参构造方法，标题和地址随参数保存
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        // The stored url already holds the session suffix, so reading it back does not append it
        // twice.
        arguments.putString("url", this.url);
        setArguments(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the transparent background and full-window size are reapplied
        // each time the dialog returns.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dim flag is set with an amount of 0, so nothing behind the dialog is darkened.
        wlp.dimAmount = 0;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }

    @Override
    protected void initViews(View view) {
        webView = view.findViewById(ResourceUtil.getIdResourceId(activity,"web_view"));
        tvTitle = view.findViewById(ResourceUtil.getIdResourceId(activity,"tv_title"));
        flBack = view.findViewById(ResourceUtil.getIdResourceId(activity,"fl_back"));
        ivDismiss = view.findViewById(ResourceUtil.getIdResourceId(activity,"iv_dismiss"));

        SdkJs sdkJs = new SdkJs(activity, this);
        // Registered before any URL is loaded, so the first page can already reach the SDK object.
        webView.addJavascriptInterface(sdkJs, "SDK");
        setupWebView();
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private void setupWebView() {
        // WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 其他站点的网页交给浏览器打开，SDK 接口只留给本弹窗所在站点的页面
                if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewDialog.this.url).getHost())) {
                    AppUtil.openUrl(activity, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

        });

        // WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for pages to call the SDK interface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no practical limit on the application cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs initViews to have run first, since webView and tvTitle are used here.
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        webView.loadUrl(url);
        tvTitle.setText(title);
    }

    @Override
    protected String getLayoutName() {
        return "game_sdk_dialog_web_view";
    }
}
