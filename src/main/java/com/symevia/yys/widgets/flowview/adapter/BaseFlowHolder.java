package com.symevia.yys.widgets.flowview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds an item view of a flow adapter and the child views looked up in it.
 */
public class BaseFlowHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();
    private int mViewType;

    public BaseFlowHolder(View itemView) {
        mConvertView = itemView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /**
     * Each id is looked up once and then served from mViews. The cast fails if the id names a view
     * that is not a TextView.
     */
    public TextView getTextView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (TextView) view;
    }
}
