/*
 * Callback for HttpClient.post: network errors go to onFailure, and reply text goes to onMessage
 * along with the application context.
 */
package com.belnedor.vgame.sdk.net;

import android.content.Context;

public abstract class ResultCallback<T> {

    public abstract void onFailure(int errorCode, String message, Exception e);

    public abstract void onSuccess(T data);
    
    public abstract void onMessage(Context context,String message);
}
