package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.TextView;

import com.belnedor.vgame.sdk.activity.SdkPayActivity;
import com.belnedor.vgame.sdk.js.PayJs;
import com.belnedor.vgame.sdk.js.SdkJs;
import com.tencent.smtt.sdk.WebView;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** SDK.pay on the game's page opens the pay screen, and its links and completion. */
public class PayJobTest extends SdkTestCase {

    private static final String ORDER = "{\"amt\":600,\"cpTradeId\":\"cp1\",\"ext\":\"\",\"goodsId\":\"g1\","
            + "\"goodsName\":\"gems\",\"nickname\":\"hero\",\"time\":\"1700000000\",\"tradeId\":\"t1\","
            + "\"uid\":10001,\"uri\":\"index.php?ac=pay&tradeId=t1\",\"sign\":\"abc\"}";

    /** Calls SDK.pay on the game's web view, as its page does; returns the intent it started. */
    private Intent pay(String order) {
        WebView game = new WebView(activity);
        SdkManager.getInstance().addJavaScript(game);
        SdkJs bridge = (SdkJs) shadowOf((android.webkit.WebView) game.getView()).getJavascriptInterface("SDK");
        bridge.pay(Base64.encodeToString(order.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private SdkPayActivity payScreen() {
        return Robolectric.buildActivity(SdkPayActivity.class, pay(ORDER)).setup().get();
    }

    private static android.webkit.WebView page(SdkPayActivity screen) {
        return (android.webkit.WebView) ((WebView) screen.findViewById(R.id.web_view)).getView();
    }

    /** The pay page follows a link; true when the pay screen took it over. */
    private static boolean follow(SdkPayActivity screen, String url) {
        return shadowOf(page(screen)).getWebViewClient().shouldOverrideUrlLoading(page(screen), url);
    }

    @Test
    public void payOpensThePayPageUntilItCompletes() {
        SdkPayActivity screen = payScreen();
        assertEquals("支付收银台", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(SdkConfig.baseUrl + "index.php?ac=pay&tradeId=t1", shadowOf(page(screen)).getLastLoadedUrl());
        ((PayJs) shadowOf(page(screen)).getJavascriptInterface("PAY")).payCompletion("余额不足");
        idle();
        assertEquals("余额不足", latestToast());
        assertTrue(screen.isFinishing());

        screen = payScreen();
        screen.findViewById(R.id.fl_back).performClick();
        assertTrue(screen.isFinishing());
        screen = payScreen();
        screen.findViewById(R.id.iv_dismiss).performClick();
        assertTrue(screen.isFinishing());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void payLinksGoToTheirAppsWhenInstalled() {
        SdkPayActivity screen = payScreen();
        assertFalse(follow(screen, "alipays://platformapi/startapp?x=1"));
        assertFalse(follow(screen, "http://h5.gamesdk.example/next"));
        assertFalse(screen.isFinishing());
        assertTrue(follow(screen, "weixin://wap/pay?prepayid=1"));
        assertEquals("未安装微信，无法使用微信支付", latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());

        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        for (String link : new String[] {"weixin://wap/pay?prepayid=2", "alipays://platformapi/startapp?x=2"}) {
            screen = payScreen();
            assertTrue(follow(screen, link));
            Intent app = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, app.getAction());
            assertEquals(link, app.getDataString());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void orderMissingAKeyOpensNothing() throws Exception {
        JSONObject order = new JSONObject(ORDER);
        order.remove("sign");
        assertNull(pay(order.toString()));
    }
}
