/*
 * A plain holder of one finished workout's values as strings, filled field by field through the
 * setters. CalendarStore writes it to JSON and builds it back, and CalendarFragment displays it.
 * Each field stays null until it is set.
 */
package com.dravirex.strongarmsworkout.model;

import java.io.Serializable;

/**
 * One finished workout: its date, start and end time, workout name, level and plan day (empty for
 * a plain plan).
 */
public class CalendarEntry implements Serializable {
    private String date;
    private String startTime;
    private String endTime;
    private String workoutName;
    private String level;
    /**
     * When this is null or empty, CalendarFragment hides the day line.
     */
    private String day;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWorkoutName() {
        return workoutName;
    }

    public void setWorkoutName(String workoutName) {
        this.workoutName = workoutName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
