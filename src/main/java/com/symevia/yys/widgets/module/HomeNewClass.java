/*
 * Shows a home-page section of classes in a two-column staggered grid under a tappable title row.
 * setData parses the "data" array of the given JSON object into mList and posts a message.
 * MyHandler then hands that list to the adapter, hides the title row when the list is null or
 * empty, and sets the title text from the same object. The handler uses views found in initView
 * and the mAdapter made in initData, so both must have run before it fires. Tapping the title
 * switches the main screen to its class page, and tapping a card opens that class's detail screen.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.StaggeredDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeNewClass extends BaseLinearLayout<JSONObject> {

    /**
     * Message code that setData sends and MyHandler matches to refresh the section.
     */
    private final int NOTIFY_ADAPTER = 1;

    /**
     * Built with the no-argument Handler constructor while this view is constructed, so messages
     * are delivered on the looper of the thread that builds the view.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    private List<JSONObject> mList;
    private NewClassAdapter mAdapter;
    private LinearLayout mLayoutTitle;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;

    public HomeNewClass(Context context) {
        super(context);
    }

    public HomeNewClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNewClass(Context context, AttributeSet attrs, int defStyle) {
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

        // The adapter starts with whatever mList holds now, which is null unless setData already
        // ran; the handler supplies the parsed list later.
        mAdapter = new NewClassAdapter(mContext, mList);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new StaggeredDividerItemDecoration(mContext, 10, 2));
        // Right after this, change animations are turned off so a changed card is redrawn in place
        // instead of cross-faded; the cast relies on the default DefaultItemAnimator being a
        // SimpleItemAnimator.
        mRecyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setData(JSONObject object) {
        super.setData(object);

        // If parsing yields null, the handler treats it exactly like an empty list and hides the
        // title row.
        mList = JSONArray.parseArray(object.getString("data"), JSONObject.class);

        // The adapter and views are updated from the handler rather than inline, so that UI work
        // runs on the handler's looper thread.
        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mLayoutTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped so the page switch happens once.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Depends on the static MainActivity.mActivity being set; the target page index
                // comes from the activity rather than a hard-coded value.
                MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_CLASS());
            }
        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.module_home_list;
    }

    class NewClassAdapter extends MultiItemTypeAdapter<JSONObject> {
        NewClassAdapter(Context context, List<JSONObject> datas) {
            super(context, datas);
            // A single delegate whose isForViewType always returns true, so every item uses the
            // item_home_new_class card layout.
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<JSONObject> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_new_class;
            }

            @Override
            public boolean isForViewType(JSONObject item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final JSONObject bean, final int position) {
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
                // Only the first URL taken from the item's "image" field is loaded, with corner
                // radius 20.
                ImageUtil.getInstance(mContext).loadRadius(TextUtil.getOneUrlFromList(bean.getString("image")), ivImage, 20, true);
                holder.setText(R.id.tv_title, bean.getString("title"));

                holder.setOnClickListener(R.id.layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent(mContext, ClassDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // getIntValue yields 0 when "id" is absent, so the detail screen would
                        // then receive id 0.
                        bundle.putInt("id", bean.getIntValue("id"));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    private class MyHandler extends Handler {
        private WeakReference<HomeNewClass> mReference;
        private MyHandler(HomeNewClass module) {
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
                    // A null list counts as empty, so the title row is hidden whenever there is
                    // nothing to show.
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
}
