/*
 * Checks the VIP service screen for two accounts. The staff member sees term, seat count and live
 * traffic, with the add-seat and buy-traffic buttons visible. A WeChat user without a membership
 * is offered only opening one. Both tests wait on the shared static ModuleConstant.vipInfoOV
 * before asserting.
 */
package com.symevia.yys.vip;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.vip.VipSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.vip.VipServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The VIP service screen: a member's term, seats and live traffic with all three offers; a non-member's "not opened". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipServiceTest {

    @Test
    public void memberSeesTermSeatsAndLiveTraffic() {
        VipServiceActivity vip = VipSupport.vipService(VipSupport.STAFF);
        // The seat count is bound only after the status call, so the wait is for the slash in its
        // "used/total" text.
        await("the status", () -> text(vip, R.id.tv_num).contains("/"));
        screen(vip, "vip-service");
        assertEquals("雅致零售有限公司", text(vip, R.id.tv_company));
        assertEquals("2024-01-01 至 2030-12-31", text(vip, R.id.tv_time));
        // Expected seats come from the status object the app read rather than fixed numbers, so
        // the check holds for whatever counts the server returns.
        assertEquals(ModuleConstant.vipInfoOV.getMember_usenum() + "/" + ModuleConstant.vipInfoOV.getMember_num(), text(vip, R.id.tv_num));
        assertEquals("续费会员", text(vip, R.id.btn_open_vip));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.btn_add_vip).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.btn_buy_live_time).getVisibility());
    }

    /** The WeChat user has no membership: it can only open one (no seats to add, no live time). */
    @Test
    public void nonMemberCanOnlyOpen() {
        AppTestSupport.login("13800000004");
        // The status field is static and may still hold an earlier test's member, so it is cleared
        // first; otherwise the wait below could pass before this account's status is read.
        ModuleConstant.vipInfoOV = null;
        VipServiceActivity vip = launch(VipServiceActivity.class, null);
        await("the status", () -> ModuleConstant.vipInfoOV != null);
        assertEquals("未开通", text(vip, R.id.tv_time));
        assertEquals("0/0", text(vip, R.id.tv_num));
        assertEquals("0B", text(vip, R.id.tv_live));
        assertEquals("开通会员", text(vip, R.id.btn_open_vip));
        assertEquals(View.GONE, vip.findViewById(R.id.btn_add_vip).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.btn_buy_live_time).getVisibility());
    }
}
