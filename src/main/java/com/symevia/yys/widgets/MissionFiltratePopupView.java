/*
 * Shows a partial-shadow popup with a three-column grid of three mission states. Each state is a
 * JSONObject with a localized "title", a numeric "value" and an optional boolean "isSel". Tapping
 * a cell flips that item's "isSel" in place and redraws. The done button dismisses and reports
 * code 2 to the listener. The reset button clears every flag, redraws, dismisses and reports code
 * 3; getStatus exposes the list for reading the flags.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;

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

public class MissionFiltratePopupView extends PartShadowPopupView {
    /**
     * Filled in onCreate; the click handler and reset mutate these JSONObject items in place.
     */
    private List<JSONObject> status = new ArrayList<>();

    private RecyclerView mRecyclerViewStatus;
    private MyListAdapter mAdapterStatus ;
    private Button mBtnReset;
    private Button mBtnDone;
    /**
     * Used for the string resources, the adapter and theme colours.
     */
    private Context mContext;

    /**
     * May stay null; both button handlers check it before calling back.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public MissionFiltratePopupView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        // Same layout as LibraryFiltratePopupView; the tv_title heading there is left untouched
        // here.
        return R.layout.view_mission_filtrate;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerViewStatus = findViewById(R.id.recyclerViewStatus);
        mBtnReset = findViewById(R.id.btn_reset);
        mBtnDone = findViewById(R.id.btn_done);

        // List order is not value order: not started carries 3, doing carries 1, ended carries 2,
        // so read "value" rather than the index.
        JSONObject object;

        // Items start with no "isSel" key, which convert renders as unselected.
        object = new JSONObject();
        object.put("title",mContext.getString(R.string.mission_not_start));
        object.put("value",3);
        status.add(object);

        object = new JSONObject();
        object.put("title",mContext.getString(R.string.mission_doing));
        object.put("value",1);
        status.add(object);

        object = new JSONObject();
        object.put("title",mContext.getString(R.string.mission_end));
        object.put("value",2);
        status.add(object);

        mAdapterStatus = new MyListAdapter(mContext,status);
        mRecyclerViewStatus.setAdapter(mAdapterStatus);
        // Three columns, so all three states sit in one row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewStatus.addItemDecoration(new LibraryDividerItemDecoration(mContext,15,3));
        // The cast on the next line assumes the default animator is a SimpleItemAnimator; turning
        // off change animations avoids a cross-fade on every toggle redraw.
        mRecyclerViewStatus.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerViewStatus.getItemAnimator()).setSupportsChangeAnimations(false);


        mBtnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and keeps the current flags for the listener's caller to read.
                dismiss();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(0,
                            2);
                }
            }
        });

        mBtnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes false rather than removing the key; both render as unselected.
                if (status != null && !status.isEmpty()){
                    for (JSONObject object : status){
                        object.put("isSel",false);
                    }
                }
                // Redraws before dismissing so no cell still shows as chosen.
                mAdapterStatus.notifyDataSetChanged();
                dismiss();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(0,
                            3);
                }
            }
        });
    }


    /**
     * Single-delegate adapter whose cells toggle their own item.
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
                // Accepting every item makes this the only view type.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, JSONObject object, int position) {
                holder.setText(R.id.tv_title, TextUtil.getText(object.getString("title")));
                // Only an explicit true gets the primary colour and selected shape; false and a
                // missing key share the hint colour and unselected shape.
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
                            // Flips the stored flag; taps on one item go absent, true, false,
                            // true.
                            object.put("isSel",! object.getBooleanValue("isSel"));
                        }else{
                            object.put("isSel",true);
                        }
                        // Full redraw of all cells after the toggle.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Returns the live list with its current flags.
     */
    public List<JSONObject> getStatus() {
        return status;
    }

    /**
     * Swaps the field only; the adapter keeps the list it was built with in onCreate.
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
        // Adds nothing to the base dismiss behaviour.
        super.onDismiss();
    }

}
