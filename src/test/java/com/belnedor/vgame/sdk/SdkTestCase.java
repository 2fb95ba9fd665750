package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belnedor.vgame.sdk.api.SdkApi;
import com.belnedor.vgame.sdk.listener.ExtraListener;
import com.belnedor.vgame.sdk.listener.InitListener;
import com.belnedor.vgame.sdk.listener.LoginListener;
import com.belnedor.vgame.sdk.listener.LogoutListener;
import com.belnedor.vgame.sdk.net.callback.JsonApiCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the SDK as a game does: an activity, the four listeners and init, against the stub
 * server (stubs/StubServer.java) started once per test JVM in its own process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    static final int GAME_ID = 1001;
    private static final Pattern CODE_LINE = Pattern.compile("SMS code for (\\S+) \\((\\w+)\\): (\\d+)");
    private static final List<String> stubOutput = new CopyOnWriteArrayList<>();
    private static Process stub;

    /** What the listeners reported, in order: "init", "init error: ...", "login", ... */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Activity activity;
    protected ActivityController<Activity> game;

    @Before
    public void startGame() throws Exception {
        startStub();
        setGameId(GAME_ID);
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        SdkManager sdk = SdkManager.getInstance();
        sdk.onCreate(activity);
        sdk.setInitListener(new InitListener() {
            @Override public void onSuccess() { events.add("init"); }
            @Override public void onError(String errorMsg) { events.add("init error: " + errorMsg); }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override public void onSuccess() { events.add("login"); }
            @Override public void onError() { events.add("login error"); }
            @Override public void onCancel() { events.add("login cancel"); }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override public void onSuccess() { events.add("logout"); }
            @Override public void onError() { events.add("logout error"); }
            @Override public void onCancel() { events.add("logout cancel"); }
        });
        sdk.setExtraListener(new ExtraListener() {
            @Override public void onRefresh() { events.add("refresh"); }
        });
    }

    /** The game's activity ends, as it tells the SDK. */
    @After
    public void endGame() {
        SdkManager.getInstance().onDestroy(activity);
    }

    /** init, as the game calls it, until its listener answers. */
    protected void initSdk() {
        SdkManager.getInstance().init(activity);
        waitFor(() -> events.contains("init"));
    }

    /** Logs in through the login dialog's own fields and button. */
    protected void loginThroughDialog(String name, String password) {
        SdkManager.getInstance().login();
        idle();
        View dialog = shown(com.belnedor.vgame.sdk.dialog.LoginDialog.class).getView();
        type(dialog, R.id.et_account, name);
        type(dialog, R.id.et_password, password);
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor(() -> events.contains("login"));
    }

    /** A new account on the stub server, made through the SDK's own register call. */
    protected static String registerAccount(String password) {
        String name = "p" + System.nanoTime() % 100000000;
        boolean[] done = new boolean[1];
        SdkApi.registerUser(RuntimeEnvironment.getApplication(), name, password, "general", "", GAME_ID + "",
                new JsonApiCallback() {
                    @Override public void onSuccess(String data) { done[0] = true; }
                    @Override public void onFailure(int code, String message, Exception e) { fail(message); }
                });
        waitFor(() -> done[0]);
        return name;
    }

    /** The game's manifest meta-data that init reads. */
    protected static void setGameId(int gameId) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        Bundle metaData = new Bundle();
        metaData.putInt(SdkConfig.appName + "_GAME_ID", gameId);
        info.applicationInfo.metaData = metaData;
    }

    protected static void type(View root, int id, String text) {
        ((android.widget.TextView) root.findViewById(id)).setText(text);
    }

    /** The dialog fragment of that class now showing on the activity. */
    protected <T extends Fragment> T shown(Class<T> type) {
        idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies come back from the network. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next code the stub server printed in place of the SMS to that phone; each is read once. */
    protected static String smsCode(String phone, String type) {
        String[] code = new String[1];
        waitFor(() -> {
            for (String line : stubOutput) {
                Matcher m = CODE_LINE.matcher(line);
                if (m.matches() && m.group(1).equals(phone) && m.group(2).equals(type)) {
                    stubOutput.remove(line);
                    code[0] = m.group(3);
                    return true;
                }
            }
            return false;
        });
        return code[0];
    }

    private static synchronized void startStub() throws Exception {
        if (stub != null) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        stub = new ProcessBuilder(java, "stubs/StubServer.java", "0", "stubs/games.properties")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        assertTrue("stub server did not start: " + first, first != null && first.startsWith("StubServer listening on "));
        // ApiUrls reads baseUrl once, when it is first used
        SdkConfig.baseUrl = first.substring("StubServer listening on ".length());
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    stubOutput.add(line);
                }
            } catch (Exception ignored) {
                // the stub ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }
}
