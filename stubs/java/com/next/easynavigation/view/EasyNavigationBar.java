/*
 * Stand-in for EasyNavigation's com.next.easynavigation.view.EasyNavigationBar (no registry here
 * serves that library). It has only the members this app calls (module/main/MainActivity), written
 * from the app's callers: a bottom tab bar (a row of tab items under a ViewPager whose pages are the
 * given fragments), with titles, normal/selected icons, the selected text and icon colour, the
 * tab-click listener, selecting a tab and the unread dot on a tab.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    /**
     * Tab taps. Returning true means the listener has handled the tap itself and the bar does not
     * switch to the tapped tab; false lets the bar switch as usual (the app always returns false).
     */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#666666");
    /**
     * Fixed id of the pager: FragmentPagerAdapter files its fragments under the pager's id, and a
     * recreated activity finds them again only under the same id. Outside the ranges of aapt
     * (0x7f......), the platform (0x01......) and View.generateViewId (below 0x01000000).
     */
    private static final int PAGER_ID = 0x0EA50001;

    private String[] titleItems;
    private int[] normalIconItems;
    private int[] selectIconItems;
    private int selectTextColor = Color.parseColor("#333333");
    private int selectIconColor;
    private boolean hasSelectIconColor;
    private List<Fragment> fragmentList = new ArrayList<>();
    private boolean smoothScroll;
    private boolean canScroll;
    private int msgPointColor = Color.RED;
    private FragmentManager fragmentManager;

    private NavViewPager viewPager;
    private LinearLayout tabLayout;
    private final List<View> tabViews = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> textViews = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();
    private OnTabClickListener onTabClickListener;
    private int currentPosition;

    public EasyNavigationBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    /** Tint laid over the selected tab's icon. */
    public EasyNavigationBar selectIconColor(int selectIconColor) {
        this.selectIconColor = selectIconColor;
        this.hasSelectIconColor = true;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    /** Whether the pages can be changed by swiping the ViewPager. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        this.canScroll = canScroll;
        return this;
    }

    public EasyNavigationBar setMsgPointColor(int msgPointColor) {
        this.msgPointColor = msgPointColor;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Builds the ViewPager (filling the space above) and the row of tab items. */
    public void build() {
        removeAllViews();
        tabViews.clear();
        iconViews.clear();
        textViews.clear();
        hintPoints.clear();

        viewPager = new NavViewPager(getContext());
        viewPager.setId(PAGER_ID);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(54)));

        int count = titleItems == null ? 0 : titleItems.length;
        for (int i = 0; i < count; i++) {
            addTab(i);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // a tab bar keeps every tab's page
        viewPager.setOffscreenPageLimit(Math.max(1, fragmentList.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabs();
            }
        });
        currentPosition = viewPager.getCurrentItem();
        updateTabs();
    }

    private void addTab(final int position) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(getContext());
        item.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setText(titleItems[position]);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(2);
        item.addView(text, textParams);
        tab.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        View point = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(msgPointColor);
        point.setBackground(dot);
        point.setVisibility(GONE);
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(dp(8), dp(8),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        pointParams.topMargin = dp(5);
        pointParams.leftMargin = dp(14);
        tab.addView(point, pointParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v, position);
            }
        });
        tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabViews.add(tab);
        iconViews.add(icon);
        textViews.add(text);
        hintPoints.add(point);
    }

    private void onTabClick(View view, int position) {
        if (position == currentPosition) {
            if (onTabClickListener != null) {
                onTabClickListener.onTabReSelectEvent(view, position);
            }
            return;
        }
        if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(view, position)) {
            return;
        }
        showPage(position);
    }

    private void showPage(int position) {
        if (position < 0 || position >= fragmentList.size()) {
            return;
        }
        viewPager.setCurrentItem(position, smoothScroll);
        currentPosition = position;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < iconViews.size(); i++) {
            boolean selected = i == currentPosition;
            int[] icons = selected ? selectIconItems : normalIconItems;
            ImageView icon = iconViews.get(i);
            if (icons != null && i < icons.length && icons[i] != 0) {
                icon.setImageResource(icons[i]);
            } else {
                icon.setImageDrawable(null);
            }
            if (selected && hasSelectIconColor) {
                icon.setColorFilter(selectIconColor);
            } else {
                icon.clearColorFilter();
            }
            textViews.get(i).setTextColor(selected ? selectTextColor : NORMAL_TEXT_COLOR);
        }
    }

    /**
     * Selects a tab. With asClick true it goes through the tab-click listener exactly as a tap on
     * that tab would; with false the page is shown directly.
     */
    public void selectTab(int position, boolean asClick) {
        if (viewPager == null) {
            return;
        }
        if (asClick && position >= 0 && position < tabViews.size()) {
            onTabClick(tabViews.get(position), position);
        } else {
            showPage(position);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /** The pager of the tab pages; null until build() has run. */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows or hides the unread dot of a tab. */
    public void setHintPoint(int position, boolean isShow) {
        if (position < 0 || position >= hintPoints.size()) {
            return;
        }
        hintPoints.get(position).setVisibility(isShow ? VISIBLE : GONE);
    }

    public void clearHintPoint(int position) {
        setHintPoint(position, false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** ViewPager that ignores swipes unless canScroll(true) was given. */
    private class NavViewPager extends ViewPager {
        NavViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
