package com.app.clceducation.model;

import java.io.Serializable;

/**
 * Reply of the password change; no member is read.
 */
public class ApiResponseChangePasswordModel implements Serializable {
}
