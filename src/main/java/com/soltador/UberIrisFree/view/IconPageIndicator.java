package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page icons (IconPagerAdapter.getIconResId) under a ViewPager; the current page's icon
 * is selected (its drawable shows the selected state), a tap on an icon turns to its page.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator, View.OnClickListener {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This view becomes the pager's only page listener and replaces any earlier one. Others
        // listen through setOnPageChangeListener, and the callbacks below pass the events on to
        // them.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must come first, since mViewPager is only set there.
        mViewPager.setCurrentItem(item);
        select(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        // The pager must already have an adapter, and it must implement IconPagerAdapter, or this
        // cast fails.
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        // A 4dp margin on every side, e.g. 8px at density 2.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            // The tag holds the page index that onClick reads back.
            icon.setTag(i);
            icon.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(icon, params);
        }
        // New icons start unselected, so the current page is marked again after the rebuild.
        select(mViewPager.getCurrentItem());
    }

    private void select(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The icon is updated before the outside listener hears of the change.
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
