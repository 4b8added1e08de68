/*
 * Opens a member's page from the avatar on share 2 of the feed and checks it lists only that
 * member's one share, with the member's name in the header. Tapping like on that share must change
 * the count shown in the row and the server's like_number by the same step.
 */
package com.symevia.yys.share;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.share.ShareSupport.feed;
import static com.symevia.yys.share.ShareSupport.row;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.share.ShareSupport.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.module.share.SharePersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A poster's avatar in the feed opens that member's page with only their shares, where a like counts too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharePersonalTest {

    @Test
    public void aMembersSharesFromTheirAvatar() {
        ShareListActivity list = feed();
        tap(row(list, 2).findViewById(R.id.iv_head));
        SharePersonalActivity personal = next(list, SharePersonalActivity.class);
        RecyclerView rows = personal.findViewById(R.id.recyclerView);
        // The page's list fills from the server after opening, so the row count is awaited;
        // exactly one row shows other members' shares are left out.
        await("李新's shares", () -> rows.getChildCount() == 1);
        screen(personal, "share-personal");
        assertEquals("李新", text(personal.findViewById(R.id.layout_personal_info), R.id.tv_name));
        assertEquals("新一季的陈列效果，大家觉得怎么样？", text(row(personal, 2), R.id.tv_content));

        // the seed has this share liked by the staff user: the tap takes the like back
        JSONObject share = AppTestSupport.server().row("shares", 2);
        // The count is read before the tap, so the expectation is relative: a like_number of 5
        // must become 4 both on screen and in the server row.
        int likes = share.getIntValue("like_number");
        tap(row(personal, 2).findViewById(R.id.layout_like));
        await("the like taken back", () -> String.valueOf(likes - 1).equals(text(row(personal, 2), R.id.tv_like)));
        assertEquals(likes - 1, share.getIntValue("like_number"));
    }
}
