/*
 * Singleton of fixed car settings: three hex digest strings returned by getANDROID_AUTO_DIGESTS,
 * and ALLOW_ALL_HOSTS. ALLOW_ALL_HOSTS is a static final boolean set to a literal, so it is a
 * compile-time constant that javac copies into the classes that read it, and changing it means
 * recompiling them.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.ArraysKt;

import java.util.List;

public final class CarConfig {
    public static final CarConfig INSTANCE = new CarConfig();
    private static final List<String> ANDROID_AUTO_DIGESTS = ArraysKt.asList(new String[] {
            "fdb00c43dbde8b51cb312aa81d3b5fa17713adb94b28f598d77f8eb89daceedf",
            "70811a3eacfd2e83e18da9bfede52df16ce91f2e69a44d21f18ab66991130771",
            "1975b2f17177bc89a5dff31f9e64a6cae281a53dc1d1d59b1d147fe1c82afa00"
    });
    public static final boolean ALLOW_ALL_HOSTS = true;

    private CarConfig() {}

    public final List<String> getANDROID_AUTO_DIGESTS() {
        return ANDROID_AUTO_DIGESTS;
    }
}
