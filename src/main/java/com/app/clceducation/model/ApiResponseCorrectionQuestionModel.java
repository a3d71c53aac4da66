/*
 * Serializable record of one correction entry, holding a question id, a revision count and a type
 * string. InstanceData keeps a list of these, and getCorrectionIdArray reads only the question ids
 * from it, in list order.
 */
package com.app.clceducation.model;

import java.io.Serializable;

public class ApiResponseCorrectionQuestionModel implements Serializable {
    private int question_id;
    private int revisions_count;
    private String type;

    public int getQuestion_id() {
        return question_id;
    }

    public int getRevisions_count() {
        return revisions_count;
    }

    public String getType() {
        return type;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setRevisions_count(int revisions_count) {
        this.revisions_count = revisions_count;
    }

    public void setType(String type) {
        this.type = type;
    }
}
