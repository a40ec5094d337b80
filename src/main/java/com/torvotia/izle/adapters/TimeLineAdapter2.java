package com.torvotia.izle.adapters;

import com.torvotia.izle.models.TimeLine;

import java.util.List;

/**
 * One day of a schedule: each row shows the programme's start time and its title, as in
 * TimeLineAdapter.
 */
public class TimeLineAdapter2 extends TimeLineAdapter {

    public TimeLineAdapter2(List<TimeLine> timeLines) {
        super(timeLines);
    }
}
