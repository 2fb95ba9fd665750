/*
 * Callback through which the SDK reports a refresh event to the game.
 */
package com.belnedor.vgame.sdk.listener;

public interface ExtraListener {
    void onRefresh();
}
