package com.dravirex.strongarmsworkout.model;

import java.util.ArrayList;

/**
 * The exercises of one day of a day plan. An empty list is a rest day.
 */
public class SetRecordList {
    private ArrayList<SetRecord> setRecords;

    public SetRecordList(ArrayList<SetRecord> setRecords) {
        this.setRecords = setRecords;
    }

    public ArrayList<SetRecord> getSetRecords() {
        return setRecords;
    }
}
