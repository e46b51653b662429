/*
 * Builds a row of tabs for a ViewPager and keeps it in step with paging. setViewPager registers
 * PageListener and fills the TabStrip child from the pager's adapter. After that, PageListener's
 * callbacks drive the indicator through TabStrip.moveIndicator, which is drawn in dispatchDraw,
 * and the horizontal scroll through scrollToTab. Tab clicks work the other way and set the pager's
 * current page. setDistributeEvenly and setCustomTabView only affect tabs built by a later
 * setViewPager call, so they must be called first.
 */
package com.cyteria.androiduilibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of tabs for a {@link ViewPager}, with a coloured indicator under
 * the selected tab. Its only child is a {@link LinearLayout} strip holding one tab view per page,
 * in page order; the tabs are built when {@link #setViewPager(ViewPager)} is called. Clicking a
 * tab selects its page, and paging moves the indicator and scrolls the tab into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip mTabStrip;
    private final PageListener mPageListener = new PageListener();
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tab's index in the strip equals its page index because tabs are added in page
            // order. A view that is not in the strip gives -1 and is ignored.
            int index = mTabStrip.indexOfChild(v);
            if (mViewPager != null && index >= 0) {
                mViewPager.setCurrentItem(index);
            }
        }
    };

    private ViewPager mViewPager;
    private boolean mDistributeEvenly;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least this view's width. That gives evenly
        // distributed tabs, with width 0 and weight 1, real space to share.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the indicator colours; the tab at position i uses colour i modulo the number given.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setColors(colors);
    }

    /**
     * If true, tabs built afterwards share the strip's width equally instead of wrapping their
     * content.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Tabs are inflated from {@code layoutResId}; the page title goes into the TextView with id
     * {@code textViewId} in it. Call before {@link #setViewPager(ViewPager)}.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Attaches to {@code viewPager} and rebuilds the tabs from its adapter right away, one per
     * page, titled with {@link PagerAdapter#getPageTitle(int)}. Null detaches and clears them.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // The old pager is detached first, so its paging can no longer move this strip.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);
        populateTabs(viewPager.getAdapter());
        int current = viewPager.getCurrentItem();
        // The indicator and the selected state are set directly, because no page-change callback
        // fires for the page that is already showing.
        mTabStrip.moveIndicator(current, 0f);
        updateSelectedTab(current);
    }

    private void populateTabs(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // setCustomTabView must have been called first. Both ids default to 0, which names no
            // resource.
            View tab = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            ((TextView) tab.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));

            // The tab is inflated against mTabStrip without being attached, so it gets
            // LinearLayout.LayoutParams from its XML, and this cast holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            if (mDistributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip's width,
                // whatever the length of its title.
                lp.width = 0;
                lp.weight = 1;
            }
            tab.setOnClickListener(mTabClickListener);
            mTabStrip.addView(tab, lp);
        }
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Scrolls so that the point {@code offset} of the way from tab {@code position}'s centre to
     * the next tab's centre sits in the middle of this view (clamped to the strip's ends).
     */
    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = mTabStrip.getChildAt(position + 1);
        if (next != null && offset > 0f) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            // Example: a tab with left 100 and width 100 has its centre at 150. If the next tab's
            // centre is at 250 and offset is 0.5, the centre becomes 200, and a 300 px wide view
            // scrolls to x = 50.
            center += (nextCenter - center) * offset;
        }
        // HorizontalScrollView clamps this value, so the negative values near the first tab stop
        // at 0.
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions are known only after layout, so this is where the current tab is first
        // scrolled into view, and again whenever the layout changes.
        if (changed && mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0f);
        }
    }

    /** Follows the pager: moves the indicator and keeps the current tab in view. */
    private class PageListener implements ViewPager.OnPageChangeListener {
        private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the leftmost visible page, and positionOffset is the fraction scrolled
            // toward the next page. Passing both lets the indicator and the scroll slide smoothly
            // between tabs.
            mTabStrip.moveIndicator(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already places the indicator, and moving it
            // here would make it snap ahead early. When the pager is idle, the indicator is placed
            // directly.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.moveIndicator(position, 0f);
                scrollToTab(position, 0f);
            }
            updateSelectedTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }

    /**
     * The row of tab views. Draws the indicator along its bottom edge, under the selected tab
     * or part way to the next one while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int[] mColors = {DEFAULT_INDICATOR_COLOR};
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // The height is converted to pixels using the display density and rounded to the
            // nearest pixel. At density 2 this gives (int)(6 + 0.5) = 6 px.
            mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP
                    * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        void setColors(int... colors) {
            mColors = (colors == null || colors.length == 0)
                    ? new int[]{DEFAULT_INDICATOR_COLOR} : colors.clone();
            invalidate();
        }

        void moveIndicator(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The children are drawn first, so the indicator lies on top of the tabs along the
            // bottom edge.
            super.dispatchDraw(canvas);
            View tab = getChildAt(mPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (next != null && mOffset > 0f) {
                // Each edge is interpolated on its own, so the indicator's width also changes
                // between tabs of different sizes. Example: moving from left 0 and right 100 to a
                // next tab at 100 and 250, with offset 0.4, gives left 40 and right 160.
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            // Example: with 2 colours, tab 3 uses colour 3 % 2 = 1.
            mIndicatorPaint.setColor(mColors[mPosition % mColors.length]);
            int bottom = getHeight();
            canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
        }
    }
}
