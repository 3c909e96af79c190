package com.soltador.UberIrisFree.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.view.StickerView;
import com.soltador.UberIrisFree.view.dialogs.StickersDialog;

/**
 * Places stickers over the photo: the sticker dialog opens with the tool and from the add button;
 * a picked sticker appears in the middle of the photo, where it can be moved and resized. A tap on
 * a sticker selects it, a tap on the photo selects none; save draws the stickers into the photo.
 */
public class StickerFragment extends ToolFragment implements StickersDialog.OnStickerDialogListener {
    private ImageView mImageView;
    private ViewGroup mImageContainer;
    private ViewGroup mStickerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_layout, container, false);
        mImageView = (ImageView) view.findViewById(R.id.sticker_image);
        mImageContainer = (ViewGroup) view.findViewById(R.id.sticker_image_container);
        mStickerContainer = (ViewGroup) view.findViewById(R.id.sticker_container);
        mImageView.setOnClickListener(this);
        view.findViewById(R.id.add_sticker).setOnClickListener(this);
        refreshView();
        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void refreshView() {
        Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Like the other tools, an image narrower than the screen less 16 px is scaled up to it.
        if (bitmap.getWidth() < metrics.widthPixels - 16) {
            bitmap = BitmapUtil.getBitmap(getActivity(), bitmap, metrics.widthPixels - 16);
        }
        mImageView.setImageBitmap(bitmap);
        // The container takes the bitmap's size, so the capture in applyChanges is the size of the
        // shown photo.
        ViewGroup.LayoutParams params = mImageContainer.getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        // Stickers from an earlier image are dropped whenever the view is refreshed.
        mStickerContainer.removeAllViews();
        // The picker opens on every refresh, so it appears each time the tool is shown.
        new StickersDialog(getActivity(), this).show();
    }

    @Override
    public void onStickerSelected(int resId) {
        // Each pick adds a new view, so the same sticker can be placed more than once.
        StickerView sticker = new StickerView(getActivity());
        sticker.setImageResource(resId);
        sticker.setFramePadding(4);
        sticker.setFrameWidth(1);
        sticker.isNew = true;
        // Stickers share this listener and reach onClick through its default branch.
        sticker.setOnClickListener(this);
        mStickerContainer.addView(sticker);
        // The new sticker becomes the only editable one.
        select(sticker);
    }

    /** Only the given sticker shows its frame and handles; null selects none. */
    private void select(View sticker) {
        // The cast holds because onStickerSelected is the only place that adds children here.
        for (int i = 0; i < mStickerContainer.getChildCount(); i++) {
            View child = mStickerContainer.getChildAt(i);
            ((StickerView) child).setEditable(child == sticker);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_sticker:
                new StickersDialog(getActivity(), this).show();
                break;
            case R.id.sticker_image:
                select(null);
                break;
            default:
                // Stickers match none of the ids above, so the type decides.
                if (v instanceof StickerView) {
                    select(v);
                }
                break;
        }
    }

    @Override
    public void applyChanges() {
        AppManager.trackEvent("Stickers");
        // Frames and handles are hidden before the capture so they stay out of the picture.
        select(null);
        // The capture takes the whole container, so the stickers are drawn over the photo in the
        // result.
        AppManager.getmBitmapImage().setSourceimage(captureView(mImageContainer));
    }
}
