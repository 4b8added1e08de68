/*
 * Screen for buying a live-streaming package: it shows the current membership details read from
 * ModuleConstant.vipInfoOV, loads price options through VipPresenter and lists them horizontally,
 * then places an order for the chosen one. initData posts a header update to the handler and asks
 * the presenter for prices. onSuccess with apId 1046 replaces mData and posts a message so the
 * adapter receives the new list. mSelPosition is shared between the item click handler and submit,
 * which creates the order. The order reply opens OrderCheckActivity for a result, and a RESULT_OK
 * from it closes this screen with RESULT_OK as well.
 */
package com.symevia.yys.module.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.GoodsOV;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.bean.VipInfoOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.passport.WebViewActivity;
import com.symevia.yys.mvp.presenter.VipPresenter;
import com.symevia.yys.utils.Arith;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BuyLiveActivity extends BaseMvpActivity<VipPresenter> {
    /**
     * Matched in onActivityResult to tell the order check screen's result apart from any other.
     */
    private final int REQUEST_CODE_PAY = 101;
    private VipAdapter mAdapter;

    private CustomToolBar mCustomToolBar;
    private TextView mTvCompany;
    private TextView mTvTime;
    private TextView mTvNum;
    private TextView mTvLive;
    private RecyclerView mRecyclerView;
    private CheckBox mCbAgree;
    private TextView mTvAgreement;
    private Button mBtnSubmit;

    /**
     * onSuccess reassigns this field rather than filling the list, so the adapter, built with the
     * initial empty list, only sees new prices once setData is called.
     */
    private List<GoodsOV> mData = new ArrayList<>();
    /**
     * Index into mData of the chosen option. It starts at 0, so submit orders the first option
     * unless the user taps another, and it is not reset when mData is replaced.
     */
    private int mSelPosition = 0;

    /**
     * Message codes handled by MyHandler; they must stay distinct.
     */
    private final int NOTIFY_ADAPTER = 1;
    private final int UPDATE_VIP_INFO = 2;
    private MyHandler mMyHandler = new MyHandler(this);

    /**
     * Created during field initialisation, so it posts to the looper of the thread constructing
     * the activity. Once the weak reference is cleared, handleMessage does nothing.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;
        private MyHandler(Activity activity) {mReference = new WeakReference<>(activity);}
        @Override
        public void handleMessage(Message message) {
            if (mReference.get() == null) return;
            switch (message.what) {
                case NOTIFY_ADAPTER:
                    // Hands the adapter the list that onSuccess last assigned.
                    mAdapter.setData(mData);
                    break;
                case UPDATE_VIP_INFO:
                    VipInfoOV vipInfoOV = ModuleConstant.vipInfoOV;
                    // When no membership info is stored, the header views keep whatever text the
                    // layout gave them.
                    if (vipInfoOV != null) {
                        mTvCompany.setText(vipInfoOV.getCompany_name());
                        // Only status 1 shows the period and the used/total count; any other
                        // status shows 0 of 0 and the to-be-opened text.
                        if (vipInfoOV.getMember_status() == 1) {
                            mTvTime.setText(String.format(mContext.getString(R.string.time_quantum),
                                    DateUtil.formatDate(vipInfoOV.getMember_begin_time(), DateUtil.patternDate),
                                    DateUtil.formatDate(vipInfoOV.getMember_end_time(), DateUtil.patternDate)));
                            mTvNum.setText(String.format(mContext.getString(R.string.member_num),
                                    vipInfoOV.getMember_usenum(), vipInfoOV.getMember_num()));
                        } else {
                            mTvNum.setText(String.format(mContext.getString(R.string.member_num),
                                    0, 0));
                            mTvTime.setText(R.string.to_be_opened);
                        }
                        // Live time is formatted with FileUtil.kb2FitMemorySize whatever the
                        // status.
                        mTvLive.setText(FileUtil.kb2FitMemorySize(vipInfoOV.getLive_time()));
                    }
                    break;
            }
        }
    }

    @Override
    protected VipPresenter createPresenter() {
        return new VipPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_buy_live;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvCompany = findViewById(R.id.tv_company);
        mTvTime = findViewById(R.id.tv_time);
        mTvNum = findViewById(R.id.tv_num);
        mTvLive = findViewById(R.id.tv_live);
        mRecyclerView = findViewById(R.id.recyclerView);
        mCbAgree = findViewById(R.id.cb_agree);
        mTvAgreement = findViewById(R.id.tv_agreement);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        super.initData();
        // Posted rather than run directly, so the header is filled after initData returns.
        mMyHandler.sendEmptyMessage(UPDATE_VIP_INFO);
        mAdapter = new VipAdapter(mContext,mData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Spaces the horizontal items using the normal_margin_left dimension.
        mRecyclerView.addItemDecoration(
                new HorizontalItemDecoration(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.normal_margin_left),
                        HorizontalItemDecoration.TYPE.HOME_HOT_TEACHER));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

        // The answer comes back through onSuccess; the casts there show 1046 carries the price
        // list.
        mPresenter.queryLivePrices();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onSuccess(int apId, Object object) {
        super.onSuccess(apId, object);
        switch (apId) {
            case 1046:
                // A null or empty reply shows a toast and closes the screen, so the user never
                // reaches submit with nothing to order.
                mData = (List<GoodsOV>) object;
                if (mData != null && !mData.isEmpty()) {
                    // The adapter update goes through the handler, the same path as the header
                    // update.
                    mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                } else {
                    showToast("获取价格失败,请稍后重试!");
                    finish();
                }
                break;
            case 3031:
                OrderOV order = (OrderOV) object;
                if (order != null) {
                    // The order is passed as a Serializable extra with from set to newOrder, and
                    // the result is awaited under REQUEST_CODE_PAY.
                    Intent intent = new Intent(mContext, OrderCheckActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "newOrder");
                    bundle.putSerializable("data", order);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                } else {
                    showToast("下单失败,请稍后重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open, so the user can order again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void toAgreement(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "userAgreement");
        // The token and fixed table and id parameters are appended straight onto baseWebViewUrl.
        bundle.putString("url", HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=2&id=6");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Orders the item at mSelPosition with the fixed arguments 1, 0 and an empty string. It
     * depends on mData holding the loaded prices.
     */
    public void submit(View view) {
        // The agreement box must be ticked first; otherwise only a hint toast is shown.
        if (!mCbAgree.isChecked()) {
            showToast(R.string.hint_live_agreement);
            return;
        }
        mPresenter.createOrder(mData.get(mSelPosition).getId(), 1, 0, "");
    }

    /**
     * One delegate is registered, so every row uses the item_vip_price layout.
     */
    class VipAdapter extends MultiItemTypeAdapter<GoodsOV> {
        public VipAdapter(Context context, List<GoodsOV> data) {
            super(context, data);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<GoodsOV> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_vip_price;
            }

            @Override
            public boolean isForViewType(GoodsOV item, int position) {
                // Accepts every item, which makes this delegate the only view type.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, GoodsOV goodsOV, final int position) {
                holder.setText(R.id.tv_num, goodsOV.getGoods_name());
                holder.setText(R.id.tv_intro, goodsOV.getGoods_introduce());

                // Saving is list price minus preferential price via Arith.sub. For example, 100
                // and 80 give 20 in tv_top.
                final double discount = Arith.sub(goodsOV.getGoods_price(),
                        goodsOV.getGoods_preferent_price());
                holder.setText(R.id.tv_top, String.format(
                        BuyLiveActivity.this.getString(R.string.save_money), discount));
                // The saving label stays in the layout but is hidden when there is no saving at
                // all.
                holder.setInvisible(R.id.tv_top, discount == 0d);

                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                // Always two decimals: 5 becomes 5.00 and 0.5 becomes 0.50.
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                String price = decimalFormat.format(goodsOV.getGoods_preferent_price());
                String prFormat = String.format(BuyLiveActivity.this.getString(R.string.live_set_price), price);
                // First char (currency sign) small, amount large and highlighted, rest in normal color
                AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(15, true);
                AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(25, true);
                SpannableString spannableString = new SpannableString(prFormat);
                spannableString.setSpan(sizeSpan1, 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Assumes exactly one character precedes the amount in live_set_price. With price
                // 80.00 (length 5), the large span covers indices 1 to 5.
                spannableString.setSpan(sizeSpan2, 1, price.length() + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The highlight colour covers the leading character and the amount, ending at the
                // same index as the large span.
                spannableString.setSpan(new ForegroundColorSpan(BuyLiveActivity.this.getColor(R.color.vip_type_line)), 0,
                        price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Whatever the string resource adds after the amount keeps the normal text colour.
                spannableString.setSpan(new ForegroundColorSpan(BuyLiveActivity.this.getColor(R.color.text_normal_black))
                        , price.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvPrice.setText(spannableString);

                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are dropped, and tapping the item already selected
                        // causes no redraw.
                        if (FastClickUtil.isFastDoubleClick()) return;
                        if (position != mSelPosition) {
                            mSelPosition = position;
                            // A full refresh rebinds every item, so the old selection loses its
                            // highlight and each click listener gets its current position.
                            notifyDataSetChanged();
                        }
                    }
                });
                // Set on every bind from mSelPosition, so recycled views never keep a stale
                // highlight.
                holder.setBackgroundRes(R.id.layout, mSelPosition == position ?
                        R.drawable.shape_vip_set_sel : R.drawable.shape_vip_set_unsel);
            }
        }
    }
}
