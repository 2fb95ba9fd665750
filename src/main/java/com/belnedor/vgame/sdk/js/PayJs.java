/*
 * Bridge object for a payment web page: when the page calls payCompletion, the work is moved to
 * the UI thread. There "success" shows the localized success string, any other non-empty text is
 * shown as given, and null or empty shows nothing. The hosting activity is then finished in every
 * case.
 */
package com.belnedor.vgame.sdk.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;

/**
 * 用于和支付网页的前端进行交互
 */
public class PayJs {
    private Activity activity;

    public PayJs(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void payCompletion(final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(result)) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_pay_success"));
                } else if (!TextUtils.isEmpty(result)) {
                    ToastUtil.showToast(activity, result);
                }
                activity.finish();
            }
        });
    }
}
