// Stand-in for Umeng share (com.umeng.socialize): the share board dialog and a share that checks for the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMImage[] medias;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Lists the display platforms; tapping one hands it to the board listener. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].toSnsPlatform().mShowWord;
        }
        // Umeng shows its own panel of platform icons, not this plain list.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) ->
                        boardListener.onclick(displayList[which].toSnsPlatform(), displayList[which]))
                .show();
    }

    /**
     * The images are kept but never sent anywhere in this stub; Umeng's ShareAction passes them to
     * the chosen platform.
     */
    public ShareAction withMedias(UMImage... medias) {
        this.medias = medias;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** No share service here: reports an error without the platform's app, success with it. */
    public void share() {
        callback.onStart(platform);
        if (UMShareAPI.isInstalled(activity, platform)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new Throwable("未安装" + UMShareAPI.clientName(platform) + "客户端"));
        }
    }
}
