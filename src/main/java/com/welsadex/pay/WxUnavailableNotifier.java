/*
 * Shows a toast telling the user WeChat is missing or too old.
 */
package com.welsadex.pay;

import com.welsadex.util.ToastUtils;

/**
 * 微信未安装或者版本过低时的通知
 */
public class WxUnavailableNotifier {

    public static void notifyWxUnavailable() {
        ToastUtils.showToast(R.string.wx_uninstall_or_low_version);
    }

}
