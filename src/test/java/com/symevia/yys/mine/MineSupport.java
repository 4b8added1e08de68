package com.symevia.yys.mine;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;


import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.home.HomeFragment;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.passport.LoginActivity;
import com.symevia.yys.utils.CacheUtil;


/** The Mine tests' start: the staff user logged in through the log-in screen, on the Mine tab. */
final class MineSupport {

    /**
     * Every login here uses the password 123456, so only the mobile differs per user.
     */
    static final String STAFF = "13800000001";

    private MineSupport() {
    }

    static MainActivity login(String mobile) {
        AppTestSupport.server();
        // The camera is granted along with storage so the avatar and image pickers can open.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LoginActivity login = launch(LoginActivity.class, null);
        // The log-in screen is switched to password log-in before typing the credentials.
        AppTestSupport.tap(login.findViewById(R.id.tv_login_with_pwd));
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, "123456");
        AppTestSupport.tap(login.findViewById(R.id.btn_submit));
        await("the main tabs", () -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    /** Shows the Mine tab (the last of the staff's five) and returns its fragment. */
    static MineFragment mineTab(MainActivity main) {
        // the home tab's first load (autoRefresh from initData) does not always run under
        // Robolectric: re-tapping the home tab refreshes it as the app does
        fragment(main, HomeFragment.class).update();
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the started-for-result queue is shared: drop what the log-in started
        }
        // The home load writes the new-message flag, so a non-null flag means that load has
        // finished.
        await("the home data", () -> CacheUtil.getInstance(main).readBoolen(CommonConstant.haveNewMessage) != null);
        EasyNavigationBar bar = main.findViewById(R.id.navigitionBar);
        // Index 4 is the fifth tab.
        bar.getViewPager().setCurrentItem(4, false);
        // The page change adds the fragment only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, MineFragment.class);
    }

}
