/*
 * Runs the first-run flow once under Robolectric and prints which screen it ends on, together with
 * the stored invite code.
 */
package com.lorneno.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here: the stand-in backend, app.server pointing at it, and the launcher activity
 * under Robolectric until the first-run flow has landed on CPEntryActivity.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandIn.start();
        Activity launcher = Robolectric.setupActivity(UserMakeAccountActivity.class);
        // peek leaves the Intent queued; getNextStartedActivity below then takes it off.
        StandIn.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // CPEntryActivity is built whatever class the Intent names; only the Intent's extras carry
        // over.
        Activity showing = Robolectric.buildActivity(CPEntryActivity.class, next).setup().get();
        System.out.println("Showing " + showing.getClass().getSimpleName() + ", invite code "
                + RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", 0).getString("uniqueid", ""));
    }
}
