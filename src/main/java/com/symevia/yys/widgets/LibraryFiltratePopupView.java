/*
 * Shows a partial-shadow popup with a three-column grid of four document types. Each type is a
 * JSONObject holding a "title", a numeric "value" and an optional boolean "isSel". Tapping a cell
 * flips that item's "isSel" in place and redraws, so the items themselves record the selection.
 * The done button dismisses and reports code 39 to the listener. The reset button clears every
 * flag, redraws, dismisses and reports code 40; getStatus exposes the list so the flags can be
 * read back.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class LibraryFiltratePopupView extends PartShadowPopupView {
    /**
     * Entries are appended in onCreate and mutated in place by the cell click handler and by
     * reset, so selection lives on these JSONObject items.
     */
    private List<JSONObject> status = new ArrayList<>();

    private RecyclerView mRecyclerViewStatus;
    private MyListAdapter mAdapterStatus ;
    private Button mBtnReset;
    private Button mBtnDone;
    private TextView mTvTitle;
    /**
     * Kept for the adapter and for resolving theme colours inside convert.
     */
    private Context mContext;

    /**
     * May stay null; both button handlers check it before calling back.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public LibraryFiltratePopupView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        // Same layout as MissionFiltratePopupView, so every id looked up in onCreate, including
        // tv_title, must exist in it.
        return R.layout.view_mission_filtrate;
    }

    @Override
    protected void onCreate() {
        // Views are looked up only after the base onCreate has run.
        super.onCreate();
        mRecyclerViewStatus = findViewById(R.id.recyclerViewStatus);
        mBtnReset = findViewById(R.id.btn_reset);
        mBtnDone = findViewById(R.id.btn_done);
        mTvTitle = findViewById(R.id.tv_title);

        // The layout is shared, so the heading is set here; the mission popup leaves it as the
        // layout defines it.
        mTvTitle.setText("类型");
        JSONObject object;

        // Items are added in order with values 1 to 4 and no "isSel" key, which convert renders
        // the same as unselected.
        object = new JSONObject();
        object.put("title","Word");
        object.put("value",1);
        status.add(object);

        object = new JSONObject();
        object.put("title","Excel");
        object.put("value",2);
        status.add(object);

        object = new JSONObject();
        object.put("title","PPT");
        object.put("value",3);
        status.add(object);

        object = new JSONObject();
        object.put("title","PDF");
        object.put("value",4);
        status.add(object);

        mAdapterStatus = new MyListAdapter(mContext,status);
        mRecyclerViewStatus.setAdapter(mAdapterStatus);
        // Three columns per row, so the four items take two rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewStatus.addItemDecoration(new LibraryDividerItemDecoration(mContext,15,3));
        // The cast on the next line assumes the default animator is a SimpleItemAnimator; turning
        // off change animations lets the full redraw after a tap swap cell styles without a
        // cross-fade.
        mRecyclerViewStatus.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerViewStatus.getItemAnimator()).setSupportsChangeAnimations(false);


        mBtnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back and leaves the flags as they are, so the chosen
                // items stay marked.
                dismiss();
                if (mOnItemClickListener != null){
                    // Position is fixed at 0; only the code tells the done event apart from reset.
                    mOnItemClickListener.onItemClick(0,
                            39);
                }
            }
        });

        mBtnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes false instead of removing the key; convert renders false and a missing
                // key identically.
                if (status != null && !status.isEmpty()){
                    for (JSONObject object : status){
                        object.put("isSel",false);
                    }
                }
                // Redraws before dismissing so the cells no longer show a selection.
                mAdapterStatus.notifyDataSetChanged();
                dismiss();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(0,
                            40);
                }
            }
        });
    }


    /**
     * Binds every item through one delegate, with a single view type.
     */
    public class MyListAdapter extends MultiItemTypeAdapter<JSONObject> {
        public MyListAdapter(Context context, List<JSONObject> datas) {
            super(context, datas);
            addItemViewDelegate(new itemDelegate());
        }

        class itemDelegate implements ItemViewDelegate<JSONObject>{

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_mission_filtrate;
            }

            @Override
            public boolean isForViewType(JSONObject item, int position) {
                // Accepting every item makes this the only delegate used.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, JSONObject object, int position) {
                holder.setText(R.id.tv_title, TextUtil.getText(object.getString("title")));
                // Three states are possible: key absent, true or false. Only true gets the primary
                // colour and the selected shape; the other two both get the hint colour and the
                // unselected shape.
                if (object.containsKey("isSel")){
                    holder.setTextColor(R.id.tv_title,object.getBooleanValue("isSel")?
                            ThemeUtils.getThemeAttrColor(mContext,R.attr.colorPrimary):
                            ThemeUtils.getThemeAttrColor(mContext,R.attr.colorTextHintBlack));
                    holder.setBackgroundRes(R.id.tv_title,object.getBooleanValue("isSel")?
                            R.drawable.shape_index_all_sel :
                            R.drawable.shape_index_all_unsel);
                }else {
                    holder.setTextColor(R.id.tv_title, ThemeUtils.getThemeAttrColor(mContext,R.attr.colorTextHintBlack));
                    holder.setBackgroundRes(R.id.tv_title, R.drawable.shape_index_all_unsel);
                }

                holder.setOnClickListener(R.id.tv_title, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (object.containsKey("isSel")){
                            // Toggles the stored flag; for one item the taps run absent, then
                            // true, then false, then true again.
                            object.put("isSel",! object.getBooleanValue("isSel"));
                        }else{
                            // First tap on an item with no key marks it selected.
                            object.put("isSel",true);
                        }
                        // Redraws the whole list rather than the one cell, which is why change
                        // animations are off.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Returns the live list, so its items carry the current "isSel" flags.
     */
    public List<JSONObject> getStatus() {
        return status;
    }

    /**
     * Replaces the field only; the adapter built in onCreate is not given the new list, while
     * reset works on whatever list the field holds when it is clicked.
     */
    public void setStatus(List<JSONObject> status) {
        this.status = status;
    }

    @Override
    protected void onShow() {
        // Adds nothing to the base show behaviour.
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        // Adds nothing to the base dismiss behaviour; selection flags stay on the items.
        super.onDismiss();
    }

}
