/*
 * Receives calls from an SDK web page through a JavaScript bridge and turns them into native
 * payment, logout, password-change and payment-result actions. Bridge methods are invoked on a
 * WebView background thread, so each one posts its work to the activity's UI thread through
 * runOnUiThread before touching views or SDK state. The optional dialog given at construction is
 * dismissed by logout, changePassword and payCompletion when it is non-null. pay does not touch
 * the dialog; it starts SdkPayActivity with the parsed order attached as an extra.
 */
package com.belnedor.vgame.sdk.js;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.belnedor.vgame.sdk.SdkCore;
import com.belnedor.vgame.sdk.account.UserInfo;
import com.belnedor.vgame.sdk.activity.SdkPayActivity;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.dialog.BaseDialog;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkJs {
    private Activity activity;
    private BaseDialog callback;

    public SdkJs(Activity activity, BaseDialog callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void pay(final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Base64.DEFAULT decodes the standard alphabet and tolerates line breaks in
                    // the input.
                    String str = new String(Base64.decode(data, Base64.DEFAULT), "utf-8");
                    try {
                        JSONObject object = new JSONObject(str);
                        int amt = object.getInt("amt");
                        String cpTradeId = object.getString("cpTradeId");
                        String ext = object.getString("ext");
                        String goodsId = object.getString("goodsId");
                        String goodsName = object.getString("goodsName");
                        String nickname = object.getString("nickname");
                        String time = object.getString("time");
                        String tradeId = object.getString("tradeId");
                        int uid = object.getInt("uid");
                        String uri = object.getString("uri");
                        String sign = object.getString("sign");

                        // The parsed fields are copied into a UserInfo that travels under the
                        // PAY_INFO extra key, so the receiving activity has to read that same key.
                        UserInfo payInfo = new UserInfo();
                        payInfo.setAmt(amt);
                        payInfo.setExt(ext);
                        payInfo.setGoodsId(goodsId);
                        payInfo.setGoodsName(goodsName);
                        payInfo.setNickname(nickname);
                        payInfo.setTime(time);
                        payInfo.setTradeId(tradeId);
                        payInfo.setUid(uid);
                        payInfo.setUri(uri);
                        payInfo.setSign(sign);

                        Intent intent = new Intent(activity, SdkPayActivity.class);
                        intent.putExtra("PAY_INFO", payInfo);
                        activity.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.dismissDialog();
                }
                SdkCore.getInstance().logout();
            }
        });
    }

    @JavascriptInterface
    public void changePassword() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.dismissDialog();
                }
                LoginStore.setPassword(activity, "");
                LoginStore.getLoginUserList(activity);
                // Re-saving under the stored user name keeps that account among the saved users
                // while replacing its stored password with empty text.
                LoginStore.saveLoginUser(activity, LoginStore.getUserName(activity), "");
                if (callback != null) {
                    callback.dismissDialog();
                }
                LoginStore.setLoggedIn(activity, false);
                SdkCore.getInstance().login();
                // The logout listener is told of success after login() has been started, so the
                // game learns the session ended while the new login flow is already under way.
                SdkCore.getInstance().getLogoutListener().onSuccess();
                ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_change_password_success"));
            }
        });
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
                if (callback != null) {
                    callback.dismissDialog();
                }
            }
        });
    }
}
