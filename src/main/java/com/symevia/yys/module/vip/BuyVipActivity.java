/*
 * Runs the screen for buying or expanding a VIP member allowance, with two pricing modes: a
 * per-member quantity price and a list of fixed plans. initData reads the "from" extra, copies the
 * shared VIP info from ModuleConstant and asks the presenter for prices, choosing the query by
 * whether "from" is "add". Presenter results come back through onSuccess, which stores the single
 * quantity goods and the plan list and posts NOTIFY_ADAPTER to MyHandler, which lays out the price
 * views and feeds the adapter. submit turns the chosen mode, goods and quantity into a createOrder
 * call. An order result opens OrderCheckActivity, and a RESULT_OK from it is passed back to this
 * screen's caller before closing.
 */
package com.symevia.yys.module.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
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

public class BuyVipActivity extends BaseMvpActivity<VipPresenter> {

    private  CustomToolBar mCustomToolBar;
    private VipInfoOV vipInfoOV;
    /**
     * Views for the company header, the mode tabs with their underline indicators, and the
     * quantity price block, all bound once in initView.
     */
    private TextView mTvCompany,mTvTime,mTvLive,mTvTypeNum,mTvTypeSet,mLineTypeNum,mLineTypeSet,
        mTvNumPrice,mTvNum,mTvTop,mTvIntro;
    private LinearLayout mLayoutTypeNum,mLayoutLine;
    private EditText mEtNum;
    private RecyclerView mRecyclerView;
    private CheckBox mCbAgree;
    private Button mBtnSubmit;
    private VipAdapter mAdapter;
    /**
     * Plan list shown by mAdapter; onSuccess may replace this reference with a newly parsed list,
     * so NOTIFY_ADAPTER hands the current list to the adapter again through setData.
     */
    private List<GoodsOV> mData = new ArrayList<>();
    /**
     * Goods used for the quantity mode, taken from the first element of the "member" array; null
     * when that array is missing or empty, which hides the quantity mode.
     */
    private GoodsOV mOneGoods;
    /**
     * Index into mData of the highlighted plan, read by both the item binding and submit; it
     * starts at 0 and may be moved by the preselection in NOTIFY_ADAPTER.
     */
    private int mSelPosition = 0;
    /**
     * Created lazily on the first SHOW_WRONG_DIALOG message and reused afterwards, so its message
     * keeps the member count captured at creation.
     */
    private ConfirmPopupView mWrongNumDialog;
    /**
     * Message codes for mMyHandler's switch; they must stay distinct from one another.
     */
    private final int NOTIFY_ADAPTER = 1;
    private final int UPDATE_VIP_INFO = 2;
    private final int SHOW_WRONG_DIALOG = 3;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the order check screen's result.
     */
    private final int REQUEST_CODE_PAY = 101;

    private int type;//1按数量 2按套餐

    private Bundle mBundle;
    private String from;

    @Override
    protected VipPresenter createPresenter() {
        return new VipPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_buy_vip;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvCompany = findViewById(R.id.tv_company);
        mTvTime = findViewById(R.id.tv_time);
        mTvLive = findViewById(R.id.tv_live);
        mTvTypeNum = findViewById(R.id.tv_type_num);
        mTvTypeSet = findViewById(R.id.tv_type_set);
        mLineTypeNum = findViewById(R.id.line_type_num);
        mLineTypeSet = findViewById(R.id.line_type_set);
        mLayoutTypeNum = findViewById(R.id.layout_type_num);
        mLayoutLine = findViewById(R.id.layout_line);
        mTvNumPrice = findViewById(R.id.tv_num_price);
        mEtNum = findViewById(R.id.et_num);
        mRecyclerView = findViewById(R.id.recyclerView);
        mCbAgree = findViewById(R.id.cb_agree);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvNum = findViewById(R.id.tv_num);
        mTvTop = findViewById(R.id.tv_top);
        mTvIntro = findViewById(R.id.tv_intro);
    }

    @Override
    protected void initData() {
        super.initData();

        // The "from" extra chooses the title, the price query and whether an order creates or
        // expands membership; submit only orders for "open" or "add".
        mBundle = getIntent().getExtras();
        if(mBundle != null){
            from = mBundle.getString("from");
        }else{
            showToast(R.string.error_unknow);
            finish();
        }

        vipInfoOV = ModuleConstant.vipInfoOV;
        // The update is posted rather than done inline, so the header text is filled when the main
        // looper next processes messages.
        mMyHandler.sendEmptyMessage(UPDATE_VIP_INFO);

        // The quantity mode is the default; NOTIFY_ADAPTER switches to plans via typeSet when no
        // quantity goods came back.
        type = 1;

        mAdapter = new VipAdapter(mContext,mData);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.HOME_HOT_TEACHER));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

        if(from.equals("add")){
            mCustomToolBar.setTitleString(R.string.add_vip_member_num);
            mPresenter.queryConversionPrices();
        }else {
            mCustomToolBar.setTitleString(R.string.first_buy_vip);
            mPresenter.queryVipPrices();
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only for an already active member opening again, the quantity may not go below the
        // members in use.
        if(vipInfoOV.getMember_status() == 1 && from.equals("open")){
            mEtNum.setText(""+vipInfoOV.getMember_usenum());
            mEtNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String str = mEtNum.getText().toString();
                    if(!TextUtils.isEmpty(str)){
                        // Example: with 5 members in use, typing "3" resets the field to "5"; that
                        // setText fires this watcher again, but 5 is not below 5, so it stops
                        // there.
                        if(Integer.parseInt(str) < vipInfoOV.getMember_usenum()){
                           mEtNum.setText(""+vipInfoOV.getMember_usenum());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(int code, Object data) {
        super.onSuccess(code, data);
        switch (code) {
            // Codes 1045 and 1047 are handled the same way: the data is a JSON object holding a
            // "member" array and a "setmeal" array, both parsed into GoodsOV.
            case 1045:
            case 1047:
                JSONObject jsonObject = (JSONObject) data;
                if(jsonObject != null){
                    JSONArray jsonArray = jsonObject.getJSONArray("member");
                    JSONArray jsonArray1 = jsonObject.getJSONArray("setmeal");
                    if(jsonArray != null && !jsonArray.isEmpty()){
                        mOneGoods = JSONArray.parseArray(jsonArray.toString(),GoodsOV.class).get(0);
                    }else{
                        mOneGoods = null;
                    }
                    if(jsonArray1 != null && !jsonArray1.isEmpty()){
                        mData = JSONArray.parseArray(jsonArray1.toString(),GoodsOV.class);
                    }else{
                        mData.clear();
                    }
                }
                // With neither a quantity goods nor any plan there is nothing to buy, so the
                // screen closes; the return keeps NOTIFY_ADAPTER from being posted for a closing
                // screen.
                if(mOneGoods == null && (mData == null || mData.isEmpty())){
                    showToast("获取价格失败,请稍后重试!");
                    finish();
                    return;
                }
                // Layout work is done later by MyHandler on the main looper instead of directly in
                // this callback.
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                break;
            case 3031:
                // Code 3031 carries the created order; a non-null order is handed to the order
                // check screen, which is started for a result.
                OrderOV orderOV = (OrderOV) data;
                if(orderOV != null){
                    Intent intent = new Intent(mContext,OrderCheckActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from","newOrder");
                    bundle.putSerializable("data",orderOV);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQUEST_CODE_PAY);
                }else{
                    showToast("下单失败,请稍后重试");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the payment request closes this screen, reporting RESULT_OK to the
        // caller; other results leave the user here to choose again.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PAY){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 选择按数量
     * @param view
     */
    public void typeNum(View view){
        // The mode is set before the UI update so a submit right after sees the new mode;
        // runOnUiThread runs the block at once when already on the main thread.
        type = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutTypeNum.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mTvTypeNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textSize_34px));
                mTvTypeNum.setTextColor(getColor(R.color.vip_type_line));
                mTvTypeSet.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textSize_24px));
                mTvTypeSet.setTextColor(getColor(R.color.text_important_black));
                mLineTypeNum.setVisibility(View.VISIBLE);
                mLineTypeSet.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 选择按套餐
     * @param view
     */
    public void typeSet(View view){
        // Mirror of typeNum: shows the plan list, hides the quantity block and moves the larger
        // text, accent colour and underline to the plan tab. Also called with a null view from
        // MyHandler when no quantity goods exists.
        type = 2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutTypeNum.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mTvTypeNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textSize_24px));
                mTvTypeNum.setTextColor(getColor(R.color.text_important_black));
                mTvTypeSet.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textSize_34px));
                mTvTypeSet.setTextColor(getColor(R.color.vip_type_line));
                mLineTypeNum.setVisibility(View.INVISIBLE);
                mLineTypeSet.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 查看服务协议
     * @param view
     */
    public void toAgreement(View view){
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "userAgreement");
        // The agreement page address is built by appending the current token and fixed table and
        // id query values to the base web view URL.
        bundle.putString("url", HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=2&id=5");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 提交
     * @param view
     */
    public void submit(View view){
        // The agreement box must be ticked before any order is made; this check comes first so
        // nothing else is validated without it.
        if(!mCbAgree.isChecked()){
            showToast(R.string.hint_vip_agreement);
            return;
        }
        if(type == 1){
            // The quantity is checked only in quantity mode; an empty field or a number of zero or
            // less is rejected with a hint.
            if(mEtNum.getText().length() == 0 || Integer.valueOf(mEtNum.getText().toString()) <= 0){
                showToast(R.string.hint_vip_member_num);
                return;
            }
        }
        if(from.equals("open")){
            //开通会员
            if(type == 2){
                // Plans are always ordered with quantity 1 and the selected plan's id; the third
                // argument is 0 when opening and 1 when expanding ("add").
                mPresenter.createOrder(mData.get(mSelPosition).getId(),1,0,"");
            }else{
                // Quantity orders use the single quantity goods' id with the typed number as the
                // quantity.
                mPresenter.createOrder(mOneGoods.getId(),Integer.valueOf(mEtNum.getText().toString()),0,"");
            }
        }else if(from.equals("add")){
            //扩容
            if(type == 2){
                mPresenter.createOrder(mData.get(mSelPosition).getId(),1,1,"");
            }else{
                mPresenter.createOrder(mOneGoods.getId(),Integer.valueOf(mEtNum.getText().toString()),1,"");
            }
        }
    }

    /**
     * Adapter for the horizontal plan list, with one delegate for every row and a selection rule
     * that respects the members already in use.
     */
    class VipAdapter extends MultiItemTypeAdapter<GoodsOV> {

        public VipAdapter(Context context, List<GoodsOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<GoodsOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_vip_price;
            }

            @Override
            public boolean isForViewType(GoodsOV item, int position) {
                // A single delegate handles every item, so each row uses item_vip_price.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, GoodsOV bean, final int position) {

                holder.setText(R.id.tv_num,bean.getGoods_name());
                holder.setText(R.id.tv_intro,bean.getGoods_introduce());
                // The saving is list price minus preferential price via Arith.sub; the saving
                // label is hidden only when the difference is exactly zero, whereas the quantity
                // block hides it for any value not above zero.
                double money = Arith.sub(bean.getGoods_price(),bean.getGoods_preferent_price());
                holder.setText(R.id.tv_top,String.format(getString(R.string.save_money),money));
                holder.setInvisible(R.id.tv_top,money == 0);
                TextView textView = holder.getView(R.id.tv_price);
                // Example: a preferential price of 12.5 formats as "12.50", so price.length() is
                // 5.
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                String price = decimalFormat.format(bean.getGoods_preferent_price());
                String payString = String.format(getString(R.string.vip_set_price),price);
                // The spans assume the formatted text has one character before the price: index 0
                // gets 15dp, indices 1 to 5 (the price "12.50") get 25dp, both in the accent
                // colour, and everything from index 6 on gets the normal black colour.
                AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(15,true);
                AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(25,true);
                SpannableString spannableString = new SpannableString(payString);
                spannableString.setSpan(smallSpan,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(bigSpan,1,1+price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.vip_type_line)),0,1+price.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.text_normal_black)),1+price.length(),spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                // The tap is taken on the row's click area view and routed to sel, which owns the
                // selection rules.
                holder.setOnClickListener(R.id.view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sel(bean,position);
                    }
                });
                // Only the row whose position equals mSelPosition gets the selected background;
                // others get the unselected one.
                holder.setBackgroundRes(R.id.layout,mSelPosition == position ? R.drawable.shape_vip_set_sel : R.drawable.shape_vip_set_unsel);
            }
        }

        private void sel(GoodsOV bean, int position) {
            // Rapid repeated taps are ignored, as judged by FastClickUtil.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            if(vipInfoOV.getMember_status() == 1 && from.equals("open")) {
                // A plan whose goods_attribute is below the members in use cannot be chosen when
                // reopening an active membership; a dialog is shown and the selection is left
                // unchanged.
                if(bean.getGoods_attribute() < vipInfoOV.getMember_usenum()){
                    mMyHandler.sendEmptyMessage(SHOW_WRONG_DIALOG);
                    return;
                }
            }
            // Tapping the already selected row does nothing; otherwise the whole list is rebound
            // so the old row loses and the new row gains the selected background.
            if (position != mSelPosition) {
                mSelPosition =  position;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Created with the field initialisers, so its handler uses the looper of the thread building
     * the activity.
     */
    private  BuyVipActivity.MyHandler mMyHandler = new BuyVipActivity.MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the weak reference to the activity has been cleared.
            if (mReference.get() != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        // The divider row is shown only when both modes are available, that is a
                        // quantity goods and a non-empty plan list.
                        if(mOneGoods == null || mData == null || mData.isEmpty()){
                            mLayoutLine.setVisibility(View.GONE);
                        }else{
                            mLayoutLine.setVisibility(View.VISIBLE);
                        }

                        if(mOneGoods != null){
                            double money = Arith.sub(mOneGoods.getGoods_price(),mOneGoods.getGoods_preferent_price());
                            // The saving label shows only for a positive saving, e.g. price 100
                            // and preferential price 80 give 20 and the label appears.
                            if(money > 0){
                                mTvTop.setVisibility(View.VISIBLE);
                            }else{
                                mTvTop.setVisibility(View.GONE);
                            }
                            mTvIntro.setText(mOneGoods.getGoods_introduce());
                            mTvTop.setText(String.format(getString(R.string.save_money),money));
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            String price = decimalFormat.format(mOneGoods.getGoods_preferent_price());
                            // Same span layout as the plan rows, with a one-character prefix
                            // before the price, but using the vip_one_price format.
                            String payString = String.format(getString(R.string.vip_one_price),price);
                            AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(15,true);
                            AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(25,true);
                            SpannableString spannableString = new SpannableString(payString);
                            spannableString.setSpan(smallSpan,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(bigSpan,1,1+price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.vip_type_line)),0,1+price.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.text_normal_black)),1+price.length(),spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mTvNumPrice.setText(spannableString);
                            mLayoutTypeNum.setVisibility(View.VISIBLE);
                        }else{
                            // Without a quantity goods, its tab and block are hidden and the
                            // screen switches to plan mode so submit orders a plan.
                            mLayoutTypeNum.setVisibility(View.GONE);
                            mTvTypeNum.setVisibility(View.GONE);
                            typeSet(null);
                        }
                        if(mData != null && !mData.isEmpty()){

                            // When reopening an active membership, the first plan whose
                            // goods_attribute is at least the members in use is preselected; if
                            // none qualifies, mSelPosition keeps its value.
                            if(vipInfoOV.getMember_status() == 1 && from.equals("open")) {
                                for(int i=0;i<mData.size();i++){
                                    if(mData.get(i).getGoods_attribute() >= vipInfoOV.getMember_usenum()){
                                        mSelPosition = i;
                                        break;
                                    }
                                }
                            }
                            mTvTypeSet.setVisibility(View.VISIBLE);
                            // The plan tab is shown with its underline left invisible; typeSet
                            // makes it visible when plan mode is chosen.
                            mLineTypeSet.setVisibility(View.INVISIBLE);
                        }else{
                            mTvTypeSet.setVisibility(View.GONE);
                        }
                        mAdapter.setData(mData);
                        break;
                    case UPDATE_VIP_INFO:
                        if(vipInfoOV != null){
                            mTvCompany.setText(vipInfoOV.getCompany_name());
                            // An active member sees the membership date range and used-of-total
                            // counts; otherwise counts show 0 of 0 and the time shows the
                            // not-yet-opened text.
                            if(vipInfoOV.getMember_status() == 1) {
                                mTvTime.setText(String.format(mContext.getString(R.string.time_quantum), DateUtil.formatDate(vipInfoOV.getMember_begin_time(), DateUtil.patternDate), DateUtil.formatDate(vipInfoOV.getMember_end_time(), DateUtil.patternDate)));
                                mTvNum.setText(String.format(mContext.getString(R.string.member_num), vipInfoOV.getMember_usenum(), vipInfoOV.getMember_num()));
                            }else{
                                mTvNum.setText(String.format(mContext.getString(R.string.member_num), 0, 0));
                                mTvTime.setText(R.string.to_be_opened);
                            }
                            // The live time value is shown through FileUtil.kb2FitMemorySize.
                            mTvLive.setText(FileUtil.kb2FitMemorySize(vipInfoOV.getLive_time()));
                        }
                        break;
                    case SHOW_WRONG_DIALOG:
                        if (mWrongNumDialog == null) {
                            // The confirm popup uses a layout with only an OK button, and
                            // confirming just dismisses it; the message includes the members in
                            // use.
                            mWrongNumDialog = (new XPopup.Builder(mContext))
                                    .asConfirm(getString(R.string.title_hint), String.format(getString(R.string.title_xufei),vipInfoOV.getMember_usenum()),
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    mWrongNumDialog.dismiss();
                                                }
                                            })
                                    .bindLayout(R.layout.view_dialog_ok_alert_only);
                        }
                        mWrongNumDialog.show();
                        break;
                }
            }
        }
    }

}
