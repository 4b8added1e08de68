/*
 * Shows a horizontal row of selectable entries, with exactly one highlighted at a time. setData
 * parses the "range" array into the list and hands it to the adapter, which initData must already
 * have created. Tapping an entry stores its index in the shared `position` field, rebinds all rows
 * so the highlight moves, and calls the outer custom-view listener. That listener can then read
 * getValue for the selected entry's "id" and getComponent for the data's "component".
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.TextUtil;

import java.util.List;

public class IndexView extends BaseLinearLayout<JSONObject> {
    private List<JSONObject> list;
    private RecyclerView mRecyclerView;
    private IndexAdapter mAdapter;
    /**
     * Index of the highlighted entry in `list`. The adapter's click handler writes it, and convert
     * and getValue read it.
     */
    private int position;

    public IndexView(Context context) {
        super(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        mRecyclerView = layout.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        // Each initData starts with the first entry highlighted.
        position = 0;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Applies the INDEX_VIEW spacing rule, using the normal left margin as the gap.
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.INDEX_VIEW));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Built with the current `list` field. setData calls mAdapter.setData, so initData has to
        // run before setData or that call meets a null adapter.
        mAdapter = new IndexAdapter(mContext, list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                if (mOnCustomViewClickListener != null){
                    // The view passes itself and no payload, so the listener reads the selection
                    // through getValue and getComponent.
                    mOnCustomViewClickListener.onItemClick(IndexView.this,null);
                }
            }
        });
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // Replaces the whole list; the selected index is kept unless the new list is too short for
        // it, in which case it goes back to the first entry.
        list = JSONArray.parseArray(data.getString("range"), JSONObject.class);
        if (position >= list.size()) {
            position = 0;
        }
        mAdapter.setData(list);
    }

    public int getComponent() {
        // Reads from the whole data object set by setData, not from the selected entry.
        return mData.getIntValue("component");
    }

    public int getValue() {
        // Before any setData, `list` is null. On an empty list, get(0) throws
        // IndexOutOfBoundsException.
        return list.get(position).getIntValue("id");
    }

    public List<JSONObject> getAll(){
        // Returns the field itself, so the caller sees the same list the adapter shows.
        return list;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.layout_index;
    }

    class IndexAdapter extends MultiItemTypeAdapter<JSONObject> {

        IndexAdapter(Context context, List<JSONObject> list) {
            super(context, list);

            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<JSONObject> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_index;
            }

            @Override
            public boolean isForViewType(JSONObject item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, JSONObject bean, final int position) {
                holder.setOnClickListener(R.id.tv_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `position` here is the index captured when the row was bound. That works
                        // because every selection change rebinds all rows through
                        // notifyDataSetChanged.
                        IndexView.this.position = position;
                        // A full rebind is needed so the previously highlighted row also changes
                        // back to the unselected colour and background.
                        notifyDataSetChanged();
                        mOnItemClickListener.onItemClick(position, 0);
                    }
                });
                holder.setText(R.id.tv_title, TextUtil.getText(bean.getString("title")));
                // The selected row gets the theme's primary colour and the "sel" background, and
                // every other row the hint colour and "unsel" background.
                holder.setTextColor(R.id.tv_title, position == IndexView.this.position ? ThemeUtils.getThemeAttrColor(mContext,R.attr.colorPrimary) :
                        ThemeUtils.getThemeAttrColor(mContext,R.attr.colorTextHintBlack));
                holder.setBackgroundRes(R.id.tv_title, position == IndexView.this.position ? R.drawable.shape_index_all_sel : R.drawable.shape_index_all_unsel);
            }

        }
    }
}
