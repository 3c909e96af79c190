package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rotate in MainActivity on a 120x80 photo of coloured quarters. */
@RunWith(RobolectricTestRunner.class)
public class RotationFragmentTest {
    private ToolTestSupport app;
    private View tool;

    @Before
    public void openRotate() {
        // At 120x80 the preview fits the longer side to 300 px, so it shows 300x200.
        app = new ToolTestSupport(quarters(120, 80));
        tool = app.open(R.id.btn_menu_rotate, Tools.ROTATE);
    }

    @Test
    public void cancelLeavesTheSourceAsItWas() {
        Bitmap before = source();
        tool.findViewById(R.id.rotate_right).performClick();
        app.cancel();
        // The very same Bitmap object, not just equal pixels: cancel must leave the source
        // untouched.
        assertSame(before, source());
        assertFalse(AppManager.getmBitmapImage().isModified());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.image_container).getVisibility());
    }

    @Test
    public void turnsEitherWayAddUpAndSaveRotatesTheSource() {
        View preview = tool.findViewById(R.id.rotate_image);
        tool.findViewById(R.id.rotate_left).performClick();
        // counter-clockwise: the top-right quarter comes to the top left
        assertEquals(GREEN, shown(preview).getPixel(0, 0));
        tool.findViewById(R.id.rotate_right).performClick();
        assertEquals(RED, shown(preview).getPixel(0, 0));
        // Left, right, then three left turns nets three left turns, which is one turn to the
        // right.
        for (int i = 0; i < 3; i++) {
            tool.findViewById(R.id.rotate_left).performClick();
        }
        // A quarter turn stands the preview upright: the short side of 80 scaled by 300/120 gives
        // 200 px of width.
        assertEquals(200, shown(preview).getWidth());
        app.save();
        // left, right, then three left turns: one right turn on the source
        Bitmap saved = source();
        // The source itself turns, so 120x80 becomes 80x120.
        assertEquals(80, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // clockwise: the top-left quarter goes to the top right, the bottom-left one to the top left
        assertEquals(RED, saved.getPixel(79, 0));
        assertEquals(BLUE, saved.getPixel(0, 0));
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.image_container).getVisibility());
    }
}
