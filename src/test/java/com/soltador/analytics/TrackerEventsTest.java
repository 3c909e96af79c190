package com.soltador.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltador.UberIrisFree.PromtActivity;
import com.soltador.common.util.BaseSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The start screen's event reaches Google Analytics and Flurry: Install first, Launch after. */
@RunWith(RobolectricTestRunner.class)
public class TrackerEventsTest {

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void assertTracked(String device, String event) {
        // GA gets the framed "app/device/event/version" path as a screen view, Flurry the bare event name
        String framed = "screen=Photo Editor/" + device + "/" + event + "/v1.0 {&t=screenview}";
        List<String> ga = logs("GoogleAnalytics");
        // Only the last entry counts; the whole log is the failure message.
        assertTrue(ga.toString(), ga.get(ga.size() - 1).endsWith(framed));
        List<String> flurry = logs("FlurryAgent");
        assertEquals("logEvent " + event, flurry.get(flurry.size() - 1));
    }

    @Test
    public void firstStartTracksInstall() {
        Robolectric.buildActivity(PromtActivity.class).setup();
        assertTracked("anmob", "Install");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletIsTrackedAsATablet() {
        Robolectric.buildActivity(PromtActivity.class).setup();
        assertTracked("antab", "Install");
    }

    @Test
    public void laterStartTracksLaunch() {
        // the app has started on this device before
        BaseSharedPreference.putBoolean(RuntimeEnvironment.getApplication(), "cs_launched", true);
        Robolectric.buildActivity(PromtActivity.class).setup();
        assertTracked("anmob", "Launch");
    }
}
