// Stand-in for Play services' GooglePlayServicesNotAvailableException (checked).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
