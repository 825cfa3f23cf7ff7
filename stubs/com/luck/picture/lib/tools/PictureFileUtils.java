// Stand-in for PictureSelector (com.luck.picture.lib.tools): clears the picture cache folder.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PictureFileUtils {

    /** Deletes the files in the app's external Pictures folder (getExternalFilesDir(DIRECTORY_PICTURES)). */
    public static void deleteCacheDirFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
