/*
 * Shows one numbered row for each day of the current day plan, loaded once in onCreate through
 * AppSettings.loadDayPlans. A row shows the rest marker when that day's exercise list is empty,
 * and the done mark when its position is at or below lastDoneDay. onResume rereads the saved day
 * position and redraws the rows, so a day finished on another screen is marked on return. A tap
 * starts ExerciseListActivity with the tapped position, and opening and going back each use their
 * own slide.
 */
package com.dravirex.strongarmsworkout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.SetRecordList;
import com.dravirex.strongarmsworkout.utils.AppSettings;

import java.util.ArrayList;

/**
 * The days of a day plan. Rest days and the days finished so far are marked; a tapped day opens
 * its exercise list.
 */
public class ListDayExerciseActivity extends AppCompatActivity {

    private ArrayAdapter<SetRecordList> adapter;
    /**
     * Rows at positions 0..lastDoneDay get the done mark, so 2 marks days 1 to 3 and -1 marks
     * none.
     */
    private int lastDoneDay = -1; // last finished day, -1 none

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_day_exercise_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(AppSettings.getPlanTitle(this));

        // Final so that the adapter's getView can read each day's exercise list by row position.
        final ArrayList<SetRecordList> days = AppSettings.loadDayPlans(this, AppSettings.getPlanName());
        adapter = new ArrayAdapter<SetRecordList>(this, R.layout.day_item, days) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.day_item, parent, false);
                }
                ((TextView) view.findViewById(R.id.tvDayName)).setText(getString(R.string.str_day) + " " + (position + 1));
                // Visibility is set in both directions because a recycled row still carries the
                // previous day's state.
                view.findViewById(R.id.tvDayRest).setVisibility(
                        days.get(position).getSetRecords().isEmpty() ? View.VISIBLE : View.GONE);
                // With lastDoneDay 1, position 1 ("Day 2") shows the mark and position 2 does not.
                view.findViewById(R.id.ivDayDone).setVisibility(position <= lastDoneDay ? View.VISIBLE : View.GONE);
                return view;
            }
        };

        ListView listView = (ListView) findViewById(R.id.listDays);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListDayExerciseActivity.this, ExerciseListActivity.class);
                // Zero-based, the same index as in days, so "Day 1" sends 0.
                intent.putExtra("day_position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finished workout or rest day has saved its day meanwhile.
        lastDoneDay = AppSettings.getDayPosition(this);
        // Only redraws the rows with the new lastDoneDay; the day list is not loaded again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the Up button through onBackPressed so it gets the same slide to the right.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right slides mirror the left slides used when this screen and its children open.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
