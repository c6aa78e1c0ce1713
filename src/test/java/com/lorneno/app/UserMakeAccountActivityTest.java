package com.lorneno.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserMakeAccountActivityTest {

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    @Test
    public void newUserIsRegisteredGetsSettingsAndLandsOnEntry() throws Exception {
        StandIn.start();
        UserMakeAccountActivity activity = Robolectric.setupActivity(UserMakeAccountActivity.class);
        // The flow is asynchronous, so the test waits until an activity start is queued; peeking
        // leaves that start in place for the assertion below.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(CPEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String code = prefs().getString("uniqueid", "");
        assertEquals(7, code.length());
        assertEquals("none", prefs().getString("firstRef", ""));
        assertEquals("US", prefs().getString("Country_code", ""));
        assertEquals(1, prefs().getInt("setting1", -1));
        assertEquals(0, prefs().getInt("setting2", -1));
        // Asking the backend about the stored code confirms that the registration reached the
        // server and not only the preferences.
        assertEquals(1, StandIn.call("/default/surveys_getuserdata?invitecode=" + code).getInt("success"));

        // a second start with the saved code goes straight on
        UserMakeAccountActivity again = Robolectric.setupActivity(UserMakeAccountActivity.class);
        // There is no wait here: with a code already saved, the next activity is started during
        // setup itself.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(CPEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, prefs().getString("uniqueid", ""));
    }

    @Test
    public void failedLookupOrRegistrationShowsRetryWhichRunsTheFlowAgain() throws Exception {
        StandIn.start();
        // Pointing at port 1 makes the first request fail, which is what brings up the retry
        // button.
        System.setProperty("app.server", "http://127.0.0.1:1");
        UserMakeAccountActivity activity = Robolectric.setupActivity(UserMakeAccountActivity.class);
        View retry = activity.findViewById(R.id.attemptagainbutton);
        StandIn.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        // the lookup answers but registering fails with a 404, an error with no cause: retry again
        HttpServer lookupOnly = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same country JSON, but only /getCountry gets status 200;
        // registration and anything else get 404 with that body.
        lookupOnly.createContext("/", exchange -> {
            byte[] body = "{\"countryCode\":\"US\",\"query\":\"127.0.0.1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/getCountry") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        lookupOnly.start();
        System.setProperty("app.server", "http://127.0.0.1:" + lookupOnly.getAddress().getPort());
        // Both failures raise the same text, so clearing the toast record makes the wait below see
        // a toast raised by this retry, not the one left from the first failure.
        ShadowToast.reset();
        retry.performClick();
        StandIn.waitFor(() -> activity.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        lookupOnly.stop(0);

        StandIn.start();
        retry.performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(7, prefs().getString("uniqueid", "").length());
    }
}
