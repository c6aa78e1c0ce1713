/*
 * Shows a two-tab offer pager. onCreateView inflates the layout and finds the tab strip and the
 * pager. onActivityCreated then adds a tab-selection listener and calls setupTabs, so both views
 * must already be found by then. setupTabs builds the tabs from string resources, gives the pager
 * an OffersPagerAdapter sized by the tab count, and links pager swipes back to the tabs, so
 * selection stays in step both ways.
 */
package com.pelbetia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorneno.app.R;
import com.google.android.material.tabs.TabLayout;

public class FragmentCPOnlyMainWall extends Fragment{
    TabLayout tabLayout;
    ViewPager viewPager;

    void setupTabs(){
        // Clearing first stops a repeated call from stacking duplicate tabs.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.cp_customwall_s1)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.cp_customwall_s2)));
        // The adapter's page count comes from the tab count, which is 2 here, so adding a tab
        // above also adds a page.
        final OffersPagerAdapter adapter = new OffersPagerAdapter(getChildFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab; the listener set in onActivityCreated
        // handles the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.cpoffers_cponlymainwall, container, false);
        tabLayout=rootView.findViewById(R.id.offer_main_tabs);
        viewPager=rootView.findViewById(R.id.offer_pager);
        return rootView;
    }

}
