/*
 * Drives the order list under Robolectric against the test server and compares what each row draws
 * with the server's order row read through VipSupport.order. One test reaches the list through the
 * VIP screen's toolbar menu, opens the newest order to pay and then cancels it. The other makes a
 * new order overdue on the server and launches the list directly.
 */
package com.symevia.yys.vip;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.vip.VipSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.vip.OrderCheckActivity;
import com.symevia.yys.module.vip.OrderListActivity;
import com.symevia.yys.module.vip.VipServiceActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My orders: newest first with their states; an unpaid one opened to pay, then cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderListTest {

    @Test
    public void unpaidOrderOpensToPayAndIsCancelled() {
        // The order made next is the newest, so it is expected at adapter position 0.
        VipServiceActivity vip = VipSupport.vipService(VipSupport.STAFF);
        int id = VipSupport.newOrder(2);
        // The toolbar's right icon opens an attached list popup; its first child holds the
        // entries, and the first entry leads to the order list.
        AppTestSupport.tap(((com.symevia.yys.widgets.CustomToolBar) vip.findViewById(R.id.customToolBar)).getIvRight());
        AttachListPopupView menu = find(vip.findViewById(android.R.id.content), AttachListPopupView.class);
        tap(((ViewGroup) menu.getChildAt(0)).getChildAt(0));
        OrderListActivity list = next(vip, OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows arrive from an asynchronous call, so the test polls until at least three are bound
        // before reading any.
        await("the orders", () -> rows.getAdapter().getItemCount() >= 3);
        screen(list, "vip-order-list");
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单号：" + VipSupport.order(id).getString("order_no"), text(first, R.id.tv_num));
        assertEquals("待支付", text(first, R.id.tv_status));
        assertEquals("会员续费", text(first, R.id.tv_title));

        // The pay button opens the check screen, whose goods name is filled only after its own
        // server call, hence the wait before comparing.
        tap(first.findViewById(R.id.btn_pay));
        OrderCheckActivity check = next(list, OrderCheckActivity.class);
        await("the order's details", () -> text(check.findViewById(android.R.id.content), R.id.tv_goods_name).length() > 0);
        assertEquals("10人套餐", text(check.findViewById(android.R.id.content), R.id.tv_goods_name));
        assertEquals("¥2200.0", text(check.findViewById(android.R.id.content), R.id.tv_price_total));

        tap(first.findViewById(R.id.btn_cancel));
        ConfirmPopupView confirm = find(list.findViewById(android.R.id.content), ConfirmPopupView.class);
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The test waits for the server row's pay_status to reach 3, then advances the main looper
        // a second so the list's refresh has run. The holder is fetched again because the earlier
        // row view may have been rebound.
        await("the cancel", () -> VipSupport.order(id).getIntValue("pay_status") == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已取消", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pay).getVisibility());
    }

    /** An unpaid order past its time to pay is shown cancelled, with nothing left to do on it. */
    @Test
    public void orderPastItsTimeIsShownCancelled() {
        AppTestSupport.login(VipSupport.STAFF);
        int id = VipSupport.newOrder(5);
        // Only the overdue time is set, to a moment already past, and pay_status is left as made,
        // so the cancelled state has to come from the overdue time alone.
        VipSupport.order(id).put("overdue_time", "2026-01-01 00:00:00");
        OrderListActivity list = AppTestSupport.launch(OrderListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await("the orders", () -> rows.getAdapter().getItemCount() > 0);
        // Lets a second of main-thread work run so the row shows its final state before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单号：" + VipSupport.order(id).getString("order_no"), text(first, R.id.tv_num));
        assertEquals("已取消", text(first, R.id.tv_status));
        assertEquals(View.GONE, first.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btn_cancel).getVisibility());
    }

    /**
     * Reads a row's TextView by id; a missing view ends in a NullPointerException and a view of
     * another type in a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
