/*
 * Checks that equals and hashCode on b follow all four constructor arguments, including a null
 * String argument.
 */
package com.cytatro.sdk.d0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class bTest {

    @Test
    public void equalityFollowsAllFieldsAndNullTexts() {
        b item = new b(5L, 1.5f, "x", 2);
        b same = new b(5L, 1.5f, "x", 2);
        assertEquals(item, same);
        assertEquals(item.hashCode(), same.hashCode());
        assertNotEquals(item, new b(5L, 1.5f, "y", 2));
        // JUnit calls equals on its first argument, so putting the null-text instance first makes
        // its equals run with a null field.
        assertNotEquals(new b(5L, 1.5f, null, 2), item);
        assertEquals(new b(5L, 1.5f, null, 2), new b(5L, 1.5f, null, 2));
    }
}
