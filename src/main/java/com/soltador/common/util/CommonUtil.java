/*
 * Collects unrelated static helpers: a connectivity check, font loading from assets, an
 * installed-package check, bitmap stretching, a blocking HTTP text download and store link
 * building. getTypeFace takes its context from GATracker rather than from a parameter, and
 * HttpClient runs loadStringFromURL off the main thread.
 */
package com.soltador.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltador.analytics.GATracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtil {

    public static final String MARKET_URL = "market://details?id=";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields false rather than an exception.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static Typeface getTypeFace(String path) {
        Typeface font;
        try {
            // A failure such as a missing asset is printed and replaced by Typeface.DEFAULT
            // instead of being thrown to the caller.
            font = Typeface.createFromAsset(GATracker.getContext().getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
            font = Typeface.DEFAULT;
        }
        return font;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which is turned into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stretches source to exactly newWidth by newHeight, ignoring aspect ratio, into an ARGB_4444
     * bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        Bitmap scaled = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
        float originalWidth = source.getWidth(), originalHeight = source.getHeight();
        Canvas canvas = new Canvas(scaled);
        float xScale = newWidth / originalWidth;
        float yScale = newHeight / originalHeight;

        Matrix matrix = new Matrix();
        // The scale maps the source exactly onto the target, so both offsets come to zero: 100x50
        // to 200x200 gives xScale 2, yScale 4 and (200 - 100*2)/2 = 0.
        matrix.postTranslate((newWidth - originalWidth * xScale) / (2.f), (newHeight - originalHeight * yScale)
                / (1.f));
        // preScale places the scaling before the translation, so points are scaled first and then
        // shifted.
        matrix.preScale(xScale, yScale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(source, matrix, paint);

        return scaled;

    }

    public static String loadStringFromURL(String url) {
        try {
            URL uurl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) uurl.openConnection();
            // Connecting may take up to 5 s and each read up to 30 s before a timeout IOException
            // ends the call.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);

            connection.setInstanceFollowRedirects(true);

            InputStream in = connection.getInputStream();

            // Closed however the read ends.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so lines are joined with nothing between them:
                // "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (IOException e) {
            Logger.print("CrossPromo", "Exception:\n" + e.getMessage());
            // Network or read failures return null, which HttpClient reports as an error.
            return null;
        }

    }

    public static String getMarketUrl(Context context) {
        return MARKET_URL + context.getPackageName();
    }

    public static String getMarketUrl(String pkgName) {
        return MARKET_URL + pkgName;
    }

}
