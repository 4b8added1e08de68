/*
 * Adapter for a RecyclerView list whose rows can have different layouts, chosen per item by
 * registered delegates. getItemViewType asks the delegate manager for a row's type,
 * onCreateViewHolder inflates that type's layout, and onBindViewHolder hands the item to the
 * manager to fill the holder. It also stores click and share listeners, keeps one loading popup,
 * and can block an action while a floating video window is open.
 */
package com.symevia.yys.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.listener.OnShareReplayListener;
import com.symevia.yys.video.PIPManager;

import java.util.List;

//各种类型的item条目
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<IViewHolder> {
    protected Context mContext;
    protected List<T> mData;
    protected ItemViewDelegateManager mItemViewDelegateManager;
    protected OnItemClickListener mOnItemClickListener;

    protected OnShareReplayListener mOnShareReplayListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnShareReplayListener(OnShareReplayListener onShareReplayListener) {
        this.mOnShareReplayListener = onShareReplayListener;
    }

    /**
     * Single loading popup shared by showLoading and hideLoading; null means none has been built
     * yet or the last one was dismissed.
     */
    private LoadingPopupView loadingPopup;

    private XPopup.Builder builder;

    /**
     * Clears any open popup first. When called on the UI thread, runOnUiThread runs the hide at
     * once, so an open popup is dismissed and a new one is built with the given title. The title
     * is used only when a popup is created.
     */
    public void showLoading(final Activity activity, boolean touchOutSizeDismiss, String title) {
        hideLoading(activity);
        if (builder == null) {
            builder = new XPopup.Builder(mContext);
        }
        if (loadingPopup == null) {
            loadingPopup = builder.asLoading(title);
        }
        builder.dismissOnTouchOutside(touchOutSizeDismiss);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingPopup != null && !loadingPopup.isShow()) {
                    loadingPopup.show();
                }
            }
        });
    }

    public void hideLoading(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingPopup != null && loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
            }
        });
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void onViewHolderCreated(IViewHolder holder, View itemView) {
    }

    public MultiItemTypeAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
        mItemViewDelegateManager = new ItemViewDelegateManager();
    }

    // 获取item类型
    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, falls back to the base type, which is 0 for every row.
        if (!useItemViewDelegateManager()) return super.getItemViewType(position);
        return mItemViewDelegateManager.getItemViewType(mData.get(position), position);
    }

    /**
     * Looks up the delegate registered for viewType, so each type that getItemViewType returns
     * needs a delegate. It then lets subclasses adjust the new holder's view through
     * onViewHolderCreated.
     */
    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建viewholder
        int layoutId = mItemViewDelegateManager.getItemViewDelegate(viewType).getItemViewLayoutId();
        IViewHolder holder = IViewHolder.createViewHolder(mContext, parent, layoutId);
        onViewHolderCreated(holder, holder.getConvertView());
        return holder;
    }

    //核心方法
    public void convert(IViewHolder holder, T t) {
        // Passes the holder's adapter position, not the bind position, to the delegate manager.
        mItemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }
    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Registers a delegate and returns this so registrations can be chained.
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    /**
     * Same as above but under an explicit view type number.
     */
    public MultiItemTypeAdapter addItemViewDelegate(int itemType, ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemType, itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        // Delegate lookup applies only once at least one delegate is registered.
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    /**
     * Always true; subclasses can override it to disable some view types.
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    /**
     * Returns false and posts a short toast to the UI thread when PIPManager reports a floating
     * video window; callers should go on only when it returns true.
     */
    public boolean checkIsFloat(Activity activity) {
        if (PIPManager.getInstance().isStartFloatWindow()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请先关闭正在观看的视频", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }
}
