/*
 * Groups the five meals of a diet day, each a list of strings, in the order breakfast, second
 * breakfast, lunch, snack, dinner. The getters return the lists that were passed in, so changes
 * made through them show in this object.
 */
package com.dravirex.strongarmsworkout.model;

import java.util.ArrayList;

/**
 * The meals of one diet day.
 */
public class DietDay {
    private ArrayList<String> breakfast;
    private ArrayList<String> secondBreakfast;
    private ArrayList<String> lunch;
    private ArrayList<String> snack;
    private ArrayList<String> dinner;

    /**
     * All five parameters have the same type, so arguments given in the wrong order still compile.
     */
    public DietDay(ArrayList<String> breakfast, ArrayList<String> secondBreakfast, ArrayList<String> lunch,
                   ArrayList<String> snack, ArrayList<String> dinner) {
        this.breakfast = breakfast;
        this.secondBreakfast = secondBreakfast;
        this.lunch = lunch;
        this.snack = snack;
        this.dinner = dinner;
    }

    public ArrayList<String> getBreakfast() {
        return breakfast;
    }

    public ArrayList<String> getSecondBreakfast() {
        return secondBreakfast;
    }

    public ArrayList<String> getLunch() {
        return lunch;
    }

    // afternoon snack
    public ArrayList<String> getSnack() {
        return snack;
    }

    public ArrayList<String> getDinner() {
        return dinner;
    }
}
