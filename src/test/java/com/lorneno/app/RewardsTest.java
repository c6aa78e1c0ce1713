/*
 * Covers the rewards catalogue, converting points into a reward, and the cash-out and point
 * histories. signIn restarts StandIn, seeds one user with a balance, and writes the US country and
 * no friend's code. points reads CPinitializer's in-memory count, which a screen must set after
 * loading the balance. The conversion test points app.server at an unreachable address to make a
 * request fail, and StandIn.start puts it back.
 */
package com.lorneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * Every test begins here, so a server address broken by an earlier test is reset before use.
     */
    static void signIn(String code, int points) throws Exception {
        StandIn.start();
        StandIn.user(code, points);
        RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", 0).edit()
                .putString("uniqueid", code).putString("Country_code", "US").putString("firstRef", "none").commit();
    }

    static int points() {
        // Robolectric creates the manifest's Application, so this cast holds only while
        // CPinitializer is that class.
        return ((CPinitializer) RuntimeEnvironment.getApplication()).getPoints();
    }

    @Test
    public void catalogueOpensConversionOnlyWithEnoughPoints() throws Exception {
        signIn("rich001", 700);
        // the page is left and shown again first
        CPEntryActivity activity = StandIn.onPage(4);
        ((ViewPager) activity.findViewById(R.id.cp_pager1)).setCurrentItem(1, false);
        // Starting on page 4 keeps page 1 out of the pager's range, so moving to it builds the
        // rewards view fresh.
        AvailableRewardsFragment rewards = StandIn.find(activity.getSupportFragmentManager(), AvailableRewardsFragment.class);
        List<View> cards = StandIn.rows(rewards.recyclerView);
        // Card 1 costs 600 and card 2 costs 1000, so with 700 points one is affordable and one is
        // not.
        assertEquals(10, cards.size());
        assertEquals("$1", StandIn.text(cards.get(0), R.id.avr_tv3));
        assertEquals("PayPal Cash", StandIn.text(cards.get(1), R.id.avr_tv1));
        assertEquals("600", StandIn.text(cards.get(1), R.id.avr_tv5));
        assertEquals("Amazon Card", StandIn.text(cards.get(9), R.id.avr_tv1));
        assertEquals(View.VISIBLE, rewards.instructionText.getVisibility());

        cards.get(1).performClick();
        // The conversion screen starts only after a wait, so the click checks the balance first.
        // The count stays 700 because opening the screen deducts nothing.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent convert = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertPointsToRewardActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals("600", convert.getStringExtra("POINTS"));
        // NAME carries the dollar amount with the title, while the card's title shows only "PayPal
        // Cash".
        assertEquals("$3 PayPal Cash", convert.getStringExtra("NAME"));
        assertEquals(700, points());

        // 1000 points is more than the user has
        cards.get(2).performClick();
        String tooFew = activity.getString(R.string.availablerewards_s3);
        StandIn.waitFor(() -> tooFew.equals(ShadowToast.getTextOfLatestToast()));
        // A null Intent here means no screen was started for the refused card.
        assertNull(shadowOf(activity).getNextStartedActivity());

        rewards.historyButton.performClick();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.cp_pager1)).getCurrentItem());
    }

    /**
     * Builds the conversion screen with the same extras the catalogue sends, fills the email field
     * and presses submit; the caller waits for the result.
     */
    ConvertPointsToRewardActivity convert(String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertPointsToRewardActivity.class)
                .putExtra("POINTS", "600").putExtra("NAME", "$3 PayPal Cash");
        ConvertPointsToRewardActivity activity = Robolectric.buildActivity(ConvertPointsToRewardActivity.class, intent)
                .setup().get();
        ((EditText) activity.findViewById(R.id.cptr_et1)).setText(email);
        activity.findViewById(R.id.cptr_bt1).performClick();
        return activity;
    }

    @Test
    public void convertingRecordsTheRequestAndDeductsThePoints() throws Exception {
        signIn("conv001", 700);
        ((CPinitializer) RuntimeEnvironment.getApplication()).setPoints(700);

        convert("");
        // An empty email is refused at once, with the same string the friend's-code screen shows
        // for a blank code.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.putreferral_s8),
                ShadowToast.getTextOfLatestToast());

        ConvertPointsToRewardActivity activity = convert("me@mail.example");
        // the spinner can't be cancelled to submit a second time
        activity.progressDialog.onBackPressed();
        assertTrue(activity.progressDialog.isShowing());
        // the reward is recorded, then the deduction fails; submitting again only deducts, once
        String historyOf = "/default/rewardHistoryGetData?invitecode=conv001";
        // Polls up to 500 times, 20 ms apart, for the reward record, then breaks the server
        // address at once so the deduction that follows fails.
        for (int i = 0; i < 500 && StandIn.call(historyOf).getInt("count") == 0; i++) {
            Thread.sleep(20);
        }
        System.setProperty("app.server", "http://127.0.0.1:1");
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_msg);
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the server and submitting again deducts 600 without recording the reward a
        // second time: 700 - 600 = 100, and the history count stays 1.
        StandIn.start();
        activity.findViewById(R.id.cptr_bt1).performClick();
        StandIn.waitFor(activity::isFinishing);
        assertEquals(100, points());
        JSONObject user = StandIn.call("/default/surveys_getuserdata?invitecode=conv001");
        assertEquals(100, user.getJSONObject("data").getInt("total_points"));
        JSONObject history = StandIn.call(historyOf);
        assertEquals(1, history.getInt("count"));
        assertEquals("$3 PayPal Cash", history.getJSONArray("data").getJSONObject(0).getString("giftcard"));
        assertEquals("Pending", history.getJSONArray("data").getJSONObject(0).getString("giftstatus"));

        // 100 points left: the server refuses the next request, which ends the spinner with a message
        ShadowToast.reset();
        // The reset just before keeps the wait below from matching the earlier error toast.
        ConvertPointsToRewardActivity refused = convert("me@mail.example");
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.progressDialog.isShowing());

        ShadowToast.reset();
        System.setProperty("app.server", "http://127.0.0.1:1");
        // With no server reachable at all, the first request fails and shows the same error text.
        convert("me@mail.example");
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cashOutHistoryListsRequestsNewestFirstWithTheTotal() throws Exception {
        signIn("hist001", 0);
        // A user with no requests sees a $0 total and a single placeholder row.
        UserCashOutsActivity empty = Robolectric.setupActivity(UserCashOutsActivity.class);
        StandIn.waitFor(() -> empty.recyclerView.getAdapter() != null);
        assertEquals("$0", empty.totalText.getText().toString());
        assertEquals("Reward: No requests yet", StandIn.text(StandIn.rows(empty.recyclerView).get(0), R.id.uco_card_t1));

        // The balance is raised to cover 250 + 1700 = 1950 points before the two rewards are
        // recorded.
        StandIn.call("/default/surveys_adjustpoints?uniquecode=hist001&points=2000");
        StandIn.call("/default/rewardHistoryInsertData?ic=hist001&cn=%241%20Amazon%20Card&dollar=1&points=250&time=1000");
        StandIn.call("/default/rewardHistoryInsertData?ic=hist001&cn=%2410%20PayPal%20Cash&dollar=10&points=1700&time=2000");
        UserCashOutsActivity activity = Robolectric.setupActivity(UserCashOutsActivity.class);
        StandIn.waitFor(() -> activity.recyclerView.getAdapter() != null);
        // The total adds the dollar amounts, 1 + 10 = 11, and the row with time 2000 comes before
        // the one with time 1000.
        assertEquals("$11", activity.totalText.getText().toString());
        List<View> rows = StandIn.rows(activity.recyclerView);
        assertEquals("Reward: $10 PayPal Cash", StandIn.text(rows.get(0), R.id.uco_card_t1));
        assertEquals("10", StandIn.text(rows.get(0), R.id.uco_card_t2));
        assertEquals("Status: Pending", StandIn.text(rows.get(0), R.id.uco_card_t3));
        assertEquals("Reward: $1 Amazon Card", StandIn.text(rows.get(1), R.id.uco_card_t1));
    }

    @Test
    public void pointHistoryShowsTotalAndTransactionsNewestFirst() throws Exception {
        signIn("earn001", 700);
        // Points go from 700 to 100, and the seeded 700 appears as an earned row below the newer
        // -600 spent row.
        StandIn.call("/default/surveys_adjustpoints?uniquecode=earn001&points=-600");
        UserEarningActivity activity = Robolectric.setupActivity(UserEarningActivity.class);
        StandIn.waitFor(() -> activity.recyclerView.getAdapter() != null);
        assertEquals("100", activity.pointsText.getText().toString());
        List<View> rows = StandIn.rows(activity.recyclerView);
        assertEquals(2, rows.size());
        assertEquals("-600", StandIn.text(rows.get(0), R.id.uco_card_t2));
        assertEquals(true, StandIn.text(rows.get(0), R.id.uco_card_t1).startsWith("Spent on "));
        assertEquals("700", StandIn.text(rows.get(1), R.id.uco_card_t2));
        assertEquals(true, StandIn.text(rows.get(1), R.id.uco_card_t1).startsWith("Earned on "));
    }
}
