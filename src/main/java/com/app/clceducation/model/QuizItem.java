/*
 * Serializable record of one entry in ApiResponseGetStudentAchievementData.quiz_items, holding
 * several integer ids and a status string. answer_id and correct_id are stored side by side, and
 * no method here compares them or computes anything.
 */
package com.app.clceducation.model;

import java.io.Serializable;

public class QuizItem implements Serializable {
    private int answer_id;
    private int correct_id;
    private int id;
    private int question_id;
    private int quid;
    private int quiz_id;
    /**
     * status is a free string whose value is not checked, and it is null until set.
     */
    private String status;

    public int getAnswer_id() {
        return answer_id;
    }

    public int getCorrect_id() {
        return correct_id;
    }

    public int getId() {
        return id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public int getQuid() {
        return quid;
    }

    public int getQuiz_id() {
        return quiz_id;
    }

    public String getStatus() {
        return status;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public void setCorrect_id(int correct_id) {
        this.correct_id = correct_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setQuid(int quid) {
        this.quid = quid;
    }

    public void setQuiz_id(int quiz_id) {
        this.quiz_id = quiz_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
