/*
 * Drives login through the real login dialog against the stub server after a fresh init. Tests
 * cover what a successful login stores and the dialog's password, auto-login, account-list and
 * close controls. Others cover skipping the dialog with auto-login, logging in by picking a saved
 * account, and input errors that are caught before any request versus those the server reports.
 */
package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.dialog.LoginDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login, with the login dialog's controls and error paths. */
public class LoginJobTest extends SdkTestCase {

    @Before
    public void init() {
        // Each test starts after init, so events begins with the init entry.
        initSdk();
    }

    @Test
    public void loginStoresThePlayerAndSavesTheAccount() {
        String name = registerAccount("pw1");
        loginThroughDialog(name, "pw1");
        SdkManager sdk = SdkManager.getInstance();
        assertEquals(name, sdk.getUserName());
        assertFalse(sdk.getUid().isEmpty());
        assertFalse(sdk.getSessionId().isEmpty());
        // Login stores the typed password as the current one.
        assertEquals("pw1", LoginStore.getPassword(activity));
        // The login also adds the account to the saved list, which now holds only this account.
        assertEquals(Collections.singletonMap(name, "pw1"), LoginStore.getLoginUserList(activity));
        assertEquals("登录成功", latestToast());
        assertNull(shown(LoginDialog.class));
    }

    @Test
    public void dialogControlsToggleAndClose() {
        SdkManager.getInstance().login();
        View dialog = shown(LoginDialog.class).getView();
        EditText password = dialog.findViewById(R.id.et_password);
        ImageView eye = dialog.findViewById(R.id.iv_show_password);
        eye.performClick();
        // The first click shows the password as plain text and swaps the eye icon. The second
        // restores password masking.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(R.drawable.game_sdk_show_password, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.game_sdk_hide_password, shadowOf(eye.getDrawable()).getCreatedFromResId());

        ImageView check = dialog.findViewById(R.id.iv_auto_login);
        // Clicking the whole row toggles auto-login and writes the flag to LoginStore at once.
        dialog.findViewById(R.id.ll_auto_login).performClick();
        assertTrue(LoginStore.isAutoLogin(activity));
        assertEquals(R.drawable.game_sdk_check, shadowOf(check.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.ll_auto_login).performClick();
        assertFalse(LoginStore.isAutoLogin(activity));
        assertEquals(R.drawable.game_sdk_uncheck, shadowOf(check.getDrawable()).getCreatedFromResId());

        ListView accounts = dialog.findViewById(R.id.lv_account_list);
        // The saved-account list stays hidden until its arrow is clicked.
        assertEquals(View.GONE, accounts.getVisibility());
        dialog.findViewById(R.id.iv_account_list).performClick();
        assertEquals(View.VISIBLE, accounts.getVisibility());

        dialog.findViewById(R.id.iv_dismiss).performClick();
        // Events index 0 is init, so closing the dialog adds only the cancel event.
        assertEquals(Collections.singletonList("login cancel"), events.subList(1, events.size()));
        assertNull(shown(LoginDialog.class));
    }

    @Test
    public void autoLoginSkipsTheDialogNextTime() {
        String name = registerAccount("pw2");
        // Auto-login is turned on before the first login, so the next login() can reuse the saved
        // account.
        LoginStore.setAutoLogin(activity, true);
        loginThroughDialog(name, "pw2");
        String firstSession = LoginStore.getSessionId(activity);
        SdkManager.getInstance().login();
        // The second login is detected by a changed session id, since it opens no dialog to wait
        // on.
        waitFor(() -> !firstSession.equals(LoginStore.getSessionId(activity)));
        assertNull(shown(LoginDialog.class));
        assertEquals(Arrays.asList("init", "login", "login"), events);
    }

    @Test
    public void pickingASavedAccountLogsIn() {
        // "someone" is saved first, at position 0, so the registered account sits at position 1.
        LoginStore.saveLoginUser(activity, "someone", "x");
        String name = registerAccount("pw3");
        LoginStore.saveLoginUser(activity, name, "pw3");
        SdkManager.getInstance().login();
        ListView accounts = shown(LoginDialog.class).getView().findViewById(R.id.lv_account_list);
        // Clicking position 1 fills in that account's saved password and logs in with it.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        waitFor(() -> events.contains("login"));
        assertEquals(name, SdkManager.getInstance().getUserName());
    }

    @Test
    public void badInputShowsItsMessage() {
        SdkManager.getInstance().login();
        View dialog = shown(LoginDialog.class).getView();
        // With both fields empty, the account check runs first and its message is shown.
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号", latestToast());
        type(dialog, R.id.et_account, "nobody");
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", latestToast());
        // Both input errors are caught locally, so no event beyond init was recorded.
        assertEquals(Collections.singletonList("init"), events);
        // nothing was sent: the loading dialog that comes before a request never showed
        assertEquals(shown(LoginDialog.class).getDialog(), ShadowDialog.getLatestDialog());

        type(dialog, R.id.et_password, "wrong");
        // A wrong password does reach the server. Its error is toasted and the dialog stays open
        // for another try.
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor(() -> events.contains("login error"));
        assertEquals("账号或密码错误", latestToast());
        assertNotNull(shown(LoginDialog.class));
    }
}
