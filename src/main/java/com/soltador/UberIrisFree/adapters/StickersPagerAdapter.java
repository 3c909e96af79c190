/*
 * ViewPager adapter in which each page is a GridView of the stickers in one inner list of mData. A
 * tap on a cell in any grid is forwarded to the listener with that sticker's drawable id. Page
 * titles come from the Stickers enum by position, and every icon is the same dot for the page
 * indicator. instantiateItem adds the page view to the container and returns that same view as the
 * page key, which isViewFromObject and destroyItem rely on.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Stickers;
import com.soltador.UberIrisFree.view.IconPagerAdapter;
import com.soltador.UberIrisFree.view.dialogs.StickersDialog;

import java.util.List;

public class StickersPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, IconPagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    StickersDialog.OnStickerDialogListener listener;
    /**
     * The outer list has one entry per page; each inner list holds the sticker drawable ids shown
     * on that page.
     */
    private List<List<Integer>> mData;
    private int mGridColumnCount;

    public StickersPagerAdapter(Context context, StickersDialog.OnStickerDialogListener listener, List<List<Integer>> stickers) {
        mContext = context;
        this.listener = listener;
        mData = stickers;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Get grid column count
        mGridColumnCount = mContext.getResources().getInteger(R.integer.grid_column_count);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.stickers_pager_view, container, false);
        List<Integer> stickerList = mData.get(position);
        // The root of the page layout must be a GridView, or this cast fails.
        GridView gridView = (GridView) view;
        gridView.setNumColumns(mGridColumnCount);
        // This adapter is the click listener for the grid on every page.
        gridView.setOnItemClickListener(this);

        StickerGridAdapter adapter = new StickerGridAdapter(mContext, R.layout.sticker_grid_item, stickerList);
        gridView.setAdapter(adapter);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Any exception during removal is printed and swallowed.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid adapter's item is the Integer drawable id, which is what the listener receives.
        Object item = adapterView.getItemAtPosition(position);
        if (listener != null) listener.onStickerSelected((Integer) item);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Page order must match the declaration order of Stickers; a position at or beyond the
        // enum's value count throws ArrayIndexOutOfBoundsException.
        return Stickers.values()[position].getTitle();
    }

    @Override
    public int getIconResId(int index) {
        // Every page returns the same indicator drawable, whatever its index.
        return R.drawable.dot_indicator;
    }

}
