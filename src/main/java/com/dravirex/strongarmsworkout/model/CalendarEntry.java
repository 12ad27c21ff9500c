package com.dravirex.strongarmsworkout.model;

import java.io.Serializable;

/**
 * One finished workout: title is the date, time the start time, weight the end time, duration the
 * workout name, notes the level and day the plan day (empty for a plain plan).
 */
public class CalendarEntry implements Serializable {
    private String title;
    private String time;
    private String weight;
    private String duration;
    private String notes;
    private String day;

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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
