package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.utils.BitmapCrop;

import org.robolectric.Robolectric;

import java.time.Duration;

/** MainActivity on a photo, with a tool opened from the tools panel as a user does it. */
public class ToolTestSupport {
    public static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;
    public final MainActivity activity;

    public ToolTestSupport(Bitmap photo) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the preview fits the longer side to 300 px
        AppManager.setmBitmapImage(new BitmapCrop(photo, null, 300, 300));
    }

    /** Quarters: red top-left, green top-right, blue bottom-left, white bottom-right. */
    public static Bitmap quarters(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        int[] colors = {RED, GREEN, BLUE, WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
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
        activity.findViewById(R.id.btn_edit).performClick();
        idle();
        activity.findViewById(menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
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

    public static void assertColor(int expected, int actual, int tolerance) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), tolerance);
        assertEquals(message, Color.green(expected), Color.green(actual), tolerance);
        assertEquals(message, Color.blue(expected), Color.blue(actual), tolerance);
    }
}
