/*
 * Shows a bottom sheet that lists chapters in a two-column grid, highlights the current chapter
 * and reports taps to one outer OnItemClickListener. setList can be called before the popup
 * content exists. Both setList and initPopupContent create the adapter only while it is still
 * null, so the list is kept until the RecyclerView is attached. Each row shows a 1-based number
 * with the title, the watched time and the total time. Its background and text colours depend on
 * whether the row position equals mChapterPosition.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.core.BottomPopupView;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class BottomListPopupView extends BottomPopupView {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private RecyclerView mRecyclerView;
    private ChapterAdapter mAdapter;
    private int mChapterPosition = 0;
    private List<ChapterOV> mList;

    public BottomListPopupView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * mAdapter must already exist, so call this after setList or after the content is initialised.
     * The full refresh re-runs convert, so the old row and the new row swap their highlight.
     */
    public void setChapterPosition(int chapterPosition) {
        this.mChapterPosition = chapterPosition;
        mAdapter.notifyDataSetChanged();
    }

    public void setList(List<ChapterOV> list) {
        this.mList = list;
        if (mAdapter == null) {
            // The adapter starts with null data and receives the list through setData.
            mAdapter = new ChapterAdapter(mContext, null);
        }
        mAdapter.setData(list);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mRecyclerView = findViewById(R.id.recyclerView);
        if (mAdapter == null) {
            mAdapter = new ChapterAdapter(mContext, null);
        }
        // Any click the adapter itself reports is passed unchanged to the outer listener, when one
        // is set.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int actionId) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, actionId);
                }
            }
        });
        // Two columns per row; the decoration spacing comes from the normal_margin_left dimension.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.ALL_CHAPTER));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_all_chapter;
    }

    class ChapterAdapter extends MultiItemTypeAdapter<ChapterOV> {
        ChapterAdapter(Context context, List<ChapterOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<ChapterOV> {

            @Override
            public void convert(IViewHolder holder, ChapterOV chapterOV, int position) {
                // Numbering starts at 1: the item at position 0 is titled 1, then a dot, then its
                // title.
                holder.setText(R.id.tv_title, (position + 1) + "." + TextUtil.getText(chapterOV.getTitle()));
                holder.setText(R.id.tv_time1, "已看时长:" + DateUtil.formatDateTimeZh(mContext, chapterOV.getWatch_time()));
                holder.setText(R.id.tv_time2, "总时长:" + DateUtil.formatDateTimeZh(mContext, chapterOV.getChapter_complete_time()));
                // Example: with mChapterPosition 2, only the third row gets the selected
                // background and the primary colour on its three texts. Every other row gets the
                // unselected background and the black text colour.
                holder.setBackgroundRes(R.id.layout, mChapterPosition == position ? R.drawable.shape_chapter_bg_sel : R.drawable.shape_chapter_bg_unsel);
                holder.setTextColor(R.id.tv_title, mChapterPosition == position ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                holder.setTextColor(R.id.tv_time1, mChapterPosition == position ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                holder.setTextColor(R.id.tv_time2, mChapterPosition == position ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are ignored.
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        if (mOnItemClickListener != null) {
                            // Row taps bypass the adapter listener and report the row position
                            // with action id 13.
                            mOnItemClickListener.onItemClick(position, 13);
                        }
                    }
                });
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_chapter_title_show_all;
            }

            @Override
            public boolean isForViewType(ChapterOV item, int position) {
                // Every chapter uses the same row layout, so this single delegate covers all
                // items.
                return true;
            }
        }
    }
}
