/*
 * Lets the user choose a workout plan. onModeClick maps one of five frame view ids to plan values
 * kept in static AppSettings fields and sets them before any navigation. openExerciseList then
 * starts ListDayExerciseActivity or ExerciseListActivity depending on AppSettings.isDayPlan(),
 * with a slide animation.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.activities.ExerciseListActivity;
import com.dravirex.strongarmsworkout.activities.ListDayExerciseActivity;
import com.dravirex.strongarmsworkout.utils.AppSettings;

public class WorkoutsPlanFragment extends Fragment {
    private View rootView;
    private Dialog dialog;

    private void openExerciseList() {
        // A dialog held in the field, if one is set, is dismissed before navigating away.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (AppSettings.isDayPlan()) {
            startActivity(new Intent(getActivity(), ListDayExerciseActivity.class));
        } else {
            startActivity(new Intent(getActivity(), ExerciseListActivity.class));
        }
        // overridePendingTransition must follow startActivity to apply to the transition it
        // starts.
        getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.workouts_plan_fragment, container, false);
        return rootView;
    }

    /**
     * frame_01 to frame_03 set a duration (1000, 2000, 3000) and an id (101 to 103); frame_04 and
     * frame_05 set only planId, so planDuration keeps its previous value. An id matching no case
     * changes nothing but still opens the exercise list.
     */
    public void onModeClick(int viewId) {
        switch (viewId) {
            case R.id.frame_01: {
                AppSettings.planDuration = 1000;
                AppSettings.planId = 101;
                break;
            }

            case R.id.frame_02: {
                AppSettings.planDuration = 2000;
                AppSettings.planId = 102;
                break;
            }

            case R.id.frame_03: {
                AppSettings.planDuration = 3000;
                AppSettings.planId = 103;
                break;
            }

            case R.id.frame_04: {
                AppSettings.planId = 104;
                break;
            }

            case R.id.frame_05: {
                AppSettings.planId = 105;
                break;
            }
        }

        openExerciseList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
