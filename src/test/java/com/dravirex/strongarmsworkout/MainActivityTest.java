/*
 * Drives MainActivity under Robolectric with its app-status request answered by a local
 * MockWebServer, whose URL replaces Constants.appStatusUrl before each test. The start helper
 * queues one JSON reply, builds the activity, waits for the request and drains the main looper, so
 * each test sees the screen after the status has been handled. Tests cover the first screen,
 * drawer navigation and its external intents, the suspended-app dialog, the back-press sequence
 * and the remove-ads purchase. tearDown resets StoreBilling's paid flag and AppSettings.showAds,
 * since both are static and outlive a single test.
 */
package com.dravirex.strongarmsworkout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.dravirex.strongarmsworkout.fragments.BmiBmrFragment;
import com.dravirex.strongarmsworkout.fragments.CalendarFragment;
import com.dravirex.strongarmsworkout.fragments.DietPlanFragment;
import com.dravirex.strongarmsworkout.fragments.InstructionExerciseFragment;
import com.dravirex.strongarmsworkout.fragments.ReminderFragment;
import com.dravirex.strongarmsworkout.fragments.SettingsFragment;
import com.dravirex.strongarmsworkout.fragments.WorkoutsPlanFragment;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import billing.StoreBilling;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One server per test, so queued replies and recorded requests start empty each time.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before start builds any activity, so the status request reaches this server.
        Constants.appStatusUrl = server.url("/status.json").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Without these resets a successful purchase in one test would leave ads hidden and the
        // item owned in the next.
        StoreBilling.setPaidForTest(false);
        AppSettings.showAds = true;
    }

    private MainActivity start(String status) throws Exception {
        // Exactly one reply is queued per start; a test that starts two activities calls start
        // twice so each gets its own reply.
        server.enqueue(new MockResponse().setBody(status));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // takeRequest returns null after 10 s without a request, which fails the test, so this
        // proves the activity asked for its status during setup.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // the reply is handled on a background thread that posts to the main looper
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null && status.contains("suspended"); i++) {
            // Polling only happens for replies containing lower-case "suspended": up to 100 rounds
            // of a 50 ms sleep and a looper drain, about 5 s, until a dialog appears.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final drain runs any work already posted, including for replies that skipped the poll.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * An active state with an empty app_new: the reply under which no dialog should appear.
     */
    private static final String ACTIVE = "{\"app_state\":\"active\",\"app_new\":\"\"}";

    private Fragment shownFragment(MainActivity activity) {
        // The fragment in the main container, which each drawer item replaces.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void opensOnThePlanPickerWithToolbarDrawerAndAdStrip() throws Exception {
        MainActivity activity = start(ACTIVE);
        assertTrue(shownFragment(activity) instanceof WorkoutsPlanFragment);
        assertTrue(activity.findViewById(R.id.frame_01).isShown());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.arms_workouts_string), toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // With the item unpaid the ad frame is visible and no status dialog is showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_adview).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivity activity = start(ACTIVE);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Ten entries: the seven screens below plus rate, feedback and remove-ads.
        assertEquals(10, menu.size());
        // Each row is {menu item id, expected fragment class, expected title string}; nav_workout
        // comes last so the loop ends back on the plan picker.
        Object[][] screens = {
                {R.id.nav_intructions, InstructionExerciseFragment.class, R.string.instruction_workout},
                {R.id.nav_calendar, CalendarFragment.class, R.string.calendar_string},
                {R.id.nav_diet_plan, DietPlanFragment.class, R.string.diet_plan},
                {R.id.reminder, ReminderFragment.class, R.string.remind_time_setting},
                {R.id.nav_setting, SettingsFragment.class, R.string.setting},
                {R.id.nav_bmi, BmiBmrFragment.class, R.string.bmi_calculate},
                {R.id.nav_workout, WorkoutsPlanFragment.class, R.string.arms_workouts_string}};
        for (Object[] screen : screens) {
            activity.onNavigationItemSelected(menu.findItem((Integer) screen[0]));
            // The fragment change is posted, so the looper is drained before the container is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen[1], shownFragment(activity).getClass());
            assertEquals(activity.getString((Integer) screen[2]), activity.getTitle());
        }

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        // getNextStartedActivity consumes the intent it returns, so the rate and feedback checks
        // each see only their own intent.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dravirex.strongarmsworkout", rate.getDataString());
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_feedback));
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
    }

    @Test
    public void suspendedAppShowsTheUpdateDialog() throws Exception {
        // Update opens the store page of the package named in app_new and finishes this activity.
        MainActivity activity = start("{\"app_state\":\"suspended\",\"app_new\":\"com.example.newapp\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btUpdate).performClick();
        assertEquals("market://details?id=com.example.newapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitOnTheUpdateDialogFinishes() throws Exception {
        // An upper-case state is still expected to bring up the dialog, so the status check
        // ignores case; this reply misses the poll in start and is handled by its final drain.
        MainActivity activity = start("{\"app_state\":\"SUSPENDED\",\"app_new\":\"com.example.newapp\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btQuit).performClick();
        assertTrue(activity.isFinishing());
        // Quit finishes without starting any other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesTheDrawerThenAsksForARatingThenToExit() throws Exception {
        MainActivity activity = start(ACTIVE);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open immediately.
        drawer.openDrawer(Gravity.START, false);
        // the drawer slides shut (an animation that only drawing runs) and no dialog comes up
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Forced shut without animation so the next back press reaches the dialogs instead of the
        // drawer.
        drawer.closeDrawer(Gravity.START, false);

        // The first back with the drawer closed offers a rating; Rate dismisses the dialog and
        // opens the store page.
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.bt_rate));
        rating.findViewById(R.id.bt_rate).performClick();
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=com.dravirex.strongarmsworkout",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The next back presses ask to exit: No keeps the activity running, Yes finishes it.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.bt_yes));
        exit.findViewById(R.id.bt_no).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsUnpaidKeepsTheAdsAndSaysSo() throws Exception {
        MainActivity activity = start(ACTIVE);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Unpaid, the purchase fails, so the ad frame and flag stay as they were and the failure
        // toast shows.
        activity.onNavigationItemSelected(menu.findItem(R.id.drawer_remove_app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_adview).getVisibility());
        assertTrue(AppSettings.showAds);
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsPaidHidesTheAdsAndTheirMenuEntries() throws Exception {
        // Paid before start so the purchase succeeds; this time it is triggered from the options
        // menu rather than the drawer.
        StoreBilling.setPaidForTest(true);
        MainActivity activity = start(ACTIVE);
        shadowOf(activity).clickMenuItem(R.id.removeAds);
        assertEquals(View.GONE, activity.findViewById(R.id.frame_adview).getVisibility());
        assertFalse(AppSettings.showAds);

        // a later start knows the item is owned
        MainActivity again = start(ACTIVE);
        // start queues a second reply because each new activity makes its own status request.
        Menu menu = ((NavigationView) again.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.drawer_remove_app).isVisible());
        assertEquals(View.GONE, again.findViewById(R.id.frame_adview).getVisibility());
    }
}
