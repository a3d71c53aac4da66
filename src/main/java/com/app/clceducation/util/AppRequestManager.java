package com.app.clceducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.a.a.l;
import b.a.a.p.m;

/**
 * The casts in m, n and loadString hold only if the parent creates its builders through the
 * overridden l below.
 */
public class AppRequestManager extends l {

    public AppRequestManager(b.a.a.e_2 glide, b.a.a.p.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> m() {
        return (AppRequestBuilder<Bitmap>) super.m();
    }

    @Override
    public AppRequestBuilder<Drawable> n() {
        return (AppRequestBuilder<Drawable>) super.n();
    }

    public AppRequestBuilder<Drawable> loadString(String string) {
        return (AppRequestBuilder<Drawable>) super.s(string);
    }

    /**
     * Wraps any options that are not yet {@link AppRequestOptions} before applying them.
     */
    @Override
    protected void v(b.a.a.s.f requestOptions) {
        // Only AppRequestOptions reach the parent. Any other options are applied onto a fresh
        // AppRequestOptions first, so later casts to that type succeed.
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().b(requestOptions);
        }
        super.v(requestOptions);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> l(Class<ResourceType> resourceClass) {
        // a and b_4 are inherited fields, passed through unchanged.
        return new AppRequestBuilder<>(a, this, resourceClass, b_4);
    }
}
