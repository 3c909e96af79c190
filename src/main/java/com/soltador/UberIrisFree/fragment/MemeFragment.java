/*
 * Lets the user place movable text overlays on the current source image and bakes them into it.
 * Each overlay is a TextView wrapped in a TextViewTouch, stored at the same slot of two parallel
 * arrays whose slot number is also the view id, so a click on an overlay maps straight back to its
 * array entries. One EditText, a size seek bar, a color bar and a font list drive whichever
 * overlay is current: the one tapped for editing (isEditing with editId) or the newest one (index
 * - 1). Fonts load in the background before the add button is enabled, refreshView clears all
 * overlays, and applyChanges captures the image container as the new source image.
 */
package com.soltador.UberIrisFree.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.adapters.FontAdapter;
import com.soltador.UberIrisFree.model.vo.FontsVO;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.utils.FontManager;
import com.soltador.UberIrisFree.view.ColorPickerSeekBar;
import com.soltador.UberIrisFree.view.TextViewTouch;

import java.util.ArrayList;
import java.util.HashMap;

/*********************************************************************************
// going to work for text work only
 *********************************************************************************/
public class MemeFragment extends ToolFragment implements SeekBar.OnSeekBarChangeListener,
        TextViewTouch.OnEditableChangeText, TextViewTouch.OnHideContainer {
    /**
     * Static, so the flag is shared by every instance of this class; true while an existing
     * overlay, chosen by tapping it, is the target of the edit controls, false after a new overlay
     * is added or the view is refreshed.
     */
    private static boolean isEditing = false;
    View rootView;
    private ImageView imageView;
    private FrameLayout imgContainer;
    private FrameLayout mMemeContainer;
    private ImageButton mBtnAddTextView;
    private LinearLayout textChangeContainer;
    private ColorPickerSeekBar colorPickerSeekBar;
    private ImageButton closeBtn;
    private ImageButton enterBtn;
    private EditText editText;
    /**
     * Last size applied by setFontSize; onTextChanged reapplies it on each keystroke so the typed
     * text keeps the chosen size.
     */
    private int mTextSize;
    /**
     * Last color from the color bar; 0 means none has been picked, and new overlays then fall back
     * to red text with a blue hint.
     */
    private int mColor;
    private ArrayList<FontsVO> mfontList;
    private int mfontSize;
    /**
     * Next free slot in both overlay arrays and the id given to the next overlay; it starts at 1,
     * so slot 0 is never filled, and after each add the newest overlay sits at index - 1.
     */
    private int index = 1;
    private String typedText;
    private int editId;
    /**
     * The overlay array holds 100 slots but the TextView array only 50, and add_text fills both at
     * index, so the smaller array sets the real limit on overlays per session; add_text stops there.
     */
    private TextViewTouch[] addTextview = new TextViewTouch[100];
    private TextView[] textview = new TextView[50];
    private TextViewTouch singleTouchView;
    private SeekBar fontSizeSeekBar;
    private View mFontContainer;
    private TextView mTextChange;
    private ListView fontListView;
    private FontsVO fontsVO;
    /**
     * Text length captured when an overlay is tapped for editing, handed to TextViewTouch.setFont
     * when a font is picked.
     */
    private int length;
    private View childAt;
    /**
     * Set once an overlay has been added; lets onDropMenuClick bring the text panel and seek bar
     * back when the font list closes.
     */
    private boolean isColorDisplay = false;
    HashMap<Integer, Integer>indexMap=new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meme, container, false);
        imageView = (ImageView) rootView.findViewById(R.id.img_slected_image);
        imageView.setOnClickListener(this);
        imgContainer = (FrameLayout) rootView.findViewById(R.id.img_container_meme);
        mMemeContainer = (FrameLayout) rootView.findViewById(R.id.meme_container);
        mBtnAddTextView = (ImageButton) rootView.findViewById(R.id.add_text);
        colorPickerSeekBar = (ColorPickerSeekBar) rootView.findViewById(R.id.color_bar);
        textChangeContainer = (LinearLayout) rootView.findViewById(R.id.text_change_container);
        closeBtn = (ImageButton) rootView.findViewById(R.id.close_btn);
        enterBtn = (ImageButton) rootView.findViewById(R.id.enter_btn);
        editText = (EditText) rootView.findViewById(R.id.text);
        new LoadSysFont().execute();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Routes the typed text to the overlay being edited (isEditing true, editId) or to the
            // newest one (index - 1). The width passed on is measured with a fixed 20 px paint,
            // not the overlay's own size.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedText = editText.getText().toString();
                Rect bounds = new Rect();
                Paint textPaint = new Paint();
                textPaint.setTextSize(20);
                textPaint.getTextBounds(editText.getText().toString(), 0, editText.length(), bounds);
                int textWidth = (int) Math.ceil(bounds.width());
                if (isEditing == true && !(typedText.equals(""))) {
                    textview[editId].setText(typedText);
                    textview[editId].setTextSize(mTextSize);
                    addTextview[editId].setView(textview[editId], textWidth, typedText, false);
                } else if ((textview.length) > 0 && !(typedText.equals("")))  {
                    textview[index - 1].setText(typedText);
                    textview[index - 1].setTextSize(mTextSize);
                    addTextview[index - 1].setView(textview[index - 1], textWidth, typedText, false);
                }
                else if(typedText.equals("")){
                    if(isEditing==true){
                        textview[editId].setText(typedText);
                        textview[editId].setText(typedText);
                        addTextview[editId].setView(textview[editId], textWidth, typedText, true);
                    }
                    else if( mTextChange != null) {

                        textview[index - 1].setText(typedText);
                        textview[index - 1].setTextSize(mTextSize);
                        addTextview[index - 1].setView(textview[index - 1], textWidth, typedText, true);
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFontContainer = rootView.findViewById(R.id.font_list_container);
        fontSizeSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        fontListView = (ListView) rootView.findViewById(R.id.font_list);
        // Disabled until LoadSysFont finishes, since add_text reads fontsVO.path to build the new
        // overlay's typeface.
        mBtnAddTextView.setEnabled(false);
        mBtnAddTextView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Stored even when no overlay is current, so the next overlay added starts in
                    // this color; any exception from the overlay update is ignored.
                    mColor = progress;
                    if (isEditing == true && (textview.length) > 0) {
                        addTextview[editId].setColor(progress, textview[editId]);
                    } else if( mTextChange != null && (textview.length) > 0 ) {
                        addTextview[index - 1].setColor(progress, textview[index - 1]);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }
        });
        // Runs after every view is looked up, because it sizes the containers and resets the
        // controls they hold.
        refreshView();
        showBannerAd((ViewGroup)rootView.findViewById(R.id.adContainer));
        return rootView;
    }

    @Override
    public void refreshView() {
        Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Images narrower than the screen less a 16 px margin are scaled through BitmapUtil; e.g.
        // on a 1080 px wide display a 600 px bitmap is requested at 1064 px, while a 2000 px
        // bitmap is kept as is.
        if (bitmap.getWidth() < metrics.widthPixels - 16) {
            bitmap = BitmapUtil.getBitmap(getActivity(), bitmap, metrics.widthPixels - 16);
        }
        imageView.setImageBitmap(bitmap);
        // Both the image container and the overlay container take the bitmap's exact size, so
        // overlays are laid out over the same area that applyChanges captures.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgContainer.getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        ViewGroup.LayoutParams containerParams = mMemeContainer.getLayoutParams();
        containerParams.width = bitmap.getWidth();
        containerParams.height = bitmap.getHeight();
        mBtnAddTextView.setVisibility(View.VISIBLE);
        fontSizeSeekBar.setVisibility(View.GONE);
        // With applyFontSize raising anything below 20, the effective size range of the seek bar
        // is 20 to 90.
        fontSizeSeekBar.setMax(90);
        // Fonts are reloaded if none are loaded yet; the add button is enabled at once only when
        // the list is already there.
        if (mfontList == null || mfontList.size() == 0) {
            mBtnAddTextView.setEnabled(false);
            new LoadSysFont().execute();
        } else {
            mBtnAddTextView.setEnabled(true);
        }
        textChangeContainer.setVisibility(View.GONE);
        // Resets overlay numbering to match the cleared container, so later overlays reuse array
        // slots from 1; no overlay is left for an image tap to close.
        index = 1;
        mTextChange = null;
        isEditing = false;
        isColorDisplay = false;
        // Removing all children discards overlays not yet applied; the arrays still hold the old
        // views until add_text refills their slots.
        mMemeContainer.removeAllViews();

    }

    /**
     * Any failure, e.g. when the fragment has no activity, is caught, so callers can invoke this
     * at any point.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a Typeface from the font file path and applies it to the current overlay's TextView
     * and its TextViewTouch; with no overlay being edited and no typed text, nothing changes.
     * Errors such as an unreadable file are caught and leave the font as it was.
     */
    public void setFontStyle(String path) {
        if(textview.length==0){
            return;
        }
        try {
            Typeface typeFace = Typeface.createFromFile(path);
            if (isEditing == true) {
                textview[editId].setTypeface(typeFace);
                addTextview[editId].setFont(typeFace, textview[editId], length);
            }
            else if( mTextChange != null && (!typedText.equals(""))) {
                textview[index - 1].setTypeface(typeFace);
                addTextview[index - 1].setFont(typeFace, textview[index - 1], length);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hides only the text panel and add button; unlike hideControls it leaves the seek bar, the
     * font list and the overlays' edit states alone.
     */
    public void removeContainer() {
        textChangeContainer.setVisibility(View.GONE);
        mBtnAddTextView.setVisibility(View.GONE);
    }

    /**
     * Records the size in mTextSize and in the TextView's tag, which the overlay click handler
     * parses back to restore the seek bar and size when that overlay is edited again.
     */
    public void setFontSize(int size) {
        if(textview.length==0){
            return;
        }
        mTextSize = size;
        try {
            if (isEditing == true) {
                textview[editId].setTextSize(size);
                textview[editId].setTag(size);
                addTextview[editId].setFontSize(size, textview[editId], textview[editId].length(), editId);
            }
          else if( mTextChange != null) {
                textview[index - 1].setTextSize(size);
                textview[index - 1].setTag(size);
                addTextview[index - 1].setFontSize(size, textview[index - 1], textview[index - 1].length(), index);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Run by applyChanges before capture, so the capture is taken with every panel hidden and
     * every overlay set non-editable.
     */
    public void hideControls() {
        textChangeContainer.setVisibility(View.GONE);
        mBtnAddTextView.setVisibility(View.GONE);
        fontSizeSeekBar.setVisibility(View.GONE);
        mFontContainer.setVisibility(View.GONE);
        for (int i = 0; i < mMemeContainer.getChildCount(); i++) {
            View childAt = mMemeContainer.getChildAt(i);
            if (childAt instanceof TextViewTouch) {
                ((TextViewTouch) childAt).setEditable(false);
            }
        }
    }

    /**
     * Called by a TextViewTouch through OnHideContainer; clearing the EditText fires onTextChanged
     * with empty text, which blanks the current overlay's text.
     */
    @Override
    public void onHide() {
        if (mFontContainer.getVisibility() == View.VISIBLE) {
            mFontContainer.setVisibility(View.GONE);
        }
        editText.setText("");
        hideKeyboard();

    }

    /**
     * Called by a TextViewTouch through OnEditableChangeText; since overlay ids equal their array
     * slots, only the overlay whose id equals childId becomes editable and every other overlay is
     * locked.
     */
    @Override
    public void onEdit(int childId) {
        for (int i = 0; i < mMemeContainer.getChildCount(); i++) {
            childAt = mMemeContainer.getChildAt(i);
            if (childAt instanceof TextViewTouch) {
                if (mMemeContainer.getChildAt(i).getId() == childId) {
                    ((TextViewTouch) childAt).setEditable(true);
                } else {
                    ((TextViewTouch) childAt).setEditable(false);
                }
            }
        }
    }

    /**
     * Raises the seek bar value to at least 20 before applying it; e.g. progress 12 becomes size
     * 20 while progress 45 stays 45. fontsVO.size is updated too, so the selected font entry
     * carries the size; fromUser is not read.
     */
    protected void applyFontSize(int progress, boolean fromUser) {
        if (progress < 20) {
            fontsVO.size = 20;
            mTextSize = 20;
            setFontSize(20);
            mfontSize = 20;
        } else {
            fontsVO.size = progress;
            mfontSize = progress;
            setFontSize(progress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_text:
                if (index == textview.length) {
                    break;
                }
                isEditing = false;
                isColorDisplay = true;
                if (mFontContainer.getVisibility() == View.VISIBLE) {
                    mFontContainer.setVisibility(View.GONE);
                }
                textChangeContainer.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ViewGroup.LayoutParams containerParams = mMemeContainer.getLayoutParams();
                mTextChange = new TextView(getActivity());
                // The TextView and its wrapper both get id index and share array slot index, which
                // is how the click handler below and onEdit find them again.
                textview[index] = mTextChange;
                mTextChange.setLayoutParams(containerParams);
                mTextChange.setId(index);
                // The tag holds the font size; 20 matches the seek bar position set at the end of
                // this case.
                mTextChange.setTag(20);
                mTextChange.setHint("Text");
                mTextChange.setHintTextColor(mColor == 0 ? Color.BLUE : mColor);
                mTextChange.setTextColor(mColor == 0 ? Color.RED : mColor);
                Typeface typeFace = Typeface.createFromFile(fontsVO.path);
                mTextChange.setTypeface(typeFace);
                mTextChange.setBackgroundColor(Color.TRANSPARENT);
                mTextChange.setPaintFlags(mTextChange.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                mTextChange.setDrawingCacheEnabled(true);
                mTextChange.setSingleLine(false);
                singleTouchView = new TextViewTouch(getActivity());
                singleTouchView.setId(index);
                singleTouchView.setIndex(index);
                singleTouchView.setFramePadding(4);
                singleTouchView.setFrameWidth(1);
                singleTouchView.setImageScale(2.0f);
                singleTouchView.setTextView(false);
                singleTouchView.setOnHideListener(this);
                // A placeholder width of 5 and empty text start the overlay before anything is
                // typed.
                singleTouchView.setView(mTextChange, 5, "", true);
                singleTouchView.isNew = true;
                addTextview[index] = singleTouchView;
                mMemeContainer.addView(singleTouchView, mMemeContainer.getChildCount());
                mMemeContainer.invalidate();
                singleTouchView.setListener(this);
                // Tapping an overlay makes it the edit target: its text is copied into the
                // EditText, which fires onTextChanged on the editId branch, and its size tag
                // restores the seek bar and mTextSize.
                singleTouchView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            textChangeContainer.setVisibility(View.VISIBLE);
                            fontSizeSeekBar.setVisibility(View.VISIBLE);
                            colorPickerSeekBar.setVisibility(View.VISIBLE);
                            isEditing = true;
                            editId = v.getId();
                            editText.setText(textview[editId].getText().toString());
                            length = editText.length();
                            Object tag = textview[editId].getTag();
                            if (tag != null) {
                                int parseInt = Integer.parseInt(tag.toString());
                                setFontSize(parseInt);
                                fontSizeSeekBar.setProgress(parseInt);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                // Only the child just added, the last one in the container, is left editable.
                for (int i = 0; i < mMemeContainer.getChildCount(); i++) {
                    View childAt = mMemeContainer.getChildAt(i);
                    if (childAt instanceof TextViewTouch) {
                        if (i + 1 == mMemeContainer.getChildCount()) {
                            ((TextViewTouch) childAt).setEditable(true);
                        } else {
                            ((TextViewTouch) childAt).setEditable(false);
                        }
                    }
                }
                // After this increment the new overlay is at index - 1, the slot the TextWatcher
                // and controls use while isEditing is false.
                index++;
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // Clearing the EditText and setting progress 20 run after the increment, so the
                // resulting onTextChanged call, and applyFontSize when the progress value changes,
                // reach the new overlay through index - 1.
                editText.setText("");
                fontSizeSeekBar.setProgress(20);
                fontSizeSeekBar.setVisibility(View.VISIBLE);
                break;
            // Clears the text but keeps the panel open; the empty text reaches the current overlay
            // through onTextChanged.
            case R.id.close_btn:
                hideKeyboard();
                textChangeContainer.setVisibility(View.VISIBLE);
                editText.setText("");
                break;
            case R.id.enter_btn:
                hideKeyboard();
                break;
            // A tap on the image ends editing only when an overlay exists and text has been typed;
            // it hides the panels and locks the current overlay, either the edited one or the
            // newest.
            case R.id.img_slected_image:
                if (mTextChange != null && !(typedText.equals(""))) {
                    hideKeyboard();
                    if (mFontContainer.getVisibility() == View.VISIBLE) {
                        mFontContainer.setVisibility(View.GONE);
                    }
                    textChangeContainer.setVisibility(View.GONE);
                    fontSizeSeekBar.setVisibility(View.GONE);
                    colorPickerSeekBar.setVisibility(View.GONE);
                    if (isEditing == true) {
                        addTextview[editId].setEditable(false);
                    } else {
                        addTextview[index - 1].setEditable(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applyFontSize(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Overlays reach the source image only here: the controls are hidden first, then the image
     * container, overlays included, is captured and stored as the new source image.
     */
    @Override
    public void applyChanges() {
        AppManager.trackEvent("Text");
        hideControls();
        AppManager.getmBitmapImage().setSourceimage(captureView(imgContainer));
    }

    /**
     * Builds the font list off the main thread; the seek bar listener and add button wait for
     * onPostExecute, so neither acts before a default font exists.
     */
    private class LoadSysFont extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            FontManager manager = new FontManager(getActivity());
            mfontList = manager.fontsList;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The first loaded font is the default typeface for new overlays until another is
            // picked from the list.
            fontsVO = mfontList.get(0);
            fontSizeSeekBar.setOnSeekBarChangeListener(MemeFragment.this);
            mBtnAddTextView.setEnabled(true);
        }
    }

    /**
     * Toggles the font list; opening it hides the text panel and seek bar, closing it restores
     * them once an overlay has been added.
     */
    @Override
    public void onDropMenuClick() {
        super.onDropMenuClick();

        hideKeyboard();

        if (mFontContainer.getVisibility() == View.VISIBLE) {
            mFontContainer.setVisibility(View.GONE);

            if(isColorDisplay){
                textChangeContainer.setVisibility(View.VISIBLE);
                fontSizeSeekBar.setVisibility(View.VISIBLE);
            }
        } else {

            mFontContainer.setVisibility(View.VISIBLE);

            textChangeContainer.setVisibility(View.GONE);
            fontSizeSeekBar.setVisibility(View.GONE);

            // A new adapter and item listener are set each time the list opens; picking a font
            // sets the default for later overlays and applies it to the current one.
            FontAdapter adapter = new FontAdapter(getActivity(), mfontList);
            fontListView.setAdapter(adapter);
            fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    fontsVO = mfontList.get(position);
                    setFontStyle(fontsVO.path);
                }
            });
        }
    }


}
