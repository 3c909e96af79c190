/*
 * Shows the shared source image under a selectable decoration layer and then bakes the two
 * together into a new source image. refreshView sizes the image, the frame view and their
 * container to one bitmap size. It then fills the horizontal list with drawable ids chosen by the
 * current tool, and by the theme when the tool is FRAMES. Tapping a list item decodes that
 * drawable into the frame view. applyChanges crops the source view to its visible zoomed area,
 * captures the container and stores that capture as the new source image. setTools only takes
 * effect at the next refreshView or onCreateView.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.adapters.FramesAdapter;
import com.soltador.UberIrisFree.enums.Frames;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.view.components.TouchImageView;
import com.soltador.common.components.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends ToolFragment implements AdapterView.OnItemClickListener {
    private TouchImageView sourceImage;
    private HorizontalListView horizontalListView;
    private ViewGroup viewParent;
    private ImageView mFrameView;
    /**
     * Decides which drawable family fills the list, whether a chosen drawable is rotated, its
     * opacity and the tracked event name.
     */
    private Tools mTools = Tools.BORDER;
    /**
     * Picks the drawable name prefix in assignFrames and the title in the default branch of
     * applyChanges.
     */
    private Frames mFrames = Frames.BIRTHDAY;
    /**
     * Written by refreshView and read by onFrameSelected to decide the rotation of borders and
     * overlays.
     */
    private boolean mIsImagePortrait;

    public void setTools(Tools tool) {
        this.mTools = tool;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_layout, container, false);
        viewParent = (ViewGroup) view.findViewById(R.id.container);
        sourceImage = (TouchImageView) view.findViewById(R.id.image_source);
        horizontalListView = (HorizontalListView) view.findViewById(R.id.hListView);
        mFrameView = (ImageView) view.findViewById(R.id.frame_container);
        refreshView();
        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void refreshView() {
        Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only images narrower than the screen width minus 16 pixels are replaced, by
        // BitmapUtil.getBitmap with that width as the target: a 600-wide image on a 1080-pixel
        // screen gets a target of 1064, while a 1200-wide image is used as is.
        if (bitmap.getWidth() < metrics.widthPixels - 16) {
            bitmap = BitmapUtil.getBitmap(getActivity(), bitmap, metrics.widthPixels - 16);
        }
        sourceImage.setImageBitmap(bitmap);
        // Drops any decoration chosen earlier, so each refresh starts with no frame shown.
        mFrameView.setImageBitmap(null);
        // The frame view and the container get the bitmap's exact size, so the decoration lies
        // over the image and the capture in applyChanges covers just that area.
        ViewGroup.LayoutParams frameParams = mFrameView.getLayoutParams();
        frameParams.height = bitmap.getHeight();
        frameParams.width = bitmap.getWidth();
        ViewGroup.LayoutParams parentParams = viewParent.getLayoutParams();
        parentParams.height = bitmap.getHeight();
        parentParams.width = bitmap.getWidth();
        assignData();
        // bitmap was already dereferenced above, so this check never skips. A square image counts as
        // portrait.
        if (bitmap != null) {
            mIsImagePortrait = bitmap.getWidth() <= bitmap.getHeight();
        }
    }

    private void assignData() {
        switch (mTools) {
            case BORDER:
                assignBorderData();
                break;
            case OVERLAYS:
                assignOverlays();
                break;
            case FRAMES:
                assignFrames();
                break;
        }
    }

    /**
     * Reloads the list with the chosen theme's candidates right away, whatever mTools currently
     * is.
     */
    public void setFrame(Frames frame) {
        mFrames = frame;
        assignFrames();
    }

    private void assignBorderData() {
        assignToHorizontalList(generateResourceId("border_", 15));
    }

    private void assignOverlays() {
        assignToHorizontalList(generateResourceId("overlay_", 15));
    }

    private void assignFrames() {
        switch (mFrames) {
            case BIRTHDAY:
                assignToHorizontalList(generateResourceId("f_birthday_", 5));
                break;
            case CHRISTMAS:
                assignToHorizontalList(generateResourceId("f_christmas_", 5));
                break;
            case VALENTINES:
                assignToHorizontalList(generateResourceId("f_valentines_", 5));
                break;
            case OTHER:
                assignToHorizontalList(generateResourceId("f_other_", 5));
                break;
        }
    }

    private void assignToHorizontalList(List<Integer> list) {
        // Before onCreateView the list is still null, so an early setFrame only records the theme.
        if (horizontalListView != null) {
            horizontalListView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.frame_list_height);
            horizontalListView.setAdapter(new FramesAdapter(getActivity(), list));
            horizontalListView.setVisibility(View.VISIBLE);
            horizontalListView.setOnItemClickListener(this);
        }
    }

    /**
     * Looks up drawables named baseName plus 1 to count in the app package. For example, "border_"
     * with 15 checks border_1 through border_15 in order. Names with no resource give 0 and are
     * skipped, so the list can be shorter than count or empty.
     */
    private List<Integer> generateResourceId(String baseName, int count) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= count; i++) {
            int resId = getResources().getIdentifier(baseName + i, "drawable", getActivity().getPackageName());
            if (resId == 0 || resId == -1) {
                continue;
            }
            list.add(resId);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onFrameSelected((Integer) parent.getAdapter().getItem(position));
    }

    @SuppressLint("NewApi")
    public void onFrameSelected(int resId) {
        Bitmap frame = BitmapFactory.decodeResource(getResources(), resId);
        Matrix matrix = new Matrix();
        // Borders and overlays are turned 90 degrees counterclockwise for landscape images and
        // left upright for portrait ones. Frames are never rotated.
        if (mTools != Tools.FRAMES) {
            matrix.postRotate(mIsImagePortrait ? 0 : -90);
        }
        frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        mFrameView.setImageBitmap(null);
        mFrameView.setImageBitmap(frame);
        // Overlays are drawn at half opacity so the photo shows through, while borders and frames
        // are fully opaque.
        mFrameView.setAlpha(mTools == Tools.OVERLAYS ? 0.5f : 1.0f);
    }

    @Override
    public void applyChanges() {
        // The default label sits before OVERLAYS, but switch matching goes by label, so OVERLAYS
        // still logs "Overlays" and only FRAMES reaches default.
        switch (mTools) {
            case BORDER:
                AppManager.trackEvent("Borders");
                break;
            default:
                AppManager.trackEvent("Frames/" + mFrames.getTitle());
                break;
            case OVERLAYS:
                AppManager.trackEvent("Overlays");
                break;
        }

        // The crop runs before the capture, so the snapshot holds only the area the user zoomed
        // into, with the frame view drawn over it.
        apply(sourceImage);
        AppManager.getmBitmapImage().setSourceimage(captureView(viewParent));
    }

    private void apply(TouchImageView imageView) {
        if (imageView == null)
            return;
        // The zoomed rectangle is used as fractions of the image size. For example, zoom 2 turns a
        // 1000-wide bitmap into 2000 pixels, and left 0.25 with right 0.75 keeps x from 500 to
        // 1500, which is 1000 pixels wide.
        float zoom = imageView.getCurrentZoom();
        RectF zoomedRect = imageView.getZoomedRect();
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * zoom), (int) (bitmap.getHeight() * zoom), true);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int left = (int) (bitmapWidth * zoomedRect.left);// X start
        int right = (int) (bitmapWidth * zoomedRect.right);// X end
        int top = (int) (bitmapHeight * zoomedRect.top);// Y start
        int bottom = (int) (bitmapHeight * zoomedRect.bottom);// Y end
        bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        imageView.setImageBitmap(bitmap);
        // Setting min and max zoom to 1 locks the view, so the cropped result can no longer be
        // zoomed or panned before the capture.
        imageView.setZoom(1f);
        imageView.setMinZoom(1f);
        imageView.setMaxZoom(1f);
    }
}
