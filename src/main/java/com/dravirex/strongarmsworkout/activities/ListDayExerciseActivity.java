package com.dravirex.strongarmsworkout.activities;

import android.support.v7.app.AppCompatActivity;

// TEMPORARY skeleton
public class ListDayExerciseActivity extends AppCompatActivity {
}
