package com.app.clceducation.model;

import java.io.Serializable;

/**
 * A question bank of question_banks/search.json: the ids of its questions.
 */
public class ApiResponseQuestionBankModel implements Serializable {
    private int[] questions;

    public int[] getQuestions() {
        return questions;
    }
}
