/*
 * Exercises the float button on a logged-in game. It finds the button among the views the
 * activity's window manager holds, then drives it with clicks, synthetic drags and the page
 * bridge. It checks visibility toggling, the menu, the pages each entry opens, snapping and
 * half-hiding after release, and that destroy stops its timer thread and keeps it away until init
 * runs again.
 */
package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnedor.vgame.sdk.dialog.WebViewDialog;
import com.belnedor.vgame.sdk.js.SdkJs;
import com.belnedor.vgame.sdk.widget.FloatView;
import com.tencent.smtt.sdk.WebView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float button, its menu and pages, and the lifecycle that drops it. */
public class FloatViewJobTest extends SdkTestCase {

    /**
     * Page URLs are this prefix plus the page name, "&id=1001&session=" and the session id.
     */
    private static final String PAGES = "http://h5.gamesdk.example/index.php?ac=";

    @Before
    public void logIn() {
        // Every test starts from a finished init and a dialog login with a freshly registered
        // account.
        initSdk();
        loginThroughDialog(registerAccount("pw"), "pw");
    }

    /** The float button last added to the activity's window. */
    private FloatView floatView() {
        // Idling first runs pending main-looper work, so a button added by showFloatView is
        // already in the window.
        idle();
        FloatView found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatView) {
                // If several are present, the last one in the list is returned. It is null when
                // none is present.
                found = (FloatView) view;
            }
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event with down time equal to event time and no meta state, delivered straight to
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the button by its root from (10, 10) to (x, y) and lets go. */
    static void drag(FloatView button, float x, float y) {
        // Touches go to the first child, which handles the drag. The grab always starts at (10,
        // 10).
        View root = button.getChildAt(0);
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, x, y);
        touch(root, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void buttonMenuAndPages() {
        SdkManager sdk = SdkManager.getInstance();
        sdk.showFloatView(activity);
        FloatView button = floatView();
        assertEquals(View.VISIBLE, button.getVisibility());
        sdk.hideFloatView(activity);
        assertEquals(View.GONE, button.getVisibility());
        // The same button object is shown again, not rebuilt, since button was fetched only once.
        sdk.showFloatView(activity);
        assertEquals(View.VISIBLE, button.getVisibility());

        View menu = button.findViewById(R.id.ll_float_view_menu);
        // Clicking the root toggles the menu, so a second click hides it.
        button.findViewById(R.id.rl_float_view_root).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        button.findViewById(R.id.rl_float_view_root).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        button.findViewById(R.id.ll_refresh).performClick();
        // The refresh entry reaches the game's extra listener, which records "refresh" as the
        // latest event.
        assertEquals("refresh", events.get(events.size() - 1));

        // Parallel arrays: entry i should open a dialog titled titles[i] on page pages[i].
        int[] entries = {R.id.ll_gift, R.id.ll_customer_service, R.id.ll_message, R.id.ll_personal_center};
        String[] titles = {"礼包", "客服", "消息", "个人中心"};
        String[] pages = {"gift", "service", "message", "center"};
        for (int i = 0; i < entries.length; i++) {
            // The menu is reopened each round because choosing an entry closes it.
            button.findViewById(R.id.rl_float_view_root).performClick();
            button.findViewById(entries[i]).performClick();
            assertEquals(View.GONE, menu.getVisibility());
            WebViewDialog dialog = shown(WebViewDialog.class);
            assertEquals(titles[i], ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
            android.webkit.WebView page = (android.webkit.WebView)
                    ((WebView) dialog.getView().findViewById(R.id.web_view)).getView();
            // For the gift entry this is PAGES + "gift&id=1001&session=" + the current session id.
            assertEquals(PAGES + pages[i] + "&id=1001&session=" + sdk.getSessionId(), shadowOf(page).getLastLoadedUrl());
            // links on the page's own site stay beside the bridge; other sites open in the browser
            assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGES + "more"));
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
            assertEquals("https://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
            // the page's SDK bridge closes its dialog
            ((SdkJs) shadowOf(page).getJavascriptInterface("SDK")).payCompletion("success");
            assertNull(shown(WebViewDialog.class));
        }
        // Checked once after the loop. Every bridge call passed "success", and this is the
        // resulting toast.
        assertEquals("支付成功", latestToast());
    }

    @Test
    public void releasedButtonSnapsAndDocksHalfHidden() {
        SdkManager.getInstance().showFloatView(activity);
        FloatView button = floatView();
        // The drop point lies in the right half of the screen, so the release snaps right.
        drag(button, 300, 200);
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) button.getLayoutParams();
        // Snapping right puts the window's x at the full screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, position.x);
        View logo = button.findViewById(R.id.iv_float_view_logo);
        // six seconds after the release the logo tucks half its width past the right edge
        waitFor(() -> ((FrameLayout.LayoutParams) logo.getLayoutParams()).rightMargin != 0);
        // The logo moves out by half its width: a 40px logo gets a right margin of -20.
        assertEquals(-logo.getWidth() / 2, ((FrameLayout.LayoutParams) logo.getLayoutParams()).rightMargin);
    }

    /** The timer threads now running. */
    private static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-" plus a number, so the name prefix picks them
        // out of all live threads.
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        return timers;
    }

    @Test
    public void destroyDropsTheButtonUntilInit() {
        SdkManager sdk = SdkManager.getInstance();
        // Snapshot first, so the difference below is exactly the threads the button started.
        Set<Thread> before = timers();
        sdk.showFloatView(activity);
        FloatView first = floatView();
        Set<Thread> timer = timers();
        timer.removeAll(before);
        // Showing the button starts exactly one new timer thread.
        assertEquals(1, timer.size());
        sdk.onDestroy(activity);
        // the button leaves the window, and its timer thread ends
        waitFor(() -> !timer.iterator().next().isAlive());
        // After destroy, showing is ignored until init runs again.
        sdk.showFloatView(activity);
        assertNull(floatView());
        events.clear();
        initSdk();
        sdk.showFloatView(activity);
        // Init allows a new button, a different object from the destroyed one.
        assertNotSame(first, floatView());
    }
}
