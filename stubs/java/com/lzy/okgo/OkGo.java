// Stand-in for OkGo's entry point (com.lzy.okgo.OkGo): written from this app's callers, on okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;

    private final OkHttpClient client = new OkHttpClient();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final Set<Call> calls = Collections.synchronizedSet(new HashSet<Call>());

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The okhttp client needs no context. */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    /** Read at each request, so later changes reach later requests. */
    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Callbacks are delivered through this, on the main thread. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    /** Starts a call that cancelTag can stop. */
    public Call newCall(okhttp3.Request request) {
        Call call = client.newCall(request);
        calls.add(call);
        return call;
    }

    /** Forgets the call; true while its answer may still be delivered. */
    public boolean finish(Call call) {
        calls.remove(call);
        return !call.isCanceled();
    }

    public void cancelTag(Object tag) {
        synchronized (calls) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
