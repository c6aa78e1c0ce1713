package com.pelbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorneno.app.CPEntryActivity;
import com.lorneno.app.R;
import com.lorneno.app.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    @Before
    public void user() throws Exception {
        // start() also restores app.server, which a previous test may have left pointing at a
        // closed port.
        StandIn.start();
        // Registering an existing code changes nothing in the backend, so this runs before every
        // test without duplicating the user.
        StandIn.user("tester1", 0);
        // commit() writes synchronously, so the activity set up next already sees the id and
        // country.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", 0).edit()
                .putString("uniqueid", "tester1").putString("Country_code", "US").commit();
    }

    /**
     * Waits until a fragment of the type is found, its view exists and its offers list has an
     * adapter, then looks it up again to return it; a list with no adapter counts as not loaded.
     */
    static <T extends Fragment> T loaded(FragmentActivity activity, Class<T> type) throws Exception {
        StandIn.waitFor(() -> {
            Fragment f = StandIn.find(activity.getSupportFragmentManager(), type);
            return f != null && f.getView() != null
                    && ((RecyclerView) f.getView().findViewById(R.id.offers_list)).getAdapter() != null;
        });
        return StandIn.find(activity.getSupportFragmentManager(), type);
    }

    static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // activity started after that one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newOffersAreFilteredRankedAndMultiplied() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(CustomOfferwallLoadActivity.class);
        OffersFragment2 page = loaded(activity, OffersFragment2.class);
        List<View> cards = StandIn.rows(page.recyclerView);

        // deposit (102) and value 100 (103) left out; promo ranks put 104 first, 105 keeps rank 2
        assertEquals(4, cards.size());
        assertEquals(" BT Miner", StandIn.text(cards.get(0), R.id.winner_user_name));
        assertEquals(" Dragon Saga", StandIn.text(cards.get(1), R.id.winner_user_name));
        assertEquals("Word Puzzle", StandIn.text(cards.get(2), R.id.winner_user_name));
        assertEquals("Farm Town", StandIn.text(cards.get(3), R.id.winner_user_name));
        // 104: promo multiplier 2 on 4000 points, the base value struck through
        assertEquals("$10.0 +$20.0", StandIn.text(cards.get(0), R.id.winner_rank));
        assertEquals("Earn 2000 4000 Points", StandIn.text(cards.get(0), R.id.winner_date));
        assertEquals("2x Bonus", StandIn.text(cards.get(0), R.id.chipstext1));
        // 105: a promo multiplier of 0 takes the global one, 0 here: no promo line
        assertEquals(View.GONE, cards.get(2).findViewById(R.id.promos).getVisibility());
        assertEquals("+$1.5", StandIn.text(cards.get(2), R.id.winner_rank));

        // while a pull-to-refresh reloads, a card still shown opens its offer
        page.loadOffers();
        // No looper run comes between the reload and the click, so the click lands while the
        // reload is still pending.
        cards.get(3).performClick();
        assertEquals(SingleOfferFullDetailsActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void failedCampaignsRequestShowsToastWhileTheWallIsShown() throws Exception {
        // Port 1 makes the campaigns request fail, which must raise the cp_customwall_s4 toast.
        System.setProperty("app.server", "http://127.0.0.1:1");
        Robolectric.setupActivity(CustomOfferwallLoadActivity.class);
        String message = RuntimeEnvironment.getApplication().getString(R.string.cp_customwall_s4);
        StandIn.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        // the wall is left while its requests are pending, and they fail after that
        ShadowToast.reset();
        // A listening socket that never accepts still completes connections through its backlog of
        // 50, so requests hang with no answer until it closes.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("app.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<CustomOfferwallLoadActivity> left = Robolectric.buildActivity(CustomOfferwallLoadActivity.class).setup();
            OffersFragment2 page = StandIn.find(left.get().getSupportFragmentManager(), OffersFragment2.class);
            OffersFragment inProgress = StandIn.find(left.get().getSupportFragmentManager(), OffersFragment.class);
            // The activity is destroyed while its requests wait; closing the socket next makes
            // them fail only after that.
            left.pause().stop().destroy();
            silent.close();
            // Both progress dialogs closing shows that the failures were handled; the count below
            // then proves they raised no toast for the destroyed screen.
            StandIn.waitFor(() -> !page.progressDialog.isShowing() && !inProgress.progressDialog.isShowing());
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void inProgressListsStartedOffersOrSaysNone() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(CustomOfferwallLoadActivity.class);
        OffersFragment page = loaded(activity, OffersFragment.class);
        List<View> cards = StandIn.rows(page.recyclerView);
        // The backend drops campaigns whose startedBy list lacks the user's code when the query
        // carries OnlyUserCampaigns=true; one card is expected for tester1.
        assertEquals(1, cards.size());
        assertEquals("Earned 100/700", StandIn.text(cards.get(0), R.id.winner_date));
        // With rows present, the heading stays hidden.
        assertEquals(View.GONE, page.headingView.getVisibility());
        // As on the new-offers page, the reload is still pending when the card is clicked.
        page.loadOffers();
        cards.get(0).performClick();
        assertEquals(SingleOfferFullDetailsActivity.class.getName(), started(activity).getComponent().getClassName());

        // nobody1 is never registered, but the campaigns route looks only at startedBy, so the
        // list comes back empty and the heading shows instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", 0).edit()
                .putString("uniqueid", "nobody1").commit();
        FragmentActivity other = Robolectric.setupActivity(CustomOfferwallLoadActivity.class);
        OffersFragment empty = loaded(other, OffersFragment.class);
        assertEquals("No Active Offers Yet", empty.headingView.getText().toString());
    }

    @Test
    public void detailsShowTasksAndStartTheOffer() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(CustomOfferwallLoadActivity.class);
        View miner = StandIn.rows(loaded(activity, OffersFragment2.class).recyclerView).get(0);
        miner.performClick();
        // Robolectric only records the started intent, so the details screen is built by hand from
        // it.
        SingleOfferFullDetailsActivity details = Robolectric.buildActivity(SingleOfferFullDetailsActivity.class,
                started(activity)).setup().get();

        assertEquals(" BT Miner", details.headingText.getText().toString());
        assertEquals("30 days", details.timeLeftText.getText().toString());
        assertEquals(View.VISIBLE, details.bonusTaskText.getVisibility());
        List<View> tasks = StandIn.rows(details.recyclerView);
        assertEquals(7, tasks.size());
        assertEquals("Completed", StandIn.text(tasks.get(0), R.id.winner_date));
        assertEquals("Locked", StandIn.text(tasks.get(1), R.id.winner_date));
        assertEquals(details.getString(R.string.cp_customwall_s19), StandIn.text(tasks.get(1), R.id.winner_user_name));
        assertEquals("Pending", StandIn.text(tasks.get(5), R.id.winner_date));

        details.submitButton.performClick();
        // The recorded event list is static and never cleared, so the check looks for this entry
        // rather than comparing the whole list.
        assertTrue(g.e.a.c.a.contains("Clicked_Offer_Started offer_id=104"));
        Intent browser = started(details);
        // Starting the offer hands its tracking link to a VIEW intent rather than opening it
        // inside the app.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://track.example/104", browser.getDataString());

        // an in-progress offer, opened from its card's button, hides the button
        OffersFragment inProgress = loaded(activity, OffersFragment.class);
        StandIn.rows(inProgress.recyclerView).get(0).findViewById(R.id.button_cp).performClick();
        SingleOfferFullDetailsActivity started = Robolectric.buildActivity(SingleOfferFullDetailsActivity.class,
                started(activity)).setup().get();
        assertEquals(View.GONE, started.submitButton.getVisibility());
        assertEquals("100/700", started.valueText.getText().toString());
        assertEquals(View.GONE, started.bonusTaskText.getVisibility());
    }

    @Test
    public void tabsAndPagerMoveTogetherInsideTheMainScreen() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(CPEntryActivity.class);
        // Waiting for the offers list first ensures the wall fragment and its tabs have been
        // created.
        loaded(activity, OffersFragment2.class);
        FragmentCPOnlyMainWall wall = StandIn.find(activity.getSupportFragmentManager(), FragmentCPOnlyMainWall.class);
        TabLayout tabs = wall.tabLayout;
        ViewPager pager = wall.viewPager;
        assertEquals("New Offers", tabs.getTabAt(0).getText().toString());
        assertEquals("In Progress", tabs.getTabAt(1).getText().toString());

        // Selecting a tab moves the pager, and moving the pager selects the matching tab, each at
        // once and without a looper run.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        // leaving the offer wall's page and coming back shows its offers again
        ViewPager main = activity.findViewById(R.id.cp_pager1);
        // Jumping to page 3 and back without smooth scrolling, then idling, lets the main pager
        // settle on page 0 before the check that the offers view is back in the window.
        main.setCurrentItem(3, false);
        main.setCurrentItem(0, false);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(StandIn.find(activity.getSupportFragmentManager(), OffersFragment2.class).getView().isAttachedToWindow());
    }
}
