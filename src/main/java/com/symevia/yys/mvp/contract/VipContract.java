/*
 * Model contract for membership and payments: VIP status, live and VIP prices, services, and the
 * order lifecycle. Order lookups, cancellation and payment info are all keyed by an int id.
 * updateUserVipInfo returns a VipInfoOV, the same type as queryVipInfo.
 */
package com.symevia.yys.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.GoodsOV;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.bean.ServiceOV;
import com.symevia.yys.bean.VipInfoOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface VipContract {
    interface VipModel extends BaseModel {

        Observable<BaseResp<VipInfoOV>> queryVipInfo();

        Observable<BaseResp<List<GoodsOV>>> queryLivePrices();

        Observable<BaseResp<List<ServiceOV>>> queryServices();

        Observable<BaseResp<JSONObject>> queryConversionPrices();

        Observable<BaseResp<JSONObject>> queryVipPrices();

        Observable<BaseResp<List<OrderOV>>> queryOrder(int type);

        Observable<BaseResp<OrderOV>> queryOrderInfo(int id);

        Observable<BaseResp<String>> cancelOrder(int id);

        /**
         * payType is also what getPayInfo takes; any extra order data travels as a JSON string.
         */
        Observable<BaseResp<OrderOV>> createOrder(int productId, int frequency, int payType, String jsonStr);

        Observable<BaseResp<JSONObject>> getPayInfo(int orderId, int payType);

        Observable<BaseResp<VipInfoOV>> updateUserVipInfo(int vipType);
    }
}
