package com.torvotia.izle.models;

import java.io.Serializable;

/**
 * One programme. Parsed by Gson from the programmes feed (title, progTime "HH:mm", progDur with
 * the minutes between spaces, e.g. "yaklaşık 90 dakika") and from the schedule feed's day lists
 * (title, time). time holds what the lists show; for the feed it is computed as a range.
 */
public class TimeLine implements Serializable {
    private String title;
    private String time;
    private String progTime;
    private String progDur;

    public TimeLine() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProgTime() {
        return progTime;
    }

    public String getProgDur() {
        return progDur;
    }
}
