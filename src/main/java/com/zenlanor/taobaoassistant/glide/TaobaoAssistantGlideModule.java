/*
 * Empty AppGlideModule. It only marks the app for Glide's code generation, which produces the
 * GlideHelper entry point named in the annotation; UserInfoActivity loads images through that
 * generated class.
 */
package com.zenlanor.taobaoassistant.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate the GlideHelper API (with the AppGlideExtension
 * options) for this app.
 */
@GlideModule(glideName = "GlideHelper")
public class TaobaoAssistantGlideModule extends AppGlideModule {

    /**
     * No manifest-declared modules are used, so the manifest is not scanned.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
