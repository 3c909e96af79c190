// Stand-in for Google Analytics' HitBuilders: an event hit is a map of its parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
