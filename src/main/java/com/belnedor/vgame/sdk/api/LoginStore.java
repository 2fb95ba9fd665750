/*
 * Keeps the player's login state and saved accounts in one private SharedPreferences file. Every
 * setter commits with apply(), so a value is visible to the next read at once while the disk write
 * happens in the background. String getters return "" and flag getters return false when nothing
 * was stored. The saved-account list is stored as JSON text and rewritten whole on each save.
 */
package com.belnedor.vgame.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 玩家登录状态与已保存账号，存于 SharedPreferences
 */
public class LoginStore {

  private static final String PREFS_NAME = "game_sdk_login";
  private static final String KEY_USER_NAME = "user_name";
  private static final String KEY_PASSWORD = "password";
  private static final String KEY_UID = "uid";
  private static final String KEY_SESSION_ID = "session_id";
  private static final String KEY_LOGGED_IN = "logged_in";
  private static final String KEY_AUTO_LOGIN = "auto_login";
  private static final String KEY_COOKIES = "cookies";
  private static final String KEY_USER_LIST = "user_list";

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  private static void putString(Context context, String key, String value) {
    // A fresh editor per call, so each setter is its own independent commit.
    prefs(context).edit().putString(key, value).apply();
  }

  public static String getUserName(Context context) {
    return prefs(context).getString(KEY_USER_NAME, "");
  }

  public static void setUserName(Context context, String userName) {
    putString(context, KEY_USER_NAME, userName);
  }

  public static String getPassword(Context context) {
    return prefs(context).getString(KEY_PASSWORD, "");
  }

  public static void setPassword(Context context, String password) {
    putString(context, KEY_PASSWORD, password);
  }

  public static String getUid(Context context) {
    return prefs(context).getString(KEY_UID, "");
  }

  public static void setUid(Context context, String uid) {
    putString(context, KEY_UID, uid);
  }

  public static String getSessionId(Context context) {
    return prefs(context).getString(KEY_SESSION_ID, "");
  }

  public static void setSessionId(Context context, String sessionId) {
    putString(context, KEY_SESSION_ID, sessionId);
  }

  public static void setCookies(Context context, String cookies) {
    putString(context, KEY_COOKIES, cookies);
  }

  public static boolean isLoggedIn(Context context) {
    return prefs(context).getBoolean(KEY_LOGGED_IN, false);
  }

  public static void setLoggedIn(Context context, boolean loggedIn) {
    prefs(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
  }

  public static boolean isAutoLogin(Context context) {
    return prefs(context).getBoolean(KEY_AUTO_LOGIN, false);
  }

  public static void setAutoLogin(Context context, boolean autoLogin) {
    prefs(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
  }

  /**
   * 已保存的账号，用户名到密码，按首次保存的顺序
   */
  public static LinkedHashMap<String, String> getLoginUserList(Context context) {
    LinkedHashMap<String, String> users = new LinkedHashMap<>();
    try {
      // Stored as an array of [name, password] pairs, for example [["a","1"],["b","2"]]. An absent
      // key parses as an empty array.
      JSONArray list = new JSONArray(prefs(context).getString(KEY_USER_LIST, "[]"));
      for (int i = 0; i < list.length(); i++) {
        // getJSONArray and getString throw on a malformed entry, which ends the loop.
        JSONArray user = list.getJSONArray(i);
        users.put(user.getString(0), user.getString(1));
      }
    } catch (JSONException e) {
      // On bad data the map keeps the pairs read before the failure, so the caller gets a partial
      // list, not an exception.
      e.printStackTrace();
    }
    return users;
  }

  /**
   * 保存账号；已有的账号只更新密码，位置不变
   */
  public static void saveLoginUser(Context context, String userName, String password) {
    LinkedHashMap<String, String> users = getLoginUserList(context);
    // A LinkedHashMap keeps an existing key in its original slot. Saving "a" with "3" over
    // [["a","1"],["b","2"]] gives [["a","3"],["b","2"]], and a new name goes to the end.
    users.put(userName, password);
    JSONArray list = new JSONArray();
    for (Map.Entry<String, String> entry : users.entrySet()) {
      list.put(new JSONArray().put(entry.getKey()).put(entry.getValue()));
    }
    // The whole list is written back, so this read-modify-write is not atomic across threads.
    putString(context, KEY_USER_LIST, list.toString());
  }
}
