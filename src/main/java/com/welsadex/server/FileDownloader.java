/*
 * Downloads one URL into a side file whose name carries a cache suffix, and renames it to the
 * requested name once finished, so a half-written download never sits at the final path. start()
 * checks its inputs, looks for an existing target and tests connectivity, then hands this object
 * to OkGo as the callback. OkGo then calls downloadProgress, onSuccess or onError, and each of
 * these forwards to the optional DownloadListener; cancel() uses the same tag that start()
 * attaches.
 */
package com.welsadex.server;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.welsadex.util.Logger;
import com.welsadex.util.NetworkUtils;

import java.io.File;

/**
 * 文件下载管理类
 */
public class FileDownloader extends FileCallback implements Callback<File> {
    public static final String TAG = FileDownloader.class.getName();

    /**
     * Added to the destination name for the in-progress file; the final file has no suffix.
     */
    private static final String CACHE_SUFFIX = ".sunCache";

    private String url;
    private String tag;
    private File targetFile;
    private DownloadListener listener;

    public interface DownloadListener {
        void onProgress(FileDownloader downloader, long totalSize, long readBytes, int percent);
        void onComplete(FileDownloader downloader, File file);
        void onFailure(FileDownloader downloader, File file);
    }

    public FileDownloader(String url, String destFileDir, String destFileName) {
        super(destFileDir, destFileName + CACHE_SUFFIX);
        this.url = url;
        // The tag is built only from url, directory and name, so two instances for the same file
        // share a tag and cancel() on either one stops both.
        this.tag = url + "-" + destFileDir + "-" + destFileName;
        this.targetFile = new File(destFileDir, destFileName);
    }

    public FileDownloader setListener(DownloadListener l) {
        listener = l;
        return this;
    }

    public void start() {
        if (targetFile == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure(this, null);
            }
            return;
        }
        // An existing target counts as done: onComplete fires at once and nothing is fetched, so
        // an old file is never replaced.
        if (targetFile.exists()) {
            if (listener != null) {
                listener.onComplete(this, targetFile);
            }
            return;
        }
        if (NetworkUtils.isDisconnected()) {
            if (listener != null) {
                listener.onFailure(this, null);
            }
            return;
        }
        OkGo.<File>get(url)
                .tag(tag)
                .execute(this);
    }

    public void cancel() {
        OkGo.getInstance().cancelTag(tag);
    }

    @Override
    public void downloadProgress(Progress lProgress) {
        long lTotal = lProgress.totalSize;
        long lCurrent = lProgress.currentSize;
        // The percent uses integer math, so 512 of 2048 bytes gives 25; a total of 0 (size not
        // known yet) reports 0 instead of dividing by zero.
        int lProgressInt = 0 == lTotal ? 0 : (int) (lCurrent * 100 / lTotal);
        Logger.d(TAG, "lProgress = " + lProgressInt + ", total = " + lTotal + ", current = " + lCurrent);
        if (listener != null) {
            listener.onProgress(this, lTotal, lCurrent, lProgressInt);
        }
    }

    @Override
    public void onSuccess(Response<File> lResponse) {
        File lFile = lResponse.body();
        Logger.d(TAG, "onSuccess lFile = " + lFile);
        if (lFile != null && lFile.exists()) {
            // If the rename fails, the listener still gets onComplete, but with the suffixed file
            // instead of the target.
            boolean lRenamed = lFile.renameTo(targetFile);
            if (listener != null) {
                listener.onComplete(this, lRenamed ? targetFile : lFile);
            }
        } else {
            // A null or absent body file is reported through the same failure path as a network
            // error.
            onError(lResponse);
        }
    }

    @Override
    public void onCacheSuccess(Response<File> response) {
        // Cached results are handled exactly like fresh ones, including the rename.
        onSuccess(response);
    }

    @Override
    public void onError(Response<File> lResponse) {
        File lFile = lResponse.body();
        Logger.d(TAG, "onError lFile = " + lFile);
        if (listener != null) {
            listener.onFailure(this, lFile);
        }
    }
}
