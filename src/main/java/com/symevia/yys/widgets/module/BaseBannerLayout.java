/*
 * Builds the carousel in code: a full-size ViewPager plus a dot row drawn above it at the bottom.
 * setData copies the items, rebuilds the dots, makes the pager rebuild every page and restarts the
 * timer from page 0. A main-thread Handler runs mCycleRunnable, which turns the page and schedules
 * itself again; startCycle is the one place that schedules it and always clears any pending run
 * first. Subclasses supply the image of an item and what a tap does.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symevia.yys.R;
import com.symevia.yys.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel under BannerView and BannerAdView: a ViewPager with one page per item and a row of
 * indicator dots at the bottom. Each page is a RelativeLayout whose first child is the ImageView
 * of the item's image; a tap on a page calls onPageClick with the item, its position and the page.
 * With more than one item the pages turn by themselves every few seconds while the view is
 * attached.
 */
abstract class BaseBannerLayout<T> extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long CYCLE_DELAY = 4000;

    protected final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final List<T> mData = new ArrayList<>();
    private int mIndicatorSelected = R.drawable.shape_dot_sel;
    private int mIndicatorUnselected = R.drawable.shape_dot_unsel;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                // Wraps from the last page back to the first; with 3 items on page 2, (2 + 1) % 3
                // = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mData.size());
            }
            // Reschedules itself; startCycle stops the loop once there are fewer than two items or
            // the view is detached.
            startCycle();
        }
    };

    BaseBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp2px(8);
        addView(mIndicatorLayout, lp);
        // mAdapter is declared further down, but instance field initializers run before the
        // constructor body, so it is already set here.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and automatic turns.
                updateIndicators(position);
            }
        });
    }

    protected abstract String getImage(T item);

    protected abstract void onPageClick(T item, int position, View pageView);

    /**
     * The drawables of the dot of the page shown and of the other dots.
     */
    public void setIndicators(int selectedRes, int unselectedRes) {
        mIndicatorSelected = selectedRes;
        mIndicatorUnselected = unselectedRes;
        updateIndicators(mViewPager.getCurrentItem());
    }

    /**
     * The distance of the dots from the bottom, in dp.
     */
    public void setIndicatorMarginBottom(int dp) {
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        lp.bottomMargin = dp2px(dp);
        mIndicatorLayout.setLayoutParams(lp);
    }

    /**
     * Shows the items from the first one on.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mIndicatorLayout.removeAllViews();
        // A single item or none gets no dots; updateIndicators then has no children to touch.
        if (mData.size() > 1) {
            for (int i = 0; i < mData.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = dp2px(3);
                lp.rightMargin = dp2px(3);
                mIndicatorLayout.addView(dot, lp);
            }
        }
        // Since getItemPosition answers POSITION_NONE, this makes the pager throw away and
        // recreate every page from the new data.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem does not report a page change when the pager is
        // already on page 0, and the new dots start with no image.
        updateIndicators(0);
        // Restarts the full delay, so a fresh set of items is shown for the whole interval before
        // the first turn.
        startCycle();
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i))
                    .setImageResource(i == position ? mIndicatorSelected : mIndicatorUnselected);
        }
    }

    private void startCycle() {
        // Clearing first means repeated calls never leave more than one pending run.
        mHandler.removeCallbacks(mCycleRunnable);
        // Only schedules while attached; onAttachedToWindow calls this again, so a timer that was
        // skipped starts once the view is shown.
        if (mData.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending turn so the Handler does not keep running while the view is off the
        // window.
        mHandler.removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    protected int dp2px(int dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, so 8 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final RelativeLayout page = new RelativeLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(imageView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The item and position are captured now; the click uses these even if it comes later,
            // until setData rebuilds the page.
            final T item = mData.get(position);
            ImageUtil.getInstance(getContext()).load(getImage(item), imageView);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageClick(item, position, page);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page returned by instantiateItem, which is why isViewFromObject
            // compares by identity.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt on every setData.
            return POSITION_NONE;
        }
    };
}
