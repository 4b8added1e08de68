/*
 * Binds each comment into the item_share row: author name and head image, decoded text, time, like
 * and comment counts, and a like icon tinted by thumbs status. Each row also holds a nested
 * RecyclerView that lists the comment's children through a ShareCommentAdapter. Taps are reported
 * as action codes with the row position: 22 for like and 23 for comment go to
 * mOnItemClickListener. A child action of 18 goes to mOnShareReplayListener together with the
 * child position.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ClassCommentOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.util.List;

/**
 * 评论列表适配器
 */
public class ClassCommentAdapter extends MultiItemTypeAdapter<ClassCommentOV> {

    public ClassCommentAdapter(Context context, List<ClassCommentOV> list) {
        super(context, list);
        // Only one delegate is registered, and its isForViewType returns true, so every comment
        // uses the item_share layout.
        addItemViewDelegate(new ItemDelegate());
    }

    class ItemDelegate implements ItemViewDelegate<ClassCommentOV> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_share;
        }

        @Override
        public boolean isForViewType(ClassCommentOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, final ClassCommentOV bean, final int position) {
            ImageView ivHead = holder.getView(R.id.iv_head);
            holder.setText(R.id.tv_name, TextUtil.getText(bean.getNickname()));

            // On the empty-content branch the text is also set to an empty string, which clears
            // text left over from a previously bound row.
            holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(bean.getContent()));
            holder.setText(R.id.tv_content, TextUtils.isEmpty(bean.getContent()) ? "" : TextUtil.decode(bean.getContent()));

            ImageUtil.getInstance(mContext).loadHead(TextUtil.getText(bean.getHead_img()), ivHead);

            RecyclerView recyclerView = holder.getView(R.id.recyclerViewComment);

            // A new child adapter is built on every bind from this comment's children and id, and
            // then replaces whatever adapter the recycled RecyclerView held.
            ShareCommentAdapter adapter = new ShareCommentAdapter(mContext, bean.getChildren(), true, bean.getId());

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);

            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // Row views are recycled, so without this check each rebind would stack one more
            // spacing decoration on the same nested list.
            if (recyclerView.getItemDecorationCount() == 0) {
                HorizontalItemDecoration decoration = new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.padding_5), HorizontalItemDecoration.TYPE.HOME_SHARE);
                recyclerView.addItemDecoration(decoration);
            }

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int childPosition, int action) {

                    // Only action 18 from a child row is forwarded. The child's position comes
                    // first and this comment's position second, so the listener can locate the
                    // reply inside its parent.
                    if (action == 18) {
                        if (mOnShareReplayListener != null) {
                            mOnShareReplayListener.onShareReplay(childPosition, position, action);
                        }
                    }
                }
            });
            // The multimedia and like-members sections of the shared layout are always hidden in
            // this list.
            holder.setVisible(R.id.layout_multimedia, false);
            holder.setVisible(R.id.layout_like_members, false);

            holder.setText(R.id.tv_time, DateUtil.formatDateNoSecond(bean.getCreatetime()));

            holder.setText(R.id.tv_like, TextUtil.formatNum(bean.getLike_number()));
            holder.setText(R.id.tv_comment, TextUtil.formatNum(bean.getComment_num()));

            ImageView ivLike = holder.getView(R.id.iv_like);
            // A thumbs_status of 1 tints the icon with colorPrimary. Any other value, including 0,
            // uses colorTextVideoNum.
            if (bean.getThumbs_status() == 1) {
                //点赞
                ivLike.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
            } else {
                ivLike.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
            }

            // The replies block is shown only when children is non-null and has at least one
            // entry.
            holder.setVisible(R.id.layout_comment_and_like, bean.getChildren() != null && !bean.getChildren().isEmpty());

            holder.setOnClickListener(R.id.layout_like, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped before any action code is reported.
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (mOnItemClickListener != null) {
                        // Action 22 means a like tap on this comment's position.
                        mOnItemClickListener.onItemClick(position, 22);
                    }
                }
            });

            holder.setOnClickListener(R.id.layout_comment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (mOnItemClickListener != null) {
                        // Action 23 means a comment tap on this comment's position.
                        mOnItemClickListener.onItemClick(position, 23);
                    }
                }
            });
        }
    }
}
