/*
 * Holds the session that a login reply carries, an id, a token and a uid, with getters and no
 * setters.
 */
package com.app.clceducation.model;

import java.io.Serializable;

/**
 * The session that user/session.json issues.
 */
public class ApiResponseLoginInfoModel implements Serializable {
    private String id;
    private String token;
    private String uid;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
