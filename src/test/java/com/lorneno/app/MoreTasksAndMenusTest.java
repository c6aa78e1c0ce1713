/*
 * Checks the more-tasks list, the main toolbar menu, the misc page, the disclosure list and the
 * tutorial. The helpers write the user's invite code, country and friend's code, read the class of
 * the next started Intent, and search a view tree for exact text.
 */
package com.lorneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbetia.CustomOfferwallLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreTasksAndMenusTest {

    /**
     * commit writes synchronously, so an activity built next sees these values. The country is the
     * only value that changes between calls.
     */
    static void prefs(String country) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", 0).edit().putString("uniqueid", "menu001")
                .putString("Country_code", country).putString("firstRef", "frnd001").commit();
    }

    /**
     * Removes the Intent from the queue, so each call in a loop sees the Intent of the latest
     * click. If nothing was started, getComponent is called on null and throws.
     */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Searches depth-first. EditText and Button extend TextView, so their text counts too, and the
     * match must be exact.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void moreTasksAreFilteredSortedAndOpenWithTheReferrer() throws Exception {
        StandIn.start();
        prefs("US");
        MoreUserTActivity activity = Robolectric.setupActivity(MoreUserTActivity.class);
        // The test takes a set adapter as the sign that the list has loaded.
        StandIn.waitFor(() -> activity.recyclerView.getAdapter() != null);
        List<View> cards = StandIn.rows(activity.recyclerView);
        // the CPI offer and the one for Android 99 are left out; the highest reward comes first
        assertEquals(2, cards.size());
        assertEquals("Sign up to Shop Club", StandIn.text(cards.get(0), R.id.uco_card_t1));
        assertEquals("320 Points", StandIn.text(cards.get(0), R.id.uco_card_t2));
        assertEquals("Reach level 15", StandIn.text(cards.get(1), R.id.mut_inst));
        // a payout of 2.3 is 230 points, not the 229 that truncating 2.3 * 100 gives
        assertEquals("230 Points", StandIn.text(cards.get(1), R.id.uco_card_t2));
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        assertNotNull(activity.getSupportActionBar());

        // The link opens with ACTION_VIEW, and its query carries the invite code as p and firstRef
        // as c1.
        cards.get(0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://track.example/502?p=menu001&c1=frnd001", browser.getDataString());

        // With country FR no task is listed, so the list stays empty and the empty text shows.
        prefs("FR");
        MoreUserTActivity none = Robolectric.setupActivity(MoreUserTActivity.class);
        StandIn.waitFor(() -> none.recyclerView.getAdapter() != null);
        assertEquals(View.VISIBLE, none.emptyText.getVisibility());
    }

    @Test
    public void mainScreenBarMenuOpensEachScreen() throws Exception {
        StandIn.start();
        prefs("US");
        CPEntryActivity activity = StandIn.onPage(0);
        // The toolbar is the support action bar, so the inflated menu sits in its Menu. The items
        // must come in the same order as screens.
        Menu menu = ((Toolbar) activity.findViewById(R.id.cp_tbr1)).getMenu();
        Class<?>[] screens = {MoreUserTActivity.class, Ref3friendActivity.class, UserTutorialActivity.class,
                DIS_ALL_OPTIONS_Activity.class, CustomOfferwallLoadActivity.class};
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            // performIdentifierAction sends the item through onOptionsItemSelected, which starts
            // the screen.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            assertEquals(screens[i].getName(), opened(activity));
        }
    }

    @Test
    public void miscRowsOpenMailsHistoriesAndDisclosures() throws Exception {
        StandIn.start();
        prefs("US");
        CPEntryActivity activity = StandIn.onPage(4);
        // Rows 0 and 6 open mail choosers, and rows 1 to 5 open the screens in order.
        List<View> rows = StandIn.rows(StandIn.find(activity.getSupportFragmentManager(), MiscFragment.class).recyclerView);
        assertEquals(7, rows.size());

        rows.get(0).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject joins a version with the Country_code and uniqueid from the preferences. The
        // deletion row adds a suffix and a fixed body.
        assertEquals("App Ver: 16US menu001", help.getStringExtra(Intent.EXTRA_SUBJECT));
        rows.get(6).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("App Ver: 16US menu001 Data Deletion Request", delete.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I kindly request that you delete my data.", delete.getStringExtra(Intent.EXTRA_TEXT));

        Class<?>[] screens = {UserCashOutsActivity.class, UserEarningActivity.class, Dis_UserPrivacyActivity.class,
                Dis_UserTerms_Activity.class, Dis_DataActivity.class};
        for (int i = 0; i < screens.length; i++) {
            rows.get(i + 1).performClick();
            assertEquals(screens[i].getName(), opened(activity));
        }
    }

    @Test
    public void disclosureListOpensEachScreenWithItsText() throws Exception {
        DIS_ALL_OPTIONS_Activity activity = Robolectric.setupActivity(DIS_ALL_OPTIONS_Activity.class);
        List<View> rows = StandIn.rows(activity.recyclerView);
        assertEquals(3, rows.size());
        int[] texts = {R.string.misc_s10, R.string.misc_s11, R.string.misc_s12};
        for (int i = 0; i < 3; i++) {
            rows.get(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().get();
            assertEquals(true, shows(screen.getWindow().getDecorView(), activity.getString(texts[i])));
        }
    }

    @Test
    public void tutorialShowsTheLastRowsForUs() {
        // No StandIn.start here: the test expects these rows from the US country code alone.
        prefs("US");
        UserTutorialActivity activity = Robolectric.setupActivity(UserTutorialActivity.class);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.VISIBLE, activity.tutorialText4.getVisibility());
        for (TextView row : new TextView[]{activity.tutorialText5, activity.tutorialText6,
                activity.tutorialText7, activity.tutorialText8}) {
            assertEquals(View.VISIBLE, row.getVisibility());
        }
    }
}
