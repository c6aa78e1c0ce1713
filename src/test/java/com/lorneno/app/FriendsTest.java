/*
 * Drives the friend's-code, invite and three-friends screens against StandIn. Each test seeds
 * users, writes the invite code into "Mypref", opens a screen and clicks. It then checks both the
 * UI and the server's records through StandIn.call. Results that need a server reply are awaited
 * through their toast, while refusals made before any request are asserted right after the click.
 */
package com.lorneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", 0);
    }

    /**
     * Reads the total from the server's record rather than from the app, so it shows what was
     * stored.
     */
    static int points(String code) throws Exception {
        return StandIn.call("/default/surveys_getuserdata?invitecode=" + code).getJSONObject("data").getInt("total_points");
    }

    static int friendsOf(String code) throws Exception {
        return StandIn.call("/_ah/api/handlert/v1/retrieveRef/" + code).getInt("count_first_ref");
    }

    /**
     * The wait ends only when the latest toast has exactly this text. An older toast with the same
     * text would end it at once.
     */
    static void waitForToast(int message) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(message);
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendsCodeCreditsTenPointsOnceAndHidesTheField() throws Exception {
        StandIn.start();
        StandIn.user("frnd001", 0);
        StandIn.user("self001", 0);
        // firstRef "none" marks a user without a friend's code yet, which is why the input layout
        // starts visible.
        prefs().edit().putString("uniqueid", "self001").putString("firstRef", "none").commit();
        ReferralFragment referral = StandIn.find(StandIn.onPage(3).getSupportFragmentManager(), ReferralFragment.class);
        assertEquals(View.VISIBLE, referral.inputLayout.getVisibility());

        // Each pair is an index into codes and the message expected: a blank code, the user's own
        // code, and the friend's code with one character added. They are checked without waiting,
        // so the screen refuses them before any request.
        int[][] refused = {{0, R.string.putreferral_s8}, {1, R.string.putreferral_s9}, {2, R.string.putreferral_s10}};
        String[] codes = {" ", "self001", "frnd0011"};
        for (int[] c : refused) {
            referral.codeInput.setText(codes[c[0]]);
            referral.submitButton.performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
        // A well-formed code with no user behind it is refused only after the server answers, and
        // nothing is credited.
        referral.codeInput.setText("nobody1");
        referral.submitButton.performClick();
        waitForToast(R.string.putreferral_s11);
        assertEquals(0, points("self001"));

        // A valid code credits the entering user 10 points, counts one friend for frnd001, saves
        // the code as firstRef and hides the input.
        referral.codeInput.setText("frnd001");
        referral.submitButton.performClick();
        waitForToast(R.string.putreferral_s13);
        assertEquals(10, points("self001"));
        assertEquals(1, friendsOf("frnd001"));
        assertEquals("frnd001", prefs().getString("firstRef", ""));
        assertEquals(View.GONE, referral.inputLayout.getVisibility());

        // A fresh fragment reads firstRef, which is no longer "none", so it starts with the input
        // gone and the info text shown.
        ReferralFragment again = StandIn.find(StandIn.onPage(3).getSupportFragmentManager(), ReferralFragment.class);
        assertEquals(View.GONE, again.codeInput.getVisibility());
        assertEquals(View.VISIBLE, again.infoText2.getVisibility());
    }

    @Test
    public void inviteRefreshShowsFriendsAndTheirPoints() throws Exception {
        StandIn.start();
        StandIn.user("host001", 0);
        StandIn.user("gues001", 10);
        // Records gues001 under host001; the friend counts read later rise by one with each such
        // call.
        StandIn.call("/_ah/api/handlert/v1/object/host001/gues001");
        prefs().edit().putString("uniqueid", "host001").commit();
        CPEntryActivity activity = StandIn.onPage(2);
        // the page is left and shown again before the refresh
        ViewPager pager = activity.findViewById(R.id.cp_pager1);
        // On page 4 the pager keeps only pages 3 and 4, so the invite fragment loses its view, and
        // going back to page 2 builds it again.
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(2, false);
        InviteFriendsFragment invite = StandIn.find(activity.getSupportFragmentManager(), InviteFriendsFragment.class);
        assertEquals("host001", invite.inviteCodeText.getText().toString());
        // The count reads 0 even though the link exists, so it comes from the refresh, not from
        // opening the page.
        assertEquals("0", invite.invitedCountText.getText().toString());

        invite.shareButton.performClick();
        // The share button starts a chooser, and the share Intent itself travels in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Invite Code host001 "));

        invite.inviteButton.performClick();
        waitForToast(R.string.inviteyourfriends_s2);
        // After the refresh the screen shows one friend and that friend's 10 points, and stores
        // both in the preferences.
        assertEquals("1", invite.invitedCountText.getText().toString());
        assertEquals("10", invite.earningsText.getText().toString());
        assertEquals(1, prefs().getInt("friends_invited_text", 0));
        assertEquals(10, prefs().getInt("earningfromfriends", 0));
    }

    @Test
    public void threeFriendsTaskPaysOnceAfterThreeFriends() throws Exception {
        StandIn.start();
        StandIn.user("task001", 0);
        prefs().edit().putString("uniqueid", "task001").commit();
        // Each pass adds one friend and opens a new screen, so the claim is tried with 1, 2 and 3
        // friends; only the third pays.
        for (int i = 1; i <= 3; i++) {
            StandIn.user("tref00" + i, 0);
            StandIn.call("/_ah/api/handlert/v1/object/task001/tref00" + i);
            Ref3friendActivity activity = Robolectric.setupActivity(Ref3friendActivity.class);
            activity.findViewById(R.id.ref3_bt1).performClick();
            // the spinner can't be cancelled to claim a second time
            activity.progressDialog.onBackPressed();
            assertTrue(activity.progressDialog.isShowing());
            String expected = i < 3 ? "You have still not invited 3 friends" : "Points Added Successfully";
            StandIn.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("" + i, activity.friendCountText.getText().toString());
            // Without this reset, the second pass would match the first pass's identical toast at
            // once.
            ShadowToast.reset();
        }
        assertEquals(100, points("task001"));
        assertEquals(1, prefs().getInt("ref3invited", 0));

        // This refusal is asserted without waiting, so it is decided before any request, and the
        // total stays at 100.
        Robolectric.setupActivity(Ref3friendActivity.class).findViewById(R.id.ref3_bt1).performClick();
        assertEquals("You have already completed this task", ShadowToast.getTextOfLatestToast());
        assertEquals(100, points("task001"));
    }
}
