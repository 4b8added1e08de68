/*
 * Loads a MessageOV list and posts share and course comment replies through MessageModel. Each
 * result goes to a BaseView with a fixed code: 1041 for the list, 3022 for a share comment and
 * 3027 for a course comment. The two posting methods trim their text and return silently on empty
 * input. On success they send the view null instead of the server's CommentOV, so the view gets no
 * copy of the new comment.
 */
package com.symevia.yys.mvp.presenter;

import android.text.TextUtils;

import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MessageOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.MessageContract;
import com.symevia.yys.mvp.model.MessageModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;

import java.util.List;

public class MessagePresenter extends BasePresenter<BaseView, MessageContract.MessageModel> {
    public MessagePresenter(BaseView view) {
        super(new MessageModel(), view);
    }

    public void queryMessageList(int infoType, int currentId) {
        // infoType and currentId go to the model unchanged; setRefreshing gets true only when
        // currentId is 0, on both paths.
        mModel.queryMessageList(infoType, currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<MessageOV>>() {
                    @Override
                    protected void onSuccessResponse(List<MessageOV> response) {
                        getView().onSuccess(1041, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(1041, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    public void commentShare(int shareId, int parentID, String content) {
        // content must not be null; text that is empty after trimming returns with no callback,
        // and the trimmed text is sent as it is.
        content = content.trim();
        if (TextUtils.isEmpty(content)) return;
        mModel.commentShare(shareId, parentID, content)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<CommentOV>() {
                    @Override
                    protected void onSuccessResponse(CommentOV response) {
                        getView().onSuccess(3022, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3022, code, message);
                    }
                });
    }

    public void commentClass(int classId, int parentId, String content) {
        content = content.trim();
        if (TextUtils.isEmpty(content)) return;
        // parentId goes straight to commentClassComment, so every call here posts under a given
        // parent, with no top-level branch like the one in ClassPresenter.commentClass; the
        // trimmed text is sent without TextUtil.encode.
        mModel.commentClassComment(classId, parentId, content)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<CommentOV>() {
                    @Override
                    protected void onSuccessResponse(CommentOV response) {
                        getView().onSuccess(3027, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3027, code, message);
                    }
                });
    }
}
