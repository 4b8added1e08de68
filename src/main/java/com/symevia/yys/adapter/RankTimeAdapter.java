/*
 * Binds each MemberOV into an item_rank_time row through one delegate that accepts every item: the
 * head image is loaded through ImageUtil, then nickname, rank and study time are written as text.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;

import java.util.List;

/**
 * 排行榜_学习时间
 */

public class RankTimeAdapter extends MultiItemTypeAdapter<MemberOV> {

    public RankTimeAdapter(Context context, List<MemberOV> list) {
        super(context, list);

        addItemViewDelegate(new ItemDelegate());
    }

    class ItemDelegate implements ItemViewDelegate<MemberOV> {

        @Override
        public boolean isForViewType(MemberOV item, int position) {
            return true;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_rank_time;
        }

        @Override
        public void convert(IViewHolder holder, MemberOV ov, final int position) {
            ImageView iv = holder.getView(R.id.iv_head);
            // The head loader receives the ImageView fetched above and fills it; the URL is passed
            // exactly as the member object holds it.
            ImageUtil.getInstance(mContext).loadHead(ov.getHead_img(), iv);
            holder.setText(R.id.tv_name, TextUtil.getText(ov.getNickname()));

            // Rank is appended to an empty string so setText receives a String built from its
            // value.
            holder.setText(R.id.tv_rank, ov.getRank()+"" );
            holder.setText(R.id.tv_time, DateUtil.formatDateTimeZh(mContext, ov.getStudy_time()));
        }
    }



}
