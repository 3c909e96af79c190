/*
 * Builds a collage editor. The chosen Layouts entry is inflated into a square as wide as the
 * screen, its numbered cells are bound as TouchImageViews, and each cell's bitmap is kept in
 * mBitmapDictionary under that cell's view id. Tapping a cell opens a gallery or camera chooser,
 * and the result fills that cell, or several empty cells at once from a multi-pick. Long-pressing
 * a cell lets it be dragged onto another frame to swap places. The refresh button shuffles bitmaps
 * among the current cells and parks any others in mShuffleBitmap until a layout is picked from the
 * horizontal list; applyChanges crops each cell to its visible area and renders the collage into
 * the source image held by AppManager.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Layouts;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.view.components.TouchImageView;
import com.soltador.common.components.HorizontalListView;
import com.soltador.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class LayoutsFragment extends ToolFragment implements OnItemClickListener {

    /**
     * Request code sent with the chooser in getImage and matched in onActivityResult; any other
     * request code is ignored there.
     */
    private static final int IMPORT_IMAGE_REQUEST = 2001;

    private View mView;

    /**
     * init rebinds these fields only up to the current layout's cell count, so fields for higher
     * cells keep whatever they were last bound to, or stay null if no layout has bound them yet.
     */
    private TouchImageView mImage1, mImage2, mImage3, mImage4, mImage5,
            mImage6, mImage7, mImage8, mImage9;
    /**
     * Cell last tapped. It is the target of single-image imports in onActivityResult and
     * getBitmapData, and getImage checks whether it is empty to decide whether to allow
     * multi-select.
     */
    private TouchImageView selImageView;

    /**
     * Layout currently shown; init inflates its layout id and reads its cell count to decide how
     * many cells to bind.
     */
    private Layouts mLayout = Layouts.LAYOUT_1;

    /**
     * Maps a cell's view id to its bitmap. Because the key is the view id, a bitmap follows its
     * view when a drag moves that view into another frame.
     */
    private final HashMap<Integer, Bitmap> mBitmapDictionary = new HashMap<Integer, Bitmap>();
    /**
     * Collects every entry a shuffle has taken out of mBitmapDictionary. onItemClick merges it
     * back, so cells dropped by a shuffle regain their images when the layout changes; nothing
     * shown here clears it.
     */
    private final HashMap<Integer, Bitmap> mShuffleBitmap = new HashMap<Integer, Bitmap>();

    /**
     * Cells of the current layout in order 1 to n, rebuilt by init. applyChanges walks it to crop
     * each cell, and a multi-pick fills its empty cells in this order.
     */
    private final ArrayList<TouchImageView> imageViewList = new ArrayList<TouchImageView>();

    /**
     * Root of the inflated layout; applyChanges renders it into the collage bitmap.
     */
    private ViewGroup viewParent;

    private HorizontalListView horizontalListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_layout, container, false);
        mView.findViewById(R.id.refresh).setOnClickListener(this);

        // init has to run after mView is assigned, because it returns at once while mView is null.
        init();
        assignLayouts();
        showBannerAd((ViewGroup) mView.findViewById(R.id.adContainer));

        return mView;

    }

    /**
     * Position of the highlighted layout in the list. It is static, so every instance of this
     * fragment shares it, and LayoutAdapter reads it to choose the active or normal icon.
     */
    private static int selectedIndex;

    /**
     * Fills the horizontal list with one entry per Layouts value in declaration order, so a list
     * position indexes Layouts.values() directly in onItemClick. The first entry starts
     * highlighted.
     */
    private void assignLayouts() {
        selectedIndex = 0;
        horizontalListView = ((HorizontalListView) mView.findViewById(R.id.frames_listview));

        // The new height is written into the existing params object. This runs from onCreateView
        // before the list is first laid out, so the list picks up the height.
        LayoutParams params = horizontalListView.getLayoutParams();
        params.height = (int) getResources().getDimension(
                R.dimen.layout_list_height);
        horizontalListView.setAdapter(new LayoutAdapter(new ArrayList<Layouts>(
                Arrays.asList(Layouts.values()))));

        horizontalListView.setOnItemClickListener(this);
    }

    /**
     * Caches the icon view of a recycled list row, so getView does not call findViewById on every
     * bind.
     */
    static class ViewHolder {
        ImageView iconView;
    }

    /**
     * Switches layouts by rebuilding the cell area through init and reloading the banner ad.
     * Bitmaps already in mBitmapDictionary reappear in cells whose view ids match.
     */
    private void setLayout(Layouts layout) {

        mLayout = layout;
        init();
        showBannerAd((ViewGroup) mView.findViewById(R.id.adContainer));


    }

    /**
     * Rebuilds the cell area for mLayout. The old layout is removed, the new one is added, the
     * cells and their frames are bound, and stored bitmaps are reapplied. The drag listeners go on
     * the cell frames, not on the images, so a drop lands on the frame that holds the target
     * image.
     */
    private void init() {

        if (mView == null)
            return;

        DisplayMetrics metrics = getResources()
                .getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        ViewGroup container = (ViewGroup) mView
                .findViewById(R.id.layout_container);
        // Clearing the container first keeps only one layout inflated, so the findViewById calls
        // on mView below resolve to the new layout's cells.
        container.removeAllViews();
        viewParent = (ViewGroup) inflater.inflate(
                mLayout.getLayoutId(), null);
        // The layout root gets a centered square with the screen width as its side, e.g. 1080 by
        // 1080 on a 1080-pixel-wide screen, the same size applyChanges renders at.
        container.addView(
                viewParent,
                new FrameLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels, Gravity.CENTER));

        // Cells 1 to 3 are bound in every layout. Cells 4, 5 and 6 are added at counts of 4, 5 and
        // 6, and cells 7 to 9 only together at a count of 9 or more, so a count of 7 or 8 binds
        // six cells.
        mImage1 = (TouchImageView) mView.findViewById(R.id.layout_image_1);
        mImage2 = (TouchImageView) mView.findViewById(R.id.layout_image_2);
        mImage3 = (TouchImageView) mView.findViewById(R.id.layout_image_3);
        imageViewList.clear();
        imageViewList.add(mImage1);
        imageViewList.add(mImage2);
        imageViewList.add(mImage3);

        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);

        mImage1.setOnLongClickListener(new ImageLongClickListener());
        mImage2.setOnLongClickListener(new ImageLongClickListener());
        mImage3.setOnLongClickListener(new ImageLongClickListener());

        // for image layout swapping
        mView.findViewById(R.id.layout_image_frame_1).setOnDragListener(
                new ImageDragListener());
        mView.findViewById(R.id.layout_image_frame_2).setOnDragListener(
                new ImageDragListener());
        mView.findViewById(R.id.layout_image_frame_3).setOnDragListener(
                new ImageDragListener());
        // For LAYOUT_6 the first frame is set to a third of the screen width on each side; e.g. a
        // 1080-pixel-wide screen gives a 360 by 360 frame.
        if(mLayout==Layouts.LAYOUT_6)
        {
            LayoutParams layoutParams=mView.findViewById(R.id.layout_image_frame_1).getLayoutParams();
            layoutParams.width=metrics.widthPixels/3;
            layoutParams.height=metrics.widthPixels/3;
        }
        if (mLayout.getLayoutCount() >= 4) {
            mImage4 = (TouchImageView) mView.findViewById(R.id.layout_image_4);
            mImage4.setOnClickListener(this);

            mImage4.setOnLongClickListener(new ImageLongClickListener());
            imageViewList.add(mImage4);
            // for image layout swapping
            mView.findViewById(R.id.layout_image_frame_4).setOnDragListener(
                    new ImageDragListener());
        }
        if (mLayout.getLayoutCount() >= 5) {
            mImage5 = (TouchImageView) mView.findViewById(R.id.layout_image_5);
            mImage5.setOnClickListener(this);

            mImage5.setOnLongClickListener(new ImageLongClickListener());
            imageViewList.add(mImage5);

            // for image layout swapping
            mView.findViewById(R.id.layout_image_frame_5).setOnDragListener(
                    new ImageDragListener());
        }
        if (mLayout.getLayoutCount() >= 6) {
            mImage6 = (TouchImageView) mView.findViewById(R.id.layout_image_6);
            mImage6.setOnClickListener(this);

            mImage6.setOnLongClickListener(new ImageLongClickListener());
            imageViewList.add(mImage6);

            // for image layout swapping
            mView.findViewById(R.id.layout_image_frame_6).setOnDragListener(
                    new ImageDragListener());
        }
        if (mLayout.getLayoutCount() >= 9) {
            mImage7 = (TouchImageView) mView.findViewById(R.id.layout_image_7);
            mImage7.setOnClickListener(this);

            mImage7.setOnLongClickListener(new ImageLongClickListener());
            imageViewList.add(mImage7);

            // for image layout swapping
            mView.findViewById(R.id.layout_image_frame_7).setOnDragListener(
                    new ImageDragListener());
            mImage8 = (TouchImageView) mView.findViewById(R.id.layout_image_8);
            mImage8.setOnClickListener(this);

            mImage8.setOnLongClickListener(new ImageLongClickListener());
            imageViewList.add(mImage8);

            // for image layout swapping
            mView.findViewById(R.id.layout_image_frame_8).setOnDragListener(
                    new ImageDragListener());
            mImage9 = (TouchImageView) mView.findViewById(R.id.layout_image_9);
            mImage9.setOnClickListener(this);
            mImage9.setOnLongClickListener(new ImageLongClickListener());
            imageViewList.add(mImage9);

            // for image layout swapping
            mView.findViewById(R.id.layout_image_frame_9).setOnDragListener(
                    new ImageDragListener());
        }

        // Source image of the shared editor state, or null when no image is loaded.
        final Bitmap original = AppManager.getmBitmapImage() == null ? null : AppManager.getmBitmapImage().getSourceimage();

        // Cell 1 is seeded with the loaded image only when no cell has a bitmap yet, so a layout
        // switch never overwrites images the user placed.
        if (mBitmapDictionary.size() == 0 && original != null) {
            mBitmapDictionary.put(mImage1.getId(), original);
        }
        assignBitmaps();

    }

    @Override
    public void refreshView() {

        // Resets the editor to the first layout and highlights its icon. Bitmaps stored in
        // mBitmapDictionary are kept, and init reassigns them. Any exception from the adapter
        // refresh is only logged.
        selectedIndex = 0;
        setLayout(Layouts.LAYOUT_1);
        try {
            ((LayoutAdapter) horizontalListView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Logger.print(e);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void applyChanges() {

		/*log event*/

        try {

            // Logs the cell count of the applied layout, e.g. Layouts/4.
            AppManager.trackEvent("Layouts/" + mLayout.getLayoutCount());

            // Each cell is cropped to its visible region before the render. An exception from any
            // cell skips the remaining cells and the render, and is only logged.
            for (TouchImageView touchImageView : imageViewList) {
                apply(touchImageView);
            }
            DisplayMetrics metrics = getResources()
                    .getDisplayMetrics();

            // Draws the whole collage into a square bitmap of screen width and makes it the new
            // source image; opened with no image loaded, the collage becomes the image.
            if (AppManager.getmBitmapImage() == null) {
                AppManager.setmBitmapImage(new BitmapCrop());
                AppManager.getmBitmapImage().setAvailableWidth(metrics.widthPixels);
                AppManager.getmBitmapImage().setAvailableHeight(metrics.heightPixels - 150);
            }
            AppManager.getmBitmapImage().setSourceimage(
                    createBitmapFromView(viewParent, metrics.widthPixels, metrics.widthPixels)
            );

        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * Bakes a cell's zoom and pan into its bitmap. The drawable's bitmap is scaled by the current
     * zoom, then cut to the zoomed rectangle, whose edges are used as fractions of the scaled
     * size. E.g. a 1000x800 bitmap at zoom 2 becomes 2000x1600; a rect from 0.25 to 0.75 on both
     * axes gives x from 500 to 1500 and y from 400 to 1200, a 1000x800 crop. Zoom is then locked
     * at 1, so the cell shows the crop unscaled and cannot be zoomed again.
     */
    private void apply(TouchImageView touchImageView) {

        if (touchImageView == null) {
            return;
        }
        float scale = touchImageView.getCurrentZoom();
        RectF zoomedRect = touchImageView.getZoomedRect();
        // The cell must hold a BitmapDrawable. Another drawable type throws ClassCastException and
        // a null drawable throws NullPointerException; applyChanges catches either.
        Bitmap bitmap = ((BitmapDrawable) touchImageView.getDrawable()).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startX = (int) (width * zoomedRect.left);
        int endX = (int) (width * zoomedRect.right);
        int startY = (int) (height * zoomedRect.top);
        int endY = (int) (height * zoomedRect.bottom);
        bitmap = Bitmap.createBitmap(bitmap, startX, startY, endX - startX, endY - startY);
        touchImageView.setImageBitmap(bitmap);
        touchImageView.setZoom(1);
        touchImageView.setMinZoom(1);
        touchImageView.setMaxZoom(1);

    }

    /**
     * Pushes each stored bitmap into the cell with the matching view id and leaves cells with no
     * entry as they are. Cells are visited from 1 to 9 inside one try, so an exception on any
     * cell, such as a cell field that is still null, ends the pass and only prints the trace;
     * earlier cells keep their new bitmaps.
     */
    private void assignBitmaps() {

        // With no stored bitmaps there is nothing to assign.
        if (mBitmapDictionary != null && mBitmapDictionary.size() == 0) {
            return;
        }
        try {
            Bitmap img1 = mBitmapDictionary.get(mImage1.getId());
            if (img1 != null)
                mImage1.setImageBitmap(img1);

            Bitmap img2 = mBitmapDictionary.get(mImage2.getId());
            if (img2 != null)
                mImage2.setImageBitmap(img2);

            Bitmap img3 = mBitmapDictionary.get(mImage3.getId());
            if (img3 != null)
                mImage3.setImageBitmap(img3);

            Bitmap img4 = mBitmapDictionary.get(mImage4.getId());
            if (img4 != null)
                mImage4.setImageBitmap(img4);

            Bitmap img5 = mBitmapDictionary.get(mImage5.getId());
            if (img5 != null)
                mImage5.setImageBitmap(img5);

            Bitmap img6 = mBitmapDictionary.get(mImage6.getId());
            if (img6 != null)
                mImage6.setImageBitmap(img6);

            Bitmap img7 = mBitmapDictionary.get(mImage7.getId());
            if (img7 != null)
                mImage7.setImageBitmap(img7);

            Bitmap img8 = mBitmapDictionary.get(mImage8.getId());
            if (img8 != null)
                mImage8.setImageBitmap(img8);

            Bitmap img9 = mBitmapDictionary.get(mImage9.getId());
            if (img9 != null)
                mImage9.setImageBitmap(img9);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // The refresh button shuffles. Every other view that reports here is a cell registered in
        // init, so the cast holds, and the tapped cell becomes the import target.
        if (view.getId() == R.id.refresh) {

            shuffleView();

        } else {

            selImageView = (TouchImageView) view;
            getImage();
        }

    }

    /**
     * Moves all stored bitmaps into mShuffleBitmap, then reinserts only those whose key is a cell
     * of the current layout (the set depends on the layout index) and reshuffles after each
     * insert. E.g. with index 1 and bitmaps for cells 1, 2 and 4, cells 1 and 2 come back and may
     * swap, while cell 4's bitmap stays only in mShuffleBitmap until onItemClick restores it. An
     * index with no branch leaves mBitmapDictionary empty.
     */
    private void shuffleView() {

        mShuffleBitmap.putAll(mBitmapDictionary);
        mBitmapDictionary.clear();

        if (mLayout.getIndex() == 1 || mLayout.getIndex() == 4
                || mLayout.getIndex() == 5 || mLayout.getIndex() == 7) {

            Iterator it = mShuffleBitmap.entrySet().iterator();
            while (it.hasNext()) {
                Entry pairs = (Entry) it.next();
                if (((Integer) pairs.getKey()) == mImage1.getId()
                        || ((Integer) pairs.getKey()) == mImage2.getId()
                        || ((Integer) pairs.getKey()) == mImage3.getId()) {

                    mBitmapDictionary.put((Integer) pairs.getKey(),
                            (Bitmap) pairs.getValue());
                    // Each reinsert shuffles the entries added so far, and the last shuffle covers
                    // every reinserted cell and redraws through assignBitmaps.
                    shuffleHashMap();
                }

            }

        } else if (mLayout.getIndex() == 2 || mLayout.getIndex() == 3) {

            Iterator it = mShuffleBitmap.entrySet().iterator();
            while (it.hasNext()) {
                Entry pairs = (Entry) it.next();
                if (((Integer) pairs.getKey()) == mImage1.getId()
                        || ((Integer) pairs.getKey()) == mImage2.getId()
                        || ((Integer) pairs.getKey()) == mImage3.getId()
                        || ((Integer) pairs.getKey()) == mImage4.getId()) {

                    mBitmapDictionary.put((Integer) pairs.getKey(),
                            (Bitmap) pairs.getValue());
                    shuffleHashMap();
                }

            }

        } else if (mLayout.getIndex() == 6) {
            Iterator it = mShuffleBitmap.entrySet().iterator();
            while (it.hasNext()) {
                Entry pairs = (Entry) it.next();
                if (((Integer) pairs.getKey()) == mImage1.getId()
                        || ((Integer) pairs.getKey()) == mImage2.getId()
                        || ((Integer) pairs.getKey()) == mImage3.getId()
                        || ((Integer) pairs.getKey()) == mImage4.getId()
                        || ((Integer) pairs.getKey()) == mImage5.getId()) {

                    mBitmapDictionary.put((Integer) pairs.getKey(),
                            (Bitmap) pairs.getValue());
                    shuffleHashMap();
                }

            }

        } else if (mLayout.getIndex() == 8) {
            Iterator it = mShuffleBitmap.entrySet().iterator();
            while (it.hasNext()) {
                Entry pairs = (Entry) it.next();
                if (((Integer) pairs.getKey()) == mImage1.getId()
                        || ((Integer) pairs.getKey()) == mImage2.getId()
                        || ((Integer) pairs.getKey()) == mImage3.getId()
                        || ((Integer) pairs.getKey()) == mImage4.getId()
                        || ((Integer) pairs.getKey()) == mImage5.getId()
                        || ((Integer) pairs.getKey()) == mImage6.getId()
                        || ((Integer) pairs.getKey()) == mImage7.getId()
                        || ((Integer) pairs.getKey()) == mImage8.getId()
                        || ((Integer) pairs.getKey()) == mImage9.getId()) {

                    mBitmapDictionary.put((Integer) pairs.getKey(),
                            (Bitmap) pairs.getValue());
                    shuffleHashMap();
                }

            }

        } else if (mLayout.getIndex() == 9) {
            Iterator it = mShuffleBitmap.entrySet().iterator();
            while (it.hasNext()) {
                Entry pairs = (Entry) it.next();
                if (((Integer) pairs.getKey()) == mImage1.getId()
                        || ((Integer) pairs.getKey()) == mImage2.getId()
                        || ((Integer) pairs.getKey()) == mImage3.getId()
                        || ((Integer) pairs.getKey()) == mImage4.getId()
                        || ((Integer) pairs.getKey()) == mImage5.getId()
                        || ((Integer) pairs.getKey()) == mImage6.getId()) {

                    mBitmapDictionary.put((Integer) pairs.getKey(),
                            (Bitmap) pairs.getValue());
                    shuffleHashMap();
                }

            }

        }

    }

    /**
     * Randomly permutes the stored bitmaps among the keys already present. The values are copied
     * and shuffled, then written back one per key in the map's key order, so the set of cells with
     * images stays the same. E.g. cells a, b and c holding x, y and z may end up holding z, x and
     * y.
     */
    private void shuffleHashMap() {

        List<Bitmap> values = new ArrayList<Bitmap>(mBitmapDictionary.values());
        Collections.shuffle(values);

        Iterator it = values.iterator();
        // Overwriting existing keys adds no entry, so iterating keySet while writing stays valid
        // and the shuffled list has exactly one value per key.
        for (Integer key : mBitmapDictionary.keySet()) {

            mBitmapDictionary.put(key, (Bitmap) it.next());
        }
        assignBitmaps();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IMPORT_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {

                    try {

                        DisplayMetrics metrics = getResources()
                                .getDisplayMetrics();

                        // These dimensions are handed to BitmapCrop when loading; each is replaced
                        // by 320 only when it is exactly zero.
                        int widthPixels = metrics.widthPixels;
                        int heightPixels = metrics.heightPixels - 150;

                        if (widthPixels == 0) {
                            widthPixels = 320;
                        }
                        if (heightPixels == 0) {
                            heightPixels = 320;
                        }

                        // A multi-pick may hand back clip data alone, with no data Uri.
                        if (data != null && (data.getData() != null || data.getClipData() != null)) {

                            // An empty selected cell with clip data on API 16 or later is handled
                            // as a multi-pick. A filled cell or an older device always imports a
                            // single image into the selected cell through getBitmapData.
                            if (mBitmapDictionary.get(selImageView.getId()) == null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ClipData clipData = data.getClipData();
                                    if (clipData == null) {
                                        getBitmapData(widthPixels, heightPixels, data);
                                    } else {
                                        int clipItemCount = clipData.getItemCount();
                                        if (clipItemCount > 0) {
                                            // Picked items fill the layout's empty cells in
                                            // imageViewList order, one item per empty cell, until
                                            // the items run out; surplus items are ignored. E.g.
                                            // with three cells, only cell 2 filled and two items
                                            // picked, cell 1 gets item 0 and cell 3 gets item 1.
                                            // The first cell filled need not be the one tapped.
                                            int x = 0;
                                            for (TouchImageView touchImageView : imageViewList) {
                                                if (mBitmapDictionary.get(touchImageView.getId()) == null && x < clipItemCount) {
                                                    ClipData.Item clipDataItem = clipData.getItemAt(x);
                                                    Uri uri = clipDataItem.getUri();
                                                    String imagePath = BitmapUtil.getImagePath(getActivity(), uri);

                                                    BitmapCrop bitmapCrop = new BitmapCrop(
                                                            widthPixels,
                                                            heightPixels, imagePath);
                                                    touchImageView.setImageBitmap(bitmapCrop.getSourceimage());
                                                    mBitmapDictionary.put(touchImageView.getId(), bitmapCrop.getSourceimage());
                                                    x++;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    getBitmapData(widthPixels, heightPixels, data);
                                }
                            } else {
                                getBitmapData(widthPixels, heightPixels, data);
                            }

                        } else {
                            // Without a returned Uri the result is taken as a camera capture,
                            // which getImage asked to be written to tmp.jpg in external storage;
                            // if that file is missing, nothing changes.
                            File f = new File(Environment
                                    .getExternalStorageDirectory(), "tmp.jpg");

                            if (f.exists()) {
                                BitmapCrop bitmapCrop = new BitmapCrop(
                                        widthPixels, heightPixels,
                                        f.getAbsolutePath());
                                selImageView.setImageBitmap(bitmapCrop
                                        .getSourceimage());
                                mBitmapDictionary.put(selImageView.getId(),
                                        bitmapCrop.getSourceimage());

                            }

                        }

                    } catch (Exception e) {
                        Logger.print(e);
                    }

                }

                break;

            default:
                break;
        }

    }

    /**
     * Loads the single picked image into the selected cell and records it under that cell's id,
     * replacing any earlier bitmap for that cell.
     */
    private void getBitmapData(int widthPixels, int heightPixels, Intent data) {
        String imagePath = BitmapUtil.getImagePath(getActivity(), data.getData());

        BitmapCrop bitmapCrop = new BitmapCrop(widthPixels,
                heightPixels, imagePath);
        selImageView.setImageBitmap(bitmapCrop.getSourceimage());
        mBitmapDictionary.put(selImageView.getId(),
                bitmapCrop.getSourceimage());
    }

    /**
     * Opens a chooser over the gallery pick, with the camera as an extra option. Multi-select is
     * requested only when the tapped cell is empty and the device runs API 18 or later. The camera
     * writes its photo to tmp.jpg, which onActivityResult reads when no Uri comes back.
     */
    @SuppressLint("InlinedApi")
    private void getImage() {

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                Images.Media.EXTERNAL_CONTENT_URI);

        if (mBitmapDictionary.get(selImageView.getId()) == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                galleryIntent.putExtra(
                        Intent.EXTRA_ALLOW_MULTIPLE,
                        true);
            }
        }

        galleryIntent.setType("image/*");

        final Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                getResources().getText(R.string.chooser_intent_title));

        // add the rest of the intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[] { cameraIntent });

        startActivityForResult(chooserIntent, IMPORT_IMAGE_REQUEST);

    }

    private void getShufleList(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        // Restores the bitmaps a shuffle dropped before rebuilding, so the new layout's cells get
        // their images back; what the cells show now stays.
        HashMap<Integer, Bitmap> shown = new HashMap<Integer, Bitmap>(mBitmapDictionary);
        mBitmapDictionary.putAll(mShuffleBitmap);
        mBitmapDictionary.putAll(shown);
        setLayout(Layouts.values()[position]);

        // selectedIndex is set after setLayout and before the adapter refresh, so the redraw
        // highlights the new icon.
        selectedIndex = position;
        ((LayoutAdapter) horizontalListView.getAdapter()).notifyDataSetChanged();

    }

    /**
     * Shows one icon per layout: the active image for the entry at selectedIndex and the normal
     * image for the rest. Rows are recycled through ViewHolder tags.
     */
    private class LayoutAdapter extends ArrayAdapter<Layouts> {

        private LayoutInflater inflater;

        public LayoutAdapter(ArrayList<Layouts> objects) {
            super(getActivity(), R.layout.layout_type_item, objects);

            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_type_item,
                        parent, false);

                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (selectedIndex == position) {
                viewHolder.iconView.setImageResource(getItem(position)
                        .getImgActive());
            } else {
                viewHolder.iconView.setImageResource(getItem(position)
                        .getImgNormal());
            }
            return convertView;
        }
    }

    /**
     * Starts a drag with the pressed cell as its local state, so the drop and end handlers can get
     * the view back, and hides the cell while it is dragged. Returning false leaves the long click
     * unconsumed.
     */
    class ImageLongClickListener implements OnLongClickListener {

        @Override
        @SuppressLint("NewApi")
        public boolean onLongClick(View view) {

            final ClipData data = ClipData.newPlainText("", "");
            DragShadowBuilder dragShadowBuilder = new DragShadowBuilder(view);
            view.startDrag(data, dragShadowBuilder, view, 0);
            view.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Handles a drop on a cell frame by swapping views: the dragged cell leaves its frame, the
     * target frame's cell moves into the vacated frame, and the dragged cell takes its place.
     * Because bitmaps are keyed by view id, each image stays with its view. A drop on the cell's
     * own frame changes nothing. Returning true for every event keeps the frame receiving the
     * drag.
     */
    @SuppressLint("NewApi")
    class ImageDragListener implements OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:

                    View draggedView = (View) event.getLocalState();

                    ViewGroup targetFrame = (ViewGroup) view;
                    View targetChild = targetFrame.getChildAt(0);

                    if (draggedView != null && targetChild != null && draggedView != targetChild) {
                        ViewGroup sourceFrame = (ViewGroup) draggedView.getParent();
                        // Each view is detached from its frame before being added to the other
                        // one, since addView rejects a view that already has a parent.
                        sourceFrame.removeView(draggedView);
                        targetFrame.removeAllViews();
                        targetFrame.addView(draggedView);
                        sourceFrame.addView(targetChild);
                        draggedView.setVisibility(View.VISIBLE);
                    }

                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Making the dragged cell visible again here also covers drops that land
                    // outside any frame.
                    View vw = (View) event.getLocalState();
                    vw.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
