/*
 * Binds each OrderOV into an item_order row: order number, creation time, title, goods name,
 * optional membership time, and a price whose first character is drawn smaller than the rest. The
 * pay status picks which of four buttons show and which status label appears; for finished orders
 * the invoice and contract flags also choose the button texts. Each button forwards a numeric
 * action code with the row position to the adapter's item click listener. The bill and contract
 * buttons pick their code from the same flags that chose their text, so label and action stay in
 * step.
 */
package com.symevia.yys.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class OrderAdapter extends MultiItemTypeAdapter<OrderOV> {

    public OrderAdapter(Context context, List<OrderOV> list) {
        super(context, list);

        addItemViewDelegate(new ItemDelegate());
    }

    /**
     * Single delegate whose isForViewType accepts every item, so every row uses the item_order
     * layout.
     */
    class ItemDelegate implements ItemViewDelegate<OrderOV> {

        @Override
        public boolean isForViewType(OrderOV item, int position) {
            return true;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order;
        }

        @Override
        public void convert(IViewHolder holder, OrderOV bean, final int position) {
            holder.setText(R.id.tv_num, String.format(mContext.getString(R.string.order_num), bean.getOrder_no()));
            holder.setText(R.id.tv_time, DateUtil.formatDateNoSecond(bean.getCreatetime()));
            holder.setText(R.id.tv_title, bean.getOrder_title());
            holder.setText(R.id.tv_name, bean.getGoods_name());

            holder.setText(R.id.tv_good_time, bean.getMember_time());
            // Hidden when member_time is null or empty, so rows without it leave no blank line.
            holder.setVisible(R.id.tv_good_time, !TextUtils.isEmpty(bean.getMember_time()));

            TextView tv_price = holder.getView(R.id.tv_price);

            final AbsoluteSizeSpan sp = new AbsoluteSizeSpan(15, true);
            final AbsoluteSizeSpan sh = new AbsoluteSizeSpan(25, true);
            String rmb = TextUtil.getText(String.format(mContext.getString(R.string.rmb), bean.getOrder_price()));
            SpannableString span = new SpannableString(rmb);
            // Character 0 gets 15dp and the rest 25dp: for a six-character text, index 0 is small
            // and indexes 1 to 5 are large. The formatted text needs at least one character for
            // the first span's range to be valid.
            span.setSpan(sp, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(sh, 1, rmb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_price.setText(span);

            Button btn_pay = holder.getView(R.id.btn_pay);
            Button btn_cancel = holder.getView(R.id.btn_cancel);
            Button btn_contract = holder.getView(R.id.btn_contract);
            Button btn_bill = holder.getView(R.id.btn_bill);

            // Status 0 shows pay and cancel plus the payment deadline; 2 or 3 hide all buttons as
            // cancelled; any other value, 1 included, is treated as completed. Every branch sets
            // all four buttons and the deadline view, so a reused holder keeps nothing from the
            // order it showed before.
            if(bean.getPay_status() == 0){
                btn_pay.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_contract.setVisibility(View.GONE);
                btn_bill.setVisibility(View.GONE);

                holder.setVisible(R.id.tv_over_time, true);
                holder.setText(R.id.tv_over_time, String.format(mContext.getString(R.string.pay_limit_title), DateUtil.formatDate(bean.getOverdue_time(), DateUtil.patternNormal)));
                holder.setText(R.id.tv_status, "待支付");
            }else if(bean.getPay_status() == 2 || bean.getPay_status() == 3){
                btn_pay.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                btn_contract.setVisibility(View.GONE);
                btn_bill.setVisibility(View.GONE);

                holder.setVisible(R.id.tv_over_time, false);
                holder.setText(R.id.tv_status, "已取消");
            }else{
                btn_pay.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                btn_contract.setVisibility(View.VISIBLE);
                btn_bill.setVisibility(View.VISIBLE);

                if(bean.getInvoice_status() == 1){
                    // Invoice status 1 gets the "view invoice" label; any other value gets "apply
                    // for invoice".
                    btn_bill.setText("查看发票");
                }else{
                    btn_bill.setText("申请开票");
                }

                if(bean.getContract_status() == 1 ){
                    btn_contract.setText("查看合同");
                }else{
                    btn_contract.setText("合同签约");
                }

                holder.setVisible(R.id.tv_over_time, false);
                holder.setText(R.id.tv_status, "已完成");
            }


            // Listeners are replaced on every bind, so each captures this bind's position and
            // bean; a tap inside the fast double click window is dropped before the listener is
            // checked.
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(FastClickUtil.isFastDoubleClick()){
                        return;
                    }
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(position, 28);
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(FastClickUtil.isFastDoubleClick()){
                        return;
                    }
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(position, 29);
                    }
                }
            });

            btn_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(FastClickUtil.isFastDoubleClick()){
                        return;
                    }
                    if(mOnItemClickListener != null){
                        // Re-reads invoice_status at click time: 1 sends code 34, otherwise 33,
                        // matching the label set above.
                        if(bean.getInvoice_status() == 1){
                            mOnItemClickListener.onItemClick(position, 34);
                        }else{
                            mOnItemClickListener.onItemClick(position, 33);
                        }
                    }
                }
            });

            btn_contract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(FastClickUtil.isFastDoubleClick()){
                        return;
                    }
                    if(mOnItemClickListener != null){
                        // Contract status 1 sends 36, otherwise 35, in line with the view or sign
                        // label chosen above.
                        if(bean.getContract_status() == 1){
                            mOnItemClickListener.onItemClick(position, 36);
                        }else{
                            mOnItemClickListener.onItemClick(position, 35);
                        }
                    }
                }
            });

        }
    }
}
