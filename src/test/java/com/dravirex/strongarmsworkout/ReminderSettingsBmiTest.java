/*
 * Tests the reminder, settings, language and BMI/BMR screens of MainActivity under Robolectric,
 * opening each through the drawer. setUp resets the statics these screens change, points the
 * status URL at a local address on port 9 rather than a test server, and waits for the background
 * data load before draining the main looper. Helpers open a drawer item and return its fragment
 * view, click a view and drain the looper, fill the rest-time dialog, and type values into the
 * calculator fields. tearDown restores the default Locale and removes the saved language so a
 * changed language does not carry into other tests.
 */
package com.dravirex.strongarmsworkout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravirex.strongarmsworkout.fragments.BmiFragment;
import com.dravirex.strongarmsworkout.fragments.BmrFragment;
import com.dravirex.strongarmsworkout.receivers.ReminderReceiver;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsBmiTest {
    /**
     * Captured when the test instance is built, before any test can change the locale, so tearDown
     * can restore it.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Constants.appStatusUrl = "http://127.0.0.1:9/status.json";
        // Restoring 11000, a 10 s rest, matters because the settings test saves 21000 and the
        // refusal test expects 11000 to remain.
        Constants.restTime = 11000;
        AppSettings.ttsExerciseVoice = AppSettings.ttsCountdownVoice = AppSettings.ttsWhistleVoice = true;
        // Nulling the lists lets the wait loop tell when the activity's load has filled them
        // again.
        AppSettings.actions = null;
        AppSettings.diets = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Wait for the data thread, which ends by loading the preferences.
        for (int i = 0; i < 100 && (AppSettings.diets == null || AppSettings.diets.isEmpty()); i++) Thread.sleep(100);
        // The loop waits up to 100 times 100 ms, about 10 s; a load that never finishes fails
        // here.
        assertFalse(AppSettings.actions.isEmpty());
        idle();
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
        // commit() writes synchronously, so the next test's activity starts in the default
        // language.
        prefs().edit().remove("LANG").commit();
    }

    private SharedPreferences prefs() {
        // The screens under test save their values in the default preferences file, not in
        // AppSettings' own file.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View open(int itemId) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
        // Returns the view of whichever fragment now fills the container, after the posted
        // transaction has run.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Clicks post work such as dialogs and fragment changes, so the looper is drained after
        // each one.
        idle();
    }

    @Test
    public void reminderSchedulesDailyAlarmAndNotifies() {
        View root = open(R.id.reminder);
        assertEquals(activity.getString(R.string.remind_time_setting), activity.getTitle());
        TimePicker picker = (TimePicker) root.findViewById(R.id.timePicker);
        // With 7:30 chosen, the alarm has to land on the next 7:30, no more than one day away.
        picker.setHour(7);
        picker.setMinute(30);
        click(root, R.id.btSaveReminder);
        assertEquals(activity.getString(R.string.reminder_saved), ShadowToast.getTextOfLatestToast());

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Whether or not 7:30 has already passed today, the trigger lies in the future and at most
        // a day ahead.
        long ahead = alarm.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger.get(Calendar.MINUTE));
        // Seconds are zeroed, so the alarm fires exactly on the minute.
        assertEquals(0, trigger.get(Calendar.SECOND));

        // Reopening the screen shows the saved time, proving the hour and minute are read back
        // from storage.
        root = open(R.id.reminder);
        picker = (TimePicker) root.findViewById(R.id.timePicker);
        assertEquals(7, picker.getHour());
        assertEquals(30, picker.getMinute());

        // A time already passed today replaces the alarm with one for tomorrow.
        Calendar passed = Calendar.getInstance();
        // One minute ago: at 14:05:20 the picker is set to 14:04, which has passed, so the alarm
        // moves to 14:04 tomorrow, 23 h 58 min 40 s ahead.
        passed.add(Calendar.MINUTE, -1);
        picker.setHour(passed.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(passed.get(Calendar.MINUTE));
        click(root, R.id.btSaveReminder);
        // Saving again replaces the earlier alarm instead of adding a second one.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        ahead = shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        // The lower bound allows the minute moved back, the seconds already into the current
        // minute and run time: up to 3 minutes short of a day.
        assertTrue(ahead > AlarmManager.INTERVAL_DAY - 3 * 60000 && ahead <= AlarmManager.INTERVAL_DAY);

        // The alarm fires the receiver, whose notification opens the app.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The first alarm's saved intent is delivered straight to the receiver rather than waiting
        // for its time.
        new ReminderReceiver().onReceive(activity, fired);
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.reminder_text), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingsSaveVoicesAndRestTimeAndOpenRateAndFeedback() {
        View root = open(R.id.nav_setting);
        // setUp sets every voice flag to true, so one click turns each switch off; the checks
        // require both the saved preference and the static flag to be false.
        click(root, R.id.ttsSwitch);
        click(root, R.id.tickSoundSwitch);
        click(root, R.id.whistleSwitch);
        assertFalse(prefs().getBoolean("tts_exercise_voice", true) || AppSettings.ttsExerciseVoice);
        assertFalse(prefs().getBoolean("tts_countdown_voice", true) || AppSettings.ttsCountdownVoice);
        assertFalse(prefs().getBoolean("tts_whistle_voice", true) || AppSettings.ttsWhistleVoice);

        // 20 s is stored as 21000 ms, the extra 1000 of the Constants rule, while the label shows
        // the plain seconds.
        Dialog dialog = restTimeDialog(root, "20");
        assertFalse(dialog.isShowing());
        assertEquals(21000, Constants.restTime);
        assertEquals(21000, prefs().getInt("restime_duration", 0));
        assertEquals("20 s", ((TextView) root.findViewById(R.id.tvCurrentRestTime)).getText().toString());

        click(root, R.id.btRate);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        click(root, R.id.btFeedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
    }

    /**
     * Opens the rest-time dialog, types the seconds and presses Close; the dialog stays open when
     * the value is refused, which callers check through isShowing.
     */
    private Dialog restTimeDialog(View root, String seconds) {
        click(root, R.id.setDuration);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(seconds);
        dialog.findViewById(R.id.btClose).performClick();
        idle();
        return dialog;
    }

    @Test
    public void restTimeOutsideFiveToThirtyIsRefused() {
        View root = open(R.id.nav_setting);
        // Below 5, above 30, empty, and a number too large for an int are each refused: the dialog
        // stays up, a toast appears and restTime keeps 11000.
        for (String seconds : new String[]{"3", "31", "", "99999999999"}) {
            // Cleared so each case has to raise its own toast.
            ShadowToast.reset();
            assertTrue(restTimeDialog(root, seconds).isShowing());
            assertEquals(activity.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
            assertEquals(11000, Constants.restTime);
        }
    }

    @Test
    public void choosingSpanishRecreatesInSpanish() {
        click(open(R.id.nav_setting), R.id.changeLanguage);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewLanguage);
        // Row 1 is built through the adapter so the click goes through the list like a user's tap.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Español", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        list.performItemClick(row, 1, 1);
        idle();
        assertEquals("es", prefs().getString("LANG", ""));
        // Choosing a language recreates the activity, so the controller now holds a new instance
        // that the rest of the test has to use.
        assertNotSame(activity, controller.get());
        activity = controller.get();
        assertEquals("Entrenamientos de brazos", activity.getTitle().toString());
        View root = open(R.id.nav_setting);
        assertEquals("Ajustes", activity.getTitle().toString());
        assertEquals("Español", ((TextView) root.findViewById(R.id.tvLanguage)).getText().toString());
    }

    private Fragment page(Class<? extends Fragment> cls) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // BMI and BMR are child fragments of the screen's pager, so they are searched in its child
        // fragment manager.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError(cls.getName());
    }

    private static String calculate(View page, String... values) {
        int[] ids = {R.id.etWeight, R.id.etHeight, R.id.etAge};
        // Values fill weight, height and age in that order; passing fewer values leaves the later
        // fields unchanged.
        for (int i = 0; i < values.length; i++) ((EditText) page.findViewById(ids[i])).setText(values[i]);
        click(page, R.id.btCalculate);
        return ((TextView) page.findViewById(R.id.tvResult)).getText().toString();
    }

    @Test
    public void bmiAndBmrPages() {
        // Visiting BMI, leaving for settings and coming back checks that the first visit's pages
        // do not stay behind.
        open(R.id.nav_bmi);
        open(R.id.nav_setting);
        View root = open(R.id.nav_bmi);
        // The first visit's pages left with their screen.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // 70 kg at 1.75 m: 70 / 3.0625 = 22.857, shown to one decimal as 22.9, in the normal
        // class.
        assertEquals("BMI: 22.9 (Normal)", calculate(page(BmiFragment.class).getView(), "70", "175"));
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // Selecting tab 1 moved the pager, and only the page on screen has the user-visible hint.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(BmrFragment.class).getUserVisibleHint());
        assertFalse(page(BmiFragment.class).getUserVisibleHint());
        // 1649 matches 10 x 70 + 6.25 x 175 - 5 x 30 + 5 = 700 + 1093.75 - 150 + 5 = 1648.75,
        // rounded.
        assertEquals("BMR: 1649 kcal a day", calculate(page(BmrFragment.class).getView(), "70", "175", "30"));
    }

    @Test
    public void bmiClassesFemaleBmrAndMissingInput() {
        open(R.id.nav_bmi);
        View bmi = page(BmiFragment.class).getView();
        // With a height of 100 cm the BMI equals the weight.
        String[][] cases = {{"18.4", "Underweight"}, {"18.5", "Normal"}, {"24.9", "Normal"},
                {"25.0", "Overweight"}, {"29.9", "Overweight"}, {"30.0", "Obese"}};
        // The class bounds tested: below 18.5 underweight, 18.5 to 24.9 normal, 25.0 to 29.9
        // overweight, 30.0 and above obese.
        for (String[] c : cases) assertEquals("BMI: " + c[0] + " (" + c[1] + ")", calculate(bmi, c[0], "100"));
        String noNumber = activity.getString(R.string.invalid_number);
        // Both an empty and a non-numeric weight show the invalid-number text in place of a
        // result.
        assertEquals(noNumber, calculate(bmi, "", "175"));
        assertEquals(noNumber, calculate(bmi, "abc", "175"));

        View bmr = page(BmrFragment.class).getView();
        // Female changes the constant: 1648.75 - 166 = 1482.75, rounded to 1483.
        bmr.findViewById(R.id.rbFemale).performClick();
        assertEquals("BMR: 1483 kcal a day", calculate(bmr, "70", "175", "30"));
        assertEquals(noNumber, calculate(bmr, "", "175", "30"));
    }
}
