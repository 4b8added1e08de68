/*
 * Shows the user's VIP membership: it loads a fixed web page into a WebView, asks the presenter
 * for VIP info and renders that info into text views and purchase buttons. A successful query
 * (request code 1044) is stored both in the field and in the shared ModuleConstant.vipInfoOV, then
 * UPDATE_DATA is posted so MyHandler refreshes the views. The three purchase buttons start screens
 * for a result. On RESULT_OK the activity re-reads the shared copy rather than querying again, and
 * sets isSetResult so that leaving by either back path returns RESULT_OK to its caller.
 */
package com.symevia.yys.module.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.symevia.yys.R;
import com.symevia.yys.bean.VipInfoOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.VipPresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.lang.ref.WeakReference;

public class VipServiceActivity extends BaseMvpActivity<VipPresenter> {


    private Button mBtnOpenVip;
    private Button mBtnAddVip;
    private Button mBtnBuyLiveTime;

    /**
     * The only message code MyHandler reacts to; onSuccess and onActivityResult both send it.
     */
    private final int UPDATE_DATA = 0x01;

    private VipInfoOV vipInfoOV;
    private CustomToolBar mCustomToolBar;
    private WebView mWebview;
    private TextView mTvCompany;
    private TextView mTvTime;
    private TextView mTvLive;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity.
     * handleMessage reads the outer activity's fields directly, and the weak reference only
     * decides whether to update at all.
     */
    private MyHandler mMyHandler = new MyHandler(VipServiceActivity.this);

    /**
     * These request codes tell the three purchase screens apart, though onActivityResult handles
     * all three the same way.
     */
    private final int REQUEST_CODE_OPEN = 101;
    private final int REQUEST_CODE_ADD = 102;
    private final int REQUEST_CODE_LIVE = 103;
    private TextView mTvNum;

    @Override
    protected VipPresenter createPresenter() {
        return new VipPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mBtnOpenVip = findViewById(R.id.btn_open_vip);
        mBtnAddVip = findViewById(R.id.btn_add_vip);
        mBtnBuyLiveTime = findViewById(R.id.btn_buy_live_time);
        mWebview = findViewById(R.id.webview);
        mTvCompany = findViewById(R.id.tv_company);
        mTvTime = findViewById(R.id.tv_time);
        mTvLive = findViewById(R.id.tv_live);
        mTvNum = findViewById(R.id.tv_num);
    }

    @Override
    protected void initData() {
        super.initData();
        // The VIP info comes back asynchronously through onSuccess, so the views stay unfilled
        // until then.
        mPresenter.queryVipInfo();

        // JavaScript and DOM storage are switched on before loadUrl, so they apply to the first
        // page load.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Query parameters are appended straight after baseWebViewUrl, so that string must end
        // where a parameter can follow; the token is concatenated without encoding.
        String url = HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr+"&table=2&id=4";
        mWebview.loadUrl(url);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The builder is made once and reused on every click; watchView and atView anchor the
        // popup to the toolbar's right icon.
        XPopup.Builder mBuilder = new XPopup.Builder(mContext).watchView(mCustomToolBar.getIvRight())
                .atView(mCustomToolBar.getIvRight());

        mCustomToolBar.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list has a single entry, so onSelect ignores position and always opens the
                // order list.
                mBuilder.asAttachList(new String[]{getString(R.string.title_mine_order)}, new int[]{R.mipmap.gdxl_wddd}, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        startActivity(new Intent(mContext,OrderListActivity.class));
                    }
                }).show();
            }
        });

        // The back icon goes through onBackClick, so it sets the same result as the hardware back
        // key.
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });

    }

    @Override
    protected void setBarColor() {
        setStatusBarColor(true, getColor(R.color.vip_toolbar_background));
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        super.onSuccess(requestCode, object);
        // 1044: VIP info query
        if (requestCode == 1044) {
            // The cast assumes the presenter delivers a VipInfoOV for this code; any other type
            // throws ClassCastException.
            vipInfoOV = (VipInfoOV) object;
            // onActivityResult later reads this shared copy back instead of querying again.
            ModuleConstant.vipInfoOV = vipInfoOV;
            mMyHandler.sendEmptyMessage(UPDATE_DATA);
        }

    }

    /**
     * The "from" extra set to "open" separates this launch from toAddMemberNum, which passes "add"
     * to the same activity.
     */
    public void toOpenVip(View view) {
        Intent intent = new Intent(mContext, BuyVipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "open");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_OPEN);
    }

    public void toAddMemberNum(View view) {
        Intent intent = new Intent(mContext, BuyVipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "add");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    /**
     * BuyLiveActivity gets no extras, unlike the two BuyVipActivity launches.
     */
    public void toBuyLiveTime(View view) {
        Intent intent = new Intent(mContext, BuyLiveActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LIVE);
    }

    /**
     * Once any purchase screen returns OK, this stays true for the rest of the activity's life.
     */
    private boolean isSetResult = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave both the data and the flag untouched.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                case REQUEST_CODE_OPEN:
                case REQUEST_CODE_LIVE:
                    vipInfoOV = ModuleConstant.vipInfoOV;
                    mMyHandler.sendEmptyMessage(UPDATE_DATA);
                    isSetResult = true;
                    break;
            }
        }
    }

    /**
     * Routed through onBackClick so the pending result is set before finishing.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes KEYCODE_BACK, so the default back handling does not also run;
        // other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * setResult has to come before finish for the caller to receive it; without the flag the
     * caller gets the default RESULT_CANCELED.
     */
    private void onBackClick(){
        if (isSetResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the activity has been garbage collected.
            if (mReference.get() != null) {
                switch (msg.what) {
                    case UPDATE_DATA:
                        // Guards against an UPDATE_DATA message that arrives before any info has
                        // loaded.
                        if (vipInfoOV != null) {
                            mTvCompany.setText(vipInfoOV.getCompany_name());
                            // A status of 1 shows the date range, the used/total member count and
                            // all three buttons; any other value hides the add and live buttons
                            // and shows zero counts.
                            if(vipInfoOV.getMember_status() == 1){
                                mTvTime.setText(String.format(mContext.getString(R.string.time_quantum),
                                        DateUtil.formatDate(vipInfoOV.getMember_begin_time(),DateUtil.patternDate),
                                        DateUtil.formatDate(vipInfoOV.getMember_end_time(),DateUtil.patternDate)));
                                mBtnOpenVip.setText(R.string.continue_buy_vip);

                                mTvNum.setText(String.format(mContext.getString(R.string.member_num), vipInfoOV.getMember_usenum(),vipInfoOV.getMember_num()));
                                mBtnOpenVip.setVisibility(View.VISIBLE);
                                mBtnAddVip.setVisibility(View.VISIBLE);
                                mBtnBuyLiveTime.setVisibility(View.VISIBLE);
                            }else{
                                //开通会员后可以添加直播时间
                                mBtnBuyLiveTime.setVisibility(View.GONE);
                                mBtnOpenVip.setText(R.string.first_buy_vip);
                                mTvNum.setText(String.format(mContext.getString(R.string.member_num), 0,0));
                                mBtnOpenVip.setVisibility(View.VISIBLE);

                                //隐藏添加人数
                                mTvTime.setText(R.string.to_be_opened);
                                mBtnAddVip.setVisibility(View.GONE);
                            }

                            // Runs for both statuses, so the live figure appears even when
                            // membership is not open; the value is formatted with
                            // FileUtil.kb2FitMemorySize.
                            mTvLive.setText(FileUtil.kb2FitMemorySize(vipInfoOV.getLive_time()));
                        }



                        break;
                }
            }
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_vip_service;
    }
}
