package com.app.clceducation.util;

import android.content.Context;

public final class GlideProvider {
    /**
     * The cast holds only if the returned manager is an AppRequestManager.
     */
    public static AppRequestManager with(Context context) {
        return (AppRequestManager) b.a.a.e_2.t(context);
    }
}
