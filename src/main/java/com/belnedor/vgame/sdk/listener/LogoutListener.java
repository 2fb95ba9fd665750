/*
 * Callback telling the game a logout succeeded, failed or was cancelled.
 */
package com.belnedor.vgame.sdk.listener;

public interface LogoutListener {

    void onSuccess();

    void onError();

    void onCancel();
}
