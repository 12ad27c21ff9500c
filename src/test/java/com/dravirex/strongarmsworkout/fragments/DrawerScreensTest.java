/*
 * Opens each screen of the main drawer and checks what it lists, where a tap leads and what it
 * saves. open() builds the main activity, waits for the app to load its exercise and diet data,
 * then selects a drawer item directly. It keeps the activity controller in a field, so a test can
 * pause and resume the main screen to make it reload saved marks. setUp clears the static data, so
 * each test waits for a fresh load.
 */
package com.dravirex.strongarmsworkout.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.MainActivity;
import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.activities.DietDetailActivity;
import com.dravirex.strongarmsworkout.activities.InstructionActivity;
import com.dravirex.strongarmsworkout.model.CalendarEntry;
import com.dravirex.strongarmsworkout.storage.CalendarStore;
import com.dravirex.strongarmsworkout.storage.DateStore;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Set by open(); tests that call pause().resume() rely on it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Sends the status request to a local address instead of the network.
        Constants.appStatusUrl = "http://127.0.0.1:9/status.json";
        AppSettings.actions = null;
        AppSettings.diets = null;
        AppSettings.vegetarianDiets = null;
    }

    // Starts the app, waits for its data and opens a drawer item.
    private MainActivity open(int itemId) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls every 20 ms for up to 10 s until both the exercises and the diets are loaded; if
        // they never load, the later assertions fail instead of this loop.
        long end = System.currentTimeMillis() + 10000;
        while ((AppSettings.actions == null || AppSettings.actions.isEmpty() || AppSettings.diets == null
                || AppSettings.diets.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        NavigationView nav = (NavigationView) main.get().findViewById(R.id.nav_view);
        // Calls the drawer callback directly with the menu item, without opening the drawer.
        main.get().onNavigationItemSelected(nav.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the same view the given number of times; used to try to run past the ends of the
     * arrow buttons.
     */
    private static void click(View parent, int id, int times) {
        for (int i = 0; i < times; i++) {
            parent.findViewById(id).performClick();
        }
    }

    @Test
    public void instructionListOpensTappedExercisePage() throws Exception {
        MainActivity activity = open(R.id.nav_intructions);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // A 480 by 5000 pixel layout is tall enough for every row to be laid out as a child, so
        // the child count equals the number of exercises.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        String[] names = activity.getResources().getStringArray(R.array.td_action_name);
        String[] images = activity.getResources().getStringArray(R.array.image_name_exercise);
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.tvExerciseName));
            ImageView image = (ImageView) row.findViewById(R.id.ivExercise);
            // Each row's image must come from the drawable named at the same index in
            // image_name_exercise.
            assertEquals(activity.getResources().getIdentifier(images[i], "drawable", activity.getPackageName()),
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        // Tapping the third row (index 2) must open its instruction page with a slide-in
        // animation.
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.anim.anim_slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        InstructionActivity page = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
        assertEquals(names[2], page.getSupportActionBar().getTitle());
        assertEquals(activity.getResources().getStringArray(R.array.td_action_introduce)[2],
                text(page.getWindow().getDecorView(), R.id.tvDiscription));
        // The page counter is one-based: index 2 shows as page 3 of the total.
        assertEquals("3", text(page.getWindow().getDecorView(), R.id.tvCurrentGym));
        assertEquals("" + names.length, text(page.getWindow().getDecorView(), R.id.tvTotalGym));
    }

    @Test
    public void instructionArrowsStopAndHideAtBothEnds() {
        AppSettings.actions = AppSettings.loadAppData(RuntimeEnvironment.getApplication());
        // Built without an intent, the page starts on the first exercise, with the previous arrow
        // hidden.
        View page = Robolectric.buildActivity(InstructionActivity.class).setup().get().getWindow().getDecorView();
        View previous = page.findViewById(R.id.btPreviousPage);
        View next = page.findViewById(R.id.btNextPage);
        assertEquals(View.INVISIBLE, previous.getVisibility());
        click(page, R.id.btNextPage, 1);
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("2", text(page, R.id.tvCurrentGym));

        // Ten clicks of the next arrow from page 2 stop at page 6, where the next arrow hides
        // instead of wrapping round.
        click(page, R.id.btNextPage, 10);
        assertEquals("6", text(page, R.id.tvCurrentGym));
        assertEquals(View.INVISIBLE, next.getVisibility());
        click(page, R.id.btPreviousPage, 1);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("5", text(page, R.id.tvCurrentGym));

        // Ten clicks of the previous arrow stop at page 1; both ends stay in range and the arrows
        // swap visibility.
        click(page, R.id.btPreviousPage, 10);
        assertEquals("1", text(page, R.id.tvCurrentGym));
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void dietDayShowsMealsTogglesVegetarianAndSavesMark() throws Exception {
        MainActivity activity = open(R.id.nav_diet_plan);
        ListView days = (ListView) activity.findViewById(R.id.listDietDays);
        assertEquals(7, days.getCount());
        assertEquals("Day 2", days.getAdapter().getItem(1));
        // No diet day is checked until one has been saved.
        assertEquals(ListView.INVALID_POSITION, days.getCheckedItemPosition());

        days.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DietDetailActivity.class.getName(), intent.getComponent().getClassName());
        DietDetailActivity detail = Robolectric.buildActivity(DietDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("Day 2", detail.getSupportActionBar().getTitle());
        assertEquals("- Scrambled eggs\n- Wholegrain toast", text(root, R.id.tvBreakFast));
        assertEquals("- A pear", text(root, R.id.tvSecondBreakFast));
        assertEquals("- Turkey wrap\n- Tomato soup", text(root, R.id.tvLunch));
        assertEquals("- Cottage cheese", text(root, R.id.tvAfternoonSnack));
        assertEquals("- Lean beef stir-fry\n- Quinoa", text(root, R.id.tvDinner));

        // Checking vegetarian swaps the lunch and dinner texts to the vegetarian diet's day;
        // unchecking restores the regular ones.
        click(root, R.id.checkboxVegetarian, 1);
        assertEquals("- Falafel wrap\n- Tomato salad", text(root, R.id.tvLunch));
        assertEquals("- Bean chili\n- Quinoa", text(root, R.id.tvDinner));
        click(root, R.id.checkboxVegetarian, 1);
        assertEquals("- Turkey wrap\n- Tomato soup", text(root, R.id.tvLunch));

        // Saving finishes the detail screen and stores position 1; after the main screen resumes,
        // the list checks that row.
        click(root, R.id.fabSave, 1);
        assertEquals(true, detail.isFinishing());
        assertEquals(1, AppSettings.getDietPosition(detail));
        main.pause().resume();
        assertEquals(1, days.getCheckedItemPosition());
    }

    @Test
    public void dietListMarksSavedDayAgainAfterUnsavedVisit() throws Exception {
        // A saved position of 4 is written before the app starts, so the list opens with Day 5
        // checked.
        AppSettings.saveDietPosition(RuntimeEnvironment.getApplication(), 4);
        ListView days = (ListView) open(R.id.nav_diet_plan).findViewById(R.id.listDietDays);
        assertEquals(4, days.getCheckedItemPosition());
        // Opening Day 1 and leaving without saving must not move the mark; after resuming, 4 is
        // still checked.
        days.performItemClick(null, 0, 0);
        main.pause().resume();
        assertEquals(4, days.getCheckedItemPosition());
    }

    /**
     * All entries share one date string, so the day count depends only on the dates stored in
     * DateStore.
     */
    private static CalendarEntry entry(String start, String end, String name, String level, String day) {
        CalendarEntry entry = new CalendarEntry();
        entry.setDate("05/03/2026");
        entry.setStartTime(start);
        entry.setEndTime(end);
        entry.setWorkoutName(name);
        entry.setLevel(level);
        entry.setDay(day);
        return entry;
    }

    @Test
    public void calendarListsWorkoutsNewestFirstAndCountsDays() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        new CalendarStore().addEntry(ctx, entry("08:00", "08:20", "Arms Beginner", "Beginner", "3"));
        // A null day stands for a plan without days; its row hides the day field.
        new CalendarStore().addEntry(ctx, entry("18:00", "18:15", "Quick Arms", "All levels", null));
        new DateStore().addDate(ctx, "05/03/2026");

        MainActivity activity = open(R.id.nav_calendar);
        // Two entries with one stored date count as one day trained.
        assertEquals("Days trained: 1", text(activity.getWindow().getDecorView(), R.id.tvDaysTrained));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoWorkout).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.listCalendar);
        assertEquals(2, list.getCount());

        // The entry added last is listed first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("05/03/2026", text(row, R.id.tvCalendarDate));
        assertEquals("18:00 - 18:15", text(row, R.id.tvCalendarTime));
        assertEquals("Quick Arms", text(row, R.id.tvCalendarWorkout));
        assertEquals("All levels", text(row, R.id.tvCalendarLevel));
        assertEquals(View.GONE, row.findViewById(R.id.tvCalendarDay).getVisibility());

        // The older entry, drawn into the recycled row of the newer one.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("08:00 - 08:20", text(row, R.id.tvCalendarTime));
        assertEquals("Arms Beginner", text(row, R.id.tvCalendarWorkout));
        assertEquals("Beginner", text(row, R.id.tvCalendarLevel));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvCalendarDay).getVisibility());
        assertEquals("Day 3", text(row, R.id.tvCalendarDay));
    }

    @Test
    public void emptyCalendarSaysNoWorkout() throws Exception {
        MainActivity activity = open(R.id.nav_calendar);
        // With no stored entries or dates, the count is 0 and the empty message is shown.
        assertEquals("Days trained: 0", text(activity.getWindow().getDecorView(), R.id.tvDaysTrained));
        TextView empty = (TextView) activity.findViewById(R.id.tvNoWorkout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No workout saved yet.", empty.getText().toString());
    }
}
