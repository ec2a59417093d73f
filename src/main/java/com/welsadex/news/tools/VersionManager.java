/*
 * Asks the server whether a newer app version exists, tells observers the outcome, and runs the
 * upgrade flow from prompt dialog to APK download and install. checkVersion sends one tagged
 * request. Its callbacks parse the reply, keep the version data and notify NEW_VERSION, NOT_UPDATE
 * or ERROR. showUpdateDialog and startDownload read that stored data, so they return without doing
 * anything until a check has succeeded. During a download, the listener callbacks share the task,
 * dialog and notification fields, and resetDownloadState clears them. When the server marks the
 * update as forced, cancelling the prompt, a failed download or a finished download each exit the
 * app.
 */
package com.welsadex.news.tools;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.welsadex.data.source.ServerUpdateVersionData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.FrameApp;
import com.welsadex.frame.Observable;
import com.welsadex.news.R;
import com.welsadex.news.ui.view.DownloadProgressDialog;
import com.welsadex.news.ui.view.PromptDialog;
import com.welsadex.server.FileDownloader;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.AppExitHelper;
import com.welsadex.util.DownloadUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.StringHelper;
import com.welsadex.util.ToastUtils;

import java.io.File;

public class VersionManager extends Observable implements HttpRequest.RequestListener {
    public static final String CLASS_NAME = VersionManager.class.getName();

    /**
     * Sent with the request and compared in both callbacks, so replies that carry a different tag
     * are ignored.
     */
    private static final String CHECK_VERSION_TAG = "Check-Version-Info";

    /**
     * Created lazily. getInstance checks for null a second time under the class lock, so two first
     * callers that both reach the lock still create only one instance.
     */
    private static VersionManager instance;

    /**
     * Set to 1 while a version request is in flight and back to 0 in either callback. checkVersion
     * returns early while it is non-zero, so only one check runs at a time.
     */
    private int checking;
    /**
     * Holds the last reply that had a non-empty download URL. It is never cleared here, so a later
     * NOT_UPDATE leaves the earlier data in place.
     */
    private ServerUpdateVersionData.DataBean versionData;
    /**
     * Non-null while a download runs. startDownload will not start a second download while this
     * field or progressDialog is set.
     */
    private FileDownloader downloadTask;
    private DownloadProgressDialog progressDialog;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Every progress update reuses this fixed id, so it replaces the same notification, and
     * resetDownloadState can cancel it.
     */
    private int notificationId = 666;

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    public void checkVersion() {
        if (checking != 0) {
            return;
        }
        checking = 1;

        // 33 is the version check API
        final String url = ApiConfig.contentUrl(33);
        new ServerRequest(url, CHECK_VERSION_TAG)
                .setListener(this)
                .execute();
    }

    public ServerUpdateVersionData.DataBean getVersionData() {
        return versionData;
    }

    @Override
    public void onSuccess(HttpRequest request, Object tag, String info) {
        Logger.debug(CLASS_NAME, "onSuccess -->> " + info);
        // Only the version-check reply is handled. checking is cleared in both branches so that
        // the next checkVersion can send a request.
        if (TextUtils.equals(ObjectUtils.toSafeString(tag), CHECK_VERSION_TAG)) {
            ServerUpdateVersionData data = JsonUtils.fromJson(info, ServerUpdateVersionData.class);
            // A missing body, a missing data object and an empty download URL all count as no
            // update. For example, a reply whose data has download_url "" notifies NOT_UPDATE and
            // leaves versionData unchanged.
            if ((data == null) || (data.getData() == null) || TextUtils.isEmpty(data.getData().getDownload_url())) {
                notifyObservers(UpdateType.NOT_UPDATE);
            } else {
                versionData = data.getData();
                notifyObservers(UpdateType.NEW_VERSION);
            }
            // Cleared only after observers are notified, so an observer that calls checkVersion
            // from its callback is ignored.
            checking = 0;
        }
    }

    @Override
    public void onFailure(HttpRequest request, Object tag, String info) {
        Logger.debug(CLASS_NAME, "onError -->> " + info);
        if (TextUtils.equals(ObjectUtils.toSafeString(tag), CHECK_VERSION_TAG)) {
            // Any failure of the tagged request reports ERROR and frees checking for a retry.
            notifyObservers(UpdateType.ERROR);
            checking = 0;
        }
    }

    public void showUpdateDialog(final Activity activity) {
        if (versionData == null) {
            return;
        }
        // Only Is_force_update equal to 1 makes the update forced. Any other value makes it
        // optional.
        final boolean forceUpdate = (versionData.getIs_force_update() == 1);
        // For a forced update the cancel button reads exit, and the last argument is false. For an
        // optional update it reads later, and the argument is true.
        PromptDialog dialog = new PromptDialog(activity, "立即升级", forceUpdate ? "退出" : "以后再说", !forceUpdate);
        // Goes through the singleton, which is this same instance. Escaped newlines in the server
        // notice become real line breaks.
        String content = StringHelper.unescapeNewlines(VersionManager.getInstance().getVersionData().getNotice());
        dialog.showWithTitleAndCallback("升级提示", content, new PromptDialog.SimplePromptListener() {
            @Override
            public void onConfirmed() {
                VersionManager.getInstance().startDownload(activity);
            }

            @Override
            public void onCancel() {
                if (forceUpdate) {
                    // Dismissing a forced prompt exits the app, so the user cannot go on with the
                    // current version.
                    AppExitHelper.exitApp();
                }
            }
        });
    }

    public void startDownload(final Activity activity) {
        if (versionData == null) {
            return;
        }
        final String url = versionData.getDownload_url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // If either field is still set, a download is active, so a second tap only shows the
        // already-downloading toast and does not start a parallel download.
        if ((progressDialog != null) || (downloadTask != null)) {
            ToastUtils.showToast("正在下载");
            return;
        }
        final boolean forceUpdate = (versionData.getIs_force_update() == 1);
        // The second argument is false for a forced update and true otherwise, the same rule the
        // prompt dialog uses.
        progressDialog = new DownloadProgressDialog(activity, !forceUpdate);
        progressDialog.showWithListener(new DownloadProgressDialog.DownloadFinishListener() {
            @Override
            public void onFinished(DownloadProgressDialog dialog) {
                // Only the dialog reference is cleared. If the task is still running, the toast
                // says the download continues in the background, with progress still shown in the
                // notification.
                progressDialog = null;
                if (downloadTask != null) {
                    ToastUtils.showToast("已进入后台下载！");
                }
            }
        });
        // The file is saved in the download cache directory under the file name taken from the
        // URL.
        downloadTask = new FileDownloader(url, DownloadUtils.getDownloadCacheDir().toString(), DownloadUtils.getFileNameFromUrl(url));
        downloadTask.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(FileDownloader task, long totalSize, long finishedSize, int percent) {
                if (progressDialog != null) {
                    progressDialog.setProgress(percent);
                }
                // The builder and manager are created on the first progress callback and set to
                // null by resetDownloadState, so each download starts a fresh notification at 0 of
                // 100.
                if (notificationBuilder == null) {
                    notificationBuilder = new NotificationCompat.Builder(FrameApp.getInstance());
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    notificationBuilder.setContentTitle(FrameApp.getInstance().getString(R.string.app_name));
                    notificationBuilder.setProgress(100, 0, false);
                }
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) FrameApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    // The first notify posts the 0% state. The lines below then update it with the
                    // current percent; for example, 42 gives a bar at 42 of 100 and the text
                    // "42%".
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
                notificationBuilder.setProgress(100, percent, false);
                notificationBuilder.setContentText(percent + "%");
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            @Override
            public void onComplete(FileDownloader task, File file) {
                ToastUtils.showToast("开始安装！");
                // State is reset before installing, which closes the dialog, removes the
                // notification and frees downloadTask.
                resetDownloadState();
                AppExitHelper.installApk(file);

                if (forceUpdate) {
                    AppExitHelper.exitApp();
                }
            }

            @Override
            public void onFailure(FileDownloader task, File file) {
                ToastUtils.showToast("更新失败！请稍候重试！");
                // A failure resets the same state, so a later tap can retry. In a forced update
                // the app exits instead.
                resetDownloadState();
                if (forceUpdate) {
                    AppExitHelper.exitApp();
                }
            }
        });
        downloadTask.start();
    }

    /**
     * Cancels the dialog if one is open, but progressDialog itself goes back to null only in the
     * dialog's finish listener in startDownload.
     */
    private void resetDownloadState() {
        downloadTask = null;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationManager = null;
        }
        notificationBuilder = null;
    }

    /**
     * The values that notifyObservers sends after each version check.
     */
    public enum UpdateType {
        NEW_VERSION,
        NOT_UPDATE,
        ERROR
    }
}
