/*
 * Previews image filters on the shared preview image and writes the chosen one to the source image
 * in applyChanges. Each FilterType either is a GPU filter rendered live in a GPUImageView through
 * a FilterAdjuster, or runs through the FilterUtils singleton into a plain ImageView. In the
 * second case a progress dialog is shown and the singleton's completion callback hides it. Filters
 * are picked from a horizontal strip or a three-column grid that share one FilterAdapter, whose
 * thumbnails are cached per type, and setViewOption switches between the two. filterType, mFilter
 * and mFilterAdjuster hold the current choice that the seek bar and applyChanges read.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.DropDownMenu;
import com.soltador.UberIrisFree.enums.Effects;
import com.soltador.UberIrisFree.enums.FilterType;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import com.soltador.UberIrisFree.gpuimage.util.GPUImageFilterTools;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.utils.FilterUtils;
import com.soltador.common.components.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EffectsFragment extends ToolFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Shared instance; this fragment sets its completion listener in onCreateView and its activity
     * in onResume.
     */
    FilterUtils filterUtils;
    /**
     * Thumbnail cache keyed by filter type, filled lazily in getView and emptied by
     * forceToRecreate.
     */
    private final HashMap<FilterType, Bitmap> bitmapDictionary = new HashMap<>();
    private ProgressDialog progressDialog;
    private GridView gridView;
    private HorizontalListView horizontalListView;
    private ViewGroup imageContainer;
    private SeekBar seekBar;
    private GPUImageView mGPUImageView;
    private ImageView mNormalImageView;
    private ImageView mPreviewImageNormal;
    private FilterAdapter adapter;
    private GPUImageFilter mFilter;
    private FilterType filterType;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Decides strip or grid mode; the row layout, the selected-name highlight and back handling
     * all read it.
     */
    private boolean isListview = true;
    /**
     * Position of the last picked filter in FilterType.values() order, used only to highlight its
     * name in the strip.
     */
    private int selectedIndex = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the container supplies layout params when the fragment view
        // is attached.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.effects_layout, null);
        filterUtils = FilterUtils.getInstance();
        // Fires when FilterUtils finishes a filter, closing the dialog opened by applyFilter or
        // onProgressChanged.
        filterUtils.setOnCompleteListener(new FilterUtils.OnCompleteListener() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }
        });

        // setting up gridViews
        gridView = (GridView) view.findViewById(R.id.effects_gridview);
        gridView.setVisibility(View.VISIBLE);
        gridView.setPadding(8, 8, 8, 8);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);

        // Same order as the adapter, so a click position maps straight to its FilterType.
        final ArrayList<FilterType> filterTypes = new ArrayList<>(Arrays.asList(FilterType.values()));

        adapter = new FilterAdapter(filterTypes);
        gridView.setAdapter(adapter);

        // Starts hidden; setViewOption below decides which picker is visible.
        gridView.setVisibility(View.GONE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In grid mode a pick hides the grid and applyFilter shows the image container, so
                // the grid acts as a full-screen chooser that onBackPressed reopens.
                gridView.setVisibility(View.GONE);
                applyFilter(filterTypes.get(position));
                selectedIndex = position;
            }
        });

        horizontalListView = (HorizontalListView) view.findViewById(R.id.hListView);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyFilter(filterTypes.get(position));
                selectedIndex = position;
                // Redraws the strip so the highlighted name follows selectedIndex.
                adapter.notifyDataSetChanged();
            }
        });

        // layouts
        imageContainer = (ViewGroup) view.findViewById(R.id.image_container);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        mPreviewImageNormal = (ImageView) view.findViewById(R.id.previewImageNormal);
        mPreviewImageNormal.setImageBitmap(AppManager.getmBitmapImage().getPreviewImage());
        mPreviewImageNormal.setVisibility(View.GONE);

        mGPUImageView = (GPUImageView) view.findViewById(R.id.gpuImage);
        mGPUImageView.setRatio(0);
        mGPUImageView.setImage(AppManager.getmBitmapImage().getPreviewImage());

        mNormalImageView = (ImageView) view.findViewById(R.id.normalImage);
        // Starts in strip mode and previews NORMAL, so filterType is set before the seek bar or
        // applyChanges read it.
        setViewOption(Effects.LIST_VIEW);
        applyFilter(FilterType.NORMAL);

        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        filterUtils.setActivity(getActivity());
    }

    /**
     * Rebuilds everything for a new preview image: it puts a fresh GPUImageView in the container,
     * regenerates thumbnails and returns to NORMAL. Any exception is swallowed, including when the
     * views are not yet set.
     */
    @Override
    public void refreshView() {
        try {
            selectedIndex = 0;
            imageContainer.removeView(mGPUImageView);
            mGPUImageView = new GPUImageView(getActivity());
            imageContainer.addView(mGPUImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Added last, the new view would draw over the seek bar, so the slider is brought back
            // on top.
            imageContainer.bringChildToFront(seekBar);
            mGPUImageView.setImage(AppManager.getmBitmapImage().getPreviewImage());
            adapter.forceToRecreate();
            adapter.notifyDataSetChanged();
            gridView.setSelection(AdapterView.INVALID_POSITION);
            applyFilter(FilterType.NORMAL);
        } catch (Exception ignore) {
        }

    }

    /**
     * The cast requires an Effects value; grid mode also hides the image container until a filter
     * is picked.
     */
    public void setViewOption(DropDownMenu option) {
        if ((Effects) option == Effects.GRID_VIEW) {
            gridView.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.GONE);
            isListview = false;
            imageContainer.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            horizontalListView.setVisibility(View.VISIBLE);
            // The strip gets the adapter each time list mode is entered; the grid got it once in
            // onCreateView.
            horizontalListView.setAdapter(adapter);
            isListview = true;
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the filter down the GPU or the CPU path and shows only that path's image view; the
     * unfiltered preview stays hidden.
     */
    private void applyFilter(FilterType filterType) {
        imageContainer.setVisibility(View.VISIBLE);
        this.filterType = filterType;

        if (filterType.isGPU()) {
            mGPUImageView.setVisibility(View.VISIBLE);
            mNormalImageView.setVisibility(View.GONE);
            mPreviewImageNormal.setVisibility(View.GONE);

            // A new filter instance is built on each call, but switchFilterTo keeps the current
            // one when the class matches.
            switchFilterTo(GPUImageFilterTools.createFilterForType(getActivity(), filterType));
            mGPUImageView.requestRender();

        } else {
            mGPUImageView.setVisibility(View.GONE);
            mNormalImageView.setVisibility(View.VISIBLE);
            mPreviewImageNormal.setVisibility(View.GONE);
            switchFilterTo(filterType);
            showProgressDialog();

            // FilterUtils puts the result into mNormalImageView, and its completion listener
            // closes the dialog.
            filterUtils.getFilteredBitmap(filterType, AppManager.getmBitmapImage().getPreviewImage(), mNormalImageView);
        }

    }

    private void switchFilterTo(FilterType filterType) {
        // Example: progMax 100 and defaultValue 50 put the slider half way. If that changes the
        // progress, onProgressChanged fires and reruns the filter with it.
        if (filterType.hasProgressBar) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(filterType.progMax);
            seekBar.setProgress(filterType.defaultValue);
        } else {
            seekBar.setVisibility(View.GONE);
        }

    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // The filter is replaced only when none is set or its class differs, so reselecting the
        // same type keeps the instance and its adjusted settings. A null filter is ignored once
        // mFilter exists.
        if (mFilter == null
                || (filter != null && !mFilter.getClass()
                .equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
        // A CPU filter picked in between may have changed the slider; the adjuster reads 0..100.
        seekBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        seekBar.setMax(100);
    }

    /**
     * Adapter showing a filtered preview thumbnail for each filter type
     */
    private class FilterAdapter extends ArrayAdapter<FilterType> {
        /**
         * Downscaled preview used as the source for every thumbnail.
         */
        Bitmap previewBitmap;

        public FilterAdapter(ArrayList<FilterType> filterTypes) {
            super(getActivity(), isListview ? R.layout.filter_grid_item2 : R.layout.filter_grid_item, filterTypes);
            forceToRecreate();
        }

        public void forceToRecreate() {
            // Rebuilds the small bitmap at the effect_preview pixel size and drops cached
            // thumbnails so they are regenerated from it.
            previewBitmap = BitmapUtil.getBitmap(getContext(), AppManager.getmBitmapImage().CreatePreviewImage(), getResources().getDimensionPixelSize(R.dimen.effect_preview));
            bitmapDictionary.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(isListview ? R.layout.filter_grid_item2 : R.layout.filter_grid_item, parent, false);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.filter_imageview);
                holder.text = (TextView) convertView.findViewById(R.id.filter_textview);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FilterType filterType = getItem(position);
            // Each type's thumbnail is computed on first display in getView on the UI thread and
            // kept until forceToRecreate.
            if (bitmapDictionary.get(filterType) == null) {
                if (filterType.isGPU()) {
                    GPUImage gpuImage = new GPUImage(getActivity());
                    gpuImage.setFilter(GPUImageFilterTools.createFilterForType(getActivity(), filterType));
                    bitmapDictionary.put(filterType, gpuImage.getBitmapWithFilterApplied(previewBitmap));
                } else {
                    bitmapDictionary.put(filterType, filterUtils.getFilteredBitmapThumb(filterType, previewBitmap));
                }
            }

            holder.icon.setImageBitmap(bitmapDictionary.get(filterType));
            holder.text.setText(getItem(position).getName());
            // The name is highlighted only in strip mode; grid names are always white.
            holder.text.setTextColor((isListview && position == selectedIndex) ? 0xFFFF0054 : Color.WHITE);
            return convertView;
        }


    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;
    }

    /**
     * On the GPU path the adjuster maps progress from 0 to 100 onto the filter and re-renders. On
     * the CPU path every change reruns the whole filter on the preview behind the dialog.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterType.isGPU()) {
            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(progress);
            }

            mGPUImageView.requestRender();

        } else {
            showProgressDialog();

            // FilterType constants are shared, so the strength stays with that type for later
            // runs, including applyChanges.
            filterType.progValue = progress;
            filterUtils.getFilteredBitmap(filterType, AppManager.getmBitmapImage().getPreviewImage(), mNormalImageView);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * NORMAL leaves the source untouched. A GPU filter is applied synchronously to the full source
     * image with mFilter's current settings. A CPU filter runs in an AsyncTask, and its result is
     * stored when the task finishes.
     */
    @Override
    public void applyChanges() {
        if (filterType == FilterType.NORMAL) {
            return;
        }

        AppManager.trackEvent("Effects/" + filterType.getName());
        Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();

        if (filterType.isGPU()) {
            GPUImage gpuImage = new GPUImage(getActivity());
            gpuImage.setFilter(mFilter);
            bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
            AppManager.getmBitmapImage().setSourceimage(bitmap);

        } else {

            AsyncTask<Bitmap, Void, Bitmap> task = new AsyncTask<Bitmap, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    showProgressDialog();
                }

                @Override
                protected Bitmap doInBackground(Bitmap... params) {
                    return filterInBackground(params);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    onResult(result);
                }

                protected void onResult(Bitmap result) {
                    // A null result leaves the source image unchanged, but the dialog is still
                    // hidden.
                    if (result != null) {
                        AppManager.getmBitmapImage().setSourceimage(result);
                        // The screen may have gone (e.g. rotated) while the filter ran.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).refreshSourceImage();
                        }
                    }

                    hideProgressDialog();
                }

                protected Bitmap filterInBackground(Bitmap... params) {
                    // Called with a null target view; the result is taken from the return value.
                    return filterUtils.getFilteredBitmap(filterType, params[0], null);
                }

            };
            task.execute(bitmap);

        }
    }

    @Override
    public boolean onBackPressed() {
        // In grid mode with a filter being previewed, back reopens the grid and consumes the
        // event; otherwise false lets the caller handle it.
        if (!isListview && gridView.getVisibility() == View.GONE) {
            imageContainer.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created once and reused; hide keeps the dialog for the next show, and it is dismissed only
     * in onDestroy.
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "Processing...");
        }
        progressDialog.show();
    }

    void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pressed (isDown true) shows the unfiltered preview; released shows the image view for the
     * current filter's path again.
     */
    public void onEyeIconClicked(boolean isDown) {
        hideAllImageView();
        if (isDown) {
            if (filterType.isGPU()) {
                mPreviewImageNormal.setVisibility(View.VISIBLE);
            } else {
                mPreviewImageNormal.setVisibility(View.VISIBLE);
            }
        } else {
            if (filterType.isGPU()) {
                mGPUImageView.setVisibility(View.VISIBLE);
            } else {
                mNormalImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void hideAllImageView() {
        mGPUImageView.setVisibility(View.GONE);
        mNormalImageView.setVisibility(View.GONE);
        mPreviewImageNormal.setVisibility(View.GONE);
    }

}
