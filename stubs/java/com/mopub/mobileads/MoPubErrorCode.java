// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubErrorCode): the stand-in never fails, so
// it names no codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
