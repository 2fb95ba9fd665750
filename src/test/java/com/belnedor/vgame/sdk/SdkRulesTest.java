package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;

import com.belnedor.vgame.sdk.api.GameConfigParser;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.net.HttpClient;
import com.belnedor.vgame.sdk.net.SignedParams;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;
import com.belnedor.vgame.sdk.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the SDK rests on: signing, the HTTP client, reply parsing, stored accounts, the channel. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signSortsKeysOverTheEncodedValues() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("time", "100");
        params.put("b", "x%26y");
        params.put("a", "1");
        // md5("a=1&b=x%26y&time=100&key=YOUR_SIGN_KEY")
        assertEquals("abeacc774674802803adfd604aa274e7", SignedParams.computeSign(params));

        SignedParams signed = new SignedParams();
        signed.addParam("b", "x&y");
        Map<String, String> built = signed.build();
        assertEquals("x%26y", built.get("b"));
        String sign = built.remove("sign");
        assertEquals(SignedParams.computeSign(built), sign);
    }

    @Test
    public void repliesReachTheMatchingCallback() {
        List<String> calls = new ArrayList<>();
        JsonApiCallback callback = new JsonApiCallback() {
            @Override public void onSuccess(String data) { calls.add("success " + data); }
            @Override public void onFailure(int code, String message, Exception e) { calls.add(code + " " + message); }
        };
        callback.onMessage(context, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"7\"}}");
        callback.onMessage(context, "{\"code\":201,\"msg\":\"wrong password\",\"data\":{}}");
        callback.onMessage(context, "<html>502</html>");
        assertEquals(Arrays.asList("success {\"uid\":\"7\"}", "201 wrong password",
                JsonApiCallback.DATA_ERROR + " 服务器返回数据错误"), calls);
    }

    @Test
    public void httpClientSendsBackCookiesAndAnswersFailureOnTheMainThread() throws Exception {
        List<String> cookiesSent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookiesSent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            exchange.getResponseHeaders().add("Set-Cookie", "sid=s1");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        List<Thread> answered = new ArrayList<>();
        JsonApiCallback callback = new JsonApiCallback() {
            @Override public void onSuccess(String data) { answered.add(Thread.currentThread()); }
            @Override public void onFailure(int code, String message, Exception e) { answered.add(Thread.currentThread()); }
        };
        HttpClient.getInstance().init(context);
        for (int i = 1; i <= 2; i++) {
            HttpClient.getInstance().post(url, new HashMap<>(), callback);
            int calls = i;
            SdkTestCase.waitFor(() -> answered.size() == calls);
        }
        assertEquals(Arrays.asList("null", "sid=s1"), cookiesSent);

        server.stop(0);
        HttpClient.getInstance().post(url, new HashMap<>(), callback);
        SdkTestCase.waitFor(() -> answered.size() == 3);
        assertEquals(Looper.getMainLooper().getThread(), answered.get(2));
    }

    @Test
    public void unreadableConfigParsesToNull() {
        assertNull(GameConfigParser.parseGameConfig("not json"));
        assertNull(GameConfigParser.parseGameConfig(""));
    }

    @Test
    public void savedAccountsKeepTheirFirstOrder() {
        LoginStore.saveLoginUser(context, "bob", "1");
        LoginStore.saveLoginUser(context, "amy", "2");
        LoginStore.saveLoginUser(context, "bob", "3");
        LinkedHashMap<String, String> users = LoginStore.getLoginUserList(context);
        assertEquals(Arrays.asList("bob", "amy"), new ArrayList<>(users.keySet()));
        assertEquals("3", users.get("bob"));
    }

    @Test
    public void channelIsTheApkEntrySuffix() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/CHANNEL_store7"));
        }
        context.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("store7", AppUtil.getApkEntrySuffix(context, "CHANNEL"));

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        assertEquals("0", AppUtil.getApkEntrySuffix(context, "CHANNEL"));
        apk.delete();
    }
}
