/*
 * Sends one HTTP request through a shared OkHttpClient and hands the outcome back through the
 * caller's Handler. execute picks GET or JSON POST from the json field, and execute(RequestBody)
 * posts any body. send enqueues the call, so it runs on OkHttp's own threads, and deliver posts
 * the result as a Message. The caller's Handler therefore handles it on its own looper, never on
 * the thread that called execute.
 */
package cn.miteren.utils;

import android.content.Context;
import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * One request, sent off the main thread. The answer reaches the caller's Handler as a Message
 * with what = the caller's code and obj = the response body as a String, or the String "error"
 * when no answer could be had.
 */
public class HttpTask {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every task, so all of them share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler;
    private final String url;
    private final String json;
    private final int code;

    public HttpTask(Context context, Handler handler, String url, int code) {
        this(context, handler, url, null, code);
    }

    /**
     * A task whose execute() posts json as the request body.
     */
    public HttpTask(Context context, Handler handler, String url, String json, int code) {
        this.handler = handler;
        this.url = url;
        this.json = json;
        this.code = code;
    }

    /**
     * GET of the url, or for a task made with json, POST of the json.
     */
    public void execute() {
        Request.Builder builder = new Request.Builder().url(url);
        if (json != null) {
            // A task built without json (json null) sends a plain GET.
            builder.post(RequestBody.create(JSON, json));
        }
        send(builder.build());
    }

    /**
     * POST of the given body (a form or multipart body).
     */
    public void execute(RequestBody body) {
        send(new Request.Builder().url(url).post(body).build());
    }

    private void send(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.log("HttpTask failed: " + e);
                deliver("error");
            }

            @Override
            public void onResponse(Response response) {
                String body;
                try {
                    // The body is read on OkHttp's callback thread, and there is no status check,
                    // so an error response still delivers its body text.
                    body = response.body().string();
                } catch (IOException e) {
                    LogUtils.log("HttpTask failed: " + e);
                    // A failure to read the body gives the same "error" string as a failed call,
                    // so the caller sees both in the same way.
                    body = "error";
                }
                deliver(body);
            }
        });
    }

    private void deliver(String body) {
        // obtainMessage sets what to code and obj to the body, and sendMessage queues it on the
        // handler's looper.
        handler.sendMessage(handler.obtainMessage(code, body));
    }
}
