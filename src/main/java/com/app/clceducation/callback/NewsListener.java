package com.app.clceducation.callback;

import com.app.clceducation.model.ApiResponseNewsModel;

/**
 * Delivers a loaded news response back to the caller.
 */
public interface NewsListener {
    void onNewsLoaded(ApiResponseNewsModel response);
}
