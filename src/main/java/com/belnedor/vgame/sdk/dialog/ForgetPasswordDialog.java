/*
 * First step of password recovery: the user enters a phone number, requestResetCode asks the
 * server to send a code with the lostPwd purpose and, on success, this dialog closes and a
 * ResetPasswordDialog opens for that same number. The back icon returns to the login flow, while
 * the close icon only dismisses.
 */
package com.belnedor.vgame.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;
import com.belnedor.vgame.sdk.widget.ClearEditText;

/**
 * 忘记密码 弹窗
 */
public class ForgetPasswordDialog extends BaseDialog {

    private ClearEditText phoneInput;

    /**
     * 初始化控件
     */
    @Override
    protected void initViews(View view) {
        ImageView ivBack = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_back"));
        ImageView ivDismiss = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_dismiss"));
        // Phone number field; its text becomes the account name handed to ResetPasswordDialog.
        phoneInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_bind_address"));
        Button nextButton = view.findViewById(ResourceUtil.getIdResourceId(activity, "btn_next"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The LoginDialog constructor decides whether to show itself or log in directly
                // from stored credentials.
                new LoginDialog(activity);
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestResetCode();
            }
        });
    }

    /**
     * 请求重置密码验证码
     */
    private void requestResetCode() {
        // Only an empty field is rejected locally; nothing else about the number is checked before
        // the request.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_tel_is_empty"));
            return;
        }
        SdkApi.sendPhoneCode(activity, phoneInput.getText().toString(),
                "lostPwd", new JsonApiCallback() {
                    @Override
                    public void onSuccess(String content) {
                        ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_send_identifying_code_success"));
                        dismissDialog();
                        // The view object is still referenced after dismissDialog, so its text can
                        // be read back as the account for the next step.
                        new ResetPasswordDialog(phoneInput.getText().toString()).showFromActivity(activity);
                    }

                    @Override
                    public void onFailure(int code, String content, Exception error) {
                        // The server's failure content is shown as the toast text.
                        ToastUtil.showToast(activity, content);
                    }
                });
    }

    /**
     * 获取布局文件名
     */
    @Override
    protected String getLayoutName() {
        return "game_sdk_dialog_forget_password";
    }
}
