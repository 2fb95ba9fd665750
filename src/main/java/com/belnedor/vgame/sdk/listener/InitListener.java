/*
 * Callback reporting SDK initialization success, or failure with a message.
 */
package com.belnedor.vgame.sdk.listener;

public interface InitListener {
    void onSuccess();
    void onError(String errorMsg);
}
