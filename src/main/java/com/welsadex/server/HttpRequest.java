/*
 * Base for signed string requests: callers collect parameters, then execute() (or get()/post())
 * signs them, picks GET or POST and hands this object to OkGo as the callback. Parameters live in
 * a TreeMap, so they are always iterated in key order, and the signature does not depend on the
 * order of addParam() calls. Cached and fresh replies end in onSuccess or onError, which forward
 * the body or an error message, with the tag, to the RequestListener; subclasses can override
 * onSuccess and use notifyError() to turn a bad body into a failure.
 */
package com.welsadex.server;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.welsadex.frame.ApiConfig;
import com.welsadex.util.HashUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.NetworkUtils;
import com.welsadex.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求基类：实现了请求签名、取消请求等公共功能
 */
public class HttpRequest extends StringCallback {
    public static final String TAG = HttpRequest.class.getName();

    public enum RequestType {
        GET, POST
    }

    private Object tag;
    /**
     * These prefixes keep GET and POST cache entries for the same url and params apart.
     */
    private String[] cacheKeys = {
            "getCacheKey",
            "postCacheKey"
    };
    private String url;
    private RequestType requestType = RequestType.GET;
    private Map<String, String> params;
    private RequestListener listener;

    public HttpRequest(String url, Object tag) {
        this.url = url;
        this.tag = tag;
        this.params = new TreeMap<>();
    }
    public  HttpRequest(String url) {
        this(url, null);
    }

    public HttpRequest setRequestType(RequestType type) {
        requestType = type;
        return this;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public HttpRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public  void execute() {
        if (NetworkUtils.isDisconnected()) {
            if (listener != null) {
                listener.onFailure(this, tag, "not connected to the internet");
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure(this, tag, "url is null");
            }
            tag = null;
            return;
        }
        // Only entries with a non-empty key and value go into the signature, yet every entry is
        // still sent. With params {b=2, a=1} the string starts "a=1&b=2"; with no usable params it
        // stays empty, and the next step then makes it begin with "&".
        StringBuilder lBuilder = new StringBuilder();
        for (Map.Entry<String, String> lEntry : params.entrySet()) {
            if (!TextUtils.isEmpty(lEntry.getKey()) && !TextUtils.isEmpty(lEntry.getValue())) {
                if (0 != lBuilder.length()) {
                    lBuilder.append("&");
                }
                lBuilder.append(lEntry.getKey()).append("=").append(lEntry.getValue());
            }
        }
        // The time in seconds is both signed and sent, so the signature changes every second.
        String lNonce = TimeUtils.currentTimeSeconds();
        String lSourceSign = lBuilder.append("&").append(ApiConfig.SIGN_PARAM_NAMES[0])
                .append("=").append(lNonce)
                .append("&").append("salt=YOUR_SIGN_SALT")
                .toString();
        // The lower-case MD5 of the joined string is sent as the second sign parameter; the salt
        // itself is never sent.
        String lSign = HashUtils.md5(lSourceSign).toLowerCase();
        // Nonce and sign are added after signing, so they are not part of their own hash but are
        // part of the sent params and of the cache key.
        addParam(ApiConfig.SIGN_PARAM_NAMES[0], lNonce);
        addParam(ApiConfig.SIGN_PARAM_NAMES[1], lSign);
        Logger.d(TAG, "mParams = " + params);
        if (null == tag) {
            // The current time is included so that two requests with equal url and params still
            // get separate tags.
            tag = url + params + System.currentTimeMillis();
        }
        if(requestType == RequestType.POST){
            PostRequest postRequest = OkGo.post(url).tag(tag);
            if(params.size() > 0){
                postRequest.params(params);
            }
            postRequest
                    .cacheKey(cacheKeys[1] + url + params)
                    .cacheMode(HttpConfig.CACHE_MODE)
                    .execute(this);
        }
        else {
            GetRequest getRequest = OkGo.get(url).tag(tag);
            if(params.size() > 0){
                getRequest.params(params);
            }
            getRequest
                    .cacheKey(cacheKeys[0] + url + params)
                    .cacheMode(HttpConfig.CACHE_MODE)
                    .execute(this);
        }
    }

    public void post() {
        setRequestType(RequestType.POST).execute();
    }

    public void cancel() {
        // Does nothing before execute() has assigned a tag, or after an empty url has cleared it.
        if (null == tag) return;
        OkGo.getInstance().cancelTag(tag);
    }

    public interface RequestListener {
        void onSuccess(HttpRequest request, Object tag, String result);
        void onFailure(HttpRequest request, Object tag, String errorMsg);
    }

    @Override
    public void onSuccess(Response<String> response) {
        if (listener != null) {
            listener.onSuccess(this, tag, response.body());
        }
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        onSuccess(response);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        if (listener != null) {
            Throwable e = response.getException();
            // "unknown error" is used when OkGo gives no exception.
            listener.onFailure(this, tag, e == null ? "unknown error" : e.getMessage());
        }
    }

    protected void notifyError(String errorMsg) {
        if (listener != null) {
            listener.onFailure(this, tag, errorMsg);
        }
    }

    public HttpRequest setListener(RequestListener l) {
        listener = l;
        return this;
    }

    public void get() {
        setRequestType(RequestType.GET).execute();
    }
}
