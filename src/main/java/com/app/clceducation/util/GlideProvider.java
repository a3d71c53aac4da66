/*
 * Returns Glide's request manager for a context, cast to AppRequestManager. This holds only when
 * Glide is set up to create AppRequestManager instances; otherwise the cast throws
 * ClassCastException.
 */
package com.app.clceducation.util;

import android.content.Context;

public final class GlideProvider {
    public static AppRequestManager with(Context context) {
        return (AppRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
