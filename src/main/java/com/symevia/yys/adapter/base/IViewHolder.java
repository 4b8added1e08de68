/*
 * Wraps one inflated RecyclerView item view and hands out its child views by id, looking each one
 * up once with findViewById and then keeping it in a SparseArray keyed by that id.
 * createViewHolder inflates a layout and wraps it. Each setter goes through getView, applies one
 * change and returns the holder, so calls can be chained. The holder also stores itself as the
 * item view's tag, so code that holds only the view can get the holder back.
 */
package com.symevia.yys.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的 ViewHolder:按 id 缓存条目里的 View,并提供常用的设置方法。
 */
public class IViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views keyed by id, filled lazily by getView; nothing in this class removes entries.
     */
    private SparseArray<View> mViews;
    private View mConvertView;

    public IViewHolder(View itemView) {
        super(itemView);
        // Same object as itemView; every lookup in getView searches below it.
        mConvertView = itemView;
        mViews = new SparseArray<>();
        // 列表里的播放 (ShareListActivity.startPlay) 从条目 View 的 tag 取回它的 ViewHolder
        itemView.setTag(this);
    }

    public static IViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so the layout's own layout params are resolved.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new IViewHolder(itemView);
    }

    /**
     * 通过 id 获取控件,找到后缓存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // If the id is not under the item view, findViewById gives null, which is stored and
        // returned each time, so the setters below then throw NullPointerException.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type only fails as a ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public IViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public IViewHolder setText(int viewId, int stringResId) {
        TextView tv = getView(viewId);
        tv.setText(stringResId);
        return this;
    }

    public IViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public IViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public IViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * true 显示, false 隐藏(GONE)
     */
    public IViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * true 不可见但占位(INVISIBLE), false 显示
     */
    public IViewHolder setInvisible(int viewId, boolean invisible) {
        View view = getView(viewId);
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public IViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
