package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Layouts;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.common.components.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The collage tool in MainActivity on a red photo; the test answers the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsFragmentTest {
    private ToolTestSupport app;
    private View tool;

    /** The media store the platform asks to scan the picker's camera file Uri; Robolectric has none. */
    public static class MediaScanProvider extends ContentProvider {
        /**
         * Every call answers with one fixed media Uri under EXTRA_STREAM. The other operations do
         * nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void openLayouts() {
        // The provider must be registered under "media" before the activity starts.
        Robolectric.setupContentProvider(MediaScanProvider.class, "media");
        app = new ToolTestSupport(solid(600, 400, RED));
        tool = app.open(R.id.btn_menu_layouts, Tools.LAYOUTS);
    }

    /**
     * Each call writes a 60x40 PNG of one colour to the cache directory and returns its file Uri.
     */
    private Uri photoFile(String name, int color) throws Exception {
        File file = new File(app.activity.getCacheDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        solid(60, 40, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private View cell(int k) {
        return tool.findViewById(app.activity.getResources().getIdentifier("layout_image_" + k, "id", app.activity.getPackageName()));
    }

    private ViewGroup frame(int k) {
        return (ViewGroup) tool.findViewById(app.activity.getResources().getIdentifier("layout_image_frame_" + k, "id", app.activity.getPackageName()));
    }

    /** Taps the cell and answers the picker with the given result. */
    private Intent pick(int k, Intent result) {
        cell(k).performClick();
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Idling lets the picked photos reach the cells before callers read them.
        idle();
        return request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private int cellColor(int frame) {
        // Reading by frame follows a cell's image as it moves between frames on a swap.
        return shown(frame(frame).getChildAt(0)).getPixel(0, 0);
    }

    @Test
    public void photosArePickedShuffledSwappedAndTheCollageIsSaved() throws Exception {
        assertSame(source(), shown(cell(1)));   // the first cell holds the current photo

        // an empty cell asks for several photos; they fill the empty cells in turn (clip data only)
        Intent several = new Intent();
        // Two clip items fill the empty cells 2 and 3, in order.
        ClipData clip = ClipData.newRawUri("", photoFile("g", GREEN));
        clip.addItem(new ClipData.Item(photoFile("b", BLUE)));
        several.setClipData(clip);
        assertTrue(pick(2, several).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(GREEN, shown(cell(2)).getPixel(0, 0));
        assertEquals(BLUE, shown(cell(3)).getPixel(0, 0));
        // a filled cell asks for one photo, which replaces its own
        assertFalse(pick(3, new Intent().setData(photoFile("w", WHITE))).hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        assertEquals(WHITE, shown(cell(3)).getPixel(0, 0));

        // shuffle moves the photos among the cells
        Set<Integer> colors = new HashSet<>(Arrays.asList(RED, GREEN, WHITE));
        int first = cellColor(1);
        // Shuffling is random, so the test retries up to 20 times until cell 1 changes. A shuffle
        // that leaves cell 1 alone does not fail the test.
        for (int i = 0; i < 20 && cellColor(1) == first; i++) {
            tool.findViewById(R.id.refresh).performClick();
        }
        assertNotEquals(first, cellColor(1));
        // The same three colours remain, only reordered.
        assertEquals(colors, new HashSet<>(Arrays.asList(cellColor(1), cellColor(2), cellColor(3))));
        // a photo picked after the shuffle, and the shuffled cells, stay when a layout is chosen
        pick(1, new Intent().setData(photoFile("k", BLUE)));
        int[] shuffled = {cellColor(1), cellColor(2), cellColor(3)};
        ((HorizontalListView) tool.findViewById(R.id.frames_listview)).performItemClick(null, 0, 0);
        assertArrayEquals(shuffled, new int[]{cellColor(1), cellColor(2), cellColor(3)});

        // dragging the first cell's photo onto the second swaps them
        View dragged = frame(1).getChildAt(0);
        View target = frame(2).getChildAt(0);
        // The long click starts the drag. The events then carry the dragged view as local state
        // into frame 2.
        dragged.performLongClick();
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            frame(2).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged).build());
        }
        idle();
        // The image views themselves change parents, and the dragged one is visible again after
        // ACTION_DRAG_ENDED.
        assertSame(dragged, frame(2).getChildAt(0));
        assertSame(target, frame(1).getChildAt(0));
        assertEquals(View.VISIBLE, dragged.getVisibility());

        int[] expected = {cellColor(1), cellColor(2), cellColor(3)};
        app.save();
        Bitmap saved = source();
        assertEquals(320, saved.getWidth());   // a square as wide as the screen
        assertEquals(320, saved.getHeight());
        // Mapping each frame into the collage root's coordinates finds its centre in the saved
        // bitmap, which this checks at 1:1.
        ViewGroup collage = (ViewGroup) ((ViewGroup) tool.findViewById(R.id.layout_container)).getChildAt(0);
        for (int k = 1; k <= 3; k++) {
            Rect r = new Rect();
            frame(k).getDrawingRect(r);
            collage.offsetDescendantRectToMyCoords(frame(k), r);
            assertEquals("cell " + k, expected[k - 1], saved.getPixel(r.centerX(), r.centerY()));
        }
    }

    @Test
    public void everyLayoutHasItsCellCountAndKeepsThePhotoInTheFirstCell() {
        HorizontalListView list = (HorizontalListView) tool.findViewById(R.id.frames_listview);
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            list.performItemClick(null, i, i);
            int count = Layouts.values()[i].getLayoutCount();
            for (int k = 1; k <= 9; k++) {
                // Cells 1..count must be clickable. Higher numbers must be absent or not
                // clickable.
                assertEquals("layout " + (i + 1) + " cell " + k, k <= count, cell(k) != null && cell(k).isClickable());
            }
            assertSame(source(), shown(cell(1)));
        }
    }
}
