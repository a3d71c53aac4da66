package com.app.clceducation.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.l;
import com.bumptech.glide.load.n.j;

/**
 * Each override only re-types the returned value as AppRequestOptions, so chained calls keep this
 * type. Every cast relies on the parent returning this object, or a copy of the same runtime
 * class.
 */
public final class AppRequestOptions extends b.a.a.s.f implements Cloneable {

    @Override
    public AppRequestOptions Y(b.a.a.i priority) {
        return (AppRequestOptions) super.Y(priority);
    }

    @Override
    public <Y> AppRequestOptions c0(com.bumptech.glide.load.h<Y> option, Y value) {
        return (AppRequestOptions) super.c0(option, value);
    }

    @Override
    public AppRequestOptions d0(com.bumptech.glide.load.g key) {
        return (AppRequestOptions) super.d0(key);
    }

    @Override
    public AppRequestOptions e0(float sizeMultiplier) {
        return (AppRequestOptions) super.e0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions f0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.f0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions g0(l<Bitmap> transformation) {
        return (AppRequestOptions) super.g0(transformation);
    }

    @Override
    public AppRequestOptions k0(boolean exclusive) {
        return (AppRequestOptions) super.k0(exclusive);
    }

    @Override
    public AppRequestOptions b(b.a.a.s.a_2<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    /**
     * Exposes clone with the narrowed type. The class also declares Cloneable.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public AppRequestOptions f(j diskCacheStrategy) {
        return (AppRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions g(com.bumptech.glide.load.p.c.j transforms) {
        return (AppRequestOptions) super.g(transforms);
    }

    @Override
    public AppRequestOptions Q() {
        // Unlike the other overrides, this one returns this directly and ignores whatever the
        // parent returns, so no cast is involved.
        super.Q();
        return this;
    }

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public AppRequestOptions W(int width, int height) {
        return (AppRequestOptions) super.W(width, height);
    }

    @Override
    public AppRequestOptions X(int resourceId) {
        return (AppRequestOptions) super.X(resourceId);
    }
}
