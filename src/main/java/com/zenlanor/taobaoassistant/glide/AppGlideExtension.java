package com.zenlanor.taobaoassistant.glide;

import com.bumptech.glide.a.d;
import com.bumptech.glide.g.g;
import com.bumptech.glide.load.engine.i;
import com.zenlanor.taobaoassistant.R;

public class AppGlideExtension {

    /**
     * Private constructor: the class only carries static option methods and cannot be instantiated
     * from outside.
     */
    private AppGlideExtension() {
    }

    @d
    public static void applyDefaultOptions(g options) {
        options.b(i.e)
                .f(R.drawable.ic_pic_default);
    }

    @d
    public static void disableAnimation(g options) {
        options.m();
    }

}
