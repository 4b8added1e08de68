/*
 * Forwards membership, goods and order requests to mApiService and returns the resulting
 * Observables unchanged. Every call sends a fixed service name and HttpConstant.tokenStr first.
 * The three price queries also send HttpConstant.pricePlatform, and the order list is requested by
 * currentId with a fixed 10. The class declares no fields, so calls do not depend on each other or
 * on their order.
 */
package com.symevia.yys.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.GoodsOV;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.bean.ServiceOV;
import com.symevia.yys.bean.VipInfoOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.VipContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 会员
 */
public class VipModel implements VipContract.VipModel {
    @Override
    public Observable<BaseResp<List<ServiceOV>>> queryServices() {
        return mApiService.queryServices("App.Goods_Goods.GetGoodsList", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<OrderOV>> createOrder(int id, int orderType, int mealId, String couponId) {
        // id, orderType, mealId and couponId go to the server in that order; couponId is a String,
        // so no numeric check happens here.
        return mApiService.createOrder("App.Order_Order.SetOrder", HttpConstant.tokenStr, id, orderType, mealId, couponId);
    }

    @Override
    public Observable<BaseResp<JSONObject>> getPayInfo(int classId, int payType) {
        // classId and payType are passed through unchanged; the result stays a raw JSONObject, so
        // its fields are read by whoever subscribes.
        return mApiService.getPayInfo("App.Order_Order.OrderPay", HttpConstant.tokenStr, classId, payType);
    }

    @Override
    public Observable<BaseResp<List<OrderOV>>> queryOrder(int currentId) {
        return mApiService.queryOrder("App.Order_Order.GetOrderList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<VipInfoOV>> queryVipInfo() {
        return mApiService.queryVipInfo("App.User_User.GetMemberMsg", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<JSONObject>> queryVipPrices() {
        // This price query and the two after it all add HttpConstant.pricePlatform after the
        // token, so changing that constant changes all three requests.
        return mApiService.queryVipPrices("App.Goods_Goods.GetMemberList", HttpConstant.tokenStr, HttpConstant.pricePlatform);
    }

    @Override
    public Observable<BaseResp<List<GoodsOV>>> queryLivePrices() {
        return mApiService.queryLivePrices("App.Goods_Goods.GetLiveGoodsList", HttpConstant.tokenStr, HttpConstant.pricePlatform);
    }

    @Override
    public Observable<BaseResp<JSONObject>> queryConversionPrices() {
        return mApiService.queryConversionPrices("App.Order_Order.GetConversionPrice", HttpConstant.tokenStr, HttpConstant.pricePlatform);
    }

    @Override
    public Observable<BaseResp<OrderOV>> queryOrderInfo(int orderId) {
        return mApiService.queryOrderInfo("App.Order_Order.GetOrderDetail", HttpConstant.tokenStr, orderId);
    }

    @Override
    public Observable<BaseResp<VipInfoOV>> updateUserVipInfo(int userId) {
        // Unlike queryVipInfo, which sends only the token, this asks for member data for an
        // explicit userId.
        return mApiService.updateUserVipInfo("App.User_User.GetUserMsgByUserid", HttpConstant.tokenStr, userId);
    }

    @Override
    public Observable<BaseResp<String>> cancelOrder(int orderId) {
        return mApiService.cancelOrder("App.Order_Order.CancelOrder", HttpConstant.tokenStr, orderId);
    }
}
