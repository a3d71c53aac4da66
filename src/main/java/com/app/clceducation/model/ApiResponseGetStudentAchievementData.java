/*
 * Serializable record of one achievement or quiz result, holding identifiers, timing, scoring and
 * a list of QuizItem entries. Every field is a plain value with a getter and setter, and nothing
 * is computed or checked here. Each value is therefore exactly what was set or deserialized. Some
 * figures come in two forms: score and score_value are strings, while seconds and seconds_value
 * are ints next to limit_seconds.
 */
package com.app.clceducation.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiResponseGetStudentAchievementData implements Serializable {
    private String created_at;
    private String date;
    private String guid;
    /**
     * id is an int while quest_id is a String, so the two cannot be compared without converting
     * one.
     */
    private int id;
    private int limit_seconds;
    private String quest_id;
    /**
     * The list is stored and returned by reference, so changes a caller makes through
     * getQuiz_items show up in this object. It is null until set.
     */
    private ArrayList<QuizItem> quiz_items;
    private String score;
    private String score_value;
    private int seconds;
    private int seconds_value;
    private String sn;
    /**
     * total_count is an int but total_error_count is a String, so any arithmetic between them
     * needs the string parsed first.
     */
    private int total_count;
    private String total_error_count;
    private String type;

    public String getCreated_at() {
        return created_at;
    }

    public String getDate() {
        return date;
    }

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public int getLimit_seconds() {
        return limit_seconds;
    }

    public String getQuest_id() {
        return quest_id;
    }

    public ArrayList<QuizItem> getQuiz_items() {
        return quiz_items;
    }

    public String getScore() {
        return score;
    }

    public String getScore_value() {
        return score_value;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getSeconds_value() {
        return seconds_value;
    }

    public String getSn() {
        return sn;
    }

    public int getTotal_count() {
        return total_count;
    }

    public String getTotal_error_count() {
        return total_error_count;
    }

    public String getType() {
        return type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimit_seconds(int limit_seconds) {
        this.limit_seconds = limit_seconds;
    }

    public void setQuest_id(String quest_id) {
        this.quest_id = quest_id;
    }

    public void setQuiz_items(ArrayList<QuizItem> quiz_items) {
        this.quiz_items = quiz_items;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_value(String score_value) {
        this.score_value = score_value;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setSeconds_value(int seconds_value) {
        this.seconds_value = seconds_value;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_error_count(String total_error_count) {
        this.total_error_count = total_error_count;
    }

    public void setType(String type) {
        this.type = type;
    }
}
