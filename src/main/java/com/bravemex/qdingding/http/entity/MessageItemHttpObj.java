/*
 * Holds one message's date, title, content and type, all as strings that stay null until set. The
 * date is text, and nothing here parses it or orders messages by it.
 */
package com.bravemex.qdingding.http.entity;

public class MessageItemHttpObj {
    private String date;
    private String title;
    private String content;
    private String type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
