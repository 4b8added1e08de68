/*
 * A PopupWindow that lists VideoMsgOV entries by their quality label. Picking one reports its
 * position with code 38, writes the label into the given TextView and then dismisses.
 * showPopupWindow toggles. When the window is hidden, it calls calculatePopWindowPos, which stores
 * the x origin in x_location as a side effect, then shows at that x plus a dimension offset. When
 * the window is already showing, it dismisses instead.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.alivcplayerexpand.view.quality.QualityLanguage;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.VideoMsgOV;
import com.symevia.yys.listener.OnItemClickListener;

import java.util.List;

public class RatePopupView extends PopupWindow {
    /**
     * Receives the chosen label; when null, picking an entry neither updates text nor dismisses.
     */
    private TextView mTextView;

    private List<VideoMsgOV> data;
    private MyAdapter mMyAdapter;
    private Context mContext;
    /**
     * Measured by calculatePopWindowPos to decide whether the popup opens up or down.
     */
    private View conentView;

    private RecyclerView mRecyclerView;

    /**
     * Written by calculatePopWindowPos and then increased by the offset inside showPopupWindow, so
     * each show recomputes it from the anchor first.
     */
    private int x_location = 0;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Also forwards the listener to the adapter; the adapter exists from the constructor on, so
     * this is valid right after construction.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
        mMyAdapter.setOnItemClickListener(mOnItemClickListener);
    }
    /**
     * Builds the content view and adapter immediately, so setData and setOnItemClickListener can
     * be called before the first show.
     */
    public RatePopupView(Context context, List<VideoMsgOV> data, TextView textView) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so layout params on the layout's root element are not
        // applied.
        conentView = inflater.inflate(R.layout.my_custom_attach_popup, null);
        mRecyclerView = conentView.findViewById(R.id.recyclerView);
        // 设置弹出窗体的View
        setContentView(conentView);
        // 设置弹出窗体可点击
        setFocusable(true);
        // Together with the transparent background set below, this lets a tap outside the window
        // close it.
        setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.data = data;
        mMyAdapter = new MyAdapter(context,data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mMyAdapter);
        this.mTextView = textView;
    }
    public void setData(List<VideoMsgOV> data){
        this.data = data;
        // Hands the new list to the adapter; how the adapter applies it is up to
        // MultiItemTypeAdapter.
        mMyAdapter.setData(data);
    }

    /**
     * 显示popupWindow，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while showing closes the window.
        if (!this.isShowing()) {
            setOutsideTouchable(true);
            // Must run before showAtLocation because it also sets x_location.
            int[] location = calculatePopWindowPos(parent, conentView);
            // With the anchor at x=400 and 100 wide, x_location becomes 350; an offset of 20 gives
            // x=370.
            int xOff = parent.getContext().getResources().getDimensionPixelSize(R.dimen.rate_pop_xoff);

            // Only location[1] is used for y. When the popup opens downward it is the bottom edge
            // of the anchor, so the popup sits under the anchor.
            this.showAtLocation(parent, Gravity.TOP|Gravity.START,
                    (x_location += xOff), location[1]);
        } else {
            this.dismiss();
        }
    }


    //  自定义 popupwindow 显示位置
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight();
        final int screenWidth = ScreenUtils.getScreenWidth();
        // Zero specs are UNSPECIFIED on both axes, so the content reports its natural size.
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // Shifts left of the anchor by half its width.
        x_location = anchorLoc[0] - anchorView.getWidth()/2 ;
        LogUtils.i("anchorView.getWidth: "+anchorView.getWidth());
        LogUtils.i("anchorView.getWidth: "+anchorLoc[0]);
        // 判断需要向上弹出还是向下弹出显示Y
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        LogUtils.i("呼出pop view 的view高度是: "+anchorHeight);

        LogUtils.i("呼出pop view 的屏幕位置是: "+anchorLoc[0] + "  " + anchorLoc[1]);
        if (isNeedShowUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            // Otherwise y is the anchor's bottom edge, directly under it.
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }


    /**
     * Lists every entry through one delegate, labelled by definition.
     */
    class MyAdapter extends MultiItemTypeAdapter<VideoMsgOV> {

        public MyAdapter(Context context, List<VideoMsgOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }


        class ItemDelegate implements ItemViewDelegate<VideoMsgOV> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.my_custom_attach_popup_item;
            }

            @Override
            public boolean isForViewType(VideoMsgOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, VideoMsgOV bean, int position) {
                // The label comes from QualityLanguage for the entry's definition, and the same
                // text is later copied to mTextView.
                holder.setText(R.id.tv_text, QualityLanguage.getSaasLanguage(mContext,bean.getDefinition()));
                holder.setOnClickListener(R.id.tv_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Reports the bound position, which is captured when the row is bound.
                            mOnItemClickListener.onItemClick(position, 38);
                        }
                        // Dismissal happens only inside this check, so without a TextView the
                        // popup stays open after a pick.
                        if (mTextView != null){
                            mTextView.setText(QualityLanguage.getSaasLanguage(mContext,bean.getDefinition()));
                            dismiss();
                        }
                    }
                });
            }
        }
    }

}
