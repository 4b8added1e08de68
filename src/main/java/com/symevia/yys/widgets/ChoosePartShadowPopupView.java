/*
 * Shows a drop-down popup with a multi-select list of ChoosedBean items. A tap flips the item's
 * chosen flag and rewrites an optional external text view with either a selected count or a
 * placeholder. It then tells an OnPopWindowItemClickListener the row position and redraws the
 * list. The adapter is built in onCreate from whatever list has been set by then, so call setList,
 * setTextview and setPlaceHolder before the popup is first shown.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;

import java.util.List;

public class ChoosePartShadowPopupView extends PartShadowPopupView {
    private Context mContext;
    private MaxHeightRecyclerView mRecyclerView;
    private MyListAdapter mAdapter;
    private List<ChoosedBean> mList;
    private int mSelPosition = 0;
    /**
     * Optional view that mirrors the selection; it is cast to TextView whenever it is updated.
     */
    private View mTextview;
    /**
     * Text written into the external view when no item is chosen.
     */
    private String placeHolder;

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    private OnPopWindowItemClickListener mOnPopWindowItemClickListener;

    public void setOnPopWindowItemClickListener(OnPopWindowItemClickListener onPopWindowItemClickListener) {
        this.mOnPopWindowItemClickListener = onPopWindowItemClickListener;
    }

    public ChoosePartShadowPopupView(final Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // mList is read only here; a later setList call changes the field but not the adapter
        // already built from it.
        mAdapter = new MyListAdapter(mContext, mList);
        mRecyclerView = findViewById(R.id.recyclerView);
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

    public void setList(List<ChoosedBean> list) {
        this.mList = list;
    }

    public void setTextview(View textview) {
        this.mTextview = textview;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_list_popup;
    }

    /**
     * One selectable row: a title, an id and a chosen flag that the popup toggles in place.
     */
    public static class ChoosedBean {
        private boolean isChoosed;
        private String title;
        private int id;

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public interface OnPopWindowItemClickListener {
        /**
         * Receives the tapped row position after that row's chosen flag has been flipped.
         */
        void onPopWindowItemClick(int position);
    }

    public class MyListAdapter extends MultiItemTypeAdapter<ChoosedBean> {
        public MyListAdapter(Context context, List<ChoosedBean> datas) {
            super(context, datas);
            addItemViewDelegate(new itemDelegate());
        }

        class itemDelegate implements ItemViewDelegate<ChoosedBean> {
            @Override
            public void convert(final IViewHolder holder, final ChoosedBean choosedBean, final int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_title);
                textView.setText(((ChoosedBean) mData.get(position)).getTitle());
                // The tick icon is shown only for chosen items. Because visibility is set on every
                // bind, a recycled row never keeps an old tick.
                holder.setVisible(R.id.iv_sel, choosedBean.isChoosed);
                holder.setOnClickListener(R.id.layout_spanner, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice is stored on the bean itself; the popup keeps no
                                // separate selection state.
                                choosedBean.setChoosed(!choosedBean.isChoosed);
                                if (mTextview != null) {
                                    int count = 0;
                                    ((TextView) mTextview).setText(((ChoosedBean) mData.get(position)).getTitle());
                                    for (ChoosedBean data : mData) {
                                        if (data.isChoosed()) {
                                            count++;
                                        }
                                    }
                                    // Example: with three items of which two are chosen, the view
                                    // reads 已选2项; with none chosen, it shows placeHolder.
                                    if (count > 0) {
                                        ((TextView) mTextview).setText("已选" + count + "项");
                                    } else {
                                        ((TextView) mTextview).setText(placeHolder);
                                    }
                                }
                                if (mOnPopWindowItemClickListener != null) {
                                    mOnPopWindowItemClickListener.onPopWindowItemClick(position);
                                }
                                // A full refresh rebinds every row so the tick icons match the
                                // flags.
                                MyListAdapter.this.notifyDataSetChanged();
                            }
                        }

                );
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_popup_choose;
            }

            @Override
            public boolean isForViewType(ChoosedBean item, int position) {
                // All items share one row layout, so this delegate accepts every position.
                return true;
            }
        }
    }
}
