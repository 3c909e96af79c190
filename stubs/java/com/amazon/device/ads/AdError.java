// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads.AdError): only a type here.
package com.amazon.device.ads;

public class AdError {
}
