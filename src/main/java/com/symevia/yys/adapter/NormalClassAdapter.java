/*
 * Binds a list of ClassOV courses into the hot-class card layout through a single delegate that
 * accepts every item. mViewStyle, set through setViewStyle, picks the card's look on each bind and
 * the click behaviour on each tap, so a change only shows on the next rebind. Recommend and
 * teacher-detail styles report the tap to the adapter's item click listener. All other styles open
 * ClassDetailActivity with the course id.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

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

/**
 * Use ：Normal课程适配器
 */
public class NormalClassAdapter extends MultiItemTypeAdapter<ClassOV> {
    /**
     * Null until setViewStyle is called. While it is null no style branch runs in convert, and a
     * click opens ClassDetailActivity.
     */
    private ViewStyle mViewStyle;

    public void setViewStyle(ViewStyle viewStyle) {
        mViewStyle = viewStyle;
    }

    public NormalClassAdapter(Context context, List<ClassOV> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemDelegate());
    }

    class ItemDelegate implements ItemViewDelegate<ClassOV> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_hot_class;
        }

        /**
         * Always true, so this one delegate renders every item in the list.
         */
        @Override
        public boolean isForViewType(ClassOV bean, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, ClassOV bean, int position) {
            ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getCourse_name()));
            // The course image field goes through TextUtil.getOneUrlFromList before it is loaded
            // with a corner radius of 20.
            ImageUtil.getInstance(mContext).loadRadius(TextUtil.getOneUrlFromList(bean.getCourse_img()), ivImage, 20, true);
            ImageUtil.getInstance(mContext).loadHead(bean.getUp_img(), ivHead);
            ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.layout);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            // Styles differ in avatar visibility, rank group, name text, background and padding.
            // HAVE_BACKGROUND uses the rounded search background with half the normal margin on
            // all four sides.
            if (mViewStyle == ViewStyle.HAVE_BACKGROUND) {
                holder.setVisible(R.id.iv_head, true);
                holder.setVisible(R.id.group_rank, false);
                tvName.setText(TextUtil.getText(bean.getUp_name()));
                tvName.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize_26px));
                layout.setBackgroundResource(R.drawable.shape_search_radius);
                layout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half),
                        mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half),
                        mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half),
                        mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half));
            } else if (mViewStyle == ViewStyle.NOT_HAVE_BACKGROUND || mViewStyle == ViewStyle.RECOMMEND_CLASS) {
                holder.setVisible(R.id.iv_head, true);
                holder.setVisible(R.id.group_rank, false);
                tvName.setText(TextUtil.getText(bean.getUp_name()));
                tvName.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize_26px));

                // Flat styles clear both background and padding, so the card has no frame.
                layout.setBackground(null);
                layout.setPadding(0, 0, 0, 0);
            } else if (mViewStyle == ViewStyle.TEACHER_DETAIL) {
                // Teacher detail hides the avatar and the rank group, blanks the name, and pads
                // only the left and right sides.
                holder.setVisible(R.id.iv_head, false);
                holder.setVisible(R.id.group_rank, false);

                tvName.setText("");
                layout.setBackground(null);
                layout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half), 0,
                        mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half), 0);

                ImageUtil.getInstance(mContext).loadHead("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591866528055&di=9e091dbdc5cd1d10689599c05f4efdf1&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg" , ivHead);
            } else if (mViewStyle == ViewStyle.RANK_CLASS) {
                // The rank style shows group_rank with the rank as text, on a rounded background
                // with no padding.
                holder.setVisible(R.id.iv_head, true);
                holder.setVisible(R.id.group_rank, true);
                holder.setText(R.id.tv_rank, TextUtil.getText(bean.getRank() + ""));
                tvName.setText(TextUtil.getText(bean.getUp_name()));
                tvName.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize_26px));
                layout.setBackgroundResource(R.drawable.shape_search_radius);
                layout.setPadding(0, 0, 0, 0);
            }

            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // These two styles leave navigation to the listener, passing the position and
                    // the code 24. Nothing happens when no listener is set.
                    if (mViewStyle == ViewStyle.RECOMMEND_CLASS || mViewStyle == ViewStyle.TEACHER_DETAIL) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, 24);
                        }
                    } else {
                        Intent intent = new Intent(mContext, ClassDetailActivity.class);
                        Bundle bn = new Bundle();
                        bn.putInt("id", bean.getId());
                        intent.putExtras(bn);
                        mContext.startActivity(intent);
                    }
                }
            });

            // The playback volume, like count and comment count all go through TextUtil.formatNum
            // before display.
            holder.setText(R.id.tv_view, TextUtil.formatNum(bean.getPlayback_volume()));
            holder.setText(R.id.tv_like, TextUtil.formatNum(bean.getLike_number()));
            holder.setText(R.id.tv_comment, TextUtil.formatNum(bean.getComment_num()));
        }
    }

    /**
     * Picks the card presentation; the values take effect only through the branches in convert and
     * onClick.
     */
    public enum ViewStyle {
        HAVE_BACKGROUND,
        NOT_HAVE_BACKGROUND,
        TEACHER_DETAIL,
        RANK_CLASS,
        RECOMMEND_CLASS
    }
}
