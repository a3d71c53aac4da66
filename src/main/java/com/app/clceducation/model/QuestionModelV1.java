/*
 * Models one question with its answer options, the correct answer id, tips, and nested
 * sub-questions of the same type in questions, so a question can form a tree. Most fields are
 * read-only through getters; grade, guid, uid and userAnswer also have setters, so those four can
 * change after the question is built.
 */
package com.app.clceducation.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question as questions/search.json returns it. Nested types hold their parts in questions;
 * userAnswer is kept on this side only and is never sent by the server.
 */
public class QuestionModelV1 implements Serializable {
    private ArrayList<AnswerModel> answers;
    /**
     * correct_id is a String while AnswerModel ids are int, so comparing an answer with it needs a
     * conversion.
     */
    private String correct_id;
    private String course;
    private int grade;
    private String guid;
    private int id;
    private String name;
    /**
     * Integer rather than int so that it can be null.
     */
    private Integer parent_id;
    /**
     * Holds children of the same type; a child may hold its own questions, so walking it fully
     * means recursing.
     */
    private ArrayList<QuestionModelV1> questions;
    private String tips;
    private String type;
    private String uid;
    /**
     * A primitive int, so it reads 0 until setUserAnswer is called.
     */
    private int userAnswer;

    public ArrayList<AnswerModel> getAnswers() {
        return answers;
    }

    public String getCorrect_id() {
        return correct_id;
    }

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

    public String getName() {
        return name;
    }

    public Integer getParent_id() {
        return parent_id;
    }

    public ArrayList<QuestionModelV1> getQuestions() {
        return questions;
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getUserAnswer() {
        return userAnswer;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserAnswer(int userAnswer) {
        this.userAnswer = userAnswer;
    }
}
