/*
 * Serializable holder for a version check result: one download link and one version string for
 * each of Android and iOS. All four values are kept as plain strings with matching getters and
 * setters, and nothing here parses or compares them.
 */
package com.app.clceducation.model;

import java.io.Serializable;

public class ApiCheckVersionResponseModel implements Serializable {
    /**
     * Each field stays null until a setter or a deserializer fills it.
     */
    private String android_url;
    private String android_version;
    private String ios_url;
    private String ios_version;

    public String getAndroid_url() {
        return android_url;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public String getIos_url() {
        return ios_url;
    }

    public String getIos_version() {
        return ios_version;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public void setIos_version(String ios_version) {
        this.ios_version = ios_version;
    }
}
