package com.norletia.base.model;

import java.util.List;

/**
 * A feedback form as handed to FeedBackWork in JSON: contact, text and image uris.
 */
public class FeedBackData {

    private String contactWay;
    private String content;
    private List<String> imgs;

    public String getContactWay() {
        return contactWay;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
