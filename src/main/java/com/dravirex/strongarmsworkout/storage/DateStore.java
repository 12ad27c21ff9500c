/*
 * Appends finished-workout dates to a JSON array kept as one string in the private "date_store"
 * preferences, and reads them back in the order they were added. Both methods parse the stored
 * string afresh, with "[]" as the value before any date is saved, so no state is cached between
 * calls.
 */
package com.dravirex.strongarmsworkout.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the dates on which a workout was finished, as a JSON array in SharedPreferences.
 */
public class DateStore {
    private static final String PREFS = "date_store";
    private static final String KEY = "dates";

    public void addDate(Context context, String date) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // Read, append, write back: there is no duplicate check, so a date added twice appears
            // twice. apply() updates the in-memory preferences at once, so a following getDates
            // sees the new date.
            JSONArray dates = new JSONArray(prefs.getString(KEY, "[]"));
            dates.put(date);
            prefs.edit().putString(KEY, dates.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getDates(Context context) {
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray dates = new JSONArray(prefs.getString(KEY, "[]"));
            // If the stored text fails to parse, the exception is printed and an empty list is
            // returned.
            for (int i = 0; i < dates.length(); i++) {
                list.add(dates.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
