/*
 * Binds comment rows, colouring the author name (and for replies the replied-to name) with the
 * theme's primary colour and the rest with the important-black colour. One delegate matches every
 * item. It uses the isClassComment and pid values given at construction to choose between a plain
 * layout and a reply layout of the text. Taps on the text go to the shared item listener after a
 * fast-click check.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class ShareCommentAdapter extends MultiItemTypeAdapter<CommentOV> {

    /**
     * When true, a comment whose pid equals the pid field is drawn as a top-level comment rather
     * than as a reply.
     */
    private boolean isClassComment;
    private int pid;

    public ShareCommentAdapter(Context context, List<CommentOV> datas,boolean isClassComment,int pid) {
        super(context, datas);
        this.isClassComment = isClassComment;
        this.pid = pid;
        addItemViewDelegate(new ItemDelegate());
    }

    class ItemDelegate implements ItemViewDelegate<CommentOV> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_share_comment;
        }

        @Override
        public boolean isForViewType(CommentOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, CommentOV bean, final int position) {
            TextView tv = holder.getView(R.id.tv_content);
            // Null or empty content becomes an empty string; otherwise it goes through
            // TextUtil.decode before any span is built on it.
            String content = TextUtils.isEmpty(bean.getContent()) ? "" : TextUtil.decode(bean.getContent());
            holder.setText(R.id.tv_content, content);
            // Without a nickname the row keeps the plain decoded content set just above, and no
            // colouring is applied.
            if (!TextUtils.isEmpty(bean.getNickname())) {
                int nameLength = bean.getNickname().length();
                // A pid of 0 always counts as top-level; in class mode a pid matching the
                // adapter's pid counts too, so such comments render without a reply target.
                if (bean.getPid() == 0|| (isClassComment&&bean.getPid() == pid)) {
                    String decodeContent = bean.getNickname() + ":" + content;
                    SpannableStringBuilder builder = new SpannableStringBuilder(decodeContent);
                    ForegroundColorSpan bgSpan = new ForegroundColorSpan(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    // Spans use character offsets into the combined string: nickname "Ann" colours
                    // 0..3, and 3..end (the colon plus content) takes the second colour.
                    builder.setSpan(bgSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan contentSpan = new ForegroundColorSpan(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                    builder.setSpan(contentSpan, nameLength, decodeContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(builder);
                } else {
                    String decodeContent = bean.getNickname() + "回复"+ bean.getReply()+ ":" + content;
                    SpannableStringBuilder builder = new SpannableStringBuilder(decodeContent);
                    ForegroundColorSpan yourColorSpan = new ForegroundColorSpan(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    builder.setSpan(yourColorSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                    // The connective placed between the two names is two characters long, hence
                    // nameLength + 2; with nickname "Ann" and reply "Bo" the spans are 0..3, 3..5,
                    // 5..7 and 7..end.
                    builder.setSpan(whiteSpan, nameLength,  nameLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int replyStart = nameLength + 2;
                    ForegroundColorSpan replySpan = new ForegroundColorSpan(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    builder.setSpan(replySpan, replyStart , replyStart+bean.getReply().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan contentSpan = new ForegroundColorSpan(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                    int replyEnd = replyStart +bean.getReply().length();
                    builder.setSpan(contentSpan, replyEnd, decodeContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(builder);
                }
            }
            // The position is captured when the row is bound and is passed with the code 18 to the
            // listener.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) return;
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, 18);
                }
            });
        }
    }
}
