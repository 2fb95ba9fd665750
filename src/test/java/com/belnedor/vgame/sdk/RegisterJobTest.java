package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.vgame.sdk.dialog.ForgetPasswordDialog;
import com.belnedor.vgame.sdk.dialog.LoginDialog;
import com.belnedor.vgame.sdk.dialog.QuickRegisterDialog;
import com.belnedor.vgame.sdk.dialog.ResetPasswordDialog;
import com.belnedor.vgame.sdk.dialog.TelRegisterDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Quick register, phone register and forgotten password, from the login dialog. */
public class RegisterJobTest extends SdkTestCase {

    @Before
    public void openLogin() {
        initSdk();
        SdkManager.getInstance().login();
    }

    /** Clicks a control of the login dialog and returns the view of the dialog it opens. */
    private View openFromLogin(int control, Class<? extends android.app.Fragment> next) {
        shown(LoginDialog.class).getView().findViewById(control).performClick();
        return shown(next).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in from the login dialog as it was filled in, and checks it was. */
    private void loginFilledIn(String name, String password) {
        View login = shown(LoginDialog.class).getView();
        assertEquals(name, text(login, R.id.et_account));
        assertEquals(password, text(login, R.id.et_password));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> events.contains("login"));
        assertEquals(name, SdkManager.getInstance().getUserName());
    }

    @Test
    public void quickRegisterThenLogin() {
        View quick = openFromLogin(R.id.ll_tourist_login, QuickRegisterDialog.class);
        String name = text(quick, R.id.et_user_name);
        assertTrue(name, name.matches("CK\\d+"));
        type(quick, R.id.et_password, "quick1");
        quick.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shown(LoginDialog.class) != null);
        assertEquals("注册成功", latestToast());
        loginFilledIn(name, "quick1");
    }

    @Test
    public void phoneRegisterThenLogin() {
        View tel = openFromLogin(R.id.tv_register_now, TelRegisterDialog.class);
        ListView areas = tel.findViewById(R.id.lv_area_list);
        tel.findViewById(R.id.iv_area_list).performClick();
        areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
        assertEquals("中国香港 +852", text(tel, R.id.tv_area));
        assertEquals(View.GONE, areas.getVisibility());

        String phone = "139" + System.nanoTime() % 100000000;
        type(tel, R.id.et_tel, phone);
        tel.findViewById(R.id.btn_send_code).performClick();
        type(tel, R.id.et_identifying_code, smsCode(phone, "reg"));
        type(tel, R.id.et_password, "tel1");
        tel.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shown(LoginDialog.class) != null);
        loginFilledIn(phone, "tel1");
    }

    @Test
    public void forgottenPasswordIsResetByCode() {
        String phone = registerAccount("old");
        View forget = openFromLogin(R.id.tv_forget_password, ForgetPasswordDialog.class);
        type(forget, R.id.et_bind_address, phone);
        forget.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shown(ResetPasswordDialog.class) != null);
        // the system recreates the activity and its dialog, as on rotation, and the game tells the SDK
        activity = game.recreate().get();
        SdkManager.getInstance().onCreate(activity);
        View reset = shown(ResetPasswordDialog.class).getView();
        assertEquals(phone, text(reset, R.id.tv_account));
        smsCode(phone, "lostPwd");
        reset.findViewById(R.id.btn_regain_code).performClick();
        type(reset, R.id.et_identifying_code, smsCode(phone, "lostPwd"));
        type(reset, R.id.et_password, "new1");
        type(reset, R.id.et_repeat_password, "new1");
        reset.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shown(LoginDialog.class) != null);
        assertEquals("密码重置成功", latestToast());
        View login = shown(LoginDialog.class).getView();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "new1");
        loginFilledIn(phone, "new1");
    }

    /** Clicks, and checks the toast that follows; a server's toast is waited for. */
    private static void expectToast(View root, int button, String toast) {
        root.findViewById(button).performClick();
        waitFor(() -> toast.equals(latestToast()));
    }

    @Test
    public void dialogChecksShowTheirMessageAndSendNothing() {
        View tel = openFromLogin(R.id.tv_register_now, TelRegisterDialog.class);
        expectToast(tel, R.id.btn_send_code, "请输入手机号");
        expectToast(tel, R.id.btn_register, "请输入手机号");
        type(tel, R.id.et_tel, "13900000000");
        expectToast(tel, R.id.btn_register, "请输入验证码");
        type(tel, R.id.et_identifying_code, "000000");
        expectToast(tel, R.id.btn_register, "请输入密码");
        type(tel, R.id.et_password, "pw");
        expectToast(tel, R.id.btn_register, "验证码错误");

        tel.findViewById(R.id.iv_back).performClick();
        View forget = openFromLogin(R.id.tv_forget_password, ForgetPasswordDialog.class);
        expectToast(forget, R.id.btn_next, "请输入手机号");

        shown(ForgetPasswordDialog.class).dismiss();
        new ResetPasswordDialog("13900000001").showFromActivity(activity);
        View reset = shown(ResetPasswordDialog.class).getView();
        expectToast(reset, R.id.btn_save, "请输入新密码");
        type(reset, R.id.et_password, "a1");
        type(reset, R.id.et_repeat_password, "a2");
        expectToast(reset, R.id.btn_save, "两次输入的密码不一致");
        type(reset, R.id.et_repeat_password, "a1");
        expectToast(reset, R.id.btn_save, "请输入验证码");
        type(reset, R.id.et_identifying_code, "000000");
        expectToast(reset, R.id.btn_save, "验证码错误");
        // a request sent by any check would have answered before the last one, with a toast of its own
        assertEquals(10, ShadowToast.shownToastCount());
    }
}
