package com.symevia.yys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.passport.LoginActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests and the start share: the server's replacement on loopback (one per JVM), the app
 * pointed at it through the yys.server, yys.wechat and yys.version settings, waiting on the main looper
 * for what runs in the background, and a screen saved as a PNG.
 */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /**
     * Port 0 lets the system pick a free port. Synchronized so two callers on different threads
     * cannot start two servers in this copy of the class.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Robolectric gives each kind of test class its own copy of these statics, each with its own server:
        // point the app at this copy's server every time (the app's client took it when it first loaded).
        System.setProperty("yys.server", server.url());
        System.setProperty("yys.wechat", server.url());
        System.setProperty("yys.version", server.url());
        HttpConstant.init(0);
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the clock, for delayed posts) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is real time, not looper time: background work moves on the real clock,
        // while the looper's clock is advanced below.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The latest toast goes into the message, so a timeout shows the last thing the
                // app put on screen.
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Each round advances the looper 100 ms so delayed posts fire. The 20 ms real sleep
            // gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, this runs whatever it queued, so the caller sees a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity, through its whole start-up, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass changes the given intent in place. An intent taken from getNextStartedActivity
        // keeps its extras but always starts the given type.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent.setClass(app(), type));
        // setup() drives create, start, post-create, resume and visible, in that order.
        return controller.setup().get();
    }

    /** The activity the given one started last, started for real; fails when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the entry off the shadow's queue; another call sees the one after it.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + started);
        }
        return launch(type, started);
    }

    /** Logs in with the seed password through the log-in screen, as a user would; returns the main tabs. */
    public static MainActivity login(String mobile) {
        // The server comes first, so the app points at this copy's server before the log-in screen
        // loads.
        server();
        pause();
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.tv_login_with_pwd);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_submit);
        // The log-in screen finishing is the sign of success. A refused log-in keeps it open, and
        // this fails after 15 s with the refusal's toast.
        await("the main tabs", () -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    /** Waits out FastClickUtil's 500 ms of real time, so the next tap counts as a user's next tap. */
    public static void pause() {
        try {
            // 600 ms leaves 100 ms to spare over FastClickUtil's 500 ms window.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity's fragment of the type (a tab's page, say). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first view of the type in the tree, depth first; null when there is none. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so a root of the type is returned at once.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView with the text, or null; the last child first, as a popup lies over the screen it was added to. */
    public static TextView find(View root, String text) {
        // isShown needs the view and all its ancestors visible, so a hidden view with the same
        // text is skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike tap, this does not wait out FastClickUtil's half second first.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: past FastClickUtil's half second since the last one. */
    public static void tap(View view) {
        pause();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, or its nearest parent that takes taps, where a finger would reach its row. */
    public static void tapOrParent(View view) {
        // The loop ends at the top of the tree, whose parent is not a View. If nothing on the way
        // takes taps, the top view is tapped.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Sets the text at once, without key events; text watchers still see the change.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    public static void screen(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // At least 1 by 1, because createBitmap throws on a zero size, which a window not yet laid
        // out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        save(bitmap, new File("target/screens", name + ".png"));
    }

    /** A picture of one colour, as an album, a camera or a crop leaves it: a JPEG, or a PNG when the name ends in .png. */
    public static File picture(File file, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour is fully opaque, so the JPEG and PNG forms show the same picture.
        bitmap.eraseColor(0xFF3F7FBF);
        return save(bitmap, file);
    }

    private static File save(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 only matters for JPEG; PNG is lossless and ignores it.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The Intent the WeChat SDK delivers to the app's wxapi screens with WeChat's response. */
    public static Intent fromWechat(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's own fields. The extras below are the envelope around
        // them.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /** A service call as the app sends it, with the logged-in user's token: the answer's JSON. */
    public static JSONObject call(String service, String... fields) {
        try {
            // server() is used rather than the field, so the app is pointed at this copy's server
            // too.
            StringBuilder url = new StringBuilder(AppTestSupport.server().url()).append("?service=").append(service)
                    .append("&token=").append(HttpConstant.tokenStr);
            // Fields come as name, value pairs; an odd count throws on the last name. Only values
            // are URL-encoded, so names must be plain.
            for (int i = 0; i < fields.length; i += 2) {
                // For example, call("x", "id", "4") asks for ...?service=x&token=T&id=4.
                url.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            // Everything travels in the query string; no request body is written.
            connection.setRequestMethod("POST");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, and that fails the test below.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The answer is read as UTF-8.
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
    /** Draws through the dots (0..8, row by row) of the activity's 3x3 gesture lock as a finger would. */
    public static void draw(Activity activity, int... dots) {
        View lock = activity.findViewById(R.id.gestureLock);
        // Only the area inside the padding counts.
        float width = lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight();
        float height = lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom();
        // The dots fill a square the size of the shorter side, centred along the longer one.
        float cell = Math.min(width, height) / 3;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Example: a 300 by 360 area with no padding gives cells of 100, centred 30 down. Dot
            // 5 (column 2, row 1) lands at x 250, y 30 + 150 = 180.
            float x = lock.getPaddingLeft() + (width - cell * 3) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = lock.getPaddingTop() + (height - cell * 3) / 2 + cell * (dots[i] / 3 + 0.5f);
            // The first dot gets DOWN, each later one MOVE, and the last also UP. All events share
            // one timestamp, so only positions count. An empty list sends nothing.
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }}
