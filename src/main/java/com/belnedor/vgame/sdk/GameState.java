package com.belnedor.vgame.sdk;

/**
 * 游戏状态
 */
public class GameState {

  /**
   * 游戏id
   */
  public static int gameId;

  /**
   * 渠道
   */
  public static String   channel = "0";
}
