package com.symevia.yys.vip;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.pause;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.vip.VipServiceActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import stubserver.StubServer;

/** The VIP tests' start: the staff member (a VIP) logged in, the Mine tab's VIP row tapped; the server's orders. */
final class VipSupport {

    static final String STAFF = "13800000001";

    private VipSupport() {
    }

    /** Logs in, shows the Mine tab and taps its VIP row: the VIP service screen, its status read. */
    static VipServiceActivity vipService(String mobile) {
        // The payment flag is static and outlives a test, so every start resets it to unpaid.
        PayTask.answerPaidForTest(false);
        // Cleared so the wait at the end ends on this screen's status, not one left by an earlier
        // test.
        ModuleConstant.vipInfoOV = null;
        MainActivity main = AppTestSupport.login(mobile);
        EasyNavigationBar bar = main.findViewById(R.id.navigitionBar);
        // Page 4 is the Mine tab; false skips the smooth scroll, so there is no animation to wait
        // out.
        bar.getViewPager().setCurrentItem(4, false);
        // Runs the queued main-thread work so the Mine tab's views exist before the VIP row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes one started intent off the queue, so the loop body stays empty; draining
        // them lets next() find the VIP screen's intent rather than an earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the log-in and the tabs started before
        }
        pause();
        main.findViewById(R.id.stiv_vip).performClick();
        VipServiceActivity vip = next(main, VipServiceActivity.class);
        await("the VIP status", () -> ModuleConstant.vipInfoOV != null);
        return vip;
    }

    /** The screen the activity starts once its call comes back. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // peek leaves the intent in place for next(); the start only follows the activity's server
        // call, hence the wait.
        await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    static void tap(Activity activity, int id) {
        AppTestSupport.tap(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An order's row as the server holds it. */
    static JSONObject order(int id) {
        return AppTestSupport.server().row("orders", id);
    }


    /** An order made as the app makes it (SetOrder with the user's token): its id. */
    static int newOrder(int goodsId) {
        // One item, order type 0 and an empty note; the answer's data.id is the new order's id.
        return AppTestSupport.call("App.Order_Order.SetOrder", "goods_id", String.valueOf(goodsId), "goods_num", "1",
                "order_type", "0", "note", "").getJSONObject("data").getIntValue("id");
    }

    /** The payment provider's notice that the order was paid (MissionServices.markPaid, reached by no service). */
    static void providerNotice(int orderId) throws Exception {
        Class<?> type = Class.forName("stubserver.MissionServices");
        Constructor<?> constructor = type.getDeclaredConstructor(StubServer.class);
        constructor.setAccessible(true);
        Method markPaid = type.getDeclaredMethod("markPaid", int.class);
        markPaid.setAccessible(true);
        // The notice is built over the same server that order() reads, so the marked order shows
        // in its row.
        markPaid.invoke(constructor.newInstance(AppTestSupport.server()), orderId);
    }
}
