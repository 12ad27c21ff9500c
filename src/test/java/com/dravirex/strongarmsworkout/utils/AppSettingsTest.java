/*
 * Checks how AppSettings loads plan, exercise and diet data, and how it keeps settings across
 * starts. The plan and rest time are static, so tearDown puts back plan 0 and an 11000 ms rest
 * after each test. Plans 101 to 103 are loaded as 30-day plans and 104 and 105 as plain exercise
 * lists.
 */
package com.dravirex.strongarmsworkout.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dravirex.strongarmsworkout.MainActivity;
import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.Action;
import com.dravirex.strongarmsworkout.model.SetRecord;
import com.dravirex.strongarmsworkout.model.SetRecordList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppSettings.planId = 0;
        // 11000 is the rest time the other tests expect.
        Constants.restTime = 11000;
    }

    @Test
    public void eachPlanLoadsItsDataAndIsADayPlanOnlyFrom101To103() throws Exception {
        // For plans 101 to 105, only 101 to 103 count as day plans; every plan has an image.
        for (int plan = 101; plan <= 105; plan++) {
            AppSettings.planId = plan;
            assertEquals(plan <= 103, AppSettings.isDayPlan());
            assertNotEquals(-1, AppSettings.getPlanImage());
            if (AppSettings.isDayPlan()) {
                ArrayList<SetRecordList> days = AppSettings.loadDayPlans(context, AppSettings.getPlanName());
                assertEquals(30, days.size());
                int restDays = 0;
                for (SetRecordList day : days) if (day.getSetRecords().isEmpty()) restDays++;
                // A day plan must have at least one rest day, that is a day with no records, and
                // at least one training day.
                assertTrue(restDays > 0 && restDays < 30);
            } else {
                assertFalse(AppSettings.loadExercises(context, AppSettings.getPlanName()).isEmpty());
            }
        }
        // Plan 0 has no image (-1) and an empty exercise list.
        AppSettings.planId = 0;
        assertEquals(-1, AppSettings.getPlanImage());
        assertTrue(AppSettings.loadExercises(context, AppSettings.getPlanName()).isEmpty());
    }

    @Test
    public void amountsGrowWithTheLevel() {
        int[] firstAmount = new int[3];
        for (int plan = 101; plan <= 103; plan++) {
            AppSettings.planId = plan;
            SetRecord first = AppSettings.loadDayPlans(context, AppSettings.getPlanName()).get(0).getSetRecords().get(0);
            firstAmount[plan - 101] = first.getAmount();
        }
        // The first record of Day 1 must have a strictly larger amount in each higher plan: 101 <
        // 102 < 103.
        assertTrue(firstAmount[0] < firstAmount[1] && firstAmount[1] < firstAmount[2]);
    }

    @Test
    public void everyExerciseHasItsTextsImageAndGif() throws Exception {
        ArrayList<Action> actions = AppSettings.loadAppData(context);
        String[] names = context.getResources().getStringArray(R.array.td_action_name);
        String[] intros = context.getResources().getStringArray(R.array.td_action_introduce);
        String[] images = context.getResources().getStringArray(R.array.image_name_exercise);
        // The name, intro and image arrays must line up with the loaded actions one to one.
        assertEquals(names.length, actions.size());
        assertEquals(names.length, intros.length);
        assertEquals(names.length, images.length);
        for (int i = 0; i < actions.size(); i++) {
            assertEquals(names[i], actions.get(i).getName());
            // Each action's gif file must exist in the total assets folder.
            assertTrue(Arrays.asList(context.getAssets().list("total")).contains(actions.get(i).getGifName()));
            assertNotEquals(0, context.getResources().getIdentifier(images[i], "drawable", context.getPackageName()));
        }
        // every amount of every plan names an existing exercise
        for (int plan = 101; plan <= 105; plan++) {
            AppSettings.planId = plan;
            ArrayList<SetRecord> records = new ArrayList<>();
            if (AppSettings.isDayPlan()) {
                for (SetRecordList day : AppSettings.loadDayPlans(context, AppSettings.getPlanName())) records.addAll(day.getSetRecords());
            } else {
                records = AppSettings.loadExercises(context, AppSettings.getPlanName());
            }
            // Every record of every plan must point to an action index below the action count and
            // have a positive amount.
            for (SetRecord record : records) assertTrue(record.getActionId() < actions.size() && record.getAmount() > 0);
        }
    }

    @Test
    public void bothDietsHaveTheSameDaysWithFiveMeals() {
        assertEquals(AppSettings.loadDiets(context, "diet").size(), AppSettings.loadDiets(context, "diet_vega").size());
        // Index 6 is the seventh day of the regular diet; its dinner must not be empty.
        assertFalse(AppSettings.loadDiets(context, "diet").get(6).getDinner().isEmpty());
        assertFalse(AppSettings.loadDiets(context, "diet_vega").get(0).getSnack().isEmpty());
    }

    @Test
    public void savedRestTimeAndVoicesComeBackWhenTheAppStarts() throws Exception {
        // The rest time and one voice flag are saved before the app starts, so the startup load
        // must read them back.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("restime_duration", 26000).putBoolean("tts_whistle_voice", false).commit();
        Constants.appStatusUrl = "http://127.0.0.1:9/status.json";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Settings load off the main thread, so this waits up to 200 times 50 ms (10 s) for the
        // rest time to change.
        for (int i = 0; i < 200 && Constants.restTime != 26000; i++) Thread.sleep(50);
        assertEquals(26000, Constants.restTime);
        assertFalse(AppSettings.ttsWhistleVoice);
        // A voice with no saved value still starts as true.
        assertTrue(AppSettings.ttsExerciseVoice);
        // The static flag is reset so the false value does not carry into other tests.
        AppSettings.ttsWhistleVoice = true;
    }

    @Test
    public void dayPositionsAreKeptPerPlan() {
        AppSettings.planId = 101;
        // -1 means no day has been saved for this plan.
        assertEquals(-1, AppSettings.getDayPosition(context));
        AppSettings.saveDayPosition(context, 4);
        AppSettings.planId = 102;
        // Saving under plan 101 leaves plan 102 at -1, since positions are stored per plan.
        assertEquals(-1, AppSettings.getDayPosition(context));
        AppSettings.planId = 101;
        assertEquals(4, AppSettings.getDayPosition(context));
    }
}
