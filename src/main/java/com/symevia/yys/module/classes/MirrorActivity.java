/*
 * Lets the user pick a screen-casting receiver found by the Lelink SDK. initData registers
 * iBrowseListener and starts browsing. Each successful browse result replaces mData with the
 * reported device list and posts NOTIFY_ADAPTER, so MyHandler hands the list to DeviceAdapter.
 * Tapping a device stores it in ClassDetailActivity.mSelectInfo, sets RESULT_OK and closes the
 * screen; onDestroy stops browsing and removes the listener.
 */
package com.symevia.yys.module.classes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.LogUtils;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络投影
 */
public class MirrorActivity extends BaseActivity {

    private CustomToolBar mCustomToolBar;
    private RecyclerView mRecyclerView;

    private DeviceAdapter mAdapter;
    private int mPosition = -1;

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mirror;
    }

    /**
     * Each browse callback replaces this list rather than appending to it, so the list shown is
     * the last set reported with a success code.
     */
    private List<LelinkServiceInfo> mData = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();

        // The listener is set before startBrowse is called, so it is in place when results start
        // to arrive.
        LelinkSourceSDK.getInstance().setBrowseResultListener(iBrowseListener);
        mAdapter = new DeviceAdapter(mContext, mData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        LelinkSourceSDK.getInstance().startBrowse();
    }

    @Override
    protected void onDestroy() {
        // Stops the scan started in initData and detaches iBrowseListener before the activity is
        // torn down.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        super.onDestroy();
    }

    /**
     * 搜索设备结果，resultCode 为 -1 时表示授权失败
     */
    private IBrowseListener iBrowseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
            LogUtils.i("-------------->list size : " + list.size());
            if (resultCode == -1) {
                //授权失败
                LogUtils.d("授权失败");
                return;
            }

            // The SDK's list is used as it is. The update is posted to MyHandler, so the adapter
            // changes on the handler's thread whichever thread delivered the callback.
            mData = list;
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    };

    public class DeviceAdapter extends MultiItemTypeAdapter<LelinkServiceInfo> {
        public DeviceAdapter(Context context, List<LelinkServiceInfo> datas) {
            super(context, datas);

            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<LelinkServiceInfo> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_le_cost;
            }

            @Override
            public boolean isForViewType(LelinkServiceInfo item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final LelinkServiceInfo bean, final int position) {
                holder.setText(R.id.tv_device_name, bean.getName());
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap is ignored when FastClickUtil.isFastDoubleClick returns true.
                        if (FastClickUtil.isFastDoubleClick()) return;

                        // The chosen device is handed over through the static
                        // ClassDetailActivity.mSelectInfo field. RESULT_OK only signals that a
                        // choice was made, since no data intent is attached.
                        ClassDetailActivity.mSelectInfo = bean;

                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }

    //数据刷新
    private final int NOTIFY_ADAPTER = 1;
    /**
     * Built on the thread that constructs the activity. handleMessage gives mData to the adapter
     * only while the weakly referenced activity is still reachable.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != mReference.get()) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        mAdapter.setData(mData);
                        break;
                }
            }
        }
    }
}
