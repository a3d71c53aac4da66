/*
 * Stores the user's profile, login details and session values as separate keys in the private
 * "USER_PREFERENCE" SharedPreferences file. Every setter writes through one Editor made in the
 * constructor and calls apply, so each value is saved in the background as soon as it is set.
 * Getters return "" when a key has never been written, 0 for grade and false for the
 * remember-account switch. The key strings are what persist, so renaming one makes values stored
 * under the old name unreachable.
 */
package com.app.clceducation.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ユーザーに関する情報のプリファレンス。
 */
public class UserPreferences {
    private SharedPreferences preferences;
    /**
     * Shared by all setters; because each setter calls apply, no edit is left pending for a later
     * setter to flush.
     */
    private SharedPreferences.Editor editor;

    public UserPreferences(Context context) {
        preferences = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean isOpenRememberAccount() {
        return preferences.getBoolean("USER_PREFERENCE_OPEN_REMEBER_ACCOUNT", false);
    }

    public void setOpenRememberAccount(boolean isOpen) {
        editor.putBoolean("USER_PREFERENCE_OPEN_REMEBER_ACCOUNT", isOpen);
        editor.apply();
    }

    public String getBirthday() {
        return preferences.getString("USER_PREFERENCE_BIRTHDAY", "");
    }

    public void setBirthday(String birthday) {
        editor.putString("USER_PREFERENCE_BIRTHDAY", birthday);
        editor.apply();
    }

    public String getEmail() {
        return preferences.getString("USER_PREFERENCE_EMAIL", "");
    }

    public void setEmail(String email) {
        editor.putString("USER_PREFERENCE_EMAIL", email);
        editor.apply();
    }

    public int getGrade() {
        // 0 is returned when no grade was saved, so a stored grade of 0 cannot be told apart from
        // none.
        return preferences.getInt("USER_PREFERENCE_GRADE", 0);
    }

    public void setGrade(int grade) {
        editor.putInt("USER_PREFERENCE_GRADE", grade);
        editor.apply();
    }

    public String getId() {
        return preferences.getString("USER_PREFERENCE_ID", "");
    }

    public void setId(String id) {
        editor.putString("USER_PREFERENCE_ID", id);
        editor.apply();
    }

    public String getExecuteReset() {
        // Returns the combined "date,flag" text written by setExecuteReset, so callers must split
        // it at the comma; "" means it was never set.
        return preferences.getString("USER_PREFERENCE_IS_EXECUTE_RESET", "");
    }

    public void setExecuteReset(String date, Boolean flag) {
        // Packs both arguments into one string joined by a comma: date "d" with true is stored as
        // "d,true". A null flag throws NullPointerException at toString, while a null date is
        // written as "null".
        editor.putString("USER_PREFERENCE_IS_EXECUTE_RESET", date + "," + flag.toString());
        editor.apply();
    }

    public String getName() {
        return preferences.getString("USER_PREFERENCE_NAME", "");
    }

    public void setName(String name) {
        editor.putString("USER_PREFERENCE_NAME", name);
        editor.apply();
    }

    public String getParentName() {
        return preferences.getString("USER_PREFERENCE_PARENT_NAME", "");
    }

    public void setParentName(String parentName) {
        editor.putString("USER_PREFERENCE_PARENT_NAME", parentName);
        editor.apply();
    }

    public String getPassword() {
        return preferences.getString("USER_PREFERENCE_PASSWORD", "");
    }

    public void setPassword(String password) {
        editor.putString("USER_PREFERENCE_PASSWORD", password);
        editor.apply();
    }

    public String getSchool() {
        return preferences.getString("USER_PREFERENCE_SCHOOL", "");
    }

    public void setSchool(String school) {
        editor.putString("USER_PREFERENCE_SCHOOL", school);
        editor.apply();
    }

    public String getSchoolClass() {
        return preferences.getString("USER_PREFERENCE_SCHOOL_CLASS", "");
    }

    public void setSchoolClass(String schoolClass) {
        editor.putString("USER_PREFERENCE_SCHOOL_CLASS", schoolClass);
        editor.apply();
    }

    public String getToken() {
        return preferences.getString("USER_PREFERENCE_TOKEN", "");
    }

    public void setToken(String token) {
        editor.putString("USER_PREFERENCE_TOKEN", token);
        editor.apply();
    }

    public String getUid() {
        return preferences.getString("USER_PREFERENCE_UID", "");
    }

    public void setUid(String uid) {
        editor.putString("USER_PREFERENCE_UID", uid);
        editor.apply();
    }

    public void clearToken() {
        // Writes an empty token rather than removing the key, so getToken returns "" in either
        // case.
        setToken("");
    }

    public void setStatus(String status) {
        // Stored under its own key like the other strings; clearToken leaves it untouched.
        editor.putString("USER_PREFERENCE_STATUS", status);
        editor.apply();
    }
}
