/*
 * Stores the workout history as one JSON array string under a single key in a private preferences
 * file. addEntry reads the whole array, appends one object and writes it back, so entries stay in
 * the order they were added. getEntries parses the array into new CalendarEntry objects. A JSON
 * error is printed and ends the call, so nothing is added, or only the entries read so far are
 * returned.
 */
package com.dravirex.strongarmsworkout.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravirex.strongarmsworkout.model.CalendarEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps every finished workout, oldest first, as a JSON array in SharedPreferences.
 */
public class CalendarStore {
    private static final String PREFS = "calendar_store";
    private static final String KEY = "entries";

    public void addEntry(Context context, CalendarEntry entry) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // The "[]" default makes the first call start from an empty array.
            JSONArray entries = new JSONArray(prefs.getString(KEY, "[]"));
            JSONObject obj = new JSONObject();
            // Entries already saved use these keys, so they stay as they are.
            obj.put("title", entry.getDate());
            obj.put("time", entry.getStartTime());
            obj.put("weight", entry.getEndTime());
            obj.put("duration", entry.getWorkoutName());
            obj.put("notes", entry.getLevel());
            // In org.json, putting a null value leaves the key out, so an entry without a day is
            // stored without "day".
            obj.put("day", entry.getDay());
            entries.put(obj);
            // apply updates the in-memory preferences at once, so a getEntries right after sees
            // the new entry.
            prefs.edit().putString(KEY, entries.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CalendarEntry> getEntries(Context context) {
        ArrayList<CalendarEntry> list = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray entries = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject obj = entries.getJSONObject(i);
                CalendarEntry entry = new CalendarEntry();
                // A missing key gives null through the fallback, so an entry stored without "day"
                // reads back with a null day.
                entry.setDate(obj.optString("title", null));
                entry.setStartTime(obj.optString("time", null));
                entry.setEndTime(obj.optString("weight", null));
                entry.setWorkoutName(obj.optString("duration", null));
                entry.setLevel(obj.optString("notes", null));
                entry.setDay(obj.optString("day", null));
                list.add(entry);
            }
        } catch (JSONException e) {
            // On a parse error the list keeps the entries built before the bad element.
            e.printStackTrace();
        }
        return list;
    }
}
