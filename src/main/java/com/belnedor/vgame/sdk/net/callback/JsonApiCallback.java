/*
 * Turns a raw server reply into onSuccess or onFailure. It parses the envelope once, then branches
 * on code. Any parse failure, including a missing or non-numeric code, becomes DATA_ERROR with a
 * localized message and the exception. A reply without data still succeeds, with an empty string.
 */
package com.belnedor.vgame.sdk.net.callback;

import android.content.Context;

import com.belnedor.vgame.sdk.net.ResultCallback;
import com.belnedor.vgame.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器的 {"code":1,"msg":"...","data":{...}} 回复：code 为 1 时 onSuccess 收到 data 的文本，
 * 其余 code 以 msg 调用 onFailure，无法解析的回复以数据错误调用 onFailure
 */
public abstract class JsonApiCallback extends ResultCallback<String> {

    /**
     * 回复不是约定的 JSON 时的错误码
     */
    public static final int DATA_ERROR = 1001;

    @Override
    public void onMessage(Context context, String message) {
        int code;
        String msg;
        String data;
        try {
            JSONObject object = new JSONObject(message);
            code = object.getInt("code");
            msg = object.optString("msg");
            // optString on a nested object returns its JSON text, which parsers such as
            // GameConfigParser read again.
            data = object.optString("data");
        } catch (JSONException e) {
            onFailure(DATA_ERROR, ResourceUtil.getStringResource(context, "game_sdk_return_data_error_from_server"), e);
            return;
        }
        if (code == 1) {
            onSuccess(data);
        } else {
            // Server-reported failures pass a null throwable, so handlers can tell them apart from
            // parse errors.
            onFailure(code, msg, null);
        }
    }
}
