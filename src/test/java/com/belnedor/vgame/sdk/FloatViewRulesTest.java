/*
 * Checks FloatView in isolation on a bare activity, with no SDK init or login. One test traces the
 * snap rule at the exact midpoint. The other checks that menu entries appear only for pages whose
 * URL is non-empty in the ServerInfo given at construction.
 */
package com.belnedor.vgame.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.belnedor.vgame.sdk.account.ServerInfo;
import com.belnedor.vgame.sdk.widget.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The float button's rules: which edge a release snaps to, which entries the config shows. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewRulesTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void releaseSnapsToTheNearerHalf() {
        // An empty ServerInfo is enough here, since only position is checked.
        FloatView button = new FloatView(activity, new ServerInfo());
        button.show();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) button.getLayoutParams();
        // the window's left edge lands at the drag point less the 10px grab offset
        FloatViewJobTest.drag(button, width / 2 + 10 - 1, 200);
        // Dropping at width/2 + 9 puts the left edge at width/2 - 1, just short of half, so it
        // snaps to 0.
        assertEquals(0, position.x);
        FloatViewJobTest.drag(button, width / 2 + 10, 200);
        // At width/2 + 10 the left edge is exactly half the width, and that tie snaps right.
        assertEquals(width, position.x);
    }

    @Test
    public void entriesShowOnlyForConfiguredPages() {
        ServerInfo config = new ServerInfo();
        config.setGiftUrl("http://gift?");
        config.setCustomerServiceUrl("http://service?");
        FloatView button = new FloatView(activity, config);
        int[] entries = {R.id.ll_refresh, R.id.ll_gift, R.id.ll_customer_service, R.id.ll_message, R.id.ll_personal_center};
        // Refresh shows regardless of config. Gift and service are set, so they show; message and
        // center are not, so they stay hidden.
        int[] visibility = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(visibility[i], button.findViewById(entries[i]).getVisibility());
        }
        config.setMessageUrl("http://message?");
        config.setPersonalCenterUrl("http://center?");
        // An empty string counts as not configured, the same as never set.
        config.setCustomerServiceUrl("");
        // Visibility is decided at construction, so the changed config only shows on a new button.
        button = new FloatView(activity, config);
        assertEquals(View.GONE, button.findViewById(R.id.ll_customer_service).getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.ll_message).getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.ll_personal_center).getVisibility());
    }
}
