/*
 * Inflates the view_fake_search layout into itself and turns a tap on its layout_search view into
 * a launch of SearchActivity.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.symevia.yys.R;
import com.symevia.yys.module.search.SearchActivity;
import com.symevia.yys.video.util.FastClickUtil;

/**
 * Looks like a search box; a tap opens SearchActivity.
 */
public class FakeSearch extends LinearLayout {

    public FakeSearch(Context context) {
        this(context, null);
    }

    public FakeSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true the inflated views become children of this LinearLayout, so
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.view_fake_search, this, true);
        findViewById(R.id.layout_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClickUtil reports a fast repeated tap, the tap is dropped and no second
                // search screen opens.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                getContext().startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
    }
}
