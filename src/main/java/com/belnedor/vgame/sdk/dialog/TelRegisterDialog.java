/*
 * Phone-number registration dialog: it binds its views by resource name, lets the user pick an
 * area from a list, asks SdkApi to send a verification code, and submits the number, code and
 * password to register. Each network call shows LoadingDialog, and each reply, success or failure,
 * shows a toast and dismisses it. A successful registration saves the number and password into
 * LoginStore, creates a LoginDialog and closes this one. onActivityCreated fills the area list and
 * relies on initViews having bound the views it uses.
 */
package com.belnedor.vgame.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.vgame.sdk.SdkCore;
import com.belnedor.vgame.sdk.adapter.SpinnerAdapter;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.ToastUtil;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 手机注册
 */

public class TelRegisterDialog extends BaseDialog {
    private ImageView ivBack;
    private ImageView ivDismiss;
    private ImageView ivAreaList;
    private TextView tvTitle;
    private TextView tvArea;
    private TextView etTel;
    private EditText etIdentifyingCode;
    private EditText etPassword;
    private Button btnSendCode;
    private Button btnRegister;
    private ListView lvAreaList;

    /**
     * Code of the selected area; it is always taken from the same index as the shown area name, so
     * the name and the code stay paired.
     */
    private String areaCode;

    @Override
    protected void initViews(View view) {
        ivBack = view.findViewById(ResourceUtil.getIdResourceId(activity,"iv_back"));
        ivDismiss = view.findViewById(ResourceUtil.getIdResourceId(activity,"iv_dismiss"));
        ivAreaList = view.findViewById(ResourceUtil.getIdResourceId(activity,"iv_area_list"));
        tvTitle = view.findViewById(ResourceUtil.getIdResourceId(activity,"tv_title"));
        tvArea = view.findViewById(ResourceUtil.getIdResourceId(activity,"tv_area"));
        etTel = view.findViewById(ResourceUtil.getIdResourceId(activity,"et_tel"));
        etIdentifyingCode = view.findViewById(ResourceUtil.getIdResourceId(activity,"et_identifying_code"));
        etPassword = view.findViewById(ResourceUtil.getIdResourceId(activity,"et_password"));
        btnSendCode = view.findViewById(ResourceUtil.getIdResourceId(activity,"btn_send_code"));
        btnRegister = view.findViewById(ResourceUtil.getIdResourceId(activity,"btn_register"));
        lvAreaList = view.findViewById(ResourceUtil.getIdResourceId(activity,"lv_area_list"));

        // Starting value only; onActivityCreated replaces it with the first entry of the area code
        // array.
        areaCode = "86";

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog, then creates a LoginDialog for the same activity in its
                // place.
                dismissDialog();
                new LoginDialog(activity);
            }
        });
        ivAreaList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list: a visible list is hidden, and a hidden or gone one is shown.
                if (lvAreaList.getVisibility() == View.VISIBLE) {
                    hideAreaList();
                } else {
                    showAreaList();
                }
            }
        });
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is checked before asking for a code; the code and password
                // are checked later, at registration.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity,"game_sdk_win_tel_is_empty"));
                    return;
                }
                LoadingDialog.show(activity);
                // Sends the number as typed; both callbacks dismiss the loading dialog, so it does
                // not stay open after a reply.
                SdkApi.sendPhoneCode(activity, etTel.getText().toString(), "reg", new JsonApiCallback() {
                    @Override
                    public void onSuccess(String json) {
                        ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity,"game_sdk_win_send_identifying_code_success"));
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Exception e) {
                        ToastUtil.showToast(activity, message);
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order phone, code, password, and only the first empty field
                // gets a toast before returning, so with all three empty the user sees only the
                // phone message.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity,"game_sdk_win_tel_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity,"game_sdk_win_identifying_code_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity,"game_sdk_win_password_is_empty"));
                    return;
                }
                LoadingDialog.show(activity);
                // The game id from SdkCore becomes a string by concatenation with an empty string.
                SdkApi.registerUser(activity, etTel.getText().toString(), etPassword.getText().toString(), "tell", etIdentifyingCode.getText().toString(), SdkCore.getInstance().getGameId() + "", new JsonApiCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The number and password are read again when the reply arrives, so edits
                        // made while the request ran are what gets saved. They are stored before
                        // the LoginDialog is created, so LoginStore already holds them when it is
                        // built.
                        LoginStore.setUserName(activity, etTel.getText().toString());
                        LoginStore.setPassword(activity, etPassword.getText().toString());
                        new LoginDialog(activity);
                        ToastUtil.showToast(activity, ResourceUtil.getStringResource(activity,"game_sdk_win_register_success"));
                        dismissDialog();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Exception e) {
                        ToastUtil.showToast(activity, message);
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
        etTel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter key release it toggles the soft keyboard and consumes the event; the
                // Enter key press itself returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Names and codes are parallel arrays whose entries match by index, and both need at least
        // one entry because index 0 is read at once.
        String[] areaNames = getResources().getStringArray(ResourceUtil.getArrayResourceId(activity,"game_sdk_area_name"));
        String[] areaCodes = getResources().getStringArray(ResourceUtil.getArrayResourceId(activity,"game_sdk_area_code"));
        List<String> areas = Arrays.asList(areaNames);
        tvArea.setText(areas.get(0));
        areaCode = areaCodes[0];
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(activity, areas);
        lvAreaList.setAdapter(spinnerAdapter);
        lvAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap copies the name and code at the same position and closes the list; tapping
                // row 2 takes areaNames[2] and areaCodes[2].
                tvArea.setText(areas.get(position));
                areaCode = areaCodes[position];
                lvAreaList.setVisibility(View.GONE);
            }
        });
    }

    private void hideAreaList() {
        // Changes only a visible list, so calling it on a hidden list does nothing.
        if (lvAreaList.getVisibility() == View.VISIBLE) {
            lvAreaList.setVisibility(View.GONE);
        }
    }

    private void showAreaList() {
        lvAreaList.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getLayoutName() {
        // Layout resource name; it must contain the ids initViews looks up, since several bound
        // views are used without a null check.
        return "game_sdk_dialog_tel_register";
    }
}
