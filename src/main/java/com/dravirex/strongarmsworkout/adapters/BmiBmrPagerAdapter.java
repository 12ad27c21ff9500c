/*
 * Builds the pages of a ViewPager: position 0 gets a new BmiFragment and every other position gets
 * a new BmrFragment, while the caller sets how many pages exist.
 */
package com.dravirex.strongarmsworkout.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dravirex.strongarmsworkout.fragments.BmiFragment;
import com.dravirex.strongarmsworkout.fragments.BmrFragment;

/**
 * Pages of the BMI screen: 0 the BMI page, 1 the BMR page.
 */
public class BmiBmrPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * With a count above 2, each extra page is another BmrFragment.
     */
    private final int count;

    public BmiBmrPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call, so a page holds no fields from an earlier instance.
        if (position == 0) {
            return new BmiFragment();
        }
        return new BmrFragment();
    }

    @Override
    public int getCount() {
        return count;
    }
}
