/*
 * Runs CommonUtil.loadStringFromURL on a background thread as an AsyncTask and hands the text, or
 * an error marker, to an optional OnComplete listener on the main thread.
 */
package com.soltador.common.util;

import android.os.AsyncTask;

public class HttpClient extends AsyncTask<String, Void, String> {

    private OnComplete onComplete;

    @Override
    protected String doInBackground(String... params) {
        return loadString(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    public void setOnCompleteListener(OnComplete onComplete) {
        this.onComplete = onComplete;
    }

    protected String loadString(String... params) {
        return CommonUtil.loadStringFromURL(params[0]);
    }

    protected void handleResult(String result) {
        // A null result becomes onComplete(null, "Error"); exceptions thrown by the listener are
        // logged, not propagated.
        if (onComplete == null)
            return;
        try {
            if (result == null)
                onComplete.onComplete(null, "Error");
            else
                onComplete.onComplete(result, null);
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    public void execute(String url, OnComplete onComplete) {
        // The listener is assigned after the task starts; a null argument keeps any listener set
        // earlier.
        execute(url);
        if (onComplete != null)
            this.onComplete = onComplete;
    }

    public static HttpClient createInstance() {
        return new HttpClient();
    }

    public interface OnComplete {
        void onComplete(String html, String error);
    }
}
