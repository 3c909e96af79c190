/*
 * Each time it is constructed, decides whether the stored mediator choice is stale and, if so,
 * starts an AdMediatorTask that fetches the choice and saves it. LAST_UPDATED_DATE holds the epoch
 * milliseconds of the last successful fetch. It is written only in onComplete, so after an error
 * the next construction tries again.
 */
package com.soltador.ads.admediation;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Date;

/**
 * This class fetches JSON from given URL
 * parses selected ad mediation and save it in preference
 * For getting ad preference please refer {@link AdMediatorPreference}
 */
public class AdMediatorService {

    private static final int DAYS_DIFFERENCE_TO_CHECK_JSON = 2;

    private static final String TAG = AdMediatorService.class.getSimpleName();

    public AdMediatorService(final Context context) {

        String updatedDateString = AdMediatorPreference.getString(context, AdMediatorPreference.LAST_UPDATED_DATE, "");
        long oldLastUpdatedDate = 0;
        if (!TextUtils.isEmpty(updatedDateString))
            oldLastUpdatedDate = Long.parseLong(updatedDateString);

        // Update when never updated before or when enough days have passed
        boolean isTimeToUpdate = true;
        long newLastUpdateDate = new Date().getTime();
        if (oldLastUpdatedDate > 0)
            if (!checkDateDifference(oldLastUpdatedDate, newLastUpdateDate))
                isTimeToUpdate = false;

        if (!isTimeToUpdate) return;

        // The application package name is the key that AdMediatorTask looks up in the fetched
        // JSON.
        String packageName = context.getApplicationContext().getPackageName();
        final AdMediatorTask adMediatorTask = new AdMediatorTask(packageName, new AdMediatorTask.OnCompleteListener() {
            @Override
            public void onError(String message) {
                Log.d(TAG, message);
            }

            @Override
            public void onComplete(int primary) {
                Log.d(TAG, primary + "");
                AdMediatorPreference.putInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, primary);
                AdMediatorPreference.putString(context, AdMediatorPreference.LAST_UPDATED_DATE, String.valueOf(new Date().getTime()));

            }
        });
        // execute returns at once and the result arrives later on the main thread through the
        // listener, so the constructor never waits on the network.
        adMediatorTask.execute();

    }

    /**
     * Truncating division gives whole days: a gap of 47 hours is 1 day and returns false, while 48
     * hours is 2 and returns true. A negative gap, from a clock set back, also returns false.
     */
    private boolean checkDateDifference(long lastDate, long currentDate) {

        long difference = currentDate - lastDate;

        long elapsedDays = difference / DateUtils.DAY_IN_MILLIS;

        return elapsedDays >= DAYS_DIFFERENCE_TO_CHECK_JSON;
    }
}
