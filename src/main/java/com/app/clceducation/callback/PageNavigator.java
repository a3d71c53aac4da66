/*
 * A single call through which fragments ask the host to change page or to run a page action.
 */
package com.app.clceducation.callback;

import android.os.Bundle;

import com.app.clceducation.constants.PageName;

public interface PageNavigator {
    void navigate(PageName pageName, Bundle bundle);
}
