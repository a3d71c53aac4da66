/*
 * Turns raw clicks into onDebouncedClick calls and drops any click that arrives within one second
 * of the last click let through; each listener instance keeps its own timestamp.
 */
package com.app.clceducation.clicks;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private final Long debounceIntervalMillis = 1000L;
    private Long lastClickMillis = 0L;

    public abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View view) {
        // Get current time in milliseconds.
        Long nowMillis = Calendar.getInstance().getTimeInMillis();
        // Strictly greater: after an accepted click at 5000 ms, a click at 6000 is dropped and one
        // at 6001 passes. Dropped clicks leave lastClickMillis unchanged.
        if(nowMillis - lastClickMillis > debounceIntervalMillis) {
            lastClickMillis = nowMillis;
            onDebouncedClick(view);
        }
    }
}
