// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads.Ad): an ad that reports to a listener.
package com.amazon.device.ads;

public interface Ad {
}
