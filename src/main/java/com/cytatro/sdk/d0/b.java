/*
 * Holds a long, a float, a string and an int as a serializable value; equals compares all four
 * fields, using TextUtils.equals so two null strings count as equal.
 */
package com.cytatro.sdk.d0;

import android.text.TextUtils;

import java.io.Serializable;

public class b implements Serializable {
    public long a;
    public float b;
    public String c;
    public int d;

    public b(long longValue, float floatValue, String text, int intValue) {
        this.a = longValue;
        this.b = floatValue;
        this.c = text;
        this.d = intValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof b))
            return false;

        b other = (b) obj;
        return other.a == this.a
                && other.b == this.b
                && TextUtils.equals(other.c, this.c)
                && other.d == this.d;
    }

    @Override
    public int hashCode() {
        // Only the long feeds the hash, cut to its low 32 bits, so objects that are equal always
        // share a hash.
        return (int) this.a;
    }
}
