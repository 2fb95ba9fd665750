/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.belnedor.vgame.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司提示，可从任意线程调用，总在主线程显示
 */
public class ToastUtil {

  public static void showToast(final Context context, final String message) {
    // Posting defers the toast, so it appears after the caller returns, even when called on the
    // main thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
