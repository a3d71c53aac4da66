/*
 * Carries one student's profile as read from the student reply: identity, school and class,
 * contact data, guardian name, grade and status, plus a token and uid for the session.
 */
package com.app.clceducation.model;

import java.io.Serializable;

/**
 * The student of user.json. token and uid replace the stored session.
 */
public class ApiResponseStudentInfoModel implements Serializable {
    private String birthday;
    private String email;
    /**
     * A primitive int, so it reads 0 until a value is set, never null.
     */
    private int grade;
    private String id;
    private String name;
    private String parent_name;
    private String school;
    private String school_class;
    private String status;
    /**
     * token and uid sit beside the profile so one reply can refresh both the profile and the
     * stored session.
     */
    private String token;
    private String uid;

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public int getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getSchool() {
        return school;
    }

    public String getSchool_class() {
        return school_class;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
