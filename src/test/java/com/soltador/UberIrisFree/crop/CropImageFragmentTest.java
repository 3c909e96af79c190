package com.soltador.UberIrisFree.crop;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Crop;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.fragment.ToolTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crop in MainActivity on a 600x400 photo of coloured quarters (preview 300x200). */
@RunWith(RobolectricTestRunner.class)
public class CropImageFragmentTest {
    private ToolTestSupport app;
    private CropOverlayView cropView;

    @Before
    public void openCrop() {
        // A 600x400 photo in quarters: red at the top left and white at the bottom right, as the
        // pixel checks show.
        app = new ToolTestSupport(quarters(600, 400));
        cropView = (CropOverlayView) app.open(R.id.btn_menu_crop, Tools.CROP).findViewById(R.id.crop_view);
    }

    /** Ratio of the rectangle in photo pixels. */
    private static float ratio(RectF r) {
        // The rectangle is in fractions of the photo. Scaling by 600 and 400 gives the pixel
        // ratio, so the whole photo (1x1) gives 1.5.
        return r.width() * 600 / (r.height() * 400);
    }

    /** A touch at a point of the photo given as fractions; the photo is fitted and centred. */
    private void touch(int action, float fx, float fy) {
        // Fit-and-centre, as the view draws the 300x200 preview. For a 600x600 view the scale is
        // 2, the photo spans y 100..500, and fy 0.5 lands at y 300.
        float scale = Math.min(cropView.getWidth() / 300f, cropView.getHeight() / 200f);
        float x = (cropView.getWidth() - 300 * scale) / 2 + fx * 300 * scale;
        float y = (cropView.getHeight() - 200 * scale) / 2 + fy * 200 * scale;
        long now = SystemClock.uptimeMillis();
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        // A tolerance of 0.02 of the photo: 12 source pixels across, 8 down.
        assertEquals(l, rect.left, 0.02);
        assertEquals(t, rect.top, 0.02);
        assertEquals(r, rect.right, 0.02);
        assertEquals(b, rect.bottom, 0.02);
    }

    @Test
    public void eachRatioOfTheDropMenuShapesTheRectangleAndSaveCropsTheSource() {
        // Listed in Crop's menu order. The first two are both 1.5 because freeform and original
        // both start on the whole photo. 5:3 on 600x400 keeps the full width with 360 rows.
        float[] ratios = {1.5f, 1.5f, 5 / 3f, 1f, 4 / 3f, 16 / 9f};
        for (int i = 0; i < Crop.values().length; i++) {
            app.pickFromDropMenu(i);
            RectF r = cropView.getCropRect();
            assertEquals(Crop.values()[i].getTitle(), ratios[i], ratio(r), 0.01);
            // the largest rectangle of that ratio, centred
            assertTrue(r.width() > 0.999f || r.height() > 0.999f);
            assertEquals(0.5f, r.centerX(), 0.001);
            assertEquals(0.5f, r.centerY(), 0.001);
        }
        // 600 / (16/9) = 337.5 rows, so the top edge sits near row 31. Row 0 then falls in the red
        // quarter and row 337 (about 368 in the source) in the white one.
        app.save();   // 16:9 on 600x400: 600x338 from the middle
        assertEquals(600, source().getWidth());
        assertEquals(338, source().getHeight());
        assertEquals(RED, source().getPixel(0, 0));
        assertEquals(WHITE, source().getPixel(599, 337));
    }

    @Test
    public void cornersResizeAtTheRatioAndTheRectangleMovesWithinThePhoto() {
        // freeform (first in the menu) starts on the whole photo; a corner goes where it is dragged
        assertRect(0, 0, 1, 1, cropView.getCropRect());
        drag(1, 1, 0.5f, 0.75f);
        assertRect(0, 0, 0.5f, 0.75f, cropView.getCropRect());
        // moving stops at the photo's edges
        drag(0.25f, 0.4f, 0.9f, 0.9f);
        assertRect(0.5f, 0.25f, 1, 1, cropView.getCropRect());

        // original: the photo's own ratio
        app.pickFromDropMenu(Crop.ORIGINAL.ordinal());
        assertRect(0, 0, 1, 1, cropView.getCropRect());
        drag(1, 1, 0.5f, 0.9f);
        // At ratio 1.5 the dragged x sets the width: 0.5 is 300 px, so the height is 200 px, 0.5
        // of the photo. The dragged y of 0.9 is ignored.
        assertRect(0, 0, 0.5f, 0.5f, cropView.getCropRect());

        // square: 200x200 in the middle; dragging the top-left corner keeps it square
        app.pickFromDropMenu(Crop.SQUARE.ordinal());
        // The largest square on 600x400 is 400 px, 2/3 of the width.
        assertRect(1 / 6f, 0, 5 / 6f, 1, cropView.getCropRect());
        drag(1 / 6f, 0, 0.5f, 0.2f);
        // Again the dragged x sets the side: 5/6 - 1/2 is 200 px, so the top moves to 1 - 0.5 and
        // the dragged y of 0.2 is ignored.
        assertRect(0.5f, 0.5f, 5 / 6f, 1, cropView.getCropRect());
        assertEquals(1f, ratio(cropView.getCropRect()), 0.01);

        app.save();   // preview fractions map onto the 600x400 source
        // 1/3 of 600 and 1/2 of 400 make 200x200 from source (300, 200), which is the white
        // quarter.
        assertEquals(200, source().getWidth());
        assertEquals(200, source().getHeight());
        assertEquals(WHITE, source().getPixel(0, 0));
    }
}
