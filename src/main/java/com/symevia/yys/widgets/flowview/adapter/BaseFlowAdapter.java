/*
 * Base adapter for a flow-style container that builds item views through view holders and tells
 * registered observers when its data changes. Subclasses supply the item count, holder creation
 * and binding. getView creates a holder when no view is passed for reuse, and otherwise recovers
 * the holder from the view's tag, then binds it.
 */
package com.symevia.yys.widgets.flowview.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFlowAdapter<VH extends BaseFlowHolder> {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getItemCount();

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Defaults to a single view type for every position.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        VH holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = onCreateViewHolder(parent, type);
            result = holder.getConvertView();
            // Storing the holder in the tag is what lets the reuse branch below recover it without
            // creating a new one.
            result.setTag(holder);
        } else {
            // Assumes the passed view was made by this adapter, so its tag holds a holder of type
            // VH.
            holder = (VH) convertView.getTag();
            result = convertView;
        }
        holder.setViewType(type);
        onBindViewHolder(holder, position);
        return result;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
