// Stand-in for Umeng share (com.umeng.socialize): tells whether a platform's app is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    /**
     * The context is ignored in this stub; Umeng uses it to set up its share service.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return isInstalled(activity, media);
    }

    /** Nothing returns through the activity here: shares do not leave the app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            instance = null;
        }
    }

    static boolean isInstalled(Context context, SHARE_MEDIA media) {
        String packageName = media == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mm";
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static String clientName(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.SINA ? "微博" : "微信";
    }
}
