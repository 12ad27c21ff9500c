package com.dravirex.strongarmsworkout.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

// TEMPORARY skeleton
public class BmiBmrPagerAdapter extends FragmentStatePagerAdapter {
    private final int count;

    public BmiBmrPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return count;
    }
}
