/*
 * Binds teacher list rows and opens a teacher's detail screen when a row is tapped. A single
 * delegate accepts every item. It fills name, position, introduction and head image from the bean
 * and attaches a click handler to the row layout.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.teacher.TeacherDetailActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class TeacherAdapter extends MultiItemTypeAdapter<TeacherOV> {

    public TeacherAdapter(Context context, List<TeacherOV> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemDelegate());
    }

    class ItemDelegate implements ItemViewDelegate<TeacherOV> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_all_teacher;
        }

        @Override
        public boolean isForViewType(TeacherOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, TeacherOV bean, int position) {
            ImageView iv = holder.getView(R.id.iv_image);
            // Each bean field passes through TextUtil.getText before display, and the same wrapped
            // value is the image address handed to loadHead.
            holder.setText(R.id.tv_name, TextUtil.getText(bean.getNickname()));
            holder.setText(R.id.tv_position, TextUtil.getText(bean.getPositionNames()));
            holder.setText(R.id.tv_content, TextUtil.getText(bean.getIntroduction()));
            ImageUtil.getInstance(mContext).loadHead(TextUtil.getText(bean.getHead_img()), iv);
            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps are dropped by FastClickUtil before any activity is
                    // launched.
                    if (FastClickUtil.isFastDoubleClick()) return;
                    Intent intent = new Intent(mContext, TeacherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the teacher id plus a from tag of "teacherList"
                    // marking this list as the origin.
                    bundle.putInt("id", bean.getId());
                    bundle.putString("from", "teacherList");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
