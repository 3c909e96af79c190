/*
 * Fetches a JSON document with HTTP GET off the main thread and reports the integer stored under
 * adMediation for this app's package name. The constructor only prepares the connection.
 * doInBackground reads the body into a two-element array of status flag and text, and
 * onPostExecute passes that array to handleResult, which parses it and calls the listener on the
 * main thread. Each instance serves a single execute, because it holds one connection and
 * disconnects it after use.
 */
package com.soltador.ads.admediation;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task calls AD_MEDIATOR_URL for getting selected mediator data
 */

public class AdMediatorTask extends AsyncTask<Void, Void, String[]> {

    private static final String AD_MEDIATOR_URL = "https://admediator.example/app/admediator/ad_mediator_android.json";
    OnCompleteListener listener;
    private HttpURLConnection httpcon;
    private String mPackageName;

    public AdMediatorTask(String packageName,OnCompleteListener listener) {
        this.mPackageName=packageName;
        this.listener = listener;
        try {
            URL url = new URL(AD_MEDIATOR_URL);
            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setRequestMethod("GET");
        } catch (Exception e) {
            if (listener != null)
                listener.onError(e.getMessage());
        }
    }

    @Override
    protected String[] doInBackground(Void... params) {
        return fetchMediatorJson(params);
    }


    @Override
    protected void onPostExecute(String[] result) {
        handleResult(result);
    }

    protected String[] fetchMediatorJson(Void... params) {
        try {
            // If the constructor failed, httpcon is null and this throws; the catch turns that
            // into a failure result.
            httpcon.connect();
            int response = httpcon.getResponseCode();
            // Any other status code becomes a failure result with the fixed text Error.
            if (response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_CREATED) {
                BufferedReader br = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
                StringBuffer output = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, which leaves the JSON content intact.
                    output.append(line);
                }
                br.close();
                return getStringArray(true, output.toString());
            } else
                return getStringArray(false, "Error");
        } catch (Exception e) {
            return getStringArray(false, e.getMessage());
        } finally {
            // Also closes the response stream when reading it failed.
            if (httpcon != null)
                httpcon.disconnect();
        }
    }

    protected void handleResult(String[] result) {
        if (listener == null) return;
        // Example: for the body {"adMediation":{"<package>":2}} the listener gets 2. A missing
        // object or key, or unparseable JSON, still calls onComplete, but with 0.
        int selectedAdMediator = 0;
        if (result[0].equals("0")) {
            listener.onError(result[1]);
        } else {

            try {
                final JSONObject json = new JSONObject(result[1]);
                JSONObject jsonObject = json.optJSONObject("adMediation");
                if (jsonObject != null)
                    selectedAdMediator = jsonObject.optInt(mPackageName, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onComplete(selectedAdMediator);
        }
    }

    /**
     * Index 0 is "1" for success or "0" for failure; index 1 is the body or the error message.
     */
    private String[] getStringArray(boolean status, String message) {
        return new String[]{status ? "1" : "0", message};
    }

    public interface OnCompleteListener {
        void onError(String error);

        void onComplete(int primary);
    }

}
