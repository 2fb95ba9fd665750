package com.belnedor.vgame.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the example game under Robolectric, its Android host here, lets the main looper run
 * until init has answered, prints what the player now sees and exits. Not a test: it asserts
 * nothing, and only the example profile runs it (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

  @Test
  public void start() throws InterruptedException {
    GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    // Gives up after 15 seconds, and with no answer by then the fallback line is printed.
    long end = System.currentTimeMillis() + 15000;
    String seen = null;
    while (seen == null && System.currentTimeMillis() < end) {
      Thread.sleep(20);
      // Nothing posted to the main looper runs until this idle, so each pass runs whatever the SDK
      // has posted since the last one.
      shadowOf(Looper.getMainLooper()).idle();
      // If several fragments are added, the last one in the list wins.
      for (Fragment fragment : game.getFragmentManager().getFragments()) {
        if (fragment.isAdded()) {
          seen = "showing: " + fragment.getClass().getSimpleName();
        }
      }
      // A toast counts only when no fragment is showing.
      if (seen == null && ShadowToast.getTextOfLatestToast() != null) {
        seen = "toast: " + ShadowToast.getTextOfLatestToast();
      }
    }
    System.out.println(seen != null ? seen : "no answer from the account server");
  }
}
