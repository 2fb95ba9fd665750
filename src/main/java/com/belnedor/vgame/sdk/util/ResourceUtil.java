/*
 * Looks up resources by type and name in the running app's package, so SDK code can reach layouts,
 * ids, drawables, styles, arrays and strings without compiled R references.
 */
package com.belnedor.vgame.sdk.util;

import android.content.Context;

/**
 * 按名称查找运行中应用包里的资源
 */
public class ResourceUtil {

  public static int getLayoutResourceId(Context context, String name) {
    return getResourceIdByName(context, "layout", name);
  }

  public static int getIdResourceId(Context context, String name) {
    return getResourceIdByName(context, "id", name);
  }

  public static int getDrawableResourceId(Context context, String name) {
    return getResourceIdByName(context, "drawable", name);
  }

  public static int getStyleResourceId(Context context, String name) {
    return getResourceIdByName(context, "style", name);
  }

  public static int getArrayResourceId(Context context, String name) {
    return getResourceIdByName(context, "array", name);
  }

  public static int getResourceIdByName(Context context, String type, String name) {
    // getIdentifier returns 0 when no resource matches, and callers get that 0 unchanged.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  /**
   * 获取字符串资源的内容
   */
  public static String getStringResource(Context context, String name) {
    // An unknown name yields id 0, and getString then throws Resources.NotFoundException.
    return context.getString(getResourceIdByName(context, "string", name));
  }
}
