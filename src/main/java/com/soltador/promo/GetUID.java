/*
 * Fetches the device's advertising ID off the main thread and hands it to a listener. A caller
 * builds it with a Context and calls getUID once. doInBackground runs fetchAdvertisingId on a
 * worker thread, which returns the ID, or returns null after storing the exception text in
 * message. onPostExecute then passes the result to deliverResult on the main thread.
 */
package com.soltador.promo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.soltador.common.util.Logger;

import java.io.IOException;

class GetUID extends AsyncTask<Void, Void, String> {

    interface GetUIDListener {
        void onSuccess(String uid);

        void onError(String error);
    }

    private Context context;
    private String message;
    private GetUIDListener uidListener;

    public GetUID(Context context) {
        this.context = context;
    }

    /**
     * The listener is stored before execute so it is in place when onPostExecute runs. An
     * AsyncTask may only be executed once, so a second call on the same instance throws
     * IllegalStateException.
     */
    public void getUID(GetUIDListener uidListener) {
        this.uidListener = uidListener;
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return fetchAdvertisingId();
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread. Each catch logs the error,
     * keeps its message for the callback, and falls through to return null.
     */
    protected String fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo.getId();
        } catch (NullPointerException npe) {
            Logger.print(npe);
            message = npe.getMessage();
        } catch (IllegalStateException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (GooglePlayServicesRepairableException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (IOException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (Exception e) {
            Logger.print(e);
            message = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    protected void deliverResult(String uid) {
        // With no listener set, the result is dropped.
        if (uidListener != null) {
            // A null or empty ID both count as failure. If getId returned null without an
            // exception, message is still null and onError receives null.
            if (TextUtils.isEmpty(uid)) {
                uidListener.onError(message);
            } else {
                uidListener.onSuccess(uid);
            }
        }
    }
}
