package com.torvotia.izle.models;

import java.util.List;

/**
 * One day of a schedule. From the schedule feed Gson fills name, active (the current day) and
 * timeLineList; the weekly page builds days from their entries only.
 */
public class Day {
    private String name;
    private boolean active;
    private List<TimeLine> timeLineList;

    public Day(List<TimeLine> timeLineList) {
        this.timeLineList = timeLineList;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public List<TimeLine> getTimeLineList() {
        return timeLineList;
    }
}
