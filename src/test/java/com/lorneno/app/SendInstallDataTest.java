package com.lorneno.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendInstallDataTest {

    @Test
    public void postsTheInstallReport() throws Exception {
        backend.StandInBackend backend = StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendInstallData.class)
                .putExtra("uniqueid", "inst001").putExtra("postdata", "referrer=abc").putExtra("country", "DE");
        Robolectric.buildIntentService(SendInstallData.class, intent).create().handleIntent();
        StandIn.waitFor(() -> backend.installs().toString().contains("inst001"));

        // The backend's list only grows while it runs, so the newest entry, not the first, is the
        // one this run posted.
        JSONObject report = backend.installs().get(backend.installs().size() - 1);
        assertEquals("referrer=abc", report.getString("postdata"));
        assertEquals("DE", report.getString("country"));
    }
}
