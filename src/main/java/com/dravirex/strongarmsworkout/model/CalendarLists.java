package com.dravirex.strongarmsworkout.model;

import java.util.ArrayList;

/**
 * The meals of one diet day, in the order breakfast, second breakfast, lunch, snack, dinner.
 */
public class CalendarLists {
    private ArrayList<String> workoutDays;
    private ArrayList<String> restDays;
    private ArrayList<String> completedDays;
    private ArrayList<String> skippedDays;
    private ArrayList<String> plannedDays;

    public CalendarLists(ArrayList<String> workoutDays, ArrayList<String> restDays, ArrayList<String> completedDays,
                         ArrayList<String> skippedDays, ArrayList<String> plannedDays) {
        this.workoutDays = workoutDays;
        this.restDays = restDays;
        this.completedDays = completedDays;
        this.skippedDays = skippedDays;
        this.plannedDays = plannedDays;
    }

    // breakfast
    public ArrayList<String> getWorkoutDays() {
        return workoutDays;
    }

    // second breakfast
    public ArrayList<String> getRestDays() {
        return restDays;
    }

    // lunch
    public ArrayList<String> getCompletedDays() {
        return completedDays;
    }

    // afternoon snack
    public ArrayList<String> getSkippedDays() {
        return skippedDays;
    }

    // dinner
    public ArrayList<String> getPlannedDays() {
        return plannedDays;
    }
}
