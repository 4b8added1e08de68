/*
 * A drop-down list popup that shows a list of strings and highlights the selected position.
 * Tapping a row records it as selected, copies its text into the bound view, notifies
 * OnPopWindowItemClickListener, dismisses the popup and refreshes the rows. setList must come
 * before onCreate, because the adapter receives mList there, and a later setList does not replace
 * the list the adapter already holds.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class SpinnerPartShadowPopupView extends PartShadowPopupView {

    private MaxHeightRecyclerView mRecyclerView;
    private MyListAdapter mAdapter;
    private List<String> mList;
    /**
     * Starts at 0, so the first row is highlighted until setSelPosition or a tap changes it.
     */
    private int mSelPosition = 0;
    private OnPopWindowItemClickListener mOnPopWindowItemClickListener;
    /**
     * This view is cast to TextView on click, so it must be a TextView or be left null.
     */
    private View mTextview;

    private Context mContext;

    public SpinnerPartShadowPopupView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public void setSelPosition(int position) {
        this.mSelPosition = position;
    }

    public void setOnPopWindowItemClickListener(OnPopWindowItemClickListener listener) {
        mOnPopWindowItemClickListener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAdapter = new MyListAdapter(mContext, mList);
        mRecyclerView =  findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
    }
    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.view_list_popup;
    }

    public void setList(List<String> list) {
        mList = list;
    }

    public void setTextview(View textview) {
        mTextview = textview;
    }

    /**
     * One delegate matches every item, so all rows share the item_popup_spinner layout.
     */
    public  class MyListAdapter extends MultiItemTypeAdapter<String> {

        public MyListAdapter(Context context, List<String> datas) {
            super(context, datas);
            addItemViewDelegate(new itemDelegate());
        }

        class itemDelegate implements ItemViewDelegate<String> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_popup_spinner;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return true;
            }

            @Override
            public void convert(final IViewHolder holder, String s, int position) {
                TextView text = holder.getView(R.id.tv_title);
                text.setText(mData.get(position));
                // The line view is marked invisible on every row except the selected one.
                holder.setInvisible(R.id.line, position != mSelPosition);
                holder.setOnClickListener(R.id.layout_spanner, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The selection is stored before the refresh, so the next opening shows
                        // it. For example, with row 0 selected, tapping row 2 sets mSelPosition to
                        // 2, and the redraw moves the line and the colorPrimary text from row 0 to
                        // row 2.
                        mSelPosition = position;
                        if (mTextview != null) {
                            ((TextView)mTextview).setText(mData.get(position));
                        }
                        if (mOnPopWindowItemClickListener != null) {
                            mOnPopWindowItemClickListener.onPopWindowItemClick(position);
                        }
                        dismiss();
                        notifyDataSetChanged();
                    }
                });
                // The selected row takes the theme's colorPrimary, and other rows take
                // colorTextNormalBlack, both resolved from mContext's theme.
                if (position == mSelPosition) {
                    text.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                } else {
                    text.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
                }
            }
        }
    }

    /**
     * The listener receives only the tapped index, and it is called before the popup is dismissed.
     */
    public interface OnPopWindowItemClickListener {
        public void onPopWindowItemClick(int position);
    }
}
