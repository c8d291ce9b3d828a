// Stand-in for Amazon's mobile ads registration (no ad service here): nothing to register with.
package com.amazon.device.ads;

public final class AdRegistration {
    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setAppKey(String appKey) {
    }
}
