/*
 * Shows a horizontal row of teacher cards built from raw JSONObject rows under "data". Each card
 * shows a nickname, a head image and the names of the positions the teacher lists, and the title
 * bar opens TeacherListActivity. As in the sibling home modules, setData parses the rows and posts
 * NOTIFY_ADAPTER. MyHandler then hands the list to the adapter and updates the title bar on the
 * looper thread that built the view. HotTeacherAdapter binds every row through its single
 * ItemDelegate, which looks up the comma-separated "position_ids" in ModuleConstant.positions to
 * get names and opens TeacherDetailActivity on tap.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.teacher.TeacherDetailActivity;
import com.symevia.yys.module.teacher.TeacherListActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeHotTeacher extends BaseLinearLayout<JSONObject> {

    private LinearLayout mLayoutTitle;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    /**
     * Rows stay as JSONObject so convert can read keys such as "nickname", "head_img",
     * "position_ids" and "id" directly. The field is null when "data" is absent.
     */
    private List<JSONObject> mList;


    private HotTeacherAdapter mAdapter;


    private final int NOTIFY_ADAPTER = 1;
    /**
     * Bound to the looper of the constructing thread, because it is created in a field initializer
     * with the no-argument Handler constructor.
     */
    private MyHandler mMyHandler = new MyHandler(this);


    public HomeHotTeacher(Context context) {
        super(context);
    }

    public HomeHotTeacher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHotTeacher(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // mList may still be null here; the handler supplies the parsed rows later.
        mAdapter = new HotTeacherAdapter(mContext, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Makes the manager lay the cards out in a single horizontal row.
        layoutManager.setOrientation(HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.HOME_HOT_TEACHER));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // Runs on the caller's thread; only the handler touches the adapter and the views.
        mList = JSONArray.parseArray(data.getString("data"), JSONObject.class);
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

                // Opens the full teacher list as a new activity started from this view's context.
                mContext.startActivity(new Intent(mContext, TeacherListActivity.class));
            }
        });
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.module_home_list;
    }

    private class MyHandler extends Handler {

        private WeakReference<HomeHotTeacher> mReference;


        private MyHandler(HomeHotTeacher view) {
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
                // No rows means no header: the title bar is hidden for a null or empty list.
                if (mList == null || mList.isEmpty()) {
                    mLayoutTitle.setVisibility(GONE);
                } else {
                    mLayoutTitle.setVisibility(VISIBLE);
                }
                // The title comes from mData when the message is handled, not when it was posted.
                mTvTitle.setText(mData.getString("title"));

            }
        }
    }


    /**
     * 适配器
     */
    class HotTeacherAdapter extends MultiItemTypeAdapter<JSONObject> {


        /**
         * Registers one delegate, and that delegate claims every row, so every teacher uses
         * item_home_hot_teacher.
         */
        HotTeacherAdapter(Context context, List<JSONObject> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<JSONObject> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_hot_teacher;
            }

            @Override
            public boolean isForViewType(JSONObject item, int position) {
                // Returning true for every item makes this delegate the only view type.
                return true;
            }


            @Override
            public void convert(IViewHolder holder, final JSONObject bean, int position) {
                ImageView headImg = holder.getView(R.id.iv_head);
                holder.setText(R.id.tv_name, TextUtil.getText(bean.getString("nickname")));
                ImageUtil.getInstance(mContext).loadHead(bean.getString("head_img"), headImg);


                // For example, "3,7" becomes ["3","7"] and "5" becomes ["5"], while null or ""
                // leaves the list empty, so no names appear. Entries keep any spaces, so "3, 7"
                // yields " 7", which matches no id.
                String ids = bean.getString("position_ids");
                List<String> list = new ArrayList<>();

                if (!TextUtils.isEmpty(ids)) {
                    if (ids.contains(",")) {
                        String[] idsSplit = ids.split(",");
                        Collections.addAll(list, idsSplit);

                    } else {
                        list.add(ids);
                    }
                }

                // Names follow the order of ModuleConstant.positions, not the order of the ids.
                // With positions [7 Violin, 3 Piano] and ids "3,7", this builds "Violin,Piano,".
                // Ids with no matching position are skipped, and a repeated id still yields its
                // name once.
                String positionNames = "";
                if (!list.isEmpty() && ModuleConstant.positions != null && !ModuleConstant.positions.isEmpty()) {
                    for (int i = 0; i < ModuleConstant.positions.size(); i++) {
                        PositionMsgOV p = ModuleConstant.positions.get(i);
                        // Ids are compared as strings, so p.getId() is turned into text to match
                        // the split values.
                        if (list.contains(p.getId() + "")) {
                            positionNames += p.getPosition_name() + ",";
                        }
                    }
                }

                // Each match appends a comma, so the string passed to TextUtil.removeEndComma is
                // either empty or ends in a comma.
                holder.setText(R.id.tv_position, TextUtil.removeEndComma(positionNames));

                // bean is final so the listener captures the row bound at this position, even
                // after the holder is reused.
                holder.setOnClickListener(R.id.layout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent(mContext, TeacherDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // fastjson's getIntValue yields 0 when "id" is missing, so such a row
                        // opens the detail page with id 0.
                        bundle.putInt("id", bean.getIntValue("id"));
                        bundle.putString("from", "teacherList");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });

            }

        }


    }

}
