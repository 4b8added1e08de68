/*
 * Shows a titled vertical list of ClassOV entries parsed from the "data" field of a JSON module
 * object, and its title bar switches MainActivity to its class page. setData only parses the list
 * and posts a message. The MyHandler callback then runs on the looper of the thread that built the
 * view, passes the list to NormalClassAdapter, and sets the title bar's visibility and text. The
 * adapter must exist before that message is handled, so initData has to run after initView and
 * before the first posted update is processed.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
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
import com.symevia.yys.R;
import com.symevia.yys.adapter.NormalClassAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeHotClass extends BaseLinearLayout<JSONObject> {
    private LinearLayout mLayoutTitle;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    /**
     * Replaced as a whole on every setData. It is null when "data" is absent, and the handler then
     * hides the title bar.
     */
    private List<ClassOV> mList;


    private NormalClassAdapter mAdapter;


    /**
     * The only message code in use; handleMessage ignores any other what value.
     */
    private final int NOTIFY_ADAPTER = 1;
    /**
     * Created during construction with the no-argument Handler constructor, so it binds to the
     * looper of the thread that constructs this view.
     */
    private MyHandler mMyHandler = new MyHandler(this);


    public HomeHotClass(Context context) {
        super(context);
    }

    public HomeHotClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHotClass(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // mList may still be null here; the real rows reach the adapter later through
        // mAdapter.setData in the handler.
        mAdapter = new NormalClassAdapter(mContext, mList);
        mAdapter.setViewStyle(NormalClassAdapter.ViewStyle.HAVE_BACKGROUND);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.padding_10), HorizontalItemDecoration.TYPE.HOME_SHARE));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // Parsing happens on the caller's thread, and the views are touched only when the handler
        // runs. For example, "data" holding two objects gives a two-item list and a visible title
        // bar.
        mList = JSONArray.parseArray(data.getString("data"), ClassOV.class);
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

                // Switches MainActivity's static instance to the page index it reports for
                // classes, instead of starting a new activity.
                MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_CLASS());

            }
        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.module_home_list;
    }


    private class MyHandler extends Handler {

        private WeakReference<HomeHotClass> mReference;


        private MyHandler(HomeHotClass view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the view has been garbage collected.
            if (mReference.get() == null) {
                return;
            }

            // An empty or null list hides the whole title bar, so the module shows no header
            // without rows.
            if (msg.what == NOTIFY_ADAPTER) {
                mAdapter.setData(mList);
                if (mList == null || mList.isEmpty()) {
                    mLayoutTitle.setVisibility(GONE);
                } else {
                    mLayoutTitle.setVisibility(VISIBLE);
                }
                // mData is read when the message is handled rather than when it was posted.
                mTvTitle.setText(mData.getString("title"));

            }
        }
    }


}
