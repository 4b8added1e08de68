/*
 * Lets the user pick one of four colour themes from a fixed two-column grid, then restarts the app
 * to apply it. initData fills mData with JSONObjects holding a themeType and a title. It looks up
 * the themeType stored through CacheUtil and records the matching index in both mPosition and
 * mSavedPosition. Tapping a different entry sets mPosition and opens a confirm dialog. Confirming
 * writes that entry's themeType back to CacheUtil, finishes every activity and starts the launch
 * activity again. A Handler message binds the list to the adapter and toggles the empty view.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity {
    private CustomToolBar mCustomToolBar;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private SmartRefreshLayout mRefreshLayout;

    private ThemeAdapter mAdapter;
    private List<JSONObject> mData = new ArrayList<>();
    /**
     * Index of the entry drawn with the selection mark and written out on confirm. It is -1 until
     * initData resolves it.
     */
    private int mPosition = -1;
    /**
     * Index into mData of the theme that is currently applied.
     */
    private int mSavedPosition = -1;

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(R.string.title_app_theme);
        mAdapter = new ThemeAdapter(mContext,mData);
        mRecyclerView.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left) , HorizontalItemDecoration.TYPE.THEME));
        mRecyclerView.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        //关闭下拉刷新和上拉加载
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        // Entries in display order. themeType is the value stored in CacheUtil and used by the
        // adapter to choose the icon tint, and it differs from the list index: the first entry has
        // themeType 1.
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("themeType",1);
        jsonObject1.put("title","白色");
        mData.add(jsonObject1);
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("themeType",0);
        jsonObject2.put("title","蓝色");
        mData.add(jsonObject2);
        JSONObject jsonObject3 = new JSONObject();
        jsonObject3.put("themeType",2);
        jsonObject3.put("title","红色");
        mData.add(jsonObject3);
        JSONObject jsonObject4 = new JSONObject();
        jsonObject4.put("themeType",3);
        jsonObject4.put("title","绿色");
        mData.add(jsonObject4);
        // The message is queued and handled only after initData returns, so the mPosition computed
        // below is already set when the adapter rebinds.
        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);


        // readInt can yield null when nothing is stored, and that check prevents unboxing it. Each
        // entry is compared with the stored value, and the last match wins.
        if (CacheUtil.getInstance(mContext).readInt("themeType")!=null&&mData!=null&&!mData.isEmpty()){
            for (int i=0;i<mData.size();i++){
                if (mData.get(i).getIntValue("themeType")==CacheUtil.getInstance(mContext).readInt("themeType")){
                    mPosition = i;
                }
            }
        }

        // Without a stored or matching value the first entry is used. For example, stored
        // themeType 3 gives mPosition 3, and nothing stored gives 0.
        if (mPosition==-1)mPosition=0;
        // Both start equal. mSavedPosition is not changed anywhere afterwards, because a confirmed
        // change restarts the app.
        mSavedPosition = mPosition;
    }

    private ConfirmPopupView confirmPopupView;
    /**
     * The popup is built once and reused. Its confirm listener reads mPosition only when pressed,
     * so a later show applies the most recent tap.
     */
    private void showDialog(){
        if (confirmPopupView==null){
            confirmPopupView = new XPopup.Builder(ThemeActivity.this)
                    .asConfirm("切换主题", "切换主题需要重启APP,是否确认重启?",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The chosen themeType is stored before the activities are
                                    // torn down.
                                    CacheUtil.getInstance(mContext).write("themeType",mData.get(mPosition).getIntValue("themeType"));
                                    confirmPopupView.dismiss();
                                    ActivityUtils.finishAllActivities();
                                    // Restarts through the package's launch intent.
                                    // FLAG_ACTIVITY_CLEAR_TOP removes any activity above the
                                    // launched one in its task.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
            confirmPopupView.bindLayout(R.layout.view_dialog_ok_alert);
        }
        confirmPopupView.show();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_list;
    }

    private final int NOTIFY_ADAPTER = 1;

    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Does nothing once the weakly held activity is gone.
            if (mReference.get()==null)return;
            switch (msg.what){
                case NOTIFY_ADAPTER:
                    // Binds mData to the adapter. The no-data layout shows only when mData is null
                    // or empty, which cannot happen after the four entries are added.
                    mAdapter.setData(mData);
                    if (mData==null||mData.isEmpty()){
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    }else {
                        mLayoutNoData.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    /**
     * Adapter with a single item type. The delegate below accepts every entry.
     */
    class ThemeAdapter extends MultiItemTypeAdapter<JSONObject> {

        public ThemeAdapter(Context context, List<JSONObject> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<JSONObject> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_theme;
            }

            @Override
            public boolean isForViewType(JSONObject item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, JSONObject data, int position) {
                // The icon tint follows themeType 0 to 3. Any other value sets no colour filter in
                // this method.
                int themeType = data.getIntValue("themeType");
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                holder.setText(R.id.tv_title,data.getString("title"));
                if (themeType==0){
                    iv_icon.setColorFilter(getColor(R.color.colorPrimary));
                }else if (themeType==1){
                    iv_icon.setColorFilter(getColor(R.color.colorWhite));
                }else if (themeType==2){
                    iv_icon.setColorFilter(getColor(R.color.colorRed));
                }else if (themeType==3){
                    iv_icon.setColorFilter(getColor(R.color.colorGreen));
                }
                // Only the row at mPosition shows the selection mark.
                holder.setInvisible(R.id.tv_sel,!(position==mPosition));
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are dropped, and tapping the theme already applied
                        // does nothing. Otherwise the entry becomes mPosition before the dialog
                        // can read it.
                        if (FastClickUtil.isFastDoubleClick()) return;
                        if (mSavedPosition!=position){
                            mPosition = position;
                            showDialog();
                        }
                    }
                });
            }
        }
    }
}
