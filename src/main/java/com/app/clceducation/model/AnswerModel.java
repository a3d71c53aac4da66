package com.app.clceducation.model;

import java.io.Serializable;

/**
 * One option of a question. selected is kept on this side only.
 */
public class AnswerModel implements Serializable {
    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
