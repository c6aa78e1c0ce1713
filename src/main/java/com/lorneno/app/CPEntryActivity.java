/*
 * Shows a toolbar and a five-page ViewPager, and routes the toolbar menu to other activities.
 * onCreate makes the toolbar the support action bar, so onCreateOptionsMenu inflates
 * R.menu.cpentry_menu into it. An anonymous FragmentPagerAdapter builds each page's fragment from
 * its position. A selected menu item is mapped to one activity class and started with an explicit
 * Intent; unknown items go to the superclass.
 */
package com.lorneno.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelbetia.CustomOfferwallLoadActivity;
import com.pelbetia.FragmentCPOnlyMainWall;

/**
 * The main screen: the offer wall, the rewards, inviting friends, a friend's code and the misc
 * menu, one page each; the bar's menu opens the other screens.
 */
public class CPEntryActivity extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpentry);
        setSupportActionBar(findViewById(R.id.cp_tbr1));
        pager = findViewById(R.id.cp_pager1);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page. With the pager's
        // default of one page kept on each side, a page two or more away loses its view and gets
        // it rebuilt on return. The tests rely on this to make a page load again.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The adapter calls getItem only when it has no fragment for that position yet.
                // Every position from 4 up falls to MiscFragment, and getCount limits positions to
                // 0 through 4.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cpentry_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case only picks the class, so the single startActivity call below serves all five
        // items; returning true marks the item as handled.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.cp_menu_moretasks:
                screen = MoreUserTActivity.class;
                break;
            case R.id.cp_menu_ref3friend:
                screen = Ref3friendActivity.class;
                break;
            case R.id.cp_menu_tutorial:
                screen = UserTutorialActivity.class;
                break;
            case R.id.cp_menu_datause:
                screen = DIS_ALL_OPTIONS_Activity.class;
                break;
            case R.id.cp_menu_offerwall:
                screen = CustomOfferwallLoadActivity.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
