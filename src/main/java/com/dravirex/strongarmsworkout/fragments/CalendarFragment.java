/*
 * Builds the workout history screen from two stores, each read once when the view is created. The
 * day count is the number of dates DateStore returns, kept apart from the entry list. The list
 * holds CalendarStore's entries in reverse, newest at the top, and shows the tvNoWorkout view when
 * there are none. Entries saved while the view exists appear only after it is built again.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.CalendarEntry;
import com.dravirex.strongarmsworkout.storage.CalendarStore;
import com.dravirex.strongarmsworkout.storage.DateStore;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows how many days were trained and every finished workout, newest first.
 */
public class CalendarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView daysView = (TextView) view.findViewById(R.id.tvDaysTrained);
        // Counts the dates in DateStore, not the entries listed below.
        daysView.setText(getString(R.string.days_trained, new DateStore().getDates(getActivity()).size()));

        // The store keeps the oldest first.
        ArrayList<CalendarEntry> entries = new CalendarStore().getEntries(getActivity());
        // Reversed in place; getEntries builds a new list each time, so the stored order is
        // unchanged.
        Collections.reverse(entries);

        ListView listView = (ListView) view.findViewById(R.id.listCalendar);
        // Shown instead of the list when the adapter has no entries.
        listView.setEmptyView(view.findViewById(R.id.tvNoWorkout));
        // Resource id 0 is never inflated, because getView always inflates calendar_item itself.
        listView.setAdapter(new ArrayAdapter<CalendarEntry>(getActivity(), 0, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_item, parent, false);
                }
                // Reads from the reversed list, so position 0 is the newest workout.
                CalendarEntry entry = getItem(position);
                ((TextView) convertView.findViewById(R.id.tvCalendarDate)).setText(entry.getDate());
                ((TextView) convertView.findViewById(R.id.tvCalendarTime)).setText(
                        getString(R.string.time_range, entry.getStartTime(), entry.getEndTime()));
                ((TextView) convertView.findViewById(R.id.tvCalendarWorkout)).setText(entry.getWorkoutName());
                ((TextView) convertView.findViewById(R.id.tvCalendarLevel)).setText(entry.getLevel());

                // Plain plans have no day.
                TextView dayView = (TextView) convertView.findViewById(R.id.tvCalendarDay);
                // Visibility is set in both branches because a recycled row may still show the
                // previous entry's day.
                if (entry.getDay() == null || entry.getDay().isEmpty()) {
                    dayView.setVisibility(View.GONE);
                } else {
                    dayView.setVisibility(View.VISIBLE);
                    // A day of "3" shows as the str_day text followed by " 3".
                    dayView.setText(getString(R.string.str_day) + " " + entry.getDay());
                }
                return convertView;
            }
        });
    }
}
