/*
 * Supplies pages to a FragmentPagerAdapter: an OffersFragment2 at position 0 and an OffersFragment
 * at position 1, with the count fixed by the caller.
 */
package com.pelbetia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OffersPagerAdapter extends FragmentPagerAdapter {

    /**
     * The value returned by getCount(). getItem() returns a fragment only for positions 0 and 1.
     */
    int pageCount;

    public OffersPagerAdapter(FragmentManager fm,int count) {
        super(fm);
        pageCount = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment instance, and any position other than 0 or 1 returns
        // null.
        switch (position) {
            case 0:
                return new OffersFragment2();
            case 1:
                return new OffersFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
