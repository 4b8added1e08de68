/*
 * Holds the item-type delegates of one list in a SparseArray keyed by viewType, and for each item
 * asks them in ascending viewType order whether they handle it. getItemViewType and convert run
 * the same first-match search, so for a given item and position both pick the same delegate. If
 * none matches, both throw IllegalArgumentException.
 */
package com.symevia.yys.adapter.base;

import android.util.SparseArray;

/**
 * 管理一个列表的各种 item 类型:viewType -> ItemViewDelegate,
 * 条目用哪一个由 delegate 的 isForViewType 决定。
 */
public class ItemViewDelegateManager<T> {
    private SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    /**
     * 以当前的数量作为 viewType
     */
    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // With only this overload, keys run 0, 1, 2 and so on; mixed with explicit viewTypes,
        // size() can equal an existing key, e.g. only key 1 registered gives size 1 and replaces
        // it.
        return addDelegate(delegates.size(), delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // put replaces any delegate already stored under this viewType.
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    public void convert(IViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Returns null for a viewType that was never registered.
        return delegates.get(viewType);
    }
}
