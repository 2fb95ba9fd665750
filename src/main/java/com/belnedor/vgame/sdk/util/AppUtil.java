/*
 * Static helpers the SDK shares. They read a channel-like suffix from the APK's own zip entries,
 * parse meta-data numbers, join cookies into a header value, validate login input into message
 * strings, check for installed packages and hand URLs to other apps.
 */
package com.belnedor.vgame.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Cookie;

/**
 * 应用相关工具
 */
public class AppUtil {

  /**
   * meta-data 的值转为 int，数字或数字字符串皆可
   */
  public static int toInt(Object value) {
    if (value instanceof Number) {
      // Fractions are truncated: 3.9 gives 3.
      return ((Number) value).intValue();
    }
    // " 12 " gives 12. A null value becomes "null" and throws NumberFormatException.
    return Integer.parseInt(String.valueOf(value).trim());
  }

  /**
   * 读取 APK 中 META-INF/{prefix}_xxx 条目的后缀 xxx（如渠道号），没有时为 "0"
   */
  public static String getApkEntrySuffix(Context context, String prefix) {
    String start = "META-INF/" + prefix + "_";
    // Opens the installed APK as a zip. try-with-resources closes it on every path.
    try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
      Enumeration<? extends ZipEntry> entries = apk.entries();
      while (entries.hasMoreElements()) {
        String name = entries.nextElement().getName();
        if (name.startsWith(start)) {
          // The first matching entry wins. For prefix "channel", the entry "META-INF/channel_42"
          // gives "42".
          return name.substring(start.length());
        }
      }
    } catch (IOException | RuntimeException e) {
      // Read errors fall through to "0", the same as when no entry matches.
      e.printStackTrace();
    }
    return "0";
  }

  public static String cookiesToString(List<Cookie> cookies) {
    StringBuilder builder = new StringBuilder();
    for (Cookie cookie : cookies) {
      // The separator goes before every cookie but the first: [a=1, b=2] gives "a=1; b=2", and an
      // empty list gives "".
      if (builder.length() > 0) {
        builder.append("; ");
      }
      builder.append(cookie.name()).append('=').append(cookie.value());
    }
    return builder.toString();
  }

  /**
   * @return 用户名的错误提示，无误时为空串
   */
  public static String getUsernameError(Context context, String username) {
    return TextUtils.isEmpty(username)
        ? ResourceUtil.getStringResource(context, "game_sdk_win_user_name_is_empty") : "";
  }

  /**
   * @return 密码的错误提示，无误时为空串
   */
  public static String getPasswordError(Context context, String password) {
    return TextUtils.isEmpty(password)
        ? ResourceUtil.getStringResource(context, "game_sdk_win_password_is_empty") : "";
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 交给能打开该链接的应用（如微信、支付宝）
   */
  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // NEW_TASK lets a non-activity context start the activity. If no app can handle the link,
    // startActivity throws ActivityNotFoundException.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
