/*
 * Extends the JDK7 platform implementations so that the default platform Random returns a new
 * PlatformThreadLocalRandom on each call.
 */
package id;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class JDK8PlatformImplementations
        extends JDK7PlatformImplementations {

    @Override
    public Random defaultPlatformRandom() {
        return new PlatformThreadLocalRandom();
    }
}
