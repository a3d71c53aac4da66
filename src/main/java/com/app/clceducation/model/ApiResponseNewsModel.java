package com.app.clceducation.model;

import java.io.Serializable;

/**
 * One news post of blogs.json. It travels in a Bundle, so it must stay Serializable. read is
 * kept on this side only, from the local database.
 */
public class ApiResponseNewsModel implements Serializable {
    private String content;
    private int id;
    private String image;
    private String name;
    private String posted_at;
    private boolean read;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPosted_at() {
        return posted_at;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
