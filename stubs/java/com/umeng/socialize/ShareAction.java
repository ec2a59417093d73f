// Stand-in for UMeng's ShareAction: written from this app's callers.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Lets the user choose a platform, then shares to it. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int k = 0; k < names.length; k++) {
            // UMeng's open() shows its own share board, but this stub lists the choices in a plain
            // dialog and gives every platform other than WEIXIN the Moments label.
            names[k] = displayList[k] == SHARE_MEDIA.WEIXIN ? "微信好友" : "微信朋友圈";
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UMShareAPI.get(activity).share(activity, displayList[which], media, callback);
            }
        }).show();
    }
}
