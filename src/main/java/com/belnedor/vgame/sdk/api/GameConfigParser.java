package com.belnedor.vgame.sdk.api;

import com.belnedor.vgame.sdk.account.ServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析初始化接口返回的游戏配置
 */
public class GameConfigParser {

  /**
   * @param json 初始化回复中 data 的文本，键为 ServerInfo 的字段名
   * @return 游戏配置，无法解析时为 null
   */
  public static ServerInfo parseGameConfig(String json) {
    try {
      JSONObject object = new JSONObject(json);
      ServerInfo info = new ServerInfo();
      info.setName(object.optString("name"));
      info.setHost(object.optString("host"));
      info.setPort(object.optString("port"));
      info.setIcon(object.optString("icon"));
      info.setStatus(object.optString("status"));
      info.setRegion(object.optString("region"));
      info.setVersion(object.optString("version"));
      info.setNotice(object.optString("notice"));
      info.setEnabled(object.optBoolean("enabled"));
      return info;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
}
