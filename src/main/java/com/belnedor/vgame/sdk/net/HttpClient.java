/*
 * Process-wide OkHttp wrapper for form POST requests. init must run before post: it builds the
 * client, keeps the application context and sets up an in-memory cookie jar keyed by host that
 * copies login cookies into LoginStore. post sends its parameters asynchronously and routes both
 * outcomes through the static handler. A failure arrives as code 1002 with a localized message,
 * and any response arrives as raw body text through onMessage.
 */
package com.belnedor.vgame.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belnedor.vgame.sdk.ApiUrls;
import com.belnedor.vgame.sdk.api.LoginStore;
import com.belnedor.vgame.sdk.util.ResourceUtil;
import com.belnedor.vgame.sdk.util.AppUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
  private OkHttpClient client;
  private static Context appContext;

  /**
   * Delivers only ResponseHolder messages with code 1, which post always sets; the callback
   * receives the application context saved in init.
   */
  private static Handler handler=new Handler(){
      @Override
      public void handleMessage(Message msg) {
          if(msg.obj instanceof ResponseHolder){
              ResponseHolder holder = (ResponseHolder)msg.obj;
              ResultCallback cb = (ResultCallback)holder.callback;
              if(holder.code == 1){
                  String json = holder.message;
                  cb.onMessage(appContext,json);
              }
          }

      }
  };

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialization
   * makes it a single one.
   */
  private static final class SingletonHolder {
    private static final HttpClient instance = new HttpClient();
  }

  private HttpClient() {
  }

  public static HttpClient getInstance() {
    return SingletonHolder.instance;
  }

  public void init(Context context) {
    appContext = context.getApplicationContext();
    // Created anew on each init call, so calling init again drops every stored cookie.
    final Map<String, List<Cookie>> cookieStore = new HashMap<>();
    client = new OkHttpClient.Builder().cookieJar(new CookieJar() {

      @Override
      public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
          // Replaces the whole list for the host, so a cookie missing from the newest response is
          // no longer sent.
          cookieStore.put(url.host(), cookies);
          String currentUrl = url.uri().toString();
          if (currentUrl.contains(ApiUrls.loginUrl)) {
            String cookiesStr = AppUtil.cookiesToString(cookies);
            LoginStore.setCookies(appContext, cookiesStr);
          }
        }
      }

      @Override
      public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        // An unknown host gets an empty list, because the jar must not return null.
        return cookies != null ? cookies : new ArrayList<Cookie>();
      }
    }).build();
  }

  public void post(String url, Map<String, String> params, final ResultCallback callback) {
    FormBody.Builder builder = new FormBody.Builder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      builder.add(entry.getKey(), entry.getValue());
    }
    Request request = new Request.Builder().url(url).post(builder.build()).build();
    client.newCall(request).enqueue(new Callback() {

      @Override
      public void onFailure(Call call, final IOException e) {
        // 与成功回复一样在主线程回调
        handler.post(new Runnable() {
          @Override
          public void run() {
            // Code 1002 marks a network failure; the message comes from a string resource, not
            // from the exception.
            callback.onFailure(1002, ResourceUtil.getStringResource(appContext,"game_sdk_net_work_error"), e);
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Reads the whole body on the network thread; every HTTP status, error codes included,
        // reaches onMessage with that text.
        String json = response.body().string();
        ResponseHolder holder = new ResponseHolder();
        holder.callback=callback;
        holder.message=json;
        holder.code=1;
        Message m = Message.obtain();
        m.obj=holder;
        handler.sendMessage(m);
      }
    });
  }
}
