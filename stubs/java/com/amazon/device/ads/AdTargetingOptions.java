// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads.AdTargetingOptions): no options.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
