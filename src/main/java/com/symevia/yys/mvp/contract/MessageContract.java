/*
 * Model contract for messages: a paged message list filtered by type, plus two reply calls, one
 * for class comments and one for shares. Each reply takes a target id, a type and text, and
 * returns a CommentOV.
 */
package com.symevia.yys.mvp.contract;

import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MessageOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface MessageContract {
    interface MessageModel extends BaseModel {
        Observable<BaseResp<List<MessageOV>>> queryMessageList(int page, int type);

        Observable<BaseResp<CommentOV>> commentClassComment(int id, int type, String content);

        Observable<BaseResp<CommentOV>> commentShare(int id, int type, String content);
    }
}
