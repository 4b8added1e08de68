/*
 * Binds numbered training-class rows showing cover, course name, video count and completion, and
 * handles taps on them. A single delegate accepts every item. A tap always notifies the shared
 * item listener and, unless setGrowPlan(true) was called, also opens the class detail screen.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class TrainClassAdapter extends MultiItemTypeAdapter<ClassOV> {
    /**
     * Defaults to false, so the detail screen opens on tap unless a caller turns this on.
     */
    private boolean isGrowPlan = false;

    public TrainClassAdapter(Context context, List<ClassOV> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemDelegate());
    }

    public void setGrowPlan(boolean isGrowPlan){
        this.isGrowPlan = isGrowPlan;
    }

    class ItemDelegate implements ItemViewDelegate<ClassOV> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_train_class;
        }

        @Override
        public boolean isForViewType(ClassOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, ClassOV bean, final int position) {
            // The label is 1-based: the item at position 0 is shown with number 1.
            holder.setText(R.id.tv_no, String.format(mContext.getString(R.string.formate_train_class_num), position + 1));

            ImageView iv = holder.getView(R.id.iv_image);
            ImageUtil.getInstance(mContext).loadRadius(bean.getCourse_img(), iv, 20, true);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getCourse_name()));
            holder.setText(R.id.tv_chapter_num, String.format(mContext.getString(R.string.title_train_class_chapter), bean.getVideo_num()));
            ProgressBar progressBar = holder.getView(R.id.progressBar);
            // The completion value goes unchanged into both the progress bar and the text; 40 sets
            // progress 40 and shows "40%".
            progressBar.setProgress(bean.getCompletion());
            holder.setText(R.id.tv_percent, bean.getCompletion() + "%");

            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) return;
                    // The listener receives the bound position with the code 32 before any
                    // navigation happens.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, 32);
                    // In grow-plan mode the listener alone handles the tap and no activity is
                    // started here.
                    if(!isGrowPlan){
                        Intent intent = new Intent(mContext, ClassDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("id", bean.getId());
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
