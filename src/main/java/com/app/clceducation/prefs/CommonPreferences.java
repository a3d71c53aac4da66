/*
 * Keeps two app-wide schedule values, a new-schedule flag and the newest schedule date text, in
 * the private "COMMON_PREFERENCE" SharedPreferences file. One Editor made in the constructor
 * serves every setter, and each write calls apply, so it is saved in the background at once.
 * Getters return false or "" when nothing is stored.
 */
package com.app.clceducation.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ全体に関する情報のプリファレンス。
 */
public class CommonPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public CommonPreferences(Context context) {
        preferences = context.getSharedPreferences("COMMON_PREFERENCE", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void clear() {
        // Removes every key in this file; user data lives in UserPreferences' separate file and is
        // not affected.
        editor.clear();
        editor.apply();
    }

    public boolean isHasNewSchedule() {
        return preferences.getBoolean("COMMON_IS_HAS_NEW_SCHEDULE", false);
    }

    public void setHasNewSchedule(boolean flag) {
        editor.putBoolean("COMMON_IS_HAS_NEW_SCHEDULE", flag);
        editor.apply();
    }

    public String getNewestScheduleDate() {
        return preferences.getString("COMMON_NEWEST_SCHEDULE_DATE", "");
    }

    public void setNewestScheduleDate(String date) {
        editor.putString("COMMON_NEWEST_SCHEDULE_DATE", date);
        editor.apply();
    }
}
