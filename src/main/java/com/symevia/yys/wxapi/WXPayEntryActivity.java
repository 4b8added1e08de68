/*
 * Receives the WeChat Pay result. The SDK intent is handled in onCreate and again in onNewIntent,
 * which first replaces the stored intent so a relaunch of this instance is processed too. A
 * successful payment asks the presenter to refresh the user's VIP info, and onSuccess with message
 * 1049 then closes the order-check screen with RESULT_OK and then this activity. Cancellation, any
 * other error code and non-pay responses show a toast and finish.
 */
package com.symevia.yys.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.vip.OrderCheckActivity;
import com.symevia.yys.mvp.presenter.VipPresenter;

public class WXPayEntryActivity extends BaseMvpActivity<VipPresenter> implements IWXAPIEventHandler {

    /**
     * Kept as a field because onNewIntent reuses the same instance.
     */
    private IWXAPI api;

    @Override
    protected VipPresenter createPresenter() {
        return new VipPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d(resp.errCode);
        //支付完成后，微信会调用APP的WXPayEntryActivity类，并回传数据
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//判断是否是微信支付
            // errCode 0 equals ERR_OK; only this path keeps the activity open until the presenter
            // answers.
            if (resp.errCode == 0) {
                // 支付成功，更新会员信息
                mPresenter.updateUserVipInfo(mContext);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 错误值
                showToast("您已取消付款!");
                finish();
            } else {
                // 错误值
                showToast("参数错误" + resp.errCode);
                finish();
            }
        } else {
            showToast("参数错误" + resp.errCode);
            finish();
        }
    }

    @Override
    public void onSuccess(int msg_id, Object obj) {
        super.onSuccess(msg_id, obj);
        if (msg_id == 1049) {
            if (OrderCheckActivity.mActivity != null) {
                OrderCheckActivity.mActivity.setResult(RESULT_OK);
                OrderCheckActivity.mActivity.finish();
            }
            finish();
        }
    }
}
