package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Stickers;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.view.StickerView;
import com.soltador.UberIrisFree.view.dialogs.StickersDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Stickers tool as MainActivity opens it from the menu: pick, move, resize, pick another, save. */
@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
    /**
     * An opaque grey that fills the photo; the corner pixel read after saving must still be this
     * colour.
     */
    private static final int PHOTO = 0xff808080;

    /**
     * Runs what is due on the main looper within the next 50 ms, so short delayed posts such as
     * the pager's page change take place too.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Turns the shown dialog to the page through its indicator and hands back the page's grid. */
    private GridView turnTo(Dialog dialog, int page) {
        assertTrue(dialog instanceof StickersDialog && dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.stickers_pager);
        ViewGroup indicator = (ViewGroup) dialog.findViewById(R.id.stickers_indicator);
        assertEquals(Stickers.values().length, pager.getAdapter().getCount());
        assertEquals(Stickers.values().length, indicator.getChildCount());
        indicator.getChildAt(page).performClick();
        idle();
        assertEquals(page, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(page).isSelected());
        // Page 0 is checked against page 1 and any other page against page 0, so this needs at
        // least two categories.
        assertFalse(indicator.getChildAt(page == 0 ? 1 : 0).isSelected());
        assertEquals(Stickers.values()[page].getTitle(),
                ((TextView) dialog.findViewById(R.id.stickers_title)).getText().toString());
        // The pager keeps only some pages as children, in no fixed order, so the page is found by
        // its first item, the category's icon.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getItem(0).equals(Stickers.values()[page].getIconResId())) {
                return grid;
            }
        }
        throw new AssertionError("no page for " + page);
    }

    /** Picks the sticker at position on the page of the shown dialog. */
    private int pick(int page, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = turnTo(dialog, page);
        // The item is a drawable resource id; it is read before the click because the dialog
        // closes on it.
        int resId = (Integer) grid.getAdapter().getItem(position);
        grid.performItemClick(null, position, position);
        idle();
        assertFalse(dialog.isShowing());
        return resId;
    }

    private void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private int centreColour(MainActivity activity, int resId) {
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), resId);
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void stickersArePickedMovedResizedAndSaved() {
        // The preview is the photo's own size, so touch points on the view and pixels of the saved
        // source share coordinates, e.g. 200,150 on both.
        ToolTestSupport app = new ToolTestSupport(ToolTestSupport.solid(400, 300, PHOTO), 400, 300);
        View tool = app.open(R.id.btn_menu_sticker, Tools.STICKERS);
        ViewGroup stickers = (ViewGroup) tool.findViewById(R.id.sticker_container);

        // the dialog opens with the tool; each page holds its category's count of stickers (the
        // emoticons' icon s_e_blessed comes on top of s_e_1..46)
        for (Stickers category : Stickers.values()) {
            // Only the emoticons' grid adds its icon to the category's count.
            int icon = category == Stickers.EMOTICONS ? 1 : 0;
            GridView grid = turnTo(ShadowDialog.getLatestDialog(), category.ordinal());
            assertEquals(category.getValue() + icon, grid.getAdapter().getCount());
        }
        // an emoticon from the fourth page appears in the middle
        int emoticon = pick(3, 1);
        assertEquals(R.drawable.s_e_1, emoticon);
        StickerView first = (StickerView) stickers.getChildAt(0);
        assertTrue(first.isEditable());
        RectF frame = first.getFrameRect();
        assertEquals(200, frame.centerX(), 0.5f);
        assertEquals(150, frame.centerY(), 0.5f);

        // Dragging from the centre 200,150 by -120,-60 puts the centre at 80,90 and keeps the
        // size.
        drag(first, 200, 150, -120, -60);   // moved to the upper left
        RectF moved = first.getFrameRect();
        assertEquals(80, moved.centerX(), 0.5f);
        assertEquals(frame.width(), moved.width(), 0.5f);
        // The frame keeps its centre while resizing, so a 20 px pull on one corner widens it by
        // more than 20.
        drag(first, moved.right, moved.bottom, 20, 20);   // the lower-right handle resizes it
        RectF resized = first.getFrameRect();
        assertTrue(resized.width() > moved.width() + 20);
        assertEquals(80, resized.centerX(), 0.5f);

        // the last from the first page; the first sticker is no longer selected
        tool.findViewById(R.id.add_sticker).performClick();
        idle();
        // The accessories page has no extra icon, so its last sticker is at getValue() - 1.
        int accessory = pick(0, Stickers.ACCESSORIES.getValue() - 1);
        assertEquals(2, stickers.getChildCount());
        assertFalse(first.isEditable());
        tool.findViewById(R.id.sticker_image).performClick();   // a tap on the photo selects none
        assertFalse(((StickerView) stickers.getChildAt(1)).isEditable());

        app.save();
        Bitmap saved = ToolTestSupport.source();
        assertEquals(400, saved.getWidth());
        // The emoticon's centre colour lies at its new centre, which the second sticker at 200,150
        // does not cover.
        assertEquals(centreColour(app.activity, emoticon), saved.getPixel(80, (int) resized.centerY()));
        assertEquals(centreColour(app.activity, accessory), saved.getPixel(200, 150));
        assertEquals(PHOTO, saved.getPixel(399, 299));
    }
}
