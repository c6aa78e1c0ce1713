/*
 * Builds a ComponentRuntime with two LibraryVersion components and the publisher, whose executor
 * runs tasks inline. It checks the joined string before and after a version is added to the global
 * registrar. It also checks KotlinDetector against the Kotlin version on the test classpath.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class DefaultUserAgentPublisherTest {

    @Test
    public void userAgentJoinsHandedInVersionsThenTheRegistry() {
        // Firebase's own runtime hands the publisher the registered versions a/1 and b/2
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                LibraryVersionComponent.create("a", "1"), LibraryVersionComponent.create("b", "2"),
                DefaultUserAgentPublisher.component());
        UserAgentPublisher userAgent = runtime.get(UserAgentPublisher.class);

        // the handed-in versions are a set, in no given order
        String handedIn = userAgent.getUserAgent();
        // This check passes only while the global registrar is empty; anything registered earlier
        // in the same JVM would be appended here.
        assertTrue(handedIn, Arrays.asList("a/1 b/2", "b/2 a/1").contains(handedIn));
        // The publisher holds the same getInstance() registrar, so this entry shows up without
        // rebuilding it. The entry also stays for the rest of the JVM run.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("c", "3");
        assertEquals(handedIn + " c/3", userAgent.getUserAgent());
    }

    @Test
    public void kotlinVersionIsCurrent() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
    }
}
