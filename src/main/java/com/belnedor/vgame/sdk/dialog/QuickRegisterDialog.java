/*
 * One-step registration: the dialog proposes a generated user name, the user supplies a password,
 * and registerUser is called with the type general, an empty string argument and the SDK's game
 * id. On success the name and password are stored in LoginStore and the SDK login flow is started
 * again; the back icon also returns to login.
 */
package com.belnedor.vgame.sdk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.vgame.sdk.SdkConfig;
import com.belnedor.vgame.sdk.SdkCore;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;
import com.belnedor.vgame.sdk.widget.ClearEditText;

/**
 * 一键注册 弹窗
 */
public class QuickRegisterDialog extends BaseDialog {

    private Button registerButton;
    private ClearEditText passwordInput;
    private ClearEditText userNameInput;
    private TextView noticeView;
    private TextView titleView;
    private ImageView backIcon;

    /**
     * 初始化控件
     */
    @Override
    protected void initViews(View view) {
        backIcon = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_back"));
        titleView = view.findViewById(ResourceUtil.getIdResourceId(activity, "tv_title"));
        noticeView = view.findViewById(ResourceUtil.getIdResourceId(activity, "tv_notice"));
        userNameInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_user_name"));
        passwordInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_password"));
        registerButton = view.findViewById(ResourceUtil.getIdResourceId(activity, "btn_register"));
        /*初始化一个游客用户名*/
        String username = System.currentTimeMillis() + "";
        double r = Math.random() * 100;
        // setSelection puts the cursor after the name so typing appends to it.
        userNameInput.setText(SdkConfig.appCode + username.substring(8, username.length()) + (int) r);
        userNameInput.setSelection(userNameInput.getText().length());
        //返回登录
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Closes this dialog before handing control back to the SDK's login entry point.
                SdkCore.getInstance().login();
            }
        });
        //一键注册
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; the username and password rules AppUtil
                // applies in LoginDialog.login are not run here.
                if (TextUtils.isEmpty(userNameInput.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_user_name_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_password_is_empty"));
                    return;
                }
                SdkApi.registerUser(activity, userNameInput.getText().toString(), passwordInput.getText().toString(),
                        "general", "", "" + SdkCore.getInstance().getGameId(), new JsonApiCallback() {
                            @Override
                            public void onSuccess(String content) {
                                // Storing the new name and password means
                                // LoginDialog.onActivityCreated prefills them when a login dialog
                                // is next shown.
                                LoginStore.setUserName(activity, userNameInput.getText().toString());
                                LoginStore.setPassword(activity, passwordInput.getText().toString());
                                ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_register_success"));
                                dismissDialog();
                                SdkCore.getInstance().login();
                            }

                            @Override
                            public void onFailure(int code, String content, Exception error) {
                                ToastUtil.showToast(activity, content);
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Generates a new name the same way as initViews and overwrites it, so the name the user
        // sees is the one made here.
        super.onActivityCreated(savedInstanceState);
        /*初始化一个游客用户名*/
        String username = System.currentTimeMillis() + "";
        double r = Math.random() * 100;
        userNameInput.setText(SdkConfig.appCode + username.substring(8, username.length()) + (int) r);
        userNameInput.setSelection(userNameInput.getText().length());
    }

    @Override
    protected String getLayoutName() {
        return "game_sdk_dialog_one_register";
    }
}
