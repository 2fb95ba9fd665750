package com.belnedor.vgame.sdk.net;

public class ResponseHolder {
    public Object data;
    public int code;
    public String message;
}
