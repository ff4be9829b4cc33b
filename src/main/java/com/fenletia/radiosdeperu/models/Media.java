package com.fenletia.radiosdeperu.models;

import java.io.Serializable;

/**
 * An event or a video ("event" or "video" in type); video holds the YouTube id and start the
 * event's time in millis.
 */
public class Media implements Serializable {

    private int id;
    private String type;
    private String title;
    private String content;
    private String image;
    private String link;
    private String video;
    private long start;
    private boolean ad;

    /**
     * The only constructor. Every field but ad stays 0 or null unless filled when the media is
     * read.
     */
    public Media(boolean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getVideo() {
        return video;
    }

    public long getStart() {
        return start;
    }

    /**
     * Compared from the literal, so a null type makes both isEvent and isVideo false.
     */
    public boolean isEvent() {
        return "event".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isAd() {
        return ad;
    }
}
