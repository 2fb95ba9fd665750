/*
 * Second step of password recovery: it shows the account (the phone number entered in
 * ForgetPasswordDialog), takes a verification code and a new password twice, and calls
 * resetPassword; on success it closes and restarts the SDK login flow. A separate button requests
 * a new code for the same account. The account is kept both in a field and in the fragment
 * arguments, and onActivityCreated reloads the field from the arguments before displaying it.
 */
package com.belnedor.vgame.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.vgame.sdk.SdkCore;
import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;
import com.belnedor.vgame.sdk.widget.ClearEditText;

/**
 * 重置密码 弹窗
 */
public class ResetPasswordDialog extends BaseDialog {

    private ClearEditText identifyingCodeInput;
    private ClearEditText newPasswordInput;
    private ClearEditText repeatPasswordInput;
    private TextView accountView;
    /**
     * Account the code was sent to; set by the constructor and reloaded from the arguments in
     * onActivityCreated.
     */
    private String accountName;

    /**
     * Used when the system rebuilds the fragment; the account then comes from the saved arguments.
     */
    public ResetPasswordDialog() {
    }

    @SuppressLint("ValidFragment")
    public ResetPasswordDialog(String accountName) {
        this.accountName = accountName;
        // 系统重建弹窗时只调用无参构造方法，账号随参数保存
        Bundle arguments = new Bundle();
        arguments.putString("accountName", accountName);
        setArguments(arguments);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews(View view) {
        ImageView ivBack = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_back"));
        ImageView ivDismiss = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_dismiss"));
        accountView = view.findViewById(ResourceUtil.getIdResourceId(activity, "tv_account"));
        identifyingCodeInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_identifying_code"));
        newPasswordInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_password"));
        repeatPasswordInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_repeat_password"));
        Button saveButton = view.findViewById(ResourceUtil.getIdResourceId(activity, "btn_save"));
        Button regainCodeButton = view.findViewById(ResourceUtil.getIdResourceId(activity, "btn_regain_code"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this dialog, while the close icon below also finishes the host
                // activity.
                dismissDialog();
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                activity.finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: both password fields filled, then equal, then a code
                // entered; the first failure shows its message and stops.
                if (TextUtils.isEmpty(newPasswordInput.getText().toString()) || TextUtils.isEmpty(repeatPasswordInput.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_pass_inpnewpass"));
                    return;
                }
                // Plain String equality, so spaces count: "abc" and "abc " differ.
                if (!newPasswordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_old_no_equals_new_password"));
                    return;
                }
                if (TextUtils.isEmpty(identifyingCodeInput.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_identifying_code_is_empty"));
                    return;
                }
                //重置密码
                SdkApi.resetPassword(activity, accountName, newPasswordInput.getText().toString(), identifyingCodeInput.getText().toString(),
                        new JsonApiCallback() {
                            @Override
                            public void onSuccess(String content) {
                                // Dismissed before SdkCore.login so the recovery dialog is gone
                                // when the login flow starts; the toast follows.
                                dismissDialog();
                                SdkCore.getInstance().login();
                                ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_reset_password_success"));
                            }

                            @Override
                            public void onFailure(int code, String content, Exception error) {
                                ToastUtil.showToast(activity, content);
                            }
                        });
            }
        });
        regainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends a code to accountName with the same lostPwd purpose
                // ForgetPasswordDialog uses, and the dialog stays open.
                SdkApi.sendPhoneCode(activity, accountName, "lostPwd", new JsonApiCallback() {
                    @Override
                    public void onSuccess(String content) {
                        ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_send_identifying_code_success"));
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
        super.onActivityCreated(savedInstanceState);
        // Arguments survive fragment recreation while the field does not, so the account is read
        // back here; this needs arguments set, as the one-argument constructor does.
        accountName = getArguments().getString("accountName");
        // onActivityCreated runs after onCreateView, so accountView is already bound by initViews.
        accountView.setText(accountName);
    }

    /**
     * 获取布局文件名
     */
    @Override
    protected String getLayoutName() {
        return "game_sdk_dialog_reset_password";
    }
}
