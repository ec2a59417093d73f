// Stand-in for OkGo's request base: written from this app's callers, on okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * isReplace is ignored in this stub, so a repeated key always replaces its value, while OkGo
     * with isReplace false keeps both values.
     */
    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.putAll(params);
        return (R) this;
    }

    /** No cache of its own: with CacheMode.DEFAULT the HTTP rules apply, so the key is not needed. */
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    /**
     * The mode is ignored in this stub, while OkGo's cache modes read or write its own cache.
     */
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    /** The method, URL and body of this request. */
    protected abstract okhttp3.Request.Builder newBuilder(Callback<T> callback);

    /** Runs the call in the background; the answer reaches callback on the main thread. */
    public void execute(final Callback<T> callback) {
        final Call call;
        try {
            okhttp3.Request.Builder builder = newBuilder(callback).tag(tag);
            for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            call = OkGo.getInstance().newCall(builder.build());
        } catch (RuntimeException e) {
            deliver(null, null, e, callback);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                Throwable error = null;
                try (okhttp3.Response answer = response) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code() + " " + answer.message());
                    }
                    body = callback.convertResponse(answer);
                } catch (Throwable e) {
                    error = e;
                }
                deliver(call, body, error, callback);
            }
        });
    }

    private static <T> void deliver(final Call call, final T body, final Throwable error, final Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && !OkGo.getInstance().finish(call)) {
                    return;
                }
                // This stub calls only onSuccess or onError, while OkGo also calls onStart before
                // the request and onFinish after either result.
                if (error == null) {
                    callback.onSuccess(Response.success(body));
                } else {
                    callback.onError(Response.<T>error(error));
                }
            }
        });
    }
}
