/*
 * Shows a titled grid of tags that the user can toggle on and off independently. setData reads the
 * title, an "id" and a "content" array of TagOV objects, then hands the list to the adapter. That
 * adapter must already exist from initData. Tapping a tag flips its own `sel` flag and rebinds.
 * Callers read the current choices through getList and the group's identifier through getId.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.TagOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class InterestView extends BaseLinearLayout<JSONObject> {

    private List<TagOV> list;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private InterestAdapter mAdapter;
    /**
     * Copied from the data's "id" in setData. It is 0 before any data arrives.
     */
    private int id;

    @Override
    public int getId() {
        return id;
    }

    public List<TagOV> getList() {
        // Returns the same TagOV objects the adapter toggles, so each `isSel()` reflects the
        // user's current choices.
        return list;
    }

    public InterestView(Context context) {
        super(context);
    }

    public InterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        mTvTitle = layout.findViewById(R.id.tv_title);
        mRecyclerView = layout.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new InterestAdapter(mContext, list);
        // Three vertical columns. LibraryDividerItemDecoration casts each child's layout params to
        // StaggeredGridLayoutManager.LayoutParams, so this manager type is required.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // 15 dp gaps across 3 spans, matching the column count of the layout manager.
        mRecyclerView.addItemDecoration(new LibraryDividerItemDecoration(mContext, 15, 3));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Tag taps are handled in convert and do not call this listener themselves.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                if (mOnCustomViewClickListener != null) {
                    mOnCustomViewClickListener.onItemClick(InterestView.this, null);
                }
            }
        });
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        id = mData.getIntValue("id");
        // Replaces the list on each call, so selections start from whatever `sel` values the
        // parsed TagOV objects carry.
        list = JSONArray.parseArray(data.getString("content"), TagOV.class);
        mAdapter.setData(list);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_interest;
    }

    class InterestAdapter extends MultiItemTypeAdapter<TagOV> {
        public InterestAdapter(Context context, List<TagOV> list) {
            super(context, list);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<TagOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_job_interest;
            }

            @Override
            public boolean isForViewType(TagOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final TagOV bean, int position) {
                holder.setText(R.id.tv_title, TextUtil.getText(bean.getTag_name()));
                // Selected tags use the primary colour and the "sel" background, and unselected
                // tags the normal text colour and "unsel" background.
                holder.setTextColor(R.id.tv_title, bean.isSel() ? ThemeUtils.getThemeAttrColor(mContext,R.attr.colorPrimary) :
                        ThemeUtils.getThemeAttrColor(mContext,R.attr.colorTextNormalBlack));
                holder.setBackgroundRes(R.id.tv_title, bean.isSel() ? R.drawable.shape_index_all_sel : R.drawable.shape_index_all_unsel);
                holder.setOnClickListener(R.id.tv_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that FastClickUtil reports as a fast double click is dropped, so a
                        // quick double tap does not flip the tag twice.
                        if (FastClickUtil.isFastDoubleClick()){
                            return;
                        }
                        // Only this tag changes. Other tags keep their state, so any number can be
                        // selected at once.
                        bean.setSel(!bean.isSel());
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }
}
