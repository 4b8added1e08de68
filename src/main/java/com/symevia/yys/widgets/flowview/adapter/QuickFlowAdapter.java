package com.symevia.yys.widgets.flowview.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow adapter over a list of items: each item type is inflated from the layout registered with
 * addItemType, and a subclass fills the holder of each item and tells its type.
 */
public abstract class QuickFlowAdapter<T, VH extends BaseFlowHolder> extends BaseFlowAdapter<VH> {

    protected Context mContext;
    /**
     * Holds its own copy of the items; updateData replaces its contents and keeps no reference to
     * the caller's list.
     */
    private final List<T> mData = new ArrayList<>();
    private final SparseIntArray mLayouts = new SparseIntArray();

    public QuickFlowAdapter(Context context) {
        mContext = context;
    }

    /**
     * Registers the layout of an item type.
     */
    public void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    /**
     * Replaces the items and redraws the view.
     */
    public void updateData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // A FlowView observing this adapter rebuilds all of its views on this call.
        notifyDataSetChanged();
    }

    public abstract void onHandleViewHolder(VH holder, int position, T item);

    public abstract int onHandleViewType(int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return onHandleViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // SparseIntArray gives 0 for an unregistered type, and 0 is no layout. Every type that
        // onHandleViewType returns must first be registered with addItemType.
        View view = LayoutInflater.from(mContext).inflate(mLayouts.get(viewType), parent, false);
        // The holder is always a plain BaseFlowHolder, so the unchecked cast holds only when VH is
        // BaseFlowHolder itself.
        return (VH) new BaseFlowHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onHandleViewHolder(holder, position, mData.get(position));
    }
}
