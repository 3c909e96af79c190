// Stand-in for the MoPub SDK (com.mopub.common.SdkConfiguration): built from the ad unit id, which
// the stand-in does not need.
package com.mopub.common;

public class SdkConfiguration {

    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
