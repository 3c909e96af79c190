package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Frames;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.common.components.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Borders, overlays and frames in MainActivity on a blue 600x400 photo. */
@RunWith(RobolectricTestRunner.class)
public class FrameFragmentTest {
    private ToolTestSupport app;

    @Before
    public void start() {
        app = new ToolTestSupport(solid(600, 400, BLUE));
    }

    /** The list holds the drawables baseName1..count, in order. */
    private HorizontalListView assertList(View tool, String baseName, int count) {
        HorizontalListView list = (HorizontalListView) tool.findViewById(R.id.hListView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(count, adapter.getCount());
        for (int i = 1; i <= count; i++) {
            // getIdentifier returns 0 for an unknown name, so a missing drawable fails against the
            // adapter item.
            int id = app.activity.getResources().getIdentifier(baseName + i, "drawable", app.activity.getPackageName());
            // Items are Integer resource ids, and position i - 1 holds baseName + i.
            assertEquals(id, adapter.getItem(i - 1));
        }
        assertNotNull(((ImageView) adapter.getView(0, null, list).findViewById(R.id.img_frames)).getDrawable());
        return list;
    }

    private int artAt(int resId, int x, int y) {
        // The art is decoded at its own size, so x and y are in the art's pixels, not the photo's.
        return BitmapFactory.decodeResource(app.activity.getResources(), resId).getPixel(x, y);
    }

    @Test
    public void bordersAndOverlaysAreLaidOverThePhotoAndBakedIn() {
        View tool = app.open(R.id.btn_menu_border, Tools.BORDER);
        HorizontalListView list = assertList(tool, "border_", 15);
        // Position 14 is the last of the 15 items.
        list.performItemClick(null, 14, 14);
        // Borders are laid over the photo at full opacity; overlays use 0.5.
        assertEquals(1f, tool.findViewById(R.id.frame_container).getAlpha(), 0);
        int edge = artAt((Integer) list.getAdapter().getItem(14), 0, 0);
        app.save();
        assertEquals(600, source().getWidth());
        assertColor(edge, source().getPixel(2, 2), 2);
        // The border shows near the corner, while the centre stays the photo's blue. The tolerance
        // allows for scaling.
        assertColor(BLUE, source().getPixel(300, 200), 2);

        tool = app.open(R.id.btn_menu_overlays, Tools.OVERLAYS);
        list = assertList(tool, "overlay_", 15);
        list.performItemClick(null, 14, 14);
        assertEquals(0.5f, tool.findViewById(R.id.frame_container).getAlpha(), 0);
        int art = artAt((Integer) list.getAdapter().getItem(14), 100, 100);
        app.save();
        // half the overlay over the blue photo
        int mixed = Color.rgb(Color.red(art) / 2, Color.green(art) / 2, (Color.blue(art) + 255) / 2);
        assertColor(mixed, source().getPixel(300, 200), 3);
    }

    @Test
    public void theFourFrameCategoriesFillTheListAndAFrameIsBakedIn() {
        View tool = app.open(R.id.btn_menu_frames, Tools.FRAMES);
        String[] names = {"f_birthday_", "f_christmas_", "f_valentines_", "f_other_"};
        HorizontalListView list = null;
        for (int i = 0; i < 4; i++) {
            // Drop-menu index i picks Frames.values()[i]. That category's title must appear in the
            // action bar.
            app.pickFromDropMenu(i);
            list = assertList(tool, names[i], 5);
            assertEquals(Frames.values()[i].getTitle(),
                    ((android.widget.TextView) app.activity.findViewById(R.id.actionbar_title)).getText().toString());
        }
        // After the loop the list shows "f_other_", and position 4 is its last frame.
        list.performItemClick(null, 4, 4);
        int edge = artAt((Integer) list.getAdapter().getItem(4), 0, 0);
        Bitmap before = source();
        app.save();
        // The frame is baked in at the photo's own width.
        assertEquals(before.getWidth(), source().getWidth());
        assertColor(edge, source().getPixel(2, 2), 2);
        assertColor(BLUE, source().getPixel(300, 200), 2);
    }
}
