/*
 * Loads messages by type in pages of 10, and lets the message screen reply to course comments and
 * shares through the same services their own models use.
 */
package com.symevia.yys.mvp.model;

import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MessageOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.MessageContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 消息
 */
public class MessageModel implements MessageContract.MessageModel {
    @Override
    public Observable<BaseResp<List<MessageOV>>> queryMessageList(int type, int currentId) {
        // type picks the message list and is passed through unchanged.
        return mApiService.queryMessageList("App.Message_Message.GetMessageList", HttpConstant.tokenStr, type, currentId, 10);
    }

    @Override
    public Observable<BaseResp<CommentOV>> commentClassComment(int id, int replyCommentId, String content) {
        // The same service as ClassModel.commentClassComment.
        return mApiService.commentClassComment("App.Class_Class.ReplyComment", HttpConstant.tokenStr, id, replyCommentId, content);
    }

    @Override
    public Observable<BaseResp<CommentOV>> commentShare(int shareId, int replyUserId, String content) {
        // The same service as ShareModel.commentShare.
        return mApiService.commentShare("App.Share_Share.CommentShare", HttpConstant.tokenStr, shareId, replyUserId, content);
    }
}
