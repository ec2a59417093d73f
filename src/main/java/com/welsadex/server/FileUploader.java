/*
 * Sends one file as a multipart POST field and reports the server's text reply, or an error
 * message, to an optional UploadListener. upload() rejects an offline device or an empty url
 * itself, then hands this object to OkGo as the callback. OkGo later calls onSuccess,
 * onCacheSuccess or onError, and each passes the tag along so the caller can tell uploads apart.
 */
package com.welsadex.server;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.welsadex.util.Logger;
import com.welsadex.util.NetworkUtils;

import java.io.File;

/**
 * 文件上传管理类
 */
public class FileUploader extends StringCallback {

    private String cacheKeyName = "postFileCacheKey";
    private Object tag;
    private String url;
    private FileUploader.UploadListener listener;

    public FileUploader(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }
    public  FileUploader(String url) {
        this(url, null);
    }

    public void upload(String key, File file) {

        if (NetworkUtils.isDisconnected()) {
            if (listener != null) {
                listener.onFailure(this, tag, "not connected to the internet");
            }
            return;
        }
        // Clearing the tag here means a later upload() on this instance builds a fresh tag instead
        // of reusing one the caller supplied.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure(this, tag, "url is null");
            }
            tag = null;
            return;
        }

        // Without a caller tag, one is built from url, key, file path and the current time, so
        // repeated uploads of the same file get distinct tags.
        if (null == tag) {
            tag = url + key + file.toString() + System.currentTimeMillis();
        }

        OkGo.<String>post(url)
                .tag(tag)
                .isMultipart(true)
                .params(key, file)
                .execute(this);
    }

    public interface UploadListener {
        void onSuccess(FileUploader upload, Object tag, String result);
        void onFailure(FileUploader upload, Object tag, String errorMsg);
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
            // Falls back to "unknown error" when OkGo supplies no exception.
            listener.onFailure(this, tag, e == null ? "unknown error" : e.getMessage());
        }
    }

    /**
     * Lets subclasses report a failure that arrives inside an otherwise successful response.
     */
    protected void notifyError(String errorMsg) {
        if (listener != null) {
            listener.onFailure(this, tag, errorMsg);
        }
    }

    @Override
    public void uploadProgress(Progress progress) {
        // Progress is only logged; the listener has no progress callback.
        Logger.d("TAG", "progress = " + progress.toString());
    }

    public FileUploader setListener(FileUploader.UploadListener l) {
        listener = l;
        return this;
    }
}
