package com.app.clceducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts in asBitmap, asDrawable and loadString hold only if the parent creates its builders
 * through the overridden as below.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    public AppRequestBuilder<Drawable> loadString(String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * Wraps any options that are not yet {@link AppRequestOptions} before applying them.
     */
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Only AppRequestOptions reach the parent. Any other options are applied onto a fresh
        // AppRequestOptions first, so later casts to that type succeed.
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().apply(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are inherited fields, passed through unchanged.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }
}
