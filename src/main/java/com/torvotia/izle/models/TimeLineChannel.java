package com.torvotia.izle.models;

/**
 * A channel of the programmes feed with its current programme's start and duration. The JSON keys
 * are the same as TimeLine's, since both are parsed from that feed.
 */
public class TimeLineChannel {
    private String title;
    private String progTime;
    private String progDur;

    public String getTitle() {
        return title;
    }

    public String getProgTime() {
        return progTime;
    }

    public String getProgDur() {
        return progDur;
    }
}
