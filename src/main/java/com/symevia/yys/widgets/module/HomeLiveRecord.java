/*
 * Lists LiveOV entries from "data" in a two-column staggered grid through a LiveAdapter of type 1,
 * and its title bar opens LiveActivity with type 1. Data flows as in the other home modules:
 * setData parses the entries and posts NOTIFY_ADAPTER, and MyHandler updates the adapter and the
 * title bar on the looper thread of the view. Item clicks that the adapter reports with view id 31
 * are forwarded, with the clicked LiveOV, to mOnCustomViewClickListener. initListener and
 * setActivity both dereference mAdapter, so initData must run before either of them.
 */
package com.symevia.yys.widgets.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.adapter.LiveAdapter;
import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.live.LiveActivity;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.StaggeredDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeLiveRecord extends BaseLinearLayout<JSONObject> {

    private LinearLayout mLayoutTitle;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    /**
     * The list that item clicks index into; the adapter receives each new list only once the
     * handler runs.
     */
    private List<LiveOV> mList;


    private LiveAdapter mAdapter;


    private final int NOTIFY_ADAPTER = 1;
    /**
     * Bound to the looper of the constructing thread through the no-argument Handler constructor.
     */
    private MyHandler mMyHandler = new MyHandler(this);


    public HomeLiveRecord(Context context) {
        super(context);
    }

    public HomeLiveRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLiveRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        this.mLayoutTitle = view.findViewById(R.id.view_title);
        this.mRecyclerView = view.findViewById(R.id.recyclerView);
        this.mTvTitle = view.findViewById(R.id.tv_title);
    }


    @Override
    public void initData() {
        super.initData();

        mAdapter = new LiveAdapter(mContext, mList);
        // Type 1 is paired with the "type" extra of 1 sent to LiveActivity from the title bar;
        // HomeLive uses 0 for both.
        mAdapter.setType(1);

        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new StaggeredDividerItemDecoration
                (mContext, 10, 2));
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        mList = JSONArray.parseArray(data.getString("data"), LiveOV.class);
        // Parsing stays on the caller's thread; the grid and title change only when the message is
        // handled.
        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLayoutTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, LiveActivity.class);
                Bundle bundle = new Bundle();
                // Keep this in step with setType(1) so the title bar and the grid use the same
                // type value.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Registered on the adapter that initData created, so this method must run after initData.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int cardPosition, int viewId) {
                // Only view id 31 is forwarded; the listener gets no other id reported by the
                // adapter. For example, a click reporting position 2 and id 31 hands this module
                // and mList.get(2) to the listener.
                if (viewId == 31) {
                    // With no custom listener set, the click is silently ignored.
                    if (mOnCustomViewClickListener != null) {
                        OnCustomViewClickListener listener = mOnCustomViewClickListener;
                        listener.onItemClick(HomeLiveRecord.this, mList.get(cardPosition));
                    }
                }
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        // Stores the activity without calling super, then hands it to mAdapter, which must already
        // exist.
        this.mActivity = activity;
        mAdapter.setActivity(mActivity);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.module_home_list;
    }

    private class MyHandler extends Handler {

        private WeakReference<HomeLiveRecord> mReference;


        private MyHandler(HomeLiveRecord view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the view has been garbage collected.
            if (mReference.get() == null) {
                return;
            }

            if (msg.what == NOTIFY_ADAPTER) {
                mAdapter.setData(mList);
                // A null or empty list hides the title bar together with its link to LiveActivity.
                if (mList == null || mList.isEmpty()) {
                    mLayoutTitle.setVisibility(GONE);
                } else {
                    mLayoutTitle.setVisibility(VISIBLE);
                }
                // The title is read from mData when the message is handled rather than when it was
                // posted.
                mTvTitle.setText(mData.getString("title"));

            }
        }
    }





}
