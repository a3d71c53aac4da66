package com.app.clceducation.model;

import java.io.Serializable;

/**
 * A question of the review lists. parent_id is null for a top-level question.
 */
public class QuestionModel implements Serializable {
    private String course;
    private int grade;
    private String guid;
    private int id;
    private Integer parent_id;
    private String type;

    public String getCourse() {
        return course;
    }

    public int getGrade() {
        return grade;
    }

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public Integer getParent_id() {
        return parent_id;
    }

    public String getType() {
        return type;
    }
}
