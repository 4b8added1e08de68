package com.symevia.yys.vip;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.pause;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.vip.VipServiceActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The VIP tests' start: the staff member (a VIP) logged in, the Mine tab's VIP row tapped; the server's orders. */
final class VipSupport {

    static final String STAFF = "13800000001";

    private VipSupport() {
    }

    /** Logs in, shows the Mine tab and taps its VIP row: the VIP service screen, its status read. */
    static VipServiceActivity vipService(String mobile) {
        PayTask.answerPaidForTest(false);
        ModuleConstant.vipInfoOV = null;
        MainActivity main = AppTestSupport.login(mobile);
        EasyNavigationBar bar = main.findViewById(R.id.navigitionBar);
        bar.getViewPager().setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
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
        await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Taps a view past FastClickUtil's half second. */
    static void tap(View view) {
        pause();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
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
        try {
            URL url = new URL(AppTestSupport.server().url() + "?service=App.Order_Order.SetOrder&token=" + HttpConstant.tokenStr
                    + "&goods_id=" + goodsId + "&goods_num=1&order_type=0&note=");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("data").getIntValue("id");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The payment provider's notice that the order was paid (MissionServices.markPaid, reached by no service). */
    static void providerNotice(int orderId) throws Exception {
        Class<?> type = Class.forName("stubserver.MissionServices");
        Constructor<?> constructor = type.getDeclaredConstructor(StubServer.class);
        constructor.setAccessible(true);
        Method markPaid = type.getDeclaredMethod("markPaid", int.class);
        markPaid.setAccessible(true);
        markPaid.invoke(constructor.newInstance(AppTestSupport.server()), orderId);
    }
}
