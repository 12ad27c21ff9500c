package com.dravirex.strongarmsworkout.fragments;

import android.support.v4.app.Fragment;

// TEMPORARY skeleton
public class CalendarFragment extends Fragment {
}
