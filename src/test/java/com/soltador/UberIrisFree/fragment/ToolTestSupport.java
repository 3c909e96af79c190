package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.utils.BitmapCrop;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * MainActivity on a photo, with a tool opened from the tools panel as a user does it; saving the
 * picture; waiting for the app's background work.
 */
public class ToolTestSupport {
    /**
     * Opaque ARGB values, so they compare directly with getPixel on ARGB_8888 bitmaps.
     */
    public static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;
    public final MainActivity activity;

    public ToolTestSupport(Bitmap photo) {
        // the preview fits the longer side to 300 px
        this(photo, 300, 300);
    }

    public ToolTestSupport(Bitmap photo, int previewWidth, int previewHeight) {
        // setup() takes the activity through create, start and resume before the image is set.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppManager.setmBitmapImage(new BitmapCrop(photo, null, previewWidth, previewHeight));
    }

    /** Quarters: red top-left, green top-right, blue bottom-left, white bottom-right. */
    public static Bitmap quarters(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        int[] colors = {RED, GREEN, BLUE, WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Column is i % 2 and row is i / 2. The product comes before the division, so for
            // 120x80 quarter 3 spans 60,40 to 120,80, and an odd width leaves no gap.
            canvas.drawRect((i % 2) * w / 2, (i / 2) * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, paint);
        }
        return b;
    }

    public static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Opens the tools panel with the edit button, then taps the tool's button in it. */
    public View open(int menuButton, Tools tool) {
        // The panel has to open before the tool's button can be clicked.
        activity.findViewById(R.id.btn_edit).performClick();
        idle();
        activity.findViewById(menuButton).performClick();
        // 300 ms lets delayed posts run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The fragment is tagged with the tool's title; if it was never added, this throws.
        return activity.getSupportFragmentManager().findFragmentByTag(tool.getTitle()).getView();
    }

    public void pickFromDropMenu(int position) {
        ListView list = (ListView) activity.findViewById(R.id.drop_menu_list);
        list.performItemClick(null, position, position);
        idle();
    }

    public void save() {
        activity.findViewById(R.id.actionbar_save).performClick();
        idle();
    }

    public void cancel() {
        activity.findViewById(R.id.actionbar_cancel).performClick();
        idle();
    }

    public static Bitmap source() {
        return AppManager.getmBitmapImage().getSourceimage();
    }

    public static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the picture with the home bar's Save; returns what went to the media store as item id. */
    public static Bitmap savePicture(Activity activity, int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is registered for the uri ending in id, so the next insert has to come back
        // with that id.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(id - 1);
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), out);
        activity.findViewById(R.id.btn_save_picture).performClick();
        idle();
        // The toast is checked before the bytes are read, so a failed save fails here rather than
        // on decoding an empty array.
        assertEquals(activity.getString(R.string.txt_picture_saved), ShadowToast.getTextOfLatestToast());
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Light pixels, as the watermark's white text has and the test photos have not. */
    public static int lightPixels(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // Every channel must be above 150: grey at 128 is not counted, white at 255 is.
            count += (Color.red(pixel) > 150 && Color.green(pixel) > 150 && Color.blue(pixel) > 150) ? 1 : 0;
        }
        return count;
    }

    /** Waits for every AsyncTask started so far (they run one by one on the serial executor), then runs what they posted. */
    public static void awaitAsyncTasks() throws Exception {
        // The serial executor runs tasks in order, so this empty task finishes only after every
        // task queued before it.
        FutureTask<Void> last = new FutureTask<Void>(() -> { }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(1, TimeUnit.MINUTES);   // a bound for a hang only; it returns when the tasks are done
        // Then runs what the tasks posted to the main thread, such as their onPostExecute.
        idle();
    }

    /** Waits for the threads that owner's own Thread subclasses run, then runs what they posted. */
    public static void awaitThreadsOf(Class<?> owner) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches inner and anonymous Thread subclasses declared in owner; a plain Thread has
            // no enclosing class and is skipped.
            if (thread.getClass().getEnclosingClass() == owner) {
                // Each thread is waited on for at most a minute.
                thread.join(60000);
            }
        }
        idle();
    }

    public static void assertColor(int expected, int actual, int tolerance) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each colour channel may differ by up to tolerance; alpha is not compared.
        assertEquals(message, Color.red(expected), Color.red(actual), tolerance);
        assertEquals(message, Color.green(expected), Color.green(actual), tolerance);
        assertEquals(message, Color.blue(expected), Color.blue(actual), tolerance);
    }
}
