/*
 * Shows a two-tab screen labelled BMI and BMR whose pages come from a ViewPager backed by
 * BmiBmrPagerAdapter. The tabs are built first so their count, two, can be handed to the adapter.
 * The pager and the tab strip are then wired both ways: swiping a page moves the tab indicator,
 * and tapping a tab switches the page.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.adapters.BmiBmrPagerAdapter;

public class BmiBmrFragment extends Fragment {
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it (false) because the fragment manager adds the
        // returned view to container itself.
        rootView = inflater.inflate(R.layout.main_bmi_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("BMI"));
        tabLayout.addTab(tabLayout.newTab().setText("BMR"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager is used because the page fragments live inside this fragment,
        // and the tab count passed here is the number of pages the adapter is told to serve.
        BmiBmrPagerAdapter adapter = new BmiBmrPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selecting a tab needs action, moving the pager to the page with the same
                // index; unselecting and reselecting do nothing.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
