/*
 * Adds spacing to a StaggeredGridLayoutManager list: half the interval on one side of each item,
 * depending on its column, and a full interval below every item.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private float interval;
    private Context mContext;
    private int spanCount;

    public StaggeredDividerItemDecoration(Context context, float interval, int spanCount) {

        this.interval = interval;
        this.spanCount = spanCount;
        this.mContext = context;
    }

    @Override

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // This cast needs the RecyclerView to use a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        int position = layoutParams.getSpanIndex();

        // interval is in dp. With interval 10 on a density-2 screen, space is 20 px: span 0 gets
        // right 10, every other span gets left 10, and every item gets bottom 20.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval, mContext.getResources().getDisplayMetrics());

        if (position % spanCount == 0) {
            outRect.right = space / 2;  //最左边item
        } else {
            outRect.left = space / 2;  //最右边
        }

        outRect.bottom = space;
    }
}
