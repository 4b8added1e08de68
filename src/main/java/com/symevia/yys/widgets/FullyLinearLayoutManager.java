package com.symevia.yys.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose RecyclerView, when its height is wrap_content, takes the
 * height of all its items (LinearLayoutManager's auto-measure does the measuring).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Only the context constructor is given, so the layout is always vertical and not reversed.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
