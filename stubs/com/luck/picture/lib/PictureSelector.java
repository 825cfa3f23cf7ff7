// Stand-in for PictureSelector (com.luck.picture.lib): opens the full-screen preview of a list of pictures.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private final Activity activity;
    private int themeStyle;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector themeStyle(int styleRes) {
        themeStyle = styleRes;
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Quick repeat calls each open a preview here; the library skips a call made right after
        // another.
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position);
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_MEDIAS, new ArrayList<>(medias));
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_THEME, themeStyle);
        activity.startActivity(intent);
    }
}
