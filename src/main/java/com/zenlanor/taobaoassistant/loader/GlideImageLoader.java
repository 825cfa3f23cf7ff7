/*
 * Adapts the banner library's image loader to Glide, so each banner path or object is loaded into
 * its ImageView through Glide.
 */
package com.zenlanor.taobaoassistant.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

}
