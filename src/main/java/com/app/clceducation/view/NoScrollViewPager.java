/*
 * ViewPager whose swipe paging stays off until setScroll(true), since scrollEnabled starts false.
 * hasNext and hasPrevious report whether pages exist after or before the current one.
 */
package com.app.clceducation.view;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasNext() {
        PagerAdapter adapter = this.getAdapter();
        if (adapter == null) return false;
        // With 3 pages, item 2 is the last, so 2 < 2 is false.
        return this.getCurrentItem() < (adapter.getCount() - 1);
    }

    public boolean hasPrevious() {
        PagerAdapter adapter = this.getAdapter();
        if (adapter == null) return false;
        return this.getCurrentItem() > 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views receive touches while swiping is off.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            // Returning true consumes the touch so it doesn't reach parent views, but no paging
            // happens.
            return true;
        }
    }

    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }
}
