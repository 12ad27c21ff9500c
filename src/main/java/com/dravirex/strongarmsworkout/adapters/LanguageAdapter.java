package com.dravirex.strongarmsworkout.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

// TEMPORARY skeleton
public class LanguageAdapter extends ArrayAdapter<String> {
    public LanguageAdapter(Activity activity, String[] names, int[] flagIds) {
        super(activity, android.R.layout.simple_list_item_1, names);
    }
}
