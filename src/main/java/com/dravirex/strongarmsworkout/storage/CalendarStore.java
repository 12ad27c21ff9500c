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
            JSONArray entries = new JSONArray(prefs.getString(KEY, "[]"));
            JSONObject obj = new JSONObject();
            obj.put("title", entry.getTitle());
            obj.put("time", entry.getTime());
            obj.put("weight", entry.getWeight());
            obj.put("duration", entry.getDuration());
            obj.put("notes", entry.getNotes());
            obj.put("day", entry.getDay());
            entries.put(obj);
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
                entry.setTitle(obj.optString("title", null));
                entry.setTime(obj.optString("time", null));
                entry.setWeight(obj.optString("weight", null));
                entry.setDuration(obj.optString("duration", null));
                entry.setNotes(obj.optString("notes", null));
                entry.setDay(obj.optString("day", null));
                list.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
