/*
 * Carries a reply body and its callback to HttpClient's handler, which delivers it only when code
 * is 1.
 */
package com.belnedor.vgame.sdk.net;

public class ResponseHolder {
    public Object callback;
    public int code;
    public String message;
}
