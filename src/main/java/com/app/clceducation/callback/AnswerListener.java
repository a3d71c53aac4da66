package com.app.clceducation.callback;

import com.app.clceducation.model.AnswerModel;

/**
 * Callbacks for an answer result, an error for an id, or failure.
 */
public interface AnswerListener {
    void onAnswer(AnswerModel answer, int id,String answerValue);
    void onAnswerError(int id, String errorMsg);
    void onFailure(String msg);
}
