package com.soltador.common.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its adapter's views out left to right and scrolls sideways with a drag or a
 * fling. Only the views on screen are kept as children; views that scroll off are reused. A tap
 * on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the first child, and that child's left edge (0 or less). */
    private int mFirstPosition;
    /**
     * Normally 0 or less. It can go positive for one layout, and fillLeft then covers the gap.
     */
    private int mFirstLeft;
    /** Distance still to scroll to the right (positive) or left, applied at the next layout. */
    private int mScrollDelta;
    /**
     * The scroller's X at the last layout, so each layout applies only the distance moved since.
     */
    private int mLastFlingX;
    /**
     * Set by the observer; the next layout rebuilds every child from the adapter.
     */
    private boolean mDataChanged;
    /**
     * Views that left the screen. poll hands them out in order, whatever position they showed
     * before.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            // Nothing is rebuilt here; onLayout does it.
            requestLayout();
        }
    };

    /**
     * Posted while a fling runs, so layouts repeat until the scroller stops. Kept as a field so
     * one Runnable is reused.
     */
    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. It then lowers mFirstLeft, so
                // the content follows the finger.
                mScrollDelta += (int) distanceX;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingX = 0;
                // The velocity is negated so the scroller's X grows the same way mScrollDelta
                // does. Bounds of half of MAX_VALUE each way keep the differences within int.
                mScroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only x is tested. Children sit in adapter order, so child i is item
                // mFirstPosition + i.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter's changes must no longer relayout this list.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScroller.forceFinished(true);
        // Moves the current children into mRecycled, which the next line empties.
        setSelection(0);
        // Views of the old adapter are not handed to the new one.
        mRecycled.clear();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so the item at the position is the first one shown. */
    @Override
    public void setSelection(int position) {
        clearChildren();
        // Negative positions become 0.
        mFirstPosition = Math.max(0, position);
        mFirstLeft = 0;
        requestLayout();
    }

    private void clearChildren() {
        // Children go to mRecycled before removal. removeAllViewsInLayout does not request another
        // layout.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so children still get the touch. The detector sees every event too, so
        // a drag that starts on a child still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // The scroll offset is kept. It resets to the start only when the first position no longer
        // exists.
        if (mDataChanged) {
            mDataChanged = false;
            clearChildren();
            if (mFirstPosition >= count) {
                mFirstPosition = 0;
                mFirstLeft = 0;
            }
        }
        // True while a fling runs. Example: X was 120 at the last layout and is 150 now, so 30
        // more pixels are scrolled.
        if (mScroller.computeScrollOffset()) {
            mScrollDelta += mScroller.getCurrX() - mLastFlingX;
            mLastFlingX = mScroller.getCurrX();
        }
        mFirstLeft -= mScrollDelta;
        mScrollDelta = 0;

        int width = getWidth();
        // Drop the items that have scrolled off the left edge.
        while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
            // Example: a first child 80 wide at -100 is dropped, and the next child starts at -20.
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            mRecycled.add(getChildAt(0));
            removeViewInLayout(getChildAt(0));
            mFirstPosition++;
        }
        // Left first, so fillRight measures from the final first child.
        fillLeft();
        int contentRight = fillRight(width, count);
        // At the end of the list no gap is left on the right, unless the items are narrower than
        // the list.
        if (contentRight < width && mFirstPosition + getChildCount() >= count) {
            // Example: width 500 and items ending at 420 shift right by 80; fillLeft then brings
            // earlier items in. At position 0 fillLeft pins the list to 0 again, leaving the gap.
            mFirstLeft += width - contentRight;
            mScroller.forceFinished(true);
            fillLeft();
        }
        // Drop the items beyond the right edge.
        int x = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Once x reaches the width, the remaining children are off screen. i-- because removal
            // moves the next child to index i.
            if (x >= width) {
                mRecycled.add(child);
                removeViewInLayout(child);
                i--;
                continue;
            }
            // All children are top-aligned at the top padding, with the heights set in
            // addAndMeasure.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (!mScroller.isFinished()) {
            // Each layout posts the next one while the fling lasts.
            post(mRequestLayout);
        }
    }

    /** Adds items before the first one until the left edge is covered; the list starts at 0. */
    private void fillLeft() {
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            // Index 0 puts the new child first.
            View child = addAndMeasure(mFirstPosition - 1, 0);
            mFirstLeft -= child.getMeasuredWidth();
            mFirstPosition--;
        }
        // The list cannot scroll before item 0, so the fling stops there.
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            mFirstLeft = 0;
            mScroller.forceFinished(true);
        }
    }

    /** Adds items after the last one until the right edge is covered; returns where they end. */
    private int fillRight(int width, int count) {
        int contentRight = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            contentRight += getChildAt(i).getMeasuredWidth();
        }
        while (contentRight < width && mFirstPosition + getChildCount() < count) {
            // Index -1 appends after the last child.
            contentRight += addAndMeasure(mFirstPosition + getChildCount(), -1).getMeasuredWidth();
        }
        return contentRight;
    }

    private View addAndMeasure(int position, int index) {
        // Gets null when nothing is recycled. The adapter may reuse the view it is given.
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Without params, a child gets its natural width and the full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // true suppresses requestLayout, which would otherwise loop during onLayout.
        addViewInLayout(child, index, params, true);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Only a positive pixel width is exact. MATCH_PARENT and WRAP_CONTENT both measure
        // unspecified, so the child takes its natural width.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A positive height is exact. MATCH_PARENT fills the height inside the padding, and
        // WRAP_CONTENT may not exceed it.
        int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
        return child;
    }
}
