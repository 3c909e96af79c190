package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Adjustments;
import com.soltador.UberIrisFree.enums.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adjustments in MainActivity on an orange photo (200, 100, 50). */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentFragmentTest {

    /**
     * The slider keeps one value per adjustment. A fresh pick starts at 50, and going back to hue
     * shows its 100 again.
     */
    @Test
    public void theDropMenuPicksWhatTheSliderChangesAndSaveAppliesAllFour() {
        ToolTestSupport app = new ToolTestSupport(solid(600, 400, Color.rgb(200, 100, 50)));
        View tool = app.open(R.id.btn_menu_adjustment, Tools.ADJUSTMENTS);
        SeekBar slider = (SeekBar) tool.findViewById(R.id.adjust_seekbar);
        View preview = tool.findViewById(R.id.adjust_image);
        assertEquals(50, slider.getProgress());

        app.pickFromDropMenu(Adjustments.HUE.ordinal());
        slider.setProgress(100);   // half a turn: the orange turns blue
        int pixel = shown(preview).getPixel(10, 10);
        assertTrue(Color.blue(pixel) > Color.red(pixel));

        app.pickFromDropMenu(Adjustments.SATURATION.ordinal());
        assertEquals(50, slider.getProgress());
        slider.setProgress(0);     // grey of the same luminance: 0.213*200 + 0.715*100 + 0.072*50 = 118
        assertColor(Color.rgb(118, 118, 118), shown(preview).getPixel(10, 10), 2);

        app.pickFromDropMenu(Adjustments.CONTRAST.ordinal());
        slider.setProgress(100);   // twice around mid-grey: 2*118 - 128 = 107
        app.pickFromDropMenu(Adjustments.BRIGHTNESS.ordinal());
        slider.setProgress(75);    // + 64
        // Contrast gives 107 and brightness adds 64, so every channel is 171. The tolerance of 2
        // covers rounding of the luminance weights.
        assertColor(Color.rgb(171, 171, 171), shown(preview).getPixel(10, 10), 2);
        app.pickFromDropMenu(Adjustments.HUE.ordinal());
        assertEquals(100, slider.getProgress());

        // Save must apply all four adjustments to the full-size source, and the corner pixel shows
        // the whole 600x400 image was redrawn.
        app.save();
        assertEquals(600, source().getWidth());
        assertColor(Color.rgb(171, 171, 171), source().getPixel(599, 399), 2);
    }
}
