package com.symevia.yys.vip;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.vip.VipSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.vip.BuyLiveActivity;
import com.symevia.yys.module.vip.OrderCheckActivity;
import com.symevia.yys.module.vip.VipServiceActivity;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying a new order (live traffic, the first package). No payment service is rebuilt: Alipay's stand-in answers
 * unpaid unless the test makes it answer paid, WeChat has no app here and its answer is handed to WXPayEntryActivity
 * as the SDK delivers it; the order becomes paid only by the provider's notice (MissionServices.markPaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderPayTest {

    /** No way of paying chosen: nothing is asked. Alipay answers unpaid: shown, the order stays unpaid; then paid. */
    @Test
    public void alipayUnpaidThenPaid() throws Exception {
        OrderCheckActivity check = newOrder();
        // The id is taken before paying, so the provider's notice can name this order.
        int id = lastOrder().getIntValue("id");
        // No payment method is chosen yet. The submit sends nothing, so pay_type stays 0.
        tap(check, R.id.btn_submit);
        assertEquals(0, lastOrder().getIntValue("pay_type"));

        tap(check, R.id.layout_alipay);
        tap(check, R.id.btn_submit);
        await("Alipay's answer", () -> "支付失败6001".equals(ShadowToast.getTextOfLatestToast()));
        // pay_type 2 records Alipay as the method chosen. The order stays unpaid, and the check
        // stays open for another try.
        assertEquals(2, lastOrder().getIntValue("pay_type"));
        assertEquals(0, lastOrder().getIntValue("pay_status"));
        assertFalse(check.isFinishing());

        // This is the traffic before paying, compared with the traffic afterwards.
        long live = AppTestSupport.server().row("users", 1).getLongValue("live_time");
        // The paid answer is a static switch. The finally block turns it off so other tests get
        // unpaid.
        PayTask.answerPaidForTest(true);
        try {
            tap(check, R.id.btn_submit);
            // the pay parameters come back, then the provider's notice, before the app hears from Alipay
            long end = System.currentTimeMillis() + 10000;
            // The pay request runs off the main thread. Wait, for at most ten real seconds, until
            // its answer has queued work on the main looper.
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // Only this notice marks the order paid. It comes before the app handles Alipay's
            // answer.
            VipSupport.providerNotice(id);
            await("the VIP state re-read", check::isFinishing);
        } finally {
            PayTask.answerPaidForTest(false);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals(1, lastOrder().getIntValue("pay_status"));
        // 104857600 = 100 × 1024 × 1024. This is the traffic the first package adds, in the unit
        // live_time holds.
        assertEquals(live + 104857600L, ModuleConstant.vipInfoOV.getLive_time());
        // the paid result goes back through the live screen to the VIP screen, which shows the new traffic
        shadowOf(buy).receiveResult(check.getIntent(), Activity.RESULT_OK, null);
        assertTrue(buy.isFinishing());
        shadowOf(vip).receiveResult(buy.getIntent(), Activity.RESULT_OK, null);
        // Idling lets the VIP screen re-read its state and show the new traffic.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileUtil.kb2FitMemorySize(live + 104857600L), VipSupport.text(vip, R.id.tv_live));
    }

    /** WeChat's answer: cancelled is shown and the order is left to pay; paid re-reads the VIP state and closes the check. */
    @Test
    public void wechatAnswerIsHandled() throws Exception {
        OrderCheckActivity check = newOrder();
        int id = lastOrder().getIntValue("id");
        tap(check, R.id.layout_wechatpay);
        tap(check, R.id.btn_submit);
        // The request has gone out once the server records pay_type 1 (WeChat).
        await("the pay request", () -> lastOrder().getIntValue("pay_type") == 1);

        // WeChat has no app here, so its answer is delivered by launching the entry activity, as
        // the SDK would.
        WXPayEntryActivity cancelled = launch(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        // Cancelling leaves the check open and the order still to pay.
        assertFalse(check.isFinishing());

        // The notice comes first, so the re-read triggered by the paid answer finds the order
        // paid.
        VipSupport.providerNotice(id);
        WXPayEntryActivity paid = launch(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_OK));
        await("the VIP state re-read", paid::isFinishing);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // After the re-read, the app's traffic matches the server's value.
        assertEquals(AppTestSupport.server().row("users", 1).getLongValue("live_time"), ModuleConstant.vipInfoOV.getLive_time());
    }

    /**
     * These are kept as fields so the Alipay test can send the paid result back through both
     * screens.
     */
    private VipServiceActivity vip;
    private BuyLiveActivity buy;

    private OrderCheckActivity newOrder() {
        vip = VipSupport.vipService(VipSupport.STAFF);
        tap(vip, R.id.btn_buy_live_time);
        buy = next(vip, BuyLiveActivity.class);
        // No package is tapped, so the order is for the package chosen by default.
        await("the packages", () -> ((androidx.recyclerview.widget.RecyclerView) buy.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        ((CheckBox) buy.findViewById(R.id.cb_agree)).setChecked(true);
        tap(buy, R.id.btn_submit);
        OrderCheckActivity check = VipSupport.started(buy, OrderCheckActivity.class);
        await("the order's details", () -> VipSupport.text(check, R.id.tv_goods_type).length() > 0);
        return check;
    }

    private static JSONObject lastOrder() {
        // Orders are appended, so the last row is the order made most recently.
        return AppTestSupport.server().table("orders").getJSONObject(AppTestSupport.server().table("orders").size() - 1);
    }

    /** The Intent the WeChat SDK delivers to WXPayEntryActivity with a pay response. */
    private static Intent fromWechat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return AppTestSupport.fromWechat(resp);
    }
}
