// Stand-in for Google Analytics' Logger: the stand-in tracker logs every hit, so the level is not
// used.
package com.google.android.gms.analytics;

public class Logger {

    public void setLogLevel(int level) {
    }
}
