package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Effects;
import com.soltador.UberIrisFree.enums.FilterType;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.UberIrisFree.utils.FilterUtils;
import com.soltador.common.components.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;

/** The Effects tool in MainActivity on a photo: a CPU filter, a GPU filter (GPU stand-in), save. */
@RunWith(RobolectricTestRunner.class)
public class EffectsFragmentTest {

    /**
     * The channels are 0x40, 0xc0 and 0x80 (64, 192, 128), fully opaque. The photocopy greys below
     * are worked from them.
     */
    private static final int PHOTO = 0xff40c080;
    private ToolTestSupport app;
    private View tool;

    @Before
    public void openEffects() {
        app = new ToolTestSupport(solid(600, 400, PHOTO));
        tool = app.open(R.id.btn_menu_effects, Tools.EFFECTS);
    }

    /**
     * Clicking by ordinal relies on the list holding FilterType values in enum order, one row
     * each.
     */
    private void choose(FilterType type) {
        HorizontalListView list = (HorizontalListView) tool.findViewById(R.id.hListView);
        list.performItemClick(null, type.ordinal(), type.ordinal());
        idle();
    }

    /** The first pixel shown, once the background filter (a FilterUtils thread) has posted it. */
    private int previewPixel() throws InterruptedException {
        // Without this wait the read pixel could still be the earlier filter's result.
        awaitThreadsOf(FilterUtils.class);
        return shown(tool.findViewById(R.id.normalImage)).getPixel(0, 0);
    }

    /**
     * The touch lands at (1, 1) on the action bar eye. DOWN shows the unfiltered preview until UP.
     */
    private void touchEye(int action) {
        long now = SystemClock.uptimeMillis();
        app.activity.findViewById(R.id.actionbar_eye).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void cpuFilterPreviewsFollowsTheSliderAndIsSavedToTheSource() throws Exception {
        // every filter is listed with a thumbnail; the grid comes from the drop menu
        HorizontalListView list = (HorizontalListView) tool.findViewById(R.id.hListView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(FilterType.values().length, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertNotNull(((ImageView) adapter.getView(i, null, list).findViewById(R.id.filter_imageview)).getDrawable());
        }
        app.pickFromDropMenu(Effects.GRID_VIEW.ordinal());
        assertEquals(View.VISIBLE, tool.findViewById(R.id.effects_gridview).getVisibility());
        app.pickFromDropMenu(Effects.LIST_VIEW.ordinal());

        // photocopy: posterize at its default 4 levels (0x40 -> 85, 0xc0 -> 255, 0x80 -> 170), then
        // grey 0.30 R + 0.59 G + 0.11 B = 195
        choose(FilterType.PHOTOCOPY);
        // The grey is 195, which is 0xc3.
        assertEquals(0xffc3c3c3, previewPixel());
        SeekBar slider = (SeekBar) tool.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(2);   // two levels: 0, 255, 255 -> grey 179
        // 0.59*255 + 0.11*255 = 178.5, which rounds to 179 = 0xb3.
        assertEquals(0xffb3b3b3, previewPixel());

        touchEye(MotionEvent.ACTION_DOWN);   // held: the unfiltered preview
        assertEquals(View.VISIBLE, tool.findViewById(R.id.previewImageNormal).getVisibility());
        assertEquals(View.GONE, tool.findViewById(R.id.normalImage).getVisibility());
        touchEye(MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.normalImage).getVisibility());

        app.save();
        awaitAsyncTasks();   // the full-size source is filtered in an AsyncTask
        // The source matches the two-level preview, so the slider value carries into the full-size
        // filter.
        assertEquals(0xffb3b3b3, source().getPixel(599, 399));
        assertEquals(600, source().getWidth());
    }

    @Test
    public void gpuFilterIsSetAdjustedAndRunOnSaveThroughTheStandIn() throws Exception {
        // The CPU filter's 0..10 range must not stay on the slider once the GPU filter is chosen.
        choose(FilterType.BLUR);   // a CPU filter first: its slider runs 0..10
        // Waiting here means no BLUR thread is still running when the GPU view takes over.
        awaitThreadsOf(FilterUtils.class);
        choose(FilterType.COLOR_EMBOSS);
        GPUImageView gpuView = (GPUImageView) tool.findViewById(R.id.gpuImage);
        assertEquals(View.VISIBLE, gpuView.getVisibility());
        GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) gpuView.getFilter();
        SeekBar slider = (SeekBar) tool.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(slider.getMax());   // the slider's end is the end of intensity 0..4
        assertEquals(4f, emboss.getIntensity(), 1e-6);
        // With the end giving 4 and 50 giving 2, the slider's 0..100 maps linearly onto intensity
        // 0..4.
        slider.setProgress(50);   // half way
        assertEquals(2f, emboss.getIntensity(), 1e-6);

        BitmapCrop image = AppManager.getmBitmapImage();
        Bitmap before = image.getSourceimage();
        app.save();
        // the stand-in hands back the source unfiltered; the tool stored it as the new source
        assertTrue(image.isModified());
        // isModified together with the same bitmap shows the save went through the GPU path, even
        // though the pixels are unchanged.
        assertSame(before, image.getSourceimage());
    }

    @Test
    public void screenRecreatedWhileTheSourceIsFilteredKeepsTheResultAndDismissesTheDialog() throws Exception {
        choose(FilterType.PHOTOCOPY);
        awaitThreadsOf(FilterUtils.class);
        // Blocking the serial executor keeps the save's AsyncTask queued until after the activity
        // is recreated.
        CountDownLatch filtering = new CountDownLatch(1);   // holds the AsyncTasks' executor
        // The interrupt is swallowed and the blocking task simply ends.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { filtering.await(); } catch (InterruptedException e) { } });
        app.save();   // the full-size filter is queued
        // get() throws when no ProgressDialog was shown, which fails the test here.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        app.activity.recreate();   // e.g. rotated before the filter ends
        filtering.countDown();
        awaitAsyncTasks();
        // The queued result still reaches the source after recreate: 0xc3 from the default 4
        // levels.
        assertEquals(0xffc3c3c3, source().getPixel(0, 0));
        // The dialog shown by the old activity must not stay up.
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }
}
