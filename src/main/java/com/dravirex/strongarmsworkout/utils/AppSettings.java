/*
 * Holds static state shared across the app's screens: lists parsed from JSON files in assets/data,
 * the chosen plan id, the ad and voice flags, and small values kept in the private "app_settings"
 * preferences. Plan lookups switch on planId, so changing planId changes every plan name, title,
 * level, image and the day-position key. Loaders read an asset through readArray and convert it
 * with toRecords or toStrings; each catches read and parse errors, prints them and returns what it
 * had built so far, or an empty list. Store and e-mail intents go through one helper that prints
 * the error when no app can handle them.
 */
package com.dravirex.strongarmsworkout.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.Action;
import com.dravirex.strongarmsworkout.model.DietDay;
import com.dravirex.strongarmsworkout.model.SetRecord;
import com.dravirex.strongarmsworkout.model.SetRecordList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide state: the loaded data, the chosen plan, the voice and ad flags, and the values kept in
 * SharedPreferences.
 */
public class AppSettings {
    private static final String PREFS = "app_settings";

    // The exercises of the app; the index is the action id.
    public static ArrayList<Action> actions;
    public static ArrayList<DietDay> diets;
    public static ArrayList<DietDay> vegetarianDiets;

    /**
     * Starts true; BillingManager sets it from store ownership and InterstitialManager checks it
     * before showing an ad.
     */
    public static boolean showAds = true;
    /**
     * The voice flags are plain statics with no storage in this class, so each is true again in a
     * new process.
     */
    public static boolean ttsExerciseVoice = true;
    public static boolean ttsCountdownVoice = true;
    public static boolean ttsWhistleVoice = true;

    // 101-103 are the 30-day plans, 104 and 105 the plain plans.
    public static int planId = 0;
    public static int planDuration = 0;

    public static boolean isDayPlan() {
        // Only ids 101 to 103 count; the initial 0 and the plain plans 104 and 105 return false.
        return planId >= 101 && planId <= 103;
    }

    // Name of the chosen plan's data file under assets/data/
    public static String getPlanName() {
        // Any id outside 101 to 105, including the initial 0, yields an empty name.
        switch (planId) {
            case 101: return "plan_beginner";
            case 102: return "plan_intermediate";
            case 103: return "plan_advanced";
            case 104: return "plan_quick_arms";
            case 105: return "plan_arms_chest";
            default: return "";
        }
    }

    public static String getPlanTitle(Context context) {
        switch (planId) {
            case 101: return context.getString(R.string.plan_beginner);
            case 102: return context.getString(R.string.plan_intermediate);
            case 103: return context.getString(R.string.plan_advanced);
            case 104: return context.getString(R.string.plan_quick_arms);
            case 105: return context.getString(R.string.plan_arms_chest);
            // Without a chosen plan the title falls back to the general workouts title.
            default: return context.getString(R.string.arms_workouts_string);
        }
    }

    public static String getLevelName(Context context) {
        switch (planId) {
            case 101: return context.getString(R.string.level_beginner);
            case 102: return context.getString(R.string.level_intermediate);
            case 103: return context.getString(R.string.level_advanced);
            // Only the day plans map to a level; 104, 105 and no plan all get the all-levels
            // label.
            default: return context.getString(R.string.level_all);
        }
    }

    public static int getPlanImage() {
        switch (planId) {
            case 101: return R.drawable.plan_beginner;
            case 102: return R.drawable.plan_intermediate;
            case 103: return R.drawable.plan_advanced;
            case 104: return R.drawable.plan_quick_arms;
            case 105: return R.drawable.plan_arms_chest;
            // Without a plan, -1 is returned instead of a drawable id, so callers have to check
            // for it before using it as a resource.
            default: return -1;
        }
    }

    /**
     * Reads assets/data/<name>.json whole into memory and parses it as a top-level JSON array; a
     * file whose root is an object throws JSONException.
     */
    private static JSONArray readArray(Context context, String name) throws IOException, JSONException {
        InputStream in = context.getAssets().open("data/" + name + ".json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream, so a file of any
            // length is read completely.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded as UTF-8 explicitly, not with the platform default charset.
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            // Runs whether the copy or the parse threw, so the asset stream is always closed.
            in.close();
        }
    }

    private static ArrayList<SetRecord> toRecords(JSONArray array) throws JSONException {
        ArrayList<SetRecord> records = new ArrayList<>();
        // each record is [action id, amount]
        for (int i = 0; i < array.length(); i++) {
            // Each inner array needs at least two ints: [3, 12] becomes SetRecord(3, 12). A
            // shorter or non-numeric pair throws and aborts the whole conversion.
            records.add(new SetRecord(array.getJSONArray(i).getInt(0), array.getJSONArray(i).getInt(1)));
        }
        return records;
    }

    private static ArrayList<String> toStrings(JSONArray array) throws JSONException {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    /**
     * Builds one Action per object of actions.json from its name, gif and unit strings, so list
     * position becomes the action id that plan records refer to. On an error the actions added
     * before it are returned.
     */
    public static ArrayList<Action> loadAppData(Context context) {
        ArrayList<Action> list = new ArrayList<>();
        try {
            JSONArray array = readArray(context, "actions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(new Action(obj.getString("name"), obj.getString("gif"), obj.getString("unit")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Element i is day i of the plan; an empty day is a rest day.
    public static ArrayList<SetRecordList> loadDayPlans(Context context, String planName) {
        // Each element of a day-plan file is itself an array of pairs; an empty inner array gives
        // an empty SetRecordList. A failure midway returns the days already parsed.
        ArrayList<SetRecordList> days = new ArrayList<>();
        try {
            JSONArray array = readArray(context, planName);
            for (int i = 0; i < array.length(); i++) {
                days.add(new SetRecordList(toRecords(array.getJSONArray(i))));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return days;
    }

    public static ArrayList<SetRecord> loadExercises(Context context, String planName) {
        try {
            // Plain plans are one flat array of pairs, unlike the nested day plans; any error
            // yields an empty list rather than a partial one.
            return toRecords(readArray(context, planName));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static ArrayList<DietDay> loadDiets(Context context, String name) {
        ArrayList<DietDay> list = new ArrayList<>();
        try {
            JSONArray array = readArray(context, name);
            for (int i = 0; i < array.length(); i++) {
                JSONObject day = array.getJSONObject(i);
                // Every day object needs all five meal arrays; a missing key throws and stops
                // loading at that day, keeping the earlier days.
                list.add(new DietDay(toStrings(day.getJSONArray("breakfast")),
                        toStrings(day.getJSONArray("second_breakfast")), toStrings(day.getJSONArray("lunch")),
                        toStrings(day.getJSONArray("snack")), toStrings(day.getJSONArray("dinner"))));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getCurrentTime() {
        // A new SimpleDateFormat per call, so no formatter is shared between threads; Locale.US
        // keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    public static String getCurrentDate() {
        // Day, month and four-digit year, zero-padded, in the device's default time zone.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // null until a workout has been finished
    public static String getLastDate(Context context) {
        return prefs(context).getString("last_date", null);
    }

    public static void saveLastDate(Context context, String date) {
        prefs(context).edit().putString("last_date", date).apply();
    }

    // The last finished day of the chosen plan, -1 when none.
    public static int getDayPosition(Context context) {
        // The key includes planId, so each plan keeps its own progress: with plan 102 the key is
        // "day_position_102", and reads while planId is 0 use a separate "day_position_0" entry.
        return prefs(context).getInt("day_position_" + planId, -1);
    }

    public static void saveDayPosition(Context context, int day) {
        // planId has to be set to the plan being saved before this call, or the value lands under
        // another plan's key.
        prefs(context).edit().putInt("day_position_" + planId, day).apply();
    }

    // The saved diet day, -1 when none.
    public static int getDietPosition(Context context) {
        return prefs(context).getInt("diet_position", -1);
    }

    public static void saveDietPosition(Context context, int position) {
        prefs(context).edit().putInt("diet_position", position).apply();
    }

    /**
     * When no installed app handles the intent, the exception is only printed and the method
     * returns quietly.
     */
    private static void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void rateApp(Activity activity) {
        // Opens the store page for this app's own package name.
        open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a mailto URI offers only e-mail apps; the address and the subject
        // come from string resources.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        open(activity, intent);
    }
}
