package com.pelbetia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.u;

public class OffersPagerAdapter extends u {

    /**
     * The value returned by c(). p() returns a fragment only for positions 0 and 1.
     */
    int pageCount;

    public OffersPagerAdapter(m fm,int count) {
        super(fm);
        pageCount = count;
    }

    @Override
    public Fragment p(int position) {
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
    public int c() {
        return pageCount;
    }
}
