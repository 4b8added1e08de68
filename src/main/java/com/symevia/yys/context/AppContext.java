package com.symevia.yys.context;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.symevia.yys.contant.HttpConstant;

/**
 * The application (manifest android:name) and the app-wide state of the WeChat log-in and the
 * course screen.
 */
public class AppContext extends Application {

    /**
     * Open id and nickname of the WeChat account last signed in, set by WXEntryActivity.
     */
    private static String weixinOpenid;

    private static String wxNickName;

    /**
     * Index of the chapter last played in ClassDetailActivity.
     */
    public static int position;

    @Override
    public void onCreate() {
        // Super goes first. The registrations below then use an application that is already set
        // up.
        super.onCreate();
        // utilcode's own start-up provider is not in the manifest, so it is started here
        // (ActivityUtils, AppUtils ... need it).
        Utils.init(this);
        // the push registration id that the log-ins send
        HttpConstant.registrationId = JPushInterface.getRegistrationID(this);
        // SmartRefreshLayout's kernel brings no header or footer, and without a header autoRefresh
        // never reaches the refresh listener: a line of text stands in for each.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshText(context, "正在刷新…"));
        // Both creators are static defaults. They apply only to layouts created after this point,
        // so they must be set before any screen inflates a SmartRefreshLayout.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshText(context, "正在加载…"));
    }

    /**
     * One class serves as both header and footer. The layout uses whichever role it asks for, and
     * only the text differs.
     */
    private static class RefreshText extends SimpleComponent implements RefreshHeader, RefreshFooter {

        RefreshText(Context context, String text) {
            // SimpleComponent wraps the view it is given, which is what makes the TextView cast on
            // the next line hold.
            super(new TextView(context));
            TextView view = (TextView) getView();
            view.setText(text);
            view.setTextColor(Color.GRAY);
            view.setGravity(Gravity.CENTER);
            // This is 12dp in pixels. For example, density 3.0 gives 36px of padding above and
            // below the text.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
        }
    }

    /**
     * The value lives only in this static field, so it is lost when the process is killed.
     */
    public static String getWeixinOpenid() {
        return weixinOpenid;
    }

    public static void setWeixinOpenid(String openid) {
        weixinOpenid = openid;
    }

    public static void setWxNickName(String nickName) {
        wxNickName = nickName;
    }
}
