/*
 * Drives workouts end to end through the real activities, from the plan picker to the completed
 * screen, and checks what each screen shows, stores and saves. The tests share static state in
 * AppSettings and Constants, so setUp and tearDown put back the values each test relies on. Each
 * screen change is followed by reading the intent the previous activity started and building the
 * next activity from it. Time is advanced with the main looper's clock, so timers for rest and
 * exercises run without real waiting.
 */
package com.dravirex.strongarmsworkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.activities.CompletedActivity;
import com.dravirex.strongarmsworkout.activities.ExerciseListActivity;
import com.dravirex.strongarmsworkout.activities.ListDayExerciseActivity;
import com.dravirex.strongarmsworkout.activities.WorkoutActivity;
import com.dravirex.strongarmsworkout.model.CalendarEntry;
import com.dravirex.strongarmsworkout.model.SetRecord;
import com.dravirex.strongarmsworkout.storage.CalendarStore;
import com.dravirex.strongarmsworkout.storage.DateStore;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutFlowTest {

    @Before
    public void setUp() {
        // Points the status request at a local address, so no test depends on the network.
        Constants.appStatusUrl = "http://127.0.0.1:9/status.json";
        // Clearing the loaded exercises makes main() wait for a fresh load by the app.
        AppSettings.actions = null;
        AppSettings.planId = 0;
    }

    @After
    public void tearDown() {
        AppSettings.planId = 0;
        // The voice flags are static and the voice test turns them off, so they are put back to
        // true for later tests.
        AppSettings.ttsExerciseVoice = AppSettings.ttsCountdownVoice = AppSettings.ttsWhistleVoice = true;
    }

    /**
     * Exercise data loads off the main thread, so this polls up to 500 times at 20 ms (about 10 s)
     * until actions is filled, and fails if it stays empty.
     */
    private static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 500 && (AppSettings.actions == null || AppSettings.actions.isEmpty()); i++) {
            Thread.sleep(20);
        }
        assertFalse(AppSettings.actions.isEmpty());
        idle(0);
        return main;
    }

    /**
     * Asserts that the last started intent targets cls, then builds that activity from the same
     * intent, so its extras reach it.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(0);
        return controller;
    }

    /**
     * idle(0) runs only the tasks due now; a positive value moves the looper clock forward and
     * fires every timer due within it.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * True when the view paints at least one pixel, judged by comparing its drawing with a blank
     * bitmap of the same size.
     */
    private static boolean drawsSomething(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return !bitmap.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /**
     * Builds the row with no recycled view, so it reflects the adapter's current data.
     */
    private static View dayRow(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void dayPlanRunsFromPickerToCompletedAndMarksTheDay() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.frame_01).performClick();
        ActivityController<ListDayExerciseActivity> daysController = next(main, ListDayExerciseActivity.class);
        ListDayExerciseActivity days = daysController.get();
        assertEquals("Arms Beginner", days.getSupportActionBar().getTitle());
        ListView list = (ListView) days.findViewById(R.id.listDays);
        // The day plan has 30 rows; position 3 (Day 4) is a rest day and Day 1 is not, and nothing
        // is marked done yet.
        assertEquals(30, list.getCount());
        assertEquals(View.VISIBLE, dayRow(list, 3, R.id.tvDayRest).getVisibility());
        assertEquals(View.GONE, dayRow(list, 0, R.id.tvDayRest).getVisibility());
        assertEquals(View.GONE, dayRow(list, 0, R.id.ivDayDone).getVisibility());

        list.performItemClick(null, 0, 0);
        ExerciseListActivity exercises = next(days, ExerciseListActivity.class).get();
        assertEquals("Day 1", text(exercises.getWindow().getDecorView(), R.id.tvDay));
        assertEquals(4, ((RecyclerView) exercises.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(exercises, R.id.btStart);

        WorkoutActivity w = next(exercises, WorkoutActivity.class).get();
        View root = w.getWindow().getDecorView();
        // A workout opens on the rest screen, which previews the first exercise.
        assertTrue(shown(w, R.id.rest_time_view));
        assertFalse(shown(w, R.id.working_view));
        assertEquals("Arm Circles", text(root, R.id.tvNextPoses));
        assertTrue(drawsSomething(w.findViewById(R.id.viewGif)));

        idle(11); // rest over: Arm Circles, 20 s on its own timer
        assertTrue(shown(w, R.id.working_view));
        assertTrue(shown(w, R.id.bottom_layout));
        assertFalse(shown(w, R.id.layoutControllBottom));
        // 11 s of rest plus 19 s is one second short of the 20 s timer, so the exercise is still
        // running; 3 s more passes its end.
        idle(19);
        assertTrue(shown(w, R.id.working_view));
        idle(3);
        assertTrue(shown(w, R.id.rest_time_view));
        assertEquals("Push-ups", text(root, R.id.tvNextPoses));

        // After another 10 s of rest the counted exercise shows its own controls instead of the
        // timer bar.
        idle(10); // Push-ups are counted: they wait for the done button
        assertTrue(shown(w, R.id.layoutControllBottom));
        assertFalse(shown(w, R.id.bottom_layout));
        assertEquals("Push-ups x6", text(root, R.id.tv_info));
        click(w, R.id.btInfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Push-ups", text(info.getWindow().getDecorView(), R.id.tv_title));
        info.findViewById(R.id.btClose).performClick();
        // A full minute passes and the screen stays on the exercise, proving that counted
        // exercises never end on time alone.
        idle(60);
        assertTrue(shown(w, R.id.working_view));
        click(w, R.id.fabDoneWorking);
        assertTrue(shown(w, R.id.rest_time_view));
        assertEquals("Tricep Dips", text(root, R.id.tvNextPoses));
        // The rest screen's done button skips the rest straight to the next exercise.
        click(w, R.id.fabDoneRestime);
        assertTrue(shown(w, R.id.working_view));
        click(w, R.id.fabDoneWorking);
        assertEquals("Arm Raises", text(root, R.id.tvNextPoses));
        // 32 s covers the 11 s rest and the last exercise's timer, after which the workout
        // finishes and opens the completed screen.
        idle(11 + 21);
        assertTrue(w.isFinishing());

        CompletedActivity done = next(w, CompletedActivity.class).get();
        // The stored entry gives the start and end times the screen must show, so the check does
        // not depend on the clock.
        CalendarEntry entry = new CalendarStore().getEntries(done).get(0);
        View doneRoot = done.getWindow().getDecorView();
        assertEquals("4", text(doneRoot, R.id.tv_workouts));
        assertEquals(entry.getStartTime(), text(doneRoot, R.id.tv_starttime));
        assertEquals(entry.getEndTime(), text(doneRoot, R.id.tv_endtime));
        assertTrue(entry.getStartTime().matches("\\d\\d:\\d\\d"));
        assertEquals("Arms Beginner", text(doneRoot, R.id.tvWorkoutName));
        assertEquals("Beginner", text(doneRoot, R.id.tvLevel));
        assertEquals("Day 1", text(doneRoot, R.id.tvDay));
        // Finishing a workout also records today's date, once.
        assertEquals(Collections.singletonList(AppSettings.getCurrentDate()), new DateStore().getDates(done));

        // Pausing and resuming the day list makes it reread the saved progress, so Day 1 now shows
        // its done mark and Day 2 still does not.
        daysController.pause().resume();
        assertEquals(View.VISIBLE, dayRow(list, 0, R.id.ivDayDone).getVisibility());
        assertEquals(View.GONE, dayRow(list, 1, R.id.ivDayDone).getVisibility());
    }

    @Test
    public void restDayButtonSavesTheDay() {
        // Plan 101 is a day plan; its data is loaded here directly, because no main screen is
        // built to load it.
        AppSettings.planId = 101;
        AppSettings.actions = AppSettings.loadAppData(RuntimeEnvironment.getApplication());
        ListDayExerciseActivity days = Robolectric.buildActivity(ListDayExerciseActivity.class).setup().get();
        ListView list = (ListView) days.findViewById(R.id.listDays);
        // Position 3 is a rest day, so the exercise screen shows the rest text in place of the
        // list.
        list.performItemClick(null, 3, 3);
        ExerciseListActivity restDay = next(days, ExerciseListActivity.class).get();
        assertTrue(shown(restDay, R.id.tvRestDay));
        assertFalse(shown(restDay, R.id.recyclerView));
        click(restDay, R.id.btStart);
        // Pressing start on a rest day saves it as the reached day (3) and closes the screen.
        assertEquals(3, AppSettings.getDayPosition(restDay));
        assertTrue(restDay.isFinishing());
    }

    @Test
    public void plainPlanOpensItsExerciseListDirectly() throws Exception {
        MainActivity main = main();
        // frame_04 opens a plan without days, so the exercise list opens directly with the day
        // header hidden.
        main.findViewById(R.id.frame_04).performClick();
        ExerciseListActivity exercises = next(main, ExerciseListActivity.class).get();
        assertFalse(shown(exercises, R.id.llDay));
        RecyclerView recycler = (RecyclerView) exercises.findViewById(R.id.recyclerView);
        assertEquals(4, recycler.getAdapter().getItemCount());
        View timed = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Arm Circles", text(timed, R.id.tvExerciseName));
        // A timed exercise shows seconds with an "s", and a counted one shows its count after an
        // "x".
        assertEquals("30s", text(timed, R.id.tvExerciseAmount));
        assertEquals("x10", text(recycler.findViewHolderForAdapterPosition(1).itemView, R.id.tvExerciseAmount));
    }

    /**
     * Starts a workout from a one-record list passed as the list_poses extra, skipping the picker
     * screens.
     */
    private WorkoutActivity oneExerciseWorkout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class)
                .putExtra("list_poses", new ArrayList<>(Arrays.asList(new SetRecord(1, 5))));
        WorkoutActivity w = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        idle(0);
        return w;
    }

    @Test
    public void twoWorkoutsTheSameDayStoreTwoEntriesAndOneDate() {
        // Plan 104 is not a day plan, so the completed screen hides the day field.
        AppSettings.planId = 104;
        AppSettings.actions = AppSettings.loadAppData(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            WorkoutActivity w = oneExerciseWorkout();
            // Skipping the rest and then finishing the single exercise ends the workout at once.
            click(w, R.id.fabDoneRestime);
            click(w, R.id.fabDoneWorking);
            CompletedActivity done = next(w, CompletedActivity.class).get();
            assertFalse(shown(done, R.id.tvDay));
        }
        assertEquals(2, new CalendarStore().getEntries(RuntimeEnvironment.getApplication()).size());
        // Two workouts on one day give two calendar entries but only one trained date.
        assertEquals(1, new DateStore().getDates(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void voiceSwitchesSaveThePreferencesAndFlags() {
        AppSettings.actions = AppSettings.loadAppData(RuntimeEnvironment.getApplication());
        WorkoutActivity w = oneExerciseWorkout();
        click(w, R.id.btn_sound_restime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.switch_exercise_voice, R.id.switch_tick_voice, R.id.switch_whistle_voice};
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(w);
        // Both the saved preference and the static flag must be false, so one switch click updates
        // both.
        assertFalse(prefs.getBoolean("tts_exercise_voice", true) || AppSettings.ttsExerciseVoice);
        assertFalse(prefs.getBoolean("tts_countdown_voice", true) || AppSettings.ttsCountdownVoice);
        assertFalse(prefs.getBoolean("tts_whistle_voice", true) || AppSettings.ttsWhistleVoice);
        // Clicking the tick switch again turns it back on, and again both places follow.
        dialog.findViewById(R.id.switch_tick_voice).performClick();
        assertTrue(prefs.getBoolean("tts_countdown_voice", false) && AppSettings.ttsCountdownVoice);
    }

    @Test
    public void screensOpenedWithoutTheirDataDoNotCrash() {
        AppSettings.actions = AppSettings.loadAppData(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class)
                .putExtra("list_poses", new ArrayList<SetRecord>());
        // An empty exercise list makes the workout screen show a toast and finish instead of
        // starting.
        assertTrue(Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get().isFinishing());
        assertEquals("Sorry! Can't load data.", ShadowToast.getTextOfLatestToast());

        // The completed screen given only an exercise count still builds and shows that count.
        intent = new Intent(RuntimeEnvironment.getApplication(), CompletedActivity.class).putExtra("num_exercise", 3);
        CompletedActivity done = Robolectric.buildActivity(CompletedActivity.class, intent).setup().get();
        assertEquals("3", text(done.getWindow().getDecorView(), R.id.tv_workouts));
    }

    @Test
    public void aFinishedTickSoundIsReleasedBeforeTheNext() {
        // Every media source reports a 300 ms length, so a tick sound finishes well within the one
        // second advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppSettings.actions = AppSettings.loadAppData(RuntimeEnvironment.getApplication());
        WorkoutActivity w = oneExerciseWorkout();
        // The private tickPlayer field is read directly; once its sound is done it must reach the
        // END state, that is, be released.
        MediaPlayer tick = ReflectionHelpers.getField(w, "tickPlayer");
        idle(1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
    }
}
