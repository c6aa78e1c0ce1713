package com.google.firebase.q;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentContainer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class d_2Test {

    @Test
    public void userAgentJoinsHandedInVersionsThenTheRegistry() {
        // the test plays Firebase's runtime: a container that hands in a/1 and b/2
        ComponentContainer container = new ComponentContainer() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> b(Class<T> type) {
                return type == g_2.class
                        ? (Set<T>) new LinkedHashSet<>(Arrays.asList(new g_2("a", "1"), new g_2("b", "2")))
                        : Collections.emptySet();
            }
        };
        i_2 userAgent = d_2.b().getFactory().create(container);

        assertEquals("a/1 b/2", userAgent.a());
        e_2.a().c("c", "3");
        assertEquals("a/1 b/2 c/3", userAgent.a());
    }

    @Test
    public void kotlinVersionIsCurrent() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), f_2.a());
    }
}
