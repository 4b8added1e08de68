/*
 * Exercises the admin user screens under Robolectric against the in-process test server.
 * addFilterAndEditUsers walks the user list and the AddUserActivity form, which is launched by
 * hand from each intent the list starts for result. The form is first submitted incomplete and
 * then saved, after which the list is filtered and a user edited; every save is checked through
 * user() in the server's users table. inviteUsersWithAQrCode registers a fake share target and
 * then decodes the QR image written for the share intent. The users table is snapshotted per test
 * instance and put back after each test.
 */
package com.symevia.yys.backstage;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.backstage.BackstageSupport.pick;
import static com.symevia.yys.backstage.BackstageSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.backstage.BackStageActivity;
import com.symevia.yys.module.backstage.user.AddUserActivity;
import com.symevia.yys.module.backstage.user.UserActivity;
import com.king.zxing.util.CodeUtils;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormInputNormalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The admin's user list: a user added (refused first without a name, then without a number), the
 * list filtered by department and position, and a user's name edited; users invited with a QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserManageTest {

    /**
     * Built with each test instance, so the users table is copied before the test runs and
     * restored by restore() afterwards.
     */
    private final Map<String, String> kept = BackstageSupport.keep("users");

    @After
    public void restore() {
        BackstageSupport.restore(kept);
    }

    @Test
    public void addFilterAndEditUsers() {
        BackStageActivity backstage = BackstageSupport.unlocked();
        pause();
        backstage.findViewById(R.id.layout_user).performClick();
        UserActivity users = AppTestSupport.next(backstage, UserActivity.class);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        // The list counts as loaded once the adapter holds one item for every row of the server's
        // users table.
        await("the users", () -> list.getAdapter().getItemCount() == AppTestSupport.server().table("users").size());
        screen(users, "16-users");

        pause();
        users.findViewById(R.id.btn_add).performClick();
        // startedForResult returns the intent the add button started; the form is launched from it
        // by hand and that intent later carries the result back.
        Intent addIntent = startedForResult(users, AddUserActivity.class.getName());
        AddUserActivity add = launch(AddUserActivity.class, addIntent);
        pause();
        // An empty form fails first on the name, and only once a name is set does the
        // mobile-number check show, so the two toasts come in this order.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.error_nickname), ShadowToast.getTextOfLatestToast());
        input(add, R.id.fiv_title, "周新人");
        pause();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());
        input(add, R.id.fiv_mobile, "13800000009");
        pick(add, add.findViewById(R.id.fsv_sex), "女");
        pause();
        // The department spinner is opened by hand rather than through pick, so its popup can be
        // searched before a department is tapped.
        add.findViewById(R.id.fsv_depart).findViewById(R.id.layout_view_spinner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the user list's 全部 is no department", AppTestSupport.find(BackstageSupport.popup(add), "全部"));
        BackstageSupport.tapInPopup(add, "培训部");
        pick(add, add.findViewById(R.id.fsv_position), "培训讲师");
        // The popup still open after the position pick is dismissed before the role spinner is
        // used.
        BackstageSupport.popup(add).dismiss();
        pick(add, add.findViewById(R.id.fsv_role), "普通员工");
        pick(add, add.findViewById(R.id.fsv_trial), add.getString(R.string.trial_false));
        screen(add, "16-add-user");
        pause();
        add.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after the save has gone through, so isFinishing means the row can
        // be read from the server.
        await("the user saved", add::isFinishing);
        JSONObject added = user("13800000009");
        assertEquals("周新人", added.getString("nickname"));
        // The picks arrive as ids: 培训部 as department 3, 培训讲师 as position "3", 女 as gender 2 and
        // 普通员工 as role 1.
        assertEquals(3, added.getIntValue("department_id"));
        assertEquals("3", added.getString("position_id"));
        assertEquals(2, added.getIntValue("gender"));
        assertEquals(1, added.getIntValue("role_id"));

        // The form's result is handed back by hand because the form was launched directly; the
        // list then reloads and shows the new user.
        shadowOf(users).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        await("the new user listed", () -> names(list).contains("周新人"));
        // The department filter leaves two rows, and the position filter below narrows those same
        // rows to one, so the two filters combine.
        pick(users, users.findViewById(R.id.sv_depart), "销售部");
        await("the sales staff", () -> names(list).size() == 2);
        assertTrue(names(list).contains("张小明") && names(list).contains("李新"));
        pick(users, users.findViewById(R.id.sv_position), "门店店长");
        await("the sales staff who are shop managers", () -> names(list).size() == 1);
        assertEquals("张小明", names(list).get(0));

        pause();
        // The first filtered row opens the same form in edit mode, where the mobile field is
        // disabled; mobile is also the key user() looks rows up by.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editIntent = startedForResult(users, AddUserActivity.class.getName());
        AddUserActivity edit = launch(AddUserActivity.class, editIntent);
        assertFalse(((FormInputNormalView) edit.findViewById(R.id.fiv_mobile)).getEdtInput().isEnabled());
        input(edit, R.id.fiv_title, "张明");
        pause();
        edit.findViewById(R.id.btn_submit).performClick();
        await("the user edited", edit::isFinishing);
        assertEquals("张明", user("13800000001").getString("nickname"));
        // The department is unchanged at 2 after the edit, so only the name was written.
        assertEquals(2, user("13800000001").getIntValue("department_id"));
    }

    @Test
    public void inviteUsersWithAQrCode() throws Exception {
        BackStageActivity backstage = BackstageSupport.unlocked();
        pause();
        backstage.findViewById(R.id.layout_user).performClick();
        UserActivity users = AppTestSupport.next(backstage, UserActivity.class);
        // A fake chat app that accepts image sends is registered with the shadow package manager
        // so the share chooser has a target to offer.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(users.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(users.getPackageManager()).addIntentFilterForActivity(chat, filter);

        ((CustomToolBar) users.findViewById(R.id.customToolBar)).getIvRight().performClick();
        // The toolbar's right icon opens a menu, and its 二维码邀请 entry builds the QR image and
        // starts the share.
        BackstageSupport.tapInPopup(users, "二维码邀请");
        await("the share sheet", () -> shadowOf(users).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(users).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, and the image travels in it as a
        // content Uri from the app's provider rather than as a file path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", share.getType());
        assertEquals("com.symevia.yys.provider", image.getAuthority());
        // The image written under sharePath is decoded back so the invite address it encodes can
        // be compared.
        String path = CommonConstant.sharePath + "share.jpg";
        assertTrue(new File(path).exists());
        assertEquals("http://203.0.113.10/app_api/public/regist/dist/#/invite", CodeUtils.parseQRCode(path));
    }

    /**
     * Sets a form field's text through FormInputNormalView rather than its inner EditText.
     */
    private static void input(Activity activity, int id, String text) {
        ((FormInputNormalView) activity.findViewById(id)).setText(text);
    }

    /**
     * Finds a user by mobile number and throws AssertionError when there is none, so a missing
     * save fails the test at once.
     */
    private static JSONObject user(String mobile) {
        for (Object row : AppTestSupport.server().table("users")) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError("no user " + mobile);
    }

    /**
     * Idles the main looper first so rows from the last filter are laid out; only the child views
     * currently attached, that is the visible rows, are read.
     */
    private static List<String> names(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
