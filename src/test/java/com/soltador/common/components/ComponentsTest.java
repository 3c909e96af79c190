package com.soltador.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltador.UberIrisFree.view.components.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The tools' item strip and the zoomable image of frames and collages, driven by touch. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array, so the click listener's lambda can write to it.
     */
    private final Object[] clicked = new Object[1];

    private <T extends View> T show(T view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Runs the layout pass, so children have their positions.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void touch(View view, int action, float x, int waitMs) {
        // Touches stay at y 20, inside the 50 px height.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
    }

    @Test
    public void listLaysItemsLeftToRightScrollsAndReportsTheTappedItem() {
        HorizontalListView list = show(new HorizontalListView(activity), 250, 50);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"a", "b", "c", "d", "e", "f"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                item.setText(getItem(position));
                return item;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = parent.getAdapter().getItem(position));
        shadowOf(Looper.getMainLooper()).idle();
        // Items are 100 wide in 250 px, so they sit at 0, 100 and 200; the third is only partly
        // visible.
        assertEquals(3, list.getChildCount());   // only what is on screen
        assertEquals(100, list.getChildAt(1).getLeft());

        // drag to the left (a fling may follow): a tap at x 30 reports the item shown there
        touch(list, MotionEvent.ACTION_DOWN, 200, 20);
        for (int x = 180; x >= 50; x -= 10) {
            touch(list, MotionEvent.ACTION_MOVE, x, 20);
        }
        // Two seconds let any fling come to rest before the item positions are read.
        touch(list, MotionEvent.ACTION_UP, 50, 2000);
        CharSequence shown = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getLeft() <= 30 && list.getChildAt(i).getRight() > 30) {
                shown = ((TextView) list.getChildAt(i)).getText();
            }
        }
        // Item "a" must have scrolled off x 30; if no item covers x 30, shown stays null and this
        // throws.
        assertTrue("bcdef".contains(shown));
        touch(list, MotionEvent.ACTION_DOWN, 30, 20);
        touch(list, MotionEvent.ACTION_UP, 30, 500);
        assertEquals(shown.toString(), clicked[0]);
    }

    @Test
    public void zoomedRectIsTheVisiblePartOfTheImage() {
        TouchImageView image = show(new TouchImageView(activity), 200, 100);
        image.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // A 400x200 image in a 200x100 view keeps its aspect, so all of it shows, with the rect in
        // 0 to 1 fractions.
        assertEquals(new RectF(0, 0, 1, 1), image.getZoomedRect());
        image.setZoom(2f);
        // At zoom 2 half of each side shows, centred: 0.25 to 0.75.
        assertEquals(new RectF(0.25f, 0.25f, 0.75f, 0.75f), image.getZoomedRect());
        // A maximum below the current zoom of 2 pulls the zoom down to 1.
        image.setMaxZoom(1f);   // zoom is kept within its bounds
        assertEquals(1f, image.getCurrentZoom(), 0f);
    }
}
