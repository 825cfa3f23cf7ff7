// Stand-in for Umeng share (com.umeng.socialize.media): an image to share, given by URL or file path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String source;

    public UMImage(Context context, String source) {
        this.source = source;
    }
}
