/*
 * Asks the user only for those of the given runtime permissions that are not yet granted; the
 * results come back to the activity under requestCode.
 */
package com.welsadex.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限请求
 */
public class PermissionRequester {

    /**
     * 请求权限
     *
     * @param activity Activity
     * @param permissions 权限名称数组
     * @param requestCode 请求码
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        //android6.0以上需要动态请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android 6.0, permissions are granted at install time, so nothing is done
            // there.
            List<String> permissionList = new ArrayList<>();
            //针对每个权限进行检测
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //用户未拥有该权限，进行申请
                    permissionList.add(permission);
                }
            }
            //申请权限
            if (permissionList.size() > 0) {
                // When every permission is already granted, no request is made, so the activity
                // gets no result for this requestCode.
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            }
        }
    }
}
