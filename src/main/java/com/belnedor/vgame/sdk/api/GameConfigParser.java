/*
 * Builds a ServerInfo from the JSON text of an init reply. Each field is copied from a fixed key.
 * A missing key yields an empty string or false, and text that is not a JSON object yields null.
 */
package com.belnedor.vgame.sdk.api;

import com.belnedor.vgame.sdk.account.ServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析初始化接口返回的游戏配置
 */
public class GameConfigParser {

  /**
   * @param json 初始化回复中 data 的文本：name、host、icon、status 为礼包、个人中心、消息、客服
   *             页面地址，version 为闪屏图片地址，enabled 为竖屏开关
   * @return 游戏配置，无法解析时为 null
   */
  public static ServerInfo parseGameConfig(String json) {
    try {
      JSONObject object = new JSONObject(json);
      ServerInfo info = new ServerInfo();
      info.setGiftUrl(object.optString("name"));
      info.setPersonalCenterUrl(object.optString("host"));
      // optString gives "" when the key is absent, so unset pages stay empty strings rather than
      // null.
      info.setPort(object.optString("port"));
      info.setMessageUrl(object.optString("icon"));
      info.setCustomerServiceUrl(object.optString("status"));
      info.setRegion(object.optString("region"));
      info.setSplashUrl(object.optString("version"));
      info.setNotice(object.optString("notice"));
      info.setVerticalScreen(object.optBoolean("enabled"));
      return info;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
}
