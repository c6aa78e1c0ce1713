package g.e.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK (not served here): b(event, key, value) records the event in
 * memory; nothing goes to a network.
 */
public final class c {
    public static final List<String> a = new ArrayList<>();

    public static synchronized void b(String event, String key, String value) {
        a.add(event + " " + key + "=" + value);
    }
}
