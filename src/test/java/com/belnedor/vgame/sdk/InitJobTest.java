/*
 * Checks init against the stub server: the config it stores, the server's message for an unknown
 * game, and the session-bearing game URL.
 */
package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnedor.vgame.sdk.api.LoginStore;

import java.util.Arrays;

import org.junit.Test;

/** Init, and the game URL. */
public class InitJobTest extends SdkTestCase {

    @Test
    public void initReadsTheGameConfig() {
        initSdk();
        SdkManager sdk = SdkManager.getInstance();
        assertEquals(GAME_ID, sdk.getGameId());
        // The vertical-screen flag comes from the config's "enabled" key.
        assertTrue(sdk.isVerticalScreen());
        assertEquals("http://h5.gamesdk.example/splash/1001.png", sdk.getSplashUrl());
    }

    @Test
    public void unknownGameShowsTheServerMessage() {
        setGameId(9999);
        SdkManager.getInstance().init(activity);
        // The failure arrives asynchronously, so the test waits for the server's message toast,
        // then checks it was the only event.
        waitFor(() -> "游戏不存在".equals(latestToast()));
        assertEquals(Arrays.asList("init error: 游戏不存在"), events);
    }

    @Test
    public void gameUrlCarriesGameAndSession() {
        initSdk();
        LoginStore.setSessionId(activity, "s42");
        // The session is read from LoginStore when the URL is built, so a session stored after
        // init still appears, under the key "sessionId".
        assertEquals(ApiUrls.playUrl + "&id=1001&sessionId=s42", SdkManager.getInstance().getGameUrl());
    }
}
