/*
 * App-level Glide module marked for annotation processing; it adds no options of its own beyond
 * turning off the manifest module lookup.
 */
package com.veltaren.phone.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 全局配置；Glide 的注解处理器据此生成 GlideApp
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * 不再解析清单里的旧式 GlideModule
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
