/*
 * Shared helpers for the Robolectric tests, built around one in-memory backend. start() creates
 * that backend once, keeps it in static fields and points the app.server system property at it.
 * waitFor drains the main looper between checks so that responses delivered there get processed.
 * call and user reach the backend over HTTP as an outside client would, while rows, text, find and
 * onPage read the app's views and fragments.
 */
package com.lorneno.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.StandInBackend;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the stand-in backend, started once, with app.server pointing at it. */
public final class StandIn {
    public static StandInBackend backend;
    public static String address;

    /**
     * The backend is built only on the first call, but the property is reset on every call. A test
     * that pointed app.server at a dead port can therefore call this again to restore it.
     */
    public static StandInBackend start() throws Exception {
        if (backend == null) {
            backend = new StandInBackend();
            address = backend.start();
        }
        System.setProperty("app.server", address);
        return backend;
    }

    /** Runs the main looper until the condition holds (Volley answers there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task already posted to the main looper, where responses from the
            // network threads arrive; the condition is checked only after that, and the sleep
            // below gives those threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Calls the stand-in directly, as another server or user would. */
    public static JSONObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(address + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a user with the stand-in and gives it points. */
    public static void user(String code, int points) throws Exception {
        // The user code and an IP address travel as path segments; registering a code that already
        // exists leaves that user and its points untouched.
        call("/_ah/api/handlert/v1/cn_insertRef/" + code + "/127.0.0.1");
        // Zero points makes no adjustment call, so such a user starts with no transactions.
        if (points != 0) {
            call("/default/surveys_adjustpoints?uniquecode=" + code + "&points=" + points);
        }
    }

    /** Lays a list out tall enough for all its rows and answers their views. */
    public static List<View> rows(RecyclerView list) {
        // An exact 1080 by 20000 pixel size lets the list lay out every row at once; all rows are
        // expected to fit in that height, since a row that was not laid out has no view holder to
        // take the itemView from.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The fragment of that type among the shown ones and their children, or null. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first: each fragment is tested before its children, so the first match in
        // getFragments order wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The main screen, moved to that page. */
    public static CPEntryActivity onPage(int page) {
        CPEntryActivity activity = Robolectric.setupActivity(CPEntryActivity.class);
        ((ViewPager) activity.findViewById(R.id.cp_pager1)).setCurrentItem(page, false);
        // Switching without smooth scrolling and then idling lets the new page's fragment be
        // created before the activity is handed back.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }
}
