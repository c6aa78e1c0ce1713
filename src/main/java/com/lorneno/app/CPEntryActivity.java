package com.lorneno.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelbetia.FragmentCPOnlyMainWall;

/**
 * The main screen: the offer wall, the rewards, inviting friends, a friend's code and the misc
 * menu, one page each.
 */
public class CPEntryActivity extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpentry);
        pager = findViewById(R.id.cp_pager1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentCPOnlyMainWall();
                    case 1:
                        return new AvailableRewardsFragment();
                    case 2:
                        return new InviteFriendsFragment();
                    case 3:
                        return new ReferralFragment();
                    default:
                        return new MiscFragment();
                }
            }

            @Override
            public int getCount() {
                return 5;
            }
        });
    }
}
