package com.soltador.ads.admediation;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.awaitAsyncTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soltador.UberIrisFree.MainActivity;
import com.soltador.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The mediation choice fetched from the stand-in server at start, and its two-day rule. */
@RunWith(RobolectricTestRunner.class)
public class AdMediatorServiceTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startFetchesAndStoresTheSelectionAndTheDate() throws Exception {
        StandInServer.start();
        // Taken before the start, so the stored time falls between this and the check.
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fetch runs as an AsyncTask, so the stored values exist only after it finishes.
        awaitAsyncTasks();
        // stubs/data/admediator.example/.../ad_mediator_android.json names 1 for this app.
        assertEquals(1, AdMediatorPreference.getInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, -1));
        long stored = Long.parseLong(AdMediatorPreference.getString(context, AdMediatorPreference.LAST_UPDATED_DATE));
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
    }

    @Test
    public void fetchesAgainOnlyAfterTwoWholeDays() {
        List<Runnable> fetches = new ArrayList<Runnable>();
        // Fetch tasks are collected instead of run, so the list's size counts the fetches started.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        long now = System.currentTimeMillis();

        // 47 hours is short of two days (48 hours), so no fetch starts.
        AdMediatorPreference.putString(context, AdMediatorPreference.LAST_UPDATED_DATE, String.valueOf(now - 47 * HOUR));
        new AdMediatorService(context);
        assertEquals(0, fetches.size());

        // 49 hours is past two days, so exactly one fetch starts.
        AdMediatorPreference.putString(context, AdMediatorPreference.LAST_UPDATED_DATE, String.valueOf(now - 49 * HOUR));
        new AdMediatorService(context);
        assertEquals(1, fetches.size());
    }
}
