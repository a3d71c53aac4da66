package com.app.clceducation.callback;

import com.app.clceducation.model.AnswerModel;

/**
 * Callbacks for an option chosen for the blank at a position, a tap on a blank, or a question's uid
 * to show.
 */
public interface AnswerListener {
    void onAnswer(AnswerModel answer, int position,String questionType);
    void onBlankClick(int position, String questionType);
    void onShowUid(String uid);
}
