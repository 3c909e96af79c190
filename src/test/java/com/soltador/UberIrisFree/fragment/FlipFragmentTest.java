package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flip in MainActivity on a photo of coloured quarters. */
@RunWith(RobolectricTestRunner.class)
public class FlipFragmentTest {

    @Test
    public void flipsEitherAxisOrBothAndTwoFlipsOnOneAxisCancel() {
        // From the results, the top-right quarter is GREEN, the bottom-left BLUE and the
        // bottom-right WHITE.
        ToolTestSupport app = new ToolTestSupport(quarters(120, 80));
        View tool = app.open(R.id.btn_menu_flip, Tools.FLIP);
        View preview = tool.findViewById(R.id.gpuimage);

        tool.findViewById(R.id.flip_horizontal).performClick();
        assertEquals(GREEN, shown(preview).getPixel(0, 0));
        tool.findViewById(R.id.flip_vertical).performClick();
        assertEquals(WHITE, shown(preview).getPixel(0, 0));   // both
        tool.findViewById(R.id.flip_horizontal).performClick();
        // The second horizontal flip cancels the first, so only the vertical flip remains.
        assertEquals(BLUE, shown(preview).getPixel(0, 0));    // vertical only

        app.save();
        assertEquals(120, source().getWidth());
        assertEquals(BLUE, source().getPixel(0, 0));
        // Under the vertical flip, the bottom-right corner holds the top-right quarter's GREEN.
        assertEquals(GREEN, source().getPixel(119, 79));
    }
}
