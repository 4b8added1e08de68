/*
 * Likes, comments on and replies in share 1 of the feed, checking both the row's counters and the
 * stub server's rows. Counts are read before each action, so every check is relative to the seed.
 * A like raises the shown count by one, and a blank comment adds no row to share_comments. A
 * comment and then a reply each raise the comment count by one.
 */
package com.symevia.yys.share;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.share.ShareSupport.comment;
import static com.symevia.yys.share.ShareSupport.feed;
import static com.symevia.yys.share.ShareSupport.row;
import static com.symevia.yys.share.ShareSupport.send;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.share.ShareSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.share.ShareListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** In the feed: a like counts and names the user; a comment and a reply to a comment are stored and shown; a blank one is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareCommentTest {

    @Test
    public void likeCommentAndReplyInTheFeed() {
        ShareListActivity list = feed();
        StubServer server = AppTestSupport.server();
        JSONObject share = server.row("shares", 1);
        int likes = share.getIntValue("like_number");
        tap(row(list, 1).findViewById(R.id.layout_like));
        await("the like", () -> String.valueOf(likes + 1).equals(text(row(list, 1), R.id.tv_like)));
        // The liker names gain the user's name after a comma, so the names already listed stay in
        // front.
        assertTrue(text(row(list, 1), R.id.tv_like_member).endsWith(",张小明"));
        assertTrue(share.getJSONArray("thumbs_users").contains(1));

        int stored = server.table("share_comments").size();
        int comments = share.getIntValue("comment_num");
        tap(row(list, 1).findViewById(R.id.layout_comment));
        // Spaces only are sent, and the share_comments count must stay unchanged.
        send(list, "   ");
        assertEquals(stored, server.table("share_comments").size());
        send(list, "说得好");
        await("the comment", () -> String.valueOf(comments + 1).equals(text(row(list, 1), R.id.tv_comment)));
        assertEquals("张小明:说得好", text(comment(row(list, 1), -1), R.id.tv_content));

        // Tapping the first comment's text makes the next send a reply to it, which the stored pid
        // of 1 checks.
        tap(comment(row(list, 1), 0).findViewById(R.id.tv_content));
        send(list, "谢谢");
        await("the reply", () -> String.valueOf(comments + 2).equals(text(row(list, 1), R.id.tv_comment)));
        assertEquals("张小明回复李新:谢谢", text(comment(row(list, 1), -1), R.id.tv_content));
        // The reply sits at index stored + 1 because the plain comment before it took index
        // stored.
        assertEquals(1, server.table("share_comments").getJSONObject(stored + 1).getIntValue("pid"));
        assertEquals(comments + 2, share.getIntValue("comment_num"));
    }
}
