/*
 * Login screen and login flow. Creating it with an Activity either logs in at once with the stored
 * name and password, when the user is logged in and auto-login is on, or shows the dialog. The
 * dialog prefills stored credentials, lists saved accounts, and routes clicks to login,
 * registration, password recovery or view toggles. login validates locally, calls the server under
 * a loading spinner, saves the session and credentials in LoginStore and then reports success or
 * error to the SDK's login listener.
 */
package com.belnedor.vgame.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.vgame.sdk.SdkCore;
import com.belnedor.vgame.sdk.adapter.SpinnerAdapter;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;
import com.belnedor.vgame.sdk.util.AppUtil;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录弹窗
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private TextView forgetPasswordView;
    private ImageView autoLoginIcon;
    private LinearLayout autoLoginLayout;
    private ListView accountListView;
    private LinearLayout touristLoginLayout;
    /**
     * Saved account names in the order LoginStore returns them; positions in the list view index
     * into this list.
     */
    private List<String> accountNames;

    /**
     * Public no-argument constructor the fragment framework needs; an instance made this way shows
     * nothing until showFromActivity or showInManager is called.
     */
    public LoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public LoginDialog(Activity activity) {
        // Set here because login may run before the fragment is attached; BaseDialog.onCreateView
        // replaces it once the view exists.
        this.activity = activity;
        if (LoginStore.isLoggedIn(activity) && LoginStore.isAutoLogin(activity)) {
            // In this path the dialog is never shown, so the dismissDialog call in login's success
            // handler does nothing.
            login(LoginStore.getUserName(this.activity), LoginStore.getPassword(this.activity));
        } else {
            showFromActivity(activity);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews(View view) {
        ImageView ivDismiss = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_dismiss"));
        accountInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_account"));
        ImageView ivAccountList = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_account_list"));
        passwordInput = view.findViewById(ResourceUtil.getIdResourceId(activity, "et_password"));
        showPasswordIcon = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_show_password"));
        Button loginButton = view.findViewById(ResourceUtil.getIdResourceId(activity, "btn_login"));
        forgetPasswordView = view.findViewById(ResourceUtil.getIdResourceId(activity, "tv_forget_password"));
        Button registerButton = view.findViewById(ResourceUtil.getIdResourceId(activity, "tv_register_now"));
        autoLoginIcon = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_auto_login"));
        autoLoginLayout = view.findViewById(ResourceUtil.getIdResourceId(activity, "ll_auto_login"));
        touristLoginLayout = view.findViewById(ResourceUtil.getIdResourceId(activity, "ll_tourist_login"));
        accountListView = view.findViewById(ResourceUtil.getIdResourceId(activity, "lv_account_list"));
        ivDismiss.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        autoLoginLayout.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        touristLoginLayout.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each field is filled only when its stored value is non-empty, otherwise the layout's own
        // content stays.
        if (!TextUtils.isEmpty(LoginStore.getUserName(activity))) {
            accountInput.setText(LoginStore.getUserName(activity));
        }
        if (!TextUtils.isEmpty(LoginStore.getPassword(activity))) {
            passwordInput.setText(LoginStore.getPassword(activity));
        }
        accountNames = new ArrayList<>();
        // Keys are account names and values their saved passwords; a LinkedHashMap keeps the names
        // in insertion order for the drop-down.
        final LinkedHashMap<String, String> accounts = LoginStore.getLoginUserList(activity);
        for (Map.Entry<String, String> entry : accounts.entrySet()) {
            accountNames.add(entry.getKey());
        }

        SpinnerAdapter arrayAdapter = new SpinnerAdapter(activity, accountNames);
        accountListView.setAdapter(arrayAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry logs in straight away with that account's saved password
                // instead of filling the input fields.
                login(accountNames.get(position), accounts.get(accountNames.get(position)));
                accountListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // IDs are resolved by name at runtime, so they are not compile-time constants and an if
        // chain is used instead of a switch.
        if (id == ResourceUtil.getIdResourceId(activity, "iv_dismiss")) {   //关闭弹窗
            // Cancel is reported to the login listener before the dialog closes.
            SdkCore.getInstance().getLoginListener().onCancel();
            dismissDialog();
        } else if (id == ResourceUtil.getIdResourceId(activity, "btn_login")) { //登录
            login(accountInput.getText().toString(), passwordInput.getText().toString());
        } else if (id == ResourceUtil.getIdResourceId(activity, "tv_forget_password")) { //忘记密码
            new ForgetPasswordDialog().showFromActivity(activity);
            dismissDialog();
        } else if (id == ResourceUtil.getIdResourceId(activity, "tv_register_now")) { //手机注册
            new TelRegisterDialog().showFromActivity(activity);
            dismissDialog();
        } else if (id == ResourceUtil.getIdResourceId(activity, "ll_auto_login")) { //自动登录
            // Flips the stored flag and shows the new state: stored true shows the unchecked icon
            // and saves false, stored false does the reverse.
            boolean isCheck = LoginStore.isAutoLogin(activity);
            if (isCheck) {
                autoLoginIcon.setImageResource(ResourceUtil.getDrawableResourceId(activity, "game_sdk_uncheck"));
            } else {
                autoLoginIcon.setImageResource(ResourceUtil.getDrawableResourceId(activity, "game_sdk_check"));
            }
            LoginStore.setAutoLogin(activity, !isCheck);
        } else if (id == ResourceUtil.getIdResourceId(activity, "iv_show_password")) { //明文/密文显示
            // Only an exact match with the hidden-password type counts as hidden; any other input
            // type falls to the else branch and becomes hidden.
            if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(ResourceUtil.getDrawableResourceId(activity, "game_sdk_show_password"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordIcon.setImageResource(ResourceUtil.getDrawableResourceId(activity, "game_sdk_hide_password"));
            }
        } else if (id == ResourceUtil.getIdResourceId(activity, "ll_tourist_login")) { //快速注册
            new QuickRegisterDialog().showFromActivity(activity);
            dismissDialog();
        } else if (id == ResourceUtil.getIdResourceId(activity, "iv_account_list")) { //账号列表
            // Toggles the saved-accounts drop-down; choosing an item also hides it.
            if (accountListView.getVisibility() == View.VISIBLE) {
                accountListView.setVisibility(View.GONE);
            } else {
                accountListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 登录
     */
    private void login(final String username, final String password) {
        // A non-empty result from AppUtil is treated as an error message; the first failing check
        // shows it and stops before any request.
        if (!TextUtils.isEmpty(AppUtil.getUsernameError(activity, username))) {
            ToastUtil.showToast(activity, AppUtil.getUsernameError(activity, username));
            return;
        }
        if (!TextUtils.isEmpty(AppUtil.getPasswordError(activity, password))) {
            ToastUtil.showToast(activity, AppUtil.getPasswordError(activity, password));
            return;
        }
        // The spinner stays up until one of the callbacks below calls LoadingDialog.dismiss.
        LoadingDialog.show(activity);
        SdkApi.login(activity, username, password, new JsonApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // getString throws JSONException if uid or sessionId is missing, which jumps
                    // to the catch and reports an error instead of success.
                    String uid = object.getString("uid");
                    String sessionId = object.getString("sessionId");
                    LoginStore.setSessionId(activity, sessionId);
                    LoginStore.setUid(activity, uid);
                    LoginStore.setUserName(activity, username);
                    LoginStore.setPassword(activity, password);
                    // Everything is stored before the listener is told of success, so anything it
                    // reads from LoginStore already reflects this login.
                    LoginStore.setLoggedIn(activity, true);
                    LoginStore.saveLoginUser(activity, username, password);
                    SdkCore.getInstance().getLoginListener().onSuccess();
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity, "game_sdk_win_login_success"));
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkCore.getInstance().getLoginListener().onError();
                }
                // Runs after both the success and the JSON-error paths, so either outcome closes
                // the spinner.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String content, Exception error) {
                SdkCore.getInstance().getLoginListener().onError();
                ToastUtil.showToast(activity, content);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取布局文件名
     */
    @Override
    protected String getLayoutName() {
        return "game_sdk_dialog_login";
    }
}
