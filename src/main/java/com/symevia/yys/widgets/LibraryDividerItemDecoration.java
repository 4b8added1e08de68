/*
 * Spaces the columns of a staggered grid by converting a dp gap to pixels on every call. It splits
 * that gap across each child's span, by span index, and adds the same half-gap below every item.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LibraryDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in dp, not pixels. getItemOffsets converts it with the current display metrics.
     */
    private float interval;
    private int spanCount;
    private Context mContext;
    public LibraryDividerItemDecoration(Context ctx, float dpValue, int spanCount) {
        interval = dpValue;
        this.spanCount = spanCount;
        mContext = ctx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This cast throws ClassCastException unless the RecyclerView uses
        // StaggeredGridLayoutManager.
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval, mContext.getResources().getDisplayMetrics());
        // With 15 dp at density 2, px is 30: the first column gets right 15, the second 7 on each
        // side, the others left 15, and every item gets bottom 15. Any span index with remainder 2
        // or more takes the last branch.
        if (column % spanCount == 0){//第一列
            outRect.right = px / 2;
        }else if (column % spanCount == 1){//第二列
            outRect.left = px / 4;
            outRect.right = px / 4;
        }else {//第三列
            outRect.left = px / 2;
        }
        outRect.bottom = px / 2;
    }
}
