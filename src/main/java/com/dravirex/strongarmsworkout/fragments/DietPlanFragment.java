/*
 * Lists one "Day n" row for each entry of the shared AppSettings.diets list. The list is loaded
 * from "diet" only while it is null or empty, so later views reuse it. The rows are single-choice,
 * and onResume checks the row at the saved diet position. A tap starts DietDetailActivity with the
 * tapped row's index.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.activities.DietDetailActivity;
import com.dravirex.strongarmsworkout.utils.AppSettings;

import java.util.ArrayList;

/**
 * Lists the diet's days, with the saved day checked; a tap opens that day's meals.
 */
public class DietPlanFragment extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diet_plan_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A shared static that stays filled after the first load, so leaving and reopening the
        // fragment skips the load.
        if (AppSettings.diets == null || AppSettings.diets.size() <= 0) {
            AppSettings.diets = AppSettings.loadDiets(getActivity(), "diet");
        }

        ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < AppSettings.diets.size(); i++) {
            // Labels count from 1, so the third entry is "Day 3".
            days.add(getString(R.string.str_day) + " " + (i + 1));
        }

        listView = (ListView) view.findViewById(R.id.listDietDays);
        // The single-choice layout draws the check mark; which row holds it is set in onResume.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, days));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), DietDetailActivity.class);
                // Zero-based, the same index as in AppSettings.diets.
                intent.putExtra("diet_position", position);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tap has checked the tapped row; put the mark back on the saved day. With none saved
        // (-1) this clears the mark, since no row has that position.
        listView.setItemChecked(AppSettings.getDietPosition(getActivity()), true);
    }
}
