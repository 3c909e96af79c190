package com.soltador.UberIrisFree.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.soltador.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads picked, shared and captured photos into BitmapCrop objects, and scales bitmaps.
 */
public class BitmapUtil {

    public static boolean isCameraSupported(Context context) {
        // FEATURE_CAMERA means a camera facing away from the screen, so a device with only a front
        // camera reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Gallery result to a BitmapCrop sized to the screen, or null when the image cannot be read.
     */
    public static BitmapCrop getBitmapCrop(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // A null path, from a failed lookup or copy, gives null here as well.
        return createBitmapCrop(activity, getImagePath(activity, data.getData()));
    }

    public static BitmapCrop getCameraBitmapCrop(Activity activity, File file) {
        if (file == null) {
            return null;
        }
        return createBitmapCrop(activity, file.getAbsolutePath());
    }

    /**
     * Same available size as MainActivity gives a shared image: the screen, less 150 px of height
     * for the bars, with 320 where a side is zero.
     */
    private static BitmapCrop createBitmapCrop(Activity activity, String imagePath) {
        if (imagePath == null) {
            return null;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Only zero is replaced by 320. For example, a 1080 x 1920 screen gives 1080 x 1770.
        int width = metrics.widthPixels == 0 ? 320 : metrics.widthPixels;
        int height = (metrics.heightPixels - 150) == 0 ? 320 : metrics.heightPixels - 150;
        try {
            // BitmapCrop throws when the file cannot be decoded.
            return new BitmapCrop(width, height, imagePath);
        } catch (Exception e) {
            Logger.print(e);
            return null;
        }
    }

    /**
     * File path of a picked or shared image. A content Uri without a file path in the media
     * store (e.g. from a documents provider) is copied to a file in the cache folder.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The path from the DATA column is used only if that file exists and can be read;
            // otherwise the stream is copied.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index < 0 ? null : cursor.getString(index);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the copy below is tried instead.
            Logger.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // Every copy uses this one name, so each pick overwrites the last one, and a path returned
        // earlier then holds the newer image.
        File file = new File(context.getCacheDir(), "picked_image");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; until then the data is copied in 8 KB
            // chunks.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.print(e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The bitmap scaled to the given width, aspect ratio kept.
     */
    public static Bitmap getBitmap(Context context, Bitmap bitmap, int width) {
        // The float cast keeps the fraction before rounding: a 400 x 300 bitmap scaled to width
        // 1064 gets height 798. The height is never less than 1.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A drawable decoded at the given width: subsampled while decoding, then scaled.
     */
    public static Bitmap getBitmap(Context context, int resId, int width) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles only while the decoded width would still reach the target, so
        // the decode is never narrower than asked. For example, 4000 px to 1000 gives a sample
        // size of 4, which decodes at exactly 1000.
        while (bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        // A resource that cannot be decoded gives null.
        if (bitmap == null) {
            return null;
        }
        return getBitmap(context, bitmap, width);
    }
}
