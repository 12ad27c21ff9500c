package com.dravirex.strongarmsworkout.fragments;

import android.support.v4.app.Fragment;

// TEMPORARY skeleton
public class DietPlanFragment extends Fragment {
}
