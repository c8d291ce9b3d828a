// Stand-in for Amazon's mobile ads targeting options (no ad service here).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
