package com.dravirex.strongarmsworkout.fragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.receivers.ReminderReceiver;

import java.util.Calendar;

/**
 * Picks the time of a daily workout reminder. Saving stores it and schedules a repeating alarm
 * that fires ReminderReceiver.
 */
public class ReminderFragment extends Fragment {
    private TimePicker timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reminder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Without a saved reminder the picker keeps showing the current time.
        if (prefs.contains("reminder_hour")) {
            timePicker.setHour(prefs.getInt("reminder_hour", 0));
            timePicker.setMinute(prefs.getInt("reminder_minute", 0));
        }
        view.findViewById(R.id.btSaveReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder(timePicker.getHour(), timePicker.getMinute());
            }
        });
    }

    public void saveReminder(int hour, int minute) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putInt("reminder_hour", hour).putInt("reminder_minute", minute).apply();

        // The first alarm is the next time the clock shows hour:minute: today if still ahead,
        // else tomorrow.
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (!calendar.after(now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(getActivity(), ReminderReceiver.class);
        // Same request code each time, so a new time replaces the old alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        // Since Android 13 the reminder can only be shown once the user allows notifications.
        if (getActivity().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        Toast.makeText(getActivity(), getResources().getString(R.string.reminder_saved), Toast.LENGTH_SHORT).show();
    }
}
