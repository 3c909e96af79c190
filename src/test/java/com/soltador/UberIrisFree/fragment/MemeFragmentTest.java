package com.soltador.UberIrisFree.fragment;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.model.vo.FontsVO;
import com.soltador.UberIrisFree.view.ColorPickerSeekBar;
import com.soltador.UberIrisFree.view.TextViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The Texts tool as MainActivity opens it from the menu: add, style, edit again, save. */
@RunWith(RobolectricTestRunner.class)
public class MemeFragmentTest {
    private static final int PHOTO = 0xff808080;
    /**
     * This colour must not appear anywhere in the saved image.
     */
    private static final int FRAME = 0xff33b5e5;
    private ToolTestSupport app;
    private View tool;
    private ViewGroup texts;
    private EditText editText;
    private SeekBar size;

    @Before
    public void openTexts() throws Exception {
        app = new ToolTestSupport(solid(400, 300, PHOTO), 400, 300);
        tool = app.open(R.id.btn_menu_text, Tools.TEXTS);
        texts = (ViewGroup) tool.findViewById(R.id.meme_container);
        editText = (EditText) tool.findViewById(R.id.text);
        size = (SeekBar) tool.findViewById(R.id.seek_bar);
        // the system fonts load in an AsyncTask; adding is enabled when they are in
        awaitAsyncTasks();
    }

    /**
     * The new text is the last child, and idling lets it take the typed text.
     */
    private TextViewTouch addText(String text) {
        tool.findViewById(R.id.add_text).performClick();
        editText.setText(text);
        idle();
        return (TextViewTouch) texts.getChildAt(texts.getChildCount() - 1);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Only exact colour matches count, so anti-aliased edge pixels are left out.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void textsAreTypedStyledAndSavedWithoutFrames() {
        TextViewTouch first = addText("Hello");
        assertTrue(first.isEditable());
        assertEquals(View.VISIBLE, tool.findViewById(R.id.text_change_container).getVisibility());

        // size: the slider applies at least 20
        float height20 = first.getFrameRect().height();
        // Progress 5 gives the same height as 20.
        size.setProgress(5);
        assertEquals(height20, first.getFrameRect().height(), 0.5f);
        // 60 is three times 20, so the height must grow by more than 2.5 times.
        size.setProgress(60);
        assertTrue(first.getFrameRect().height() > 2.5f * height20);

        // colour: 1100 on the colour bar is red 255, green 0, blue 1100 % 256
        ((ColorPickerSeekBar) tool.findViewById(R.id.color_bar)).setProgress(1100);

        // font: the drop-menu button lists the system's font files
        app.activity.findViewById(R.id.actionbar_drop_menu).performClick();
        idle();
        assertEquals(View.VISIBLE, tool.findViewById(R.id.font_list_container).getVisibility());
        ListView fonts = (ListView) tool.findViewById(R.id.font_list);
        // This needs the DejaVu directory on the test machine; without it list() returns null.
        String[] files = new File("/usr/share/fonts/truetype/dejavu").list();
        // The adapter lists fonts sorted by file name, so indices match this sorted array.
        Arrays.sort(files);
        assertEquals(files.length, fonts.getAdapter().getCount());
        int mono = Arrays.asList(files).indexOf("DejaVuSansMono-Bold.ttf");
        // The name is the file name without its extension.
        assertEquals("DejaVuSansMono-Bold", ((FontsVO) fonts.getAdapter().getItem(mono)).name);
        float sansWidth = first.getFrameRect().width();
        fonts.performItemClick(null, mono, mono);
        // Switching to the monospace face must change the width by more than 1 pixel.
        assertNotEquals(sansWidth, first.getFrameRect().width(), 1f);
        // The second click closes the font list.
        app.activity.findViewById(R.id.actionbar_drop_menu).performClick();
        idle();

        TextViewTouch second = addText("World");
        assertEquals(2, texts.getChildCount());
        assertFalse(first.isEditable());
        assertTrue(second.isEditable());
        // A new text starts at size 20, not the first text's 60.
        assertEquals(20, size.getProgress());

        app.save();
        Bitmap saved = source();
        assertEquals(400, saved.getWidth());
        // More than 500 but under half the pixels means the text was drawn, not a fill.
        assertTrue(count(saved, 0xffff004c) > 500);   // the big coloured first text
        assertTrue(count(saved, 0xffff004c) < 400 * 300 / 2);
        assertEquals(0, count(saved, FRAME));   // no frames or handles
    }

    @Test
    public void aTappedTextIsEditedAgainMovedAndRemoved() {
        TextViewTouch first = addText("One");
        size.setProgress(40);
        RectF centre = first.getFrameRect();
        // The drag starts at the text's centre and moves 80 pixels down.
        drag(first, centre.centerX(), centre.centerY(), 0, 80);   // dragging moves it
        RectF frame = first.getFrameRect();
        assertEquals(centre.centerY() + 80, frame.centerY(), 0.5f);
        tool.findViewById(R.id.img_slected_image).performClick();   // done with it
        assertFalse(first.isEditable());
        TextViewTouch second = addText("Two");

        // a touch away from its text goes on to the views below: the second text is on top, but
        // a tap on the first one's text reaches the first, which is edited again
        assertFalse(second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));
        tap(texts, frame.centerX(), frame.centerY());
        assertTrue(first.isEditable());
        assertFalse(second.isEditable());
        assertEquals("One", editText.getText().toString());
        // Size 40 is restored from the first text, along with its words.
        assertEquals(40, size.getProgress());
        editText.setText("One more");
        // "One more" is more than twice as wide as "One".
        assertTrue(first.getFrameRect().width() > 2 * frame.width());

        // the remove handle at the upper-left corner hides it and clears the text box
        RectF grown = first.getFrameRect();
        // The frame's upper-left corner is where the remove handle sits.
        tap(first, grown.left, grown.top);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void reopenedAfterASaveTheImageTapFindsNoOldText() {
        addText("One");
        app.save();
        tool = app.open(R.id.btn_menu_text, Tools.TEXTS);   // the same fragment, refreshed
        // The texts container is the same view and was emptied by the save.
        assertEquals(0, texts.getChildCount());
        // Tapping the image with no texts left must not fail, and adding still works afterwards.
        tool.findViewById(R.id.img_slected_image).performClick();
        assertTrue(addText("Two").isEditable());
    }

    private void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }
}
