/*
 * Registers the app's Glide module through the annotation, with default configuration.
 */
package com.app.clceducation.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class AppGlideModuleUtil extends AppGlideModule {
}
