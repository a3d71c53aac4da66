package com.app.clceducation.model;

import java.io.Serializable;

/**
 * The session that user/reset.json issues for changing the password.
 */
public class ApiResponseResetPasswordModel implements Serializable {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
