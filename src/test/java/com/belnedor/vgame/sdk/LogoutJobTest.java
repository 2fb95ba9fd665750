package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.dialog.LoginDialog;
import com.belnedor.vgame.sdk.js.SdkJs;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** Logout from the game and from a page, and change password from a page. */
public class LogoutJobTest extends SdkTestCase {

    private String name;

    @Before
    public void logIn() {
        initSdk();
        name = registerAccount("pw");
        loginThroughDialog(name, "pw");
    }

    /** The SDK bridge that addJavaScript puts on the game's web view, as its page sees it. */
    private SdkJs pageBridge() {
        WebView webView = new WebView(activity);
        SdkManager.getInstance().addJavaScript(webView);
        return (SdkJs) shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("SDK");
    }

    private void assertLoggedOutTo(String toast) {
        assertFalse(LoginStore.isLoggedIn(activity));
        assertNotNull(shown(LoginDialog.class));
        assertEquals(Arrays.asList("init", "login", "logout"), events);
        assertEquals(toast, latestToast());
    }

    @Test
    public void logoutShowsLogin() {
        SdkManager.getInstance().logout();
        assertLoggedOutTo("已退出登录");
    }

    @Test
    public void pageLogoutShowsLogin() {
        pageBridge().logout();
        assertLoggedOutTo("已退出登录");
    }

    @Test
    public void pageChangePasswordForgetsThePassword() {
        pageBridge().changePassword();
        assertLoggedOutTo("密码已修改，请重新登录");
        assertEquals("", LoginStore.getPassword(activity));
        assertEquals(Collections.singletonMap(name, ""), LoginStore.getLoginUserList(activity));
    }
}
