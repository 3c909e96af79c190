package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Effects;
import com.soltador.UberIrisFree.enums.FilterType;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.common.components.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;

/** The Effects tool in MainActivity on a photo: a CPU filter, a GPU filter (GPU stand-in), save. */
@RunWith(RobolectricTestRunner.class)
public class EffectsFragmentTest {

    private static final int PHOTO = 0xff40c080;
    private MainActivity activity;
    private View tool;

    @Before
    public void openEffects() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        AppManager.setmBitmapImage(new BitmapCrop(photo, null, 300, 300));
        activity.onToolsSelected(Tools.EFFECTS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tool = activity.getSupportFragmentManager().findFragmentByTag(Tools.EFFECTS.getTitle()).getView();
    }

    private int position(FilterType type) {
        return Arrays.asList(FilterType.values()).indexOf(type);
    }

    private void choose(FilterType type) {
        HorizontalListView list = (HorizontalListView) tool.findViewById(R.id.hListView);
        list.performItemClick(null, position(type), position(type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background filter to post its result, then reads the first pixel shown. */
    private int previewPixel(int expected) throws InterruptedException {
        ImageView preview = (ImageView) tool.findViewById(R.id.normalImage);
        int pixel = 0;
        for (int i = 0; i < 250 && pixel != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (preview.getDrawable() instanceof BitmapDrawable) {
                pixel = ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        return pixel;
    }

    private void touchEye(int action) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.actionbar_eye).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void cpuFilterPreviewsFollowsTheSliderAndIsSavedToTheSource() throws Exception {
        // every filter is listed with a thumbnail; the grid comes from the drop menu
        ListAdapter adapter = ((HorizontalListView) tool.findViewById(R.id.hListView)).getAdapter();
        assertEquals(FilterType.values().length, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, (HorizontalListView) tool.findViewById(R.id.hListView));
            assertNotNull(((ImageView) item.findViewById(R.id.filter_imageview)).getDrawable());
        }
        activity.onDropMenuSelected(Tools.EFFECTS, Effects.GRID_VIEW);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.effects_gridview).getVisibility());
        activity.onDropMenuSelected(Tools.EFFECTS, Effects.LIST_VIEW);

        // photocopy: posterize at its default 4 levels (0x40 -> 85, 0xc0 -> 255, 0x80 -> 170), then
        // grey 0.30 R + 0.59 G + 0.11 B = 195
        choose(FilterType.PHOTOCOPY);
        assertEquals(0xffc3c3c3, previewPixel(0xffc3c3c3));
        SeekBar slider = (SeekBar) tool.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(2);   // two levels: 0, 255, 255 -> grey 179
        assertEquals(0xffb3b3b3, previewPixel(0xffb3b3b3));

        touchEye(MotionEvent.ACTION_DOWN);   // held: the unfiltered preview
        assertEquals(View.VISIBLE, tool.findViewById(R.id.previewImageNormal).getVisibility());
        assertEquals(View.GONE, tool.findViewById(R.id.normalImage).getVisibility());
        touchEye(MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.normalImage).getVisibility());

        activity.findViewById(R.id.actionbar_save).performClick();
        Bitmap source = AppManager.getmBitmapImage().getSourceimage();
        for (int i = 0; i < 250 && source.getPixel(0, 0) == PHOTO; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            source = AppManager.getmBitmapImage().getSourceimage();
        }
        assertEquals(0xffb3b3b3, source.getPixel(599, 399));   // the full-size source
        assertEquals(600, source.getWidth());
    }

    @Test
    public void gpuFilterIsSetAdjustedAndRunOnSaveThroughTheStandIn() {
        choose(FilterType.COLOR_EMBOSS);
        GPUImageView gpuView = (GPUImageView) tool.findViewById(R.id.gpuImage);
        assertEquals(View.VISIBLE, gpuView.getVisibility());
        GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) gpuView.getFilter();
        SeekBar slider = (SeekBar) tool.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(50);   // half way through intensity 0..4
        assertEquals(2f, emboss.getIntensity(), 1e-6);

        BitmapCrop image = AppManager.getmBitmapImage();
        Bitmap before = image.getSourceimage();
        activity.findViewById(R.id.actionbar_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in hands back the source unfiltered; the tool stored it as the new source
        assertTrue(image.isModified());
        assertSame(before, image.getSourceimage());
    }
}
