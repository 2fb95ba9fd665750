/*
 * Callback telling the game a login succeeded, failed or was cancelled.
 */
package com.belnedor.vgame.sdk.listener;

public interface LoginListener {

    void onSuccess();

    void onError();

    void onCancel();
}
