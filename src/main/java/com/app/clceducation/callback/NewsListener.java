package com.app.clceducation.callback;

import com.app.clceducation.model.ApiResponseNewsModel;

/**
 * Tells the caller which news item was tapped.
 */
public interface NewsListener {
    void onNewsClick(ApiResponseNewsModel news);
}
