/*
 * Defines two Glide request options through the extension annotation: one sets automatic disk
 * caching with a default placeholder drawable, and the other turns off transition animations.
 */
package com.zenlanor.taobaoassistant.glide;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenlanor.taobaoassistant.R;

@GlideExtension
public class AppGlideExtension {

    private AppGlideExtension() {
    }

    @GlideOption
    public static void applyDefaultOptions(RequestOptions options) {
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_pic_default);
    }

    @GlideOption
    public static void disableAnimation(RequestOptions options) {
        options.dontAnimate();
    }

}
