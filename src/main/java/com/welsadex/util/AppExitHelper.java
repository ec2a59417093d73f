/*
 * Keeps a static list of live activities, filled by the lifecycle callbacks that init registers on
 * the app. exitApp uses that list to finish them all before killing the process. The other helpers
 * read device and package details from FrameApp or start the system installer for an APK.
 */
package com.welsadex.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.welsadex.frame.FrameApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息与退出：记录打开的Activity，退出时全部关闭
 */
public class AppExitHelper {

    /**
     * Kept in creation order. Only activities created after init has run are ever added.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void init() {
        FrameApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static String getDeviceId() {
        // Returns the ANDROID_ID setting, read through the app's content resolver.
        return Settings.Secure.getString(FrameApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion() {
        try {
            return FrameApp.getInstance().getPackageManager().getPackageInfo(FrameApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version when the package can't be found.
            return "";
        }
    }

    public static String getVersionName() {
        return getAppVersion();
    }

    /**
     * @return Activity请求的屏幕方向，0为横屏
     */
    public static int getScreenMode(Activity activity) {
        return activity.getRequestedOrientation();
    }

    public static void installApk(File file) {
        FrameApp app = FrameApp.getInstance();
        // The authority is the package name plus ".fileprovider", so the manifest's provider must
        // declare that same authority or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start comes from the application context, and the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }

    public static void exitApp() {
        // Iterates over a copy, so removals made by onActivityDestroyed can't change the list
        // during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Kills the process right after the finish calls, without waiting for the activities to be
        // destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exit() {
        exitApp();
    }
}
