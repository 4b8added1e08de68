/*
 * Callback that passes a clicked layout together with an untyped data object.
 */
package com.symevia.yys.listener;

import android.widget.LinearLayout;

public interface OnCustomViewClickListener {

    void onItemClick(LinearLayout layout, Object objData);
}
