package com.app.clceducation.util;

import android.content.Context;
import android.graphics.Bitmap;

import b.a.a.k;
import b.a.a.l;

import com.bumptech.glide.load.n.j;

/**
 * Overrides only narrow return types to AppRequestBuilder, so calls can chain without losing the
 * type. The casting overrides assume the parent returns this builder or a copy of the same runtime
 * class.
 */
public class AppRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {

    /*package*/ AppRequestBuilder(b.a.a.e_2 glide, l requestManager,
                                  Class<TranscodeType> transcodeClass, Context context) {
        // Package-private: in the code shown, instances are created by AppRequestManager.l.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l0(b.a.a.s.e_2<TranscodeType> requestListener) {
        // Calls the parent for its effect and returns this, discarding the parent's result. y0 and
        // z0 do the same, so these three never need a cast.
        super.l0(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(b.a.a.s.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Exposes clone with the builder type, matching the declared Cloneable.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(Class<?> certainClassType) {
        return (AppRequestBuilder<TranscodeType>) super.e(certainClassType);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(j j) {
        return (AppRequestBuilder<TranscodeType>) super.f(j);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(com.bumptech.glide.load.p.c.j transforms) {
        return (AppRequestBuilder<TranscodeType>) super.g(transforms);
    }

    @Override
    public AppRequestBuilder<TranscodeType> y0(Object model) {
        // Returns this, not the parent's result; see l0.
        super.y0(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> z0(String model) {
        // Returns this, not the parent's result; see l0.
        super.z0(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public AppRequestBuilder<TranscodeType> W(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.W(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> X(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.X(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(b.a.a.i priority) {
        return (AppRequestBuilder<TranscodeType>) super.Y(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> c0(com.bumptech.glide.load.h<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.c0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0(com.bumptech.glide.load.g key) {
        return (AppRequestBuilder<TranscodeType>) super.d0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> e0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.e0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.f0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.g0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k0(boolean exclusive) {
        return (AppRequestBuilder<TranscodeType>) super.k0(exclusive);
    }
}
