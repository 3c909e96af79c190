package com.soltador.UberIrisFree.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.UberIrisFree.AppCallback;
import com.soltador.UberIrisFree.AppConstants;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.common.util.Logger;

/**
 * The top bar of MainActivity. The home bar holds edit, settings, gallery, camera (MainActivity
 * handles those), the store button and Save picture; while a tool is open the tool bar shows its
 * title, cancel and save, the drop-menu button for tools that have one, and the eye button for
 * effects.
 */
public class ActionbarFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Stays null until setOnEditImageListener is called. Until then every button except Save
     * picture does nothing.
     */
    private AppCallback.OnEditImageListener mListener;
    private View mHomeBar;
    private View mToolBar;
    private TextView mTitle;
    private View mDropMenuButton;
    private View mEyeButton;
    /**
     * null while the home bar shows. It is what onShowDropToolMenu receives.
     */
    private Tools mTool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actionbar, container, false);
        mHomeBar = view.findViewById(R.id.actionbar_home);
        mToolBar = view.findViewById(R.id.actionbar_tool);
        mTitle = (TextView) view.findViewById(R.id.actionbar_title);
        mDropMenuButton = view.findViewById(R.id.actionbar_drop_menu);
        mEyeButton = view.findViewById(R.id.actionbar_eye);

        view.findViewById(R.id.btn_iap).setOnClickListener(this);
        view.findViewById(R.id.btn_save_picture).setOnClickListener(this);
        view.findViewById(R.id.actionbar_cancel).setOnClickListener(this);
        view.findViewById(R.id.actionbar_save).setOnClickListener(this);
        mDropMenuButton.setOnClickListener(this);
        mEyeButton.setOnTouchListener(this);
        // Every new view starts on the home bar.
        showActionbar();
        return view;
    }

    public void setOnEditImageListener(AppCallback.OnEditImageListener listener) {
        mListener = listener;
    }

    /** Shows the home bar. */
    public void showActionbar() {
        mTool = null;
        mHomeBar.setVisibility(View.VISIBLE);
        mToolBar.setVisibility(View.GONE);
    }

    /** Shows the tool bar of the given tool. */
    public void showMenubar(Tools tool) {
        mTool = tool;
        mHomeBar.setVisibility(View.GONE);
        mToolBar.setVisibility(View.VISIBLE);
        mTitle.setText(tool.getTitle());
        // Whether the drop menu button appears is decided by the tool.
        mDropMenuButton.setVisibility(tool.isHasDropMenu() ? View.VISIBLE : View.GONE);
        mEyeButton.setVisibility(tool == Tools.EFFECTS ? View.VISIBLE : View.GONE);
    }

    public boolean isActionbarVisible() {
        // false while a tool bar is shown.
        return mHomeBar.getVisibility() == View.VISIBLE;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Handled before the listener check so saving works without a listener.
        if (v.getId() == R.id.btn_save_picture) {
            savePicture();
            return;
        }
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_iap:
                mListener.onIapClicked();
                break;
            case R.id.actionbar_cancel:
                mListener.onCancelClicked();
                break;
            case R.id.actionbar_save:
                mListener.onSaveClicked();
                break;
            case R.id.actionbar_drop_menu:
                // The button is only visible while a tool with a drop menu is set, so mTool is not
                // null here.
                mListener.onShowDropToolMenu(mTool);
                break;
        }
    }

    /** The eye button shows the unfiltered image while it is held down. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onEyeState(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mListener.onEyeState(false);
                    break;
            }
        }
        // Always consuming the touch matters: if ACTION_DOWN were not consumed, the UP and CANCEL
        // events that end the eye state would not arrive.
        return true;
    }

    /**
     * Writes the current picture to the device's pictures, with a small text watermark unless the
     * watermark has been bought, then tells the user.
     */
    private void savePicture() {
        Context context = getActivity();
        // With no image, the user only gets a message.
        if (AppManager.getmBitmapImage() == null || AppManager.getmBitmapImage().getSourceimage() == null) {
            Toast.makeText(context, R.string.image_not_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap picture = AppManager.getmBitmapImage().getSourceimage();
        // The watermark is skipped if either flag is set.
        if (!AppConstants.isWatermarkFree && !AppConstants.isPaidVersion) {
            // addWatermark draws on a copy, so the image held by AppManager stays unmarked.
            picture = addWatermark(picture, getWatermarkText(context));
        }
        String uri = null;
        try {
            // insertImage returns null if the image could not be stored. The title comes from the
            // current time in milliseconds, and there is no description.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), picture,
                    "IMG_" + System.currentTimeMillis(), null);
        } catch (Exception e) {
            // A thrown exception is only logged; uri stays null and the user is told the picture
            // was not saved.
            Logger.print(e);
        }
        Toast.makeText(context, uri != null ? R.string.txt_picture_saved : R.string.txt_picture_not_saved,
                Toast.LENGTH_SHORT).show();
    }

    private static String getWatermarkText(Context context) {
        // The watermark text is the app's label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** A copy of the picture with the text in its bottom right corner. */
    static Bitmap addWatermark(Bitmap source, String text) {
        // Canvas needs a mutable bitmap, hence the mutable ARGB_8888 copy.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        // One 24th of the width, at least 12: a picture 1200 wide gets size 50.
        paint.setTextSize(Math.max(12, result.getWidth() / 24));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Half the text size: 25 for size 50.
        float margin = paint.getTextSize() / 2;
        // With right alignment, x is where the text ends. y is the baseline, so descenders reach
        // into the margin.
        canvas.drawText(text, result.getWidth() - margin, result.getHeight() - margin, paint);
        return result;
    }
}
