/*
 * Contract for one list row type: its layout, match test and data binding.
 */
package com.symevia.yys.adapter.base;

public interface ItemViewDelegate<T>{
    // 获取item布局
    int getItemViewLayoutId();
    // 判断是否是当前item布局
    boolean isForViewType(T data, int position);
    // 绑定数据
    void convert(IViewHolder holder, T data, int position);
}
