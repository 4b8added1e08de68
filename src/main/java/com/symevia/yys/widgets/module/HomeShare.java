/*
 * Shows a home-page list of shared posts in a vertical list under a tappable title row. setData
 * parses the "data" array into ShareOV beans in mList and posts a message. MyHandler then hands
 * the list to the HomeShareAdapter, hides the title row when the list is null or empty, and sets
 * the title text. Tapping the title opens ShareListActivity, setActivity forwards the host
 * activity to the adapter, and notifyOne replaces one entry and refreshes only that row.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.adapter.HomeShareAdapter;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeShare extends BaseLinearLayout<JSONObject> {

    private final int NOTIFY_ADAPTER = 1;

    private MyHandler mMyHandler = new MyHandler(this);
    private List<ShareOV> mList;
    private HomeShareAdapter mAdapter;
    private LinearLayout mLayoutTitle;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;

    public HomeShare(Context context) {
        super(context);
    }

    public HomeShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mLayoutTitle = view.findViewById(R.id.view_title);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTvTitle = view.findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();

        // The adapter is built with mList as it stands now, null unless setData already ran; the
        // handler supplies the parsed list later.
        mAdapter = new HomeShareAdapter(mContext, mList, 101);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(
                mContext.getResources().getDimensionPixelSize(R.dimen.padding_10), HorizontalItemDecoration.TYPE.HOME_SHARE));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations were just turned off, so notifyOne's notifyItemChanged redraws the row
        // without a cross-fade.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void setData(JSONObject object) {
        super.setData(object);

        mList = JSONArray.parseArray(object.getString("data"), ShareOV.class);

        // The list and title are refreshed from the handler, on the looper of the thread that
        // built this view, not inline here.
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
                Intent intent = new Intent(mContext, ShareListActivity.class);
                Bundle bundle = new Bundle();
                // The list screen receives the fixed source tag "allShare" along with this
                // section's title read from mData.
                bundle.putString("from", "allShare");
                bundle.putString("title", mData.getString("title"));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
        // Must be called after initData, because it forwards to mAdapter, which initData creates.
        mAdapter.setActivity(mActivity);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.module_home_list;
    }

    private class MyHandler extends Handler {
        private WeakReference<HomeShare> mReference;
        private MyHandler(HomeShare module) {
            mReference = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    mAdapter.setData(mList);
                    // A null list from parsing is treated as empty and hides the title row.
                    if (mList == null || mList.isEmpty()) {
                        mLayoutTitle.setVisibility(GONE);
                    } else {
                        mLayoutTitle.setVisibility(VISIBLE);
                    }
                    mTvTitle.setText(mData.getString("title"));
                    break;
            }
        }
    }

    public void notifyOne(final int position, final ShareOV shareOV) {
        // post queues the change on the view's UI thread; position must index an existing entry of
        // mList, so setData must already have filled it.
        post(new Runnable() {
            @Override
            public void run() {
                // Logs the thumbs status of the entry that is about to be overwritten.
                LogUtils.d(mList.get(position).getThumbs_status());
                mList.set(position, shareOV);
                // Only the changed row is rebound, not the whole list.
                mAdapter.notifyItemChanged(position);
            }
        });
    }
}
