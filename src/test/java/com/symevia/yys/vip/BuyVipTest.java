/*
 * Covers the two seat purchases on BuyVipActivity, opened from different buttons of the VIP
 * service screen. Each test counts the orders table first, submits, finds its order at that index,
 * and compares it with the OrderCheckActivity text. One is a renewal priced per seat. The other is
 * a seat package added to a running membership, whose price depends on how much of the term is
 * left.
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
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.vip.BuyVipActivity;
import com.symevia.yys.module.vip.OrderCheckActivity;
import com.symevia.yys.module.vip.VipServiceActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Renewing a membership by seats, and adding seats by a package: the prices, the order made, its check screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuyVipTest {

    /** Fewer seats than are in use is put back up; the agreement unticked orders nothing; then the order is made. */
    @Test
    public void renewBySeatsMakesAnOrderAndShowsItsCheck() {
        VipServiceActivity vip = VipSupport.vipService(VipSupport.STAFF);
        tap(vip, R.id.btn_open_vip);
        BuyVipActivity buy = next(vip, BuyVipActivity.class);
        await("the prices", () -> text(buy, R.id.tv_num_price).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen(buy, "vip-buy");
        assertEquals("¥240.00/人", text(buy, R.id.tv_num_price));
        // member_usenum of users row 1 is read from the server, because the seat field raises any
        // smaller entry to it.
        int used = AppTestSupport.server().row("users", 1).getIntValue("member_usenum");
        EditText number = buy.findViewById(R.id.et_num);
        // Typing 1 is put back up to the in-use count, so fewer seats than are used cannot be
        // ordered.
        number.setText("1");
        assertEquals(String.valueOf(used), number.getText().toString());
        // 5 seats at 240 a seat gives the 1200.0 total checked on the check screen.
        number.setText("5");

        int orders = AppTestSupport.server().table("orders").size();
        tap(buy, R.id.btn_submit);
        assertEquals("请先阅读并同意会员服务协议", ShadowToast.getTextOfLatestToast());
        // The refused submit must leave the orders table size unchanged.
        assertEquals(orders, AppTestSupport.server().table("orders").size());

        ((CheckBox) buy.findViewById(R.id.cb_agree)).setChecked(true);
        tap(buy, R.id.btn_submit);
        OrderCheckActivity check = VipSupport.started(buy, OrderCheckActivity.class);
        // The countdown text starting with 00: is taken as the sign the check screen has loaded
        // its order.
        await("the countdown", () -> text(check, R.id.tv_over_time).startsWith("00:"));
        screen(check, "vip-order-check");
        JSONObject order = AppTestSupport.server().table("orders").getJSONObject(orders);
        assertEquals(5, order.getIntValue("goods_num"));
        // order_type is 0 here and 1 for the seat package in the other test; pay_status is 0 right
        // after ordering.
        assertEquals(0, order.getIntValue("order_type"));
        assertEquals(0, order.getIntValue("pay_status"));
        assertEquals("会员续费", text(check, R.id.tv_goods_type));
        assertEquals("按人数开通", text(check, R.id.tv_goods_name));
        assertEquals("2030-12-31 至 2031-12-31", text(check, R.id.tv_time));
        assertEquals("¥1200.0", text(check, R.id.tv_price_total));
    }

    /** Seats added to a running membership are priced for what is left of its term (the conversion prices). */
    @Test
    public void addSeatsByPackageIsPricedForTheRestOfTheTerm() {
        VipServiceActivity vip = VipSupport.vipService(VipSupport.STAFF);
        tap(vip, R.id.btn_add_vip);
        BuyVipActivity buy = next(vip, BuyVipActivity.class);
        RecyclerView packages = buy.findViewById(R.id.recyclerView);
        await("the packages", () -> packages.getAdapter().getItemCount() == 3);
        // tv_type_set switches the screen to its package list before the second package's view is
        // tapped.
        tap(buy, R.id.tv_type_set);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(packages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view));
        ((CheckBox) buy.findViewById(R.id.cb_agree)).setChecked(true);
        int orders = AppTestSupport.server().table("orders").size();
        tap(buy, R.id.btn_submit);
        OrderCheckActivity check = VipSupport.started(buy, OrderCheckActivity.class);
        await("the order's details", () -> text(check, R.id.tv_goods_type).length() > 0);
        JSONObject order = AppTestSupport.server().table("orders").getJSONObject(orders);
        assertEquals(3, order.getIntValue("goods_id"));
        assertEquals(1, order.getIntValue("order_type"));
        assertEquals("会员扩容", text(check, R.id.tv_goods_type));
        assertEquals("30人套餐", text(check, R.id.tv_goods_name));
        // 6000 a year for about four years left of the term
        assertTrue(order.getDoubleValue("order_price") > 6000 * 3 && order.getDoubleValue("order_price") < 6000 * 5);
        // The total is the stored double turned to text by Java string concatenation, for example
        // ¥25200.0.
        assertEquals("¥" + order.getDoubleValue("order_price"), text(check, R.id.tv_price_total));
    }
}
