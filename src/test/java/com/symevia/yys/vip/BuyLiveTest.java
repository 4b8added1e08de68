/*
 * Walks a live-traffic purchase against the test server. VipSupport opens the VIP service screen
 * as STAFF, and the buy screen loads three packages. The second package is checked for price and
 * saving and chosen. A submit with the agreement unticked only toasts; with it ticked, the submit
 * creates an order row and opens OrderCheckActivity. The new order is found at the orders table
 * size taken before submitting, so that count must be read before the tap.
 */
package com.symevia.yys.vip;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.vip.VipSupport.text;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.vip.VipSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.vip.BuyLiveActivity;
import com.symevia.yys.module.vip.OrderCheckActivity;
import com.symevia.yys.module.vip.VipServiceActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Buying live-streaming traffic: the packages, the one chosen ordered, its check screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuyLiveTest {

    @Test
    public void chosenPackageIsOrdered() {
        VipServiceActivity vip = VipSupport.vipService(VipSupport.STAFF);
        tap(vip, R.id.btn_buy_live_time);
        BuyLiveActivity buy = next(vip, BuyLiveActivity.class);
        RecyclerView packages = buy.findViewById(R.id.recyclerView);
        await("the packages", () -> packages.getAdapter().getItemCount() == 3);
        // One more idled second before the screenshot and the view holder lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen(buy, "vip-buy-live");
        // findViewHolderForAdapterPosition returns only a bound holder, so the second package must
        // be laid out on screen.
        View second = packages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("¥3500.00/套餐", ((android.widget.TextView) second.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("立省1500.0元", ((android.widget.TextView) second.findViewById(R.id.tv_top)).getText().toString());
        tap(second.findViewById(R.id.layout));

        // Row count before submitting; the order this test makes is the row at that index.
        int orders = AppTestSupport.server().table("orders").size();
        tap(buy, R.id.btn_submit);
        // The first submit, with the agreement unticked, is refused with the agreement toast.
        assertEquals("请先阅读并同意直播服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) buy.findViewById(R.id.cb_agree)).setChecked(true);
        tap(buy, R.id.btn_submit);
        OrderCheckActivity check = VipSupport.started(buy, OrderCheckActivity.class);
        await("the order's details", () -> text(check, R.id.tv_goods_type).length() > 0);
        JSONObject order = AppTestSupport.server().table("orders").getJSONObject(orders);
        // The chosen package is stored as goods 6, and the check screen hides tv_time for this
        // order.
        assertEquals(6, order.getIntValue("goods_id"));
        assertEquals("购买直播流量", text(check, R.id.tv_goods_type));
        assertEquals("直播流量500GB", text(check, R.id.tv_goods_name));
        assertEquals(View.GONE, check.findViewById(R.id.tv_time).getVisibility());
        // The check screen prints the total with one decimal, while the package list used two.
        assertEquals("¥3500.0", text(check, R.id.tv_price_total));
    }
}
