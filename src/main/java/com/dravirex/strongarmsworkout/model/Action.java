package com.dravirex.strongarmsworkout.model;

/**
 * One exercise of the app. Its index in AppSettings.actions is its action id.
 */
public class Action {
    private String name;
    private String gifName;
    private String unit;

    public Action(String name, String gifName, String unit) {
        this.name = name;
        this.gifName = gifName;
        this.unit = unit;
    }

    // English name, spoken by the workout
    public String getName() {
        return name;
    }

    // GIF file under assets/total/
    public String getGifName() {
        return gifName;
    }

    // "s" for a timed exercise, anything else for a repetition count
    public String getUnit() {
        return unit;
    }
}
