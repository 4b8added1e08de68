/*
 * Turns membership, pricing and order requests from the view into calls on a VipModel and routes
 * each reply back to a BaseView. Every request method builds an observable from mModel, composes
 * it with RxTransformer.transformWithLoading for the current view, and subscribes a BaseObserver.
 * That observer calls getView().onSuccess or onError with one fixed integer tag per request, so
 * the view tells replies apart by tag. Several methods also drive the loading indicator or refresh
 * flag themselves, and updateUserVipInfo writes its reply into shared user and VIP state before
 * notifying the view.
 */
package com.symevia.yys.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.GoodsOV;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.bean.VipInfoOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.VipContract;
import com.symevia.yys.mvp.model.VipModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;

import java.util.List;

public class VipPresenter extends BasePresenter<BaseView, VipContract.VipModel> {

    public VipPresenter(BaseView view) {
        // The presenter builds its own VipModel rather than receiving one; mModel and getView()
        // are inherited from BasePresenter.
        super(new VipModel(), view);
    }

    /**
     * 创建订单
     */
    public void createOrder(final int goods_id, final int pay_type, final int payable_amount, final String remarks) {
        // All four arguments reach the model unchanged, and both outcomes are reported under tag
        // 3031, with the created OrderOV or the error code and message.
        mModel.createOrder(goods_id, pay_type, payable_amount, remarks).compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<OrderOV>() {
            @Override
            protected void onSuccessResponse(OrderOV result) {
                getView().onSuccess(3031, result);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(3031, code, message);
            }
        });
    }


    /**
     * 获取支付信息
     */
    public void getPayInfo(final int order_id, final int pay_type) {
        // The pay info arrives as an untyped fastjson JSONObject, so the view must read its fields
        // by key; tag 3032.
        mModel.getPayInfo(order_id, pay_type).compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSuccessResponse(JSONObject result) {
                getView().onSuccess(3032, result);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(3032, code, message);
            }
        });
    }


    /**
     * 查询用户订单
     */
    public void queryOrder(final int current_id) {
        mModel.queryOrder(current_id).compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<List<OrderOV>>() {
            @Override
            protected void onSuccessResponse(List<OrderOV> result) {
                getView().onSuccess(1043, result);
                // Called after onSuccess, and after onError below, with true only when current_id
                // is 0: current_id 0 passes true, current_id 25 passes false.
                getView().setRefreshing(current_id == 0 ? true : false);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1043, code, message);
                getView().setRefreshing(current_id == 0 ? true : false);
            }
        });
    }

    /**
     * 查询vip会员信息
     */
    public void queryVipInfo() {
        // Loading is shown explicitly before subscribing and hidden in both callbacks, so a failed
        // request does not leave it up; tag 1044.
        getView().showLoading(true, null);
        mModel.queryVipInfo().compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<VipInfoOV>() {
            @Override
            protected void onSuccessResponse(VipInfoOV result) {
                getView().onSuccess(1044, result);
                getView().hideLoading();
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1044, code, message);
                getView().hideLoading();
            }
        });
    }

    /**
     * 查询vip会员价格
     */
    public void queryVipPrices() {
        getView().showLoading(true, null);
        mModel.queryVipPrices().compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSuccessResponse(JSONObject result) {
                getView().onSuccess(1045, result);

                // After success the hide waits 800 ms, while the error path hides at once. new
                // Handler() with no arguments binds to the Looper of the thread running this
                // callback, so this callback must run on a Looper thread such as the main thread,
                // or the constructor throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                }, 800);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1045, code, message);
                getView().hideLoading();
            }
        });
    }

    /**
     * 查询直播价格
     */
    public void queryLivePrices() {
        getView().showLoading(true, null);
        mModel.queryLivePrices().compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<List<GoodsOV>>() {
            @Override
            protected void onSuccessResponse(List<GoodsOV> result) {
                getView().onSuccess(1046, result);

                // The same delayed hide as in queryVipPrices, here after a typed List<GoodsOV>
                // reply under tag 1046.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                }, 800);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1046, code, message);
                getView().hideLoading();
            }
        });
    }

    /**
     * 查询兑换商品价格
     */
    public void queryConversionPrices() {
        getView().showLoading(true, null);
        mModel.queryConversionPrices().compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSuccessResponse(JSONObject result) {
                getView().onSuccess(1047, result);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                }, 800);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1047, code, message);
                getView().hideLoading();
            }
        });
    }


    /**
     * 查询用户订单单条
     */
    public void queryOrderInfo(int order_id) {
        // Returns one order under tag 1048 without setting loading or refresh state itself.
        mModel.queryOrderInfo(order_id).compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<OrderOV>() {
            @Override
            protected void onSuccessResponse(OrderOV result) {
                getView().onSuccess(1048, result);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1048, code, message);
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param context 上下文
     */
    public void updateUserVipInfo(final Context context) {
        // The manager is captured before the request, so the success callback updates the same
        // instance whose user id was sent.
        final UserManager mUserManager = UserManager.getInstance(context);
        mModel.updateUserVipInfo(mUserManager.getUserId()).compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<VipInfoOV>() {
            @Override
            protected void onSuccessResponse(VipInfoOV result) {
                // The three fields copied onto getUserInfo() and the token placed in
                // HttpConstant.tokenStr are set before setUserInfo saves the user info again.
                mUserManager.getUserInfo().setToken(result.getToken());
                mUserManager.getUserInfo().setIdentity_status(result.getIdentity_status());
                mUserManager.getUserInfo().setMember_display_status(result.getMember_display_status());
                HttpConstant.tokenStr = result.getToken();
                mUserManager.setUserInfo(mUserManager.getUserInfo(), true);

                // ModuleConstant.vipInfoOV is shared static state created on the first success.
                // Only six fields are copied, so any other fields it holds keep their earlier
                // values.
                if (ModuleConstant.vipInfoOV == null)
                    ModuleConstant.vipInfoOV = new VipInfoOV();
                ModuleConstant.vipInfoOV.setCompany_name(result.getCompany_name());
                ModuleConstant.vipInfoOV.setLive_time(result.getLive_time());
                ModuleConstant.vipInfoOV.setMember_begin_time(result.getMember_begin_time());
                ModuleConstant.vipInfoOV.setMember_end_time(result.getMember_end_time());
                ModuleConstant.vipInfoOV.setMember_num(result.getMember_num());
                ModuleConstant.vipInfoOV.setMember_status(result.getMember_status());

                // The view is notified last, so code that reads UserManager or ModuleConstant
                // inside onSuccess sees the new values.
                getView().onSuccess(1049, result);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1049, code, message);
            }
        });
    }


    /**
     * 取消订单
     */
    public void cancelOrder(final int pos, int order_id) {
        // pos is never sent to the server. On success the view gets it back under tag 1050 in
        // place of the String reply, which is ignored.
        mModel.cancelOrder(order_id).compose(RxTransformer.transformWithLoading(getView())).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccessResponse(String result) {
                getView().onSuccess(1050, pos);
            }

            @Override
            protected void onErrorResponse(int code, String message) {
                getView().onError(1050, code, message);
            }
        });
    }


}
