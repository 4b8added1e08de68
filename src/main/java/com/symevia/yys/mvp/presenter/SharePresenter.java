/*
 * Loads the share feed and one user's shares, and posts new shares, likes and comments through
 * ShareModel, reporting under codes 3019 to 3023. Text is trimmed and encoded with TextUtil.encode
 * before it is sent. Empty input stops the call without a request. Like and comment results are
 * merged into the ShareOV passed in, and that same object is handed back to the view. For
 * currentId 0 the feed is also cached, and hideLoading runs 800 ms after a successful load but at
 * once after a failure.
 */
package com.symevia.yys.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.ShareContract;
import com.symevia.yys.mvp.model.ShareModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePresenter extends BasePresenter<BaseView, ShareContract.ShareModel> {

    private Context mContext;

    public SharePresenter(Context mContext, BaseView baseView) {
        super(new ShareModel(), baseView);
        this.mContext = mContext;
    }

    public void queryShare(final int currentId, boolean showLoading) {
        mModel.queryShare(currentId).compose(RxTransformer.<JSONArray>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {

                    @Override
                    protected void onSuccessResponse(JSONArray array) {
                        // The raw array is turned into ShareOV objects by writing it back to JSON
                        // text and parsing that text with fastjson.
                        List<ShareOV> list = JSONArray.parseArray(array.toString(), ShareOV.class);
                        if (currentId == 0) {
                            // Only the response for currentId 0 is cached, under the key
                            // cacheShare, and it is the raw JSONArray rather than the parsed list.
                            CacheUtil.getInstance(mContext).write("cacheShare", array);
                            // new Handler() binds to the calling thread's Looper, so the delayed
                            // hideLoading runs on that thread 800 ms after this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                }
                            }, 800);
                        }
                        getView().onSuccess(3019, list);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        if (currentId == 0) {
                            getView().hideLoading();
                        }
                        getView().onError(3019, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * content must not be null, because it is trimmed first. The request is skipped only when the
     * trimmed text is empty and params is null. Whitespace-only text with params present sends an
     * empty string.
     */
    public void addShare(String content, JSONObject params) {
        content = content.trim();
        if (TextUtils.isEmpty(content) && (params == null)) {
            return;
        }
        String finalContent = TextUtils.isEmpty(content) ? "" : TextUtil.encode(content);
        mModel.addShare(finalContent, params).compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccessResponse(String t) {
                        getView().hideLoading();
                        getView().onSuccess(3020, t);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().hideLoading();
                        getView().onError(3020, code, message);
                    }
                });
    }

    public void likeShare(final ShareOV share) {
        mModel.likeShare(share.getId()).compose(RxTransformer.<List<MemberOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<MemberOV>>() {

                    @Override
                    protected void onSuccessResponse(List<MemberOV> list) {
                        // The returned member list replaces the like list on the caller's ShareOV,
                        // and that same object is reported under 3021.
                        share.setThumbs_userlist(list);
                        getView().onSuccess(3021, share);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3021, code, message);
                    }
                });
    }

    /**
     * Whitespace-only content sends nothing. Otherwise the trimmed text is encoded and goes to the
     * model along with the share id and replyId.
     */
    public void commentShare(final ShareOV share, int replyId, String content) {
        content = content.trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = TextUtil.encode(content);
        mModel.commentShare(share.getId(), replyId, content).compose(RxTransformer.<CommentOV>transformWithLoading(getView()))
                .subscribe(new BaseObserver<CommentOV>() {

                    @Override
                    protected void onSuccessResponse(CommentOV ov) {
                        // The new comment is appended to the existing list, or a one-element list
                        // is created when the share has none.
                        if (share.getCommentlist() != null) {
                            share.getCommentlist().add(ov);
                        } else {
                            List<CommentOV> list = new ArrayList<>();
                            list.add(ov);
                            share.setCommentlist(list);
                        }
                        getView().onSuccess(3022, share);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3022, code, message);
                    }
                });
    }

    /**
     * Uses the same delayed hideLoading as queryShare for currentId 0, but the list arrives
     * already typed and is not cached.
     */
    public void queryPersonalShare(int userId, final int currentId) {
        mModel.queryPersonalShare(userId, currentId).compose(RxTransformer.<List<ShareOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ShareOV>>() {

                    @Override
                    protected void onSuccessResponse(List<ShareOV> list) {
                        if (currentId == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                }
                            }, 800);
                        }
                        getView().onSuccess(3023, list);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        if (currentId == 0) {
                            getView().hideLoading();
                        }
                        getView().onError(3023, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

}
