/*
 * Turns course, teacher, chapter-progress and comment requests from ClassModel into calls on a
 * BaseView. Each public method subscribes to one model Observable passed through
 * RxTransformer.transformWithLoading. It then reports the outcome through onSuccess or onError,
 * tagged with a per-request code, so one view can tell apart replies to several requests. List
 * queries also call setRefreshing, and the class detail toggles showLoading and hideLoading. Some
 * methods update the objects they were given, such as a chapter's watch time or a comment's
 * replies, before notifying the view. Methods keep no state of their own between calls.
 */
package com.symevia.yys.mvp.presenter;

import android.text.TextUtils;

import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassCommentOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.ClassContract;
import com.symevia.yys.mvp.model.ClassModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description 课程
 */
public class ClassPresenter extends BasePresenter<BaseView, ClassContract.ClassModel> {
    public ClassPresenter(BaseView view) {
        // The presenter always builds its own ClassModel; only the view comes from the caller.
        super(new ClassModel(), view);
    }

    public void queryClasses(int class_id, String key_word, int filter, int type, int currentId) {
        mModel.queryClasses(class_id, key_word, filter, type, currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ClassOV>>() {
                    @Override
                    protected void onSuccessResponse(List<ClassOV> response) {
                        // Code 3000 tags both the success and the error path, so the view can
                        // match either outcome to this request.
                        getView().onSuccess(3000, response);
                        // setRefreshing gets true only when currentId is 0; for example, currentId
                        // 0 passes true and currentId 20 passes false.
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3000, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    public void queryTeacherList(int class_id, String key_word, int filter, int currentId) {
        // class_id, key_word, filter and currentId pass to the model unchanged; code 3003 tags
        // both outcomes, and setRefreshing follows the same currentId == 0 rule as queryClasses.
        mModel.queryTeacherList(class_id, key_word, filter, currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<TeacherOV>>() {
                    @Override
                    protected void onSuccessResponse(List<TeacherOV> response) {
                        getView().onSuccess(3003, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3003, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    public void queryTeacherDetail(int id) {
        mModel.queryTeacherDetail(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<TeacherOV>() {
                    @Override
                    protected void onSuccessResponse(TeacherOV response) {
                        // Unlike the list queries, neither path calls setRefreshing.
                        getView().onSuccess(3015, response);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3015, code, message);
                    }
                });
    }

    public void queryClassDetail(int id) {
        // showLoading is called directly before the request, on top of the loading transformer;
        // hideLoading follows on both the success and the error path.
        getView().showLoading(true, "");
        mModel.queryClassDetail(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<ClassOV>() {
                    @Override
                    protected void onSuccessResponse(ClassOV response) {
                        if (response != null) {
                            // Total study time is the sum of every chapter's completion time:
                            // chapters of 300, 600 and 120 give 1020, and a null or empty chapter
                            // list gives 0.
                            int allTime = 0;
                            if (response.getContent() != null && !response.getContent().isEmpty()) {
                                for (ChapterOV chapterOV : response.getContent()) {
                                    allTime += chapterOV.getChapter_complete_time();
                                }
                            }
                            response.setAllNeedStudy(allTime);
                        }
                        // A null response skips the sum and reaches the view as null under code
                        // 3006.
                        getView().onSuccess(3006, response);
                        getView().hideLoading();
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3006, code, message);
                        getView().hideLoading();
                    }
                });
    }

    public void queryIsWatching(int id) {
        mModel.queryIsWatching(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<MemberOV>>() {
                    @Override
                    protected void onSuccessResponse(List<MemberOV> response) {
                        getView().onSuccess(3007, response);
                        // setRefreshing is always true here, whatever the outcome.
                        getView().setRefreshing(true);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3007, code, message);
                        getView().setRefreshing(true);
                    }
                });
    }

    public void toLikeClass(int id) {
        mModel.toLikeClass(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        // The server's string is ignored and the view receives null; toStarClass
                        // and toStarTeacher do the same with codes 3009 and 3014.
                        getView().onSuccess(3008, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3008, code, message);
                    }
                });
    }

    public void toStarClass(int id) {
        mModel.toStarClass(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(3009, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3009, code, message);
                    }
                });
    }

    public void toStarTeacher(int id) {
        mModel.toStarTeacher(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(3014, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3014, code, message);
                    }
                });
    }

    /**
     * The chapter is changed only after the server accepts the report, so a failed request leaves
     * its watch time and node time untouched.
     */
    public void postChapterTimeInfo(int classId, int cpId, int wtime, ChapterOV chapter, int chapterPos) {
        mModel.postChapterTimeInfo(classId, cpId, wtime)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        // Example: watch time 500, wtime 200 and completion 600 sum to 700, which
                        // is over 600, so 600 is stored; wtime 50 stores 550. A null chapter skips
                        // this, but the view is still notified when chapterPos is not -1.
                        if (chapter != null) {
                            // watch time is capped at the chapter's completion time
                            if (chapter.getWatch_time() + wtime <= chapter.getChapter_complete_time()) {
                                chapter.setWatch_time(chapter.getWatch_time() + wtime);
                            } else {
                                chapter.setWatch_time(chapter.getChapter_complete_time());
                            }
                            // The node time becomes cpId, the same value just sent to the model.
                            chapter.setNode_time(cpId);
                        }
                        // chapterPos -1 suppresses the success callback, while errors are reported
                        // under 3018 whatever chapterPos is.
                        if (chapterPos != -1) {
                            getView().onSuccess(3018, chapterPos);
                        }
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3018, code, message);
                    }
                });
    }

    public void queryClassMoreComment(int id, int currentId) {
        mModel.queryClassMoreComment(id, currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ClassCommentOV>>() {
                    @Override
                    protected void onSuccessResponse(List<ClassCommentOV> response) {
                        // No setRefreshing call here, even though the result depends on currentId.
                        getView().onSuccess(3024, response);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3024, code, message);
                    }
                });
    }

    public void likeClassComment(final ClassCommentOV classCommentOV) {
        // classCommentOV is dereferenced before the request is made, so it must not be null.
        mModel.likeClassComment(classCommentOV.getId())
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        // The view gets back the same comment object that was passed in,
                        // unmodified, instead of the server's string.
                        getView().onSuccess(3025, classCommentOV);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3025, code, message);
                    }
                });
    }

    public void commentClass(int classId, final ClassCommentOV classCommentOV, int parentId, String comment) {
        // comment must not be null; it is trimmed before the emptiness check, so text made only of
        // spaces is dropped with no callback at all.
        comment = comment.trim();
        if (TextUtils.isEmpty(comment)) return;
        // parentId 0 posts a top-level comment, reported as 3026 with the server's ClassCommentOV;
        // any other parentId posts a reply, reported as 3027.
        if (parentId == 0) {
            // Both branches send TextUtil.encode of the trimmed text, never the raw text.
            mModel.commentClass(classId, TextUtil.encode(comment))
                    .compose(RxTransformer.transformWithLoading(getView()))
                    .subscribe(new BaseObserver<ClassCommentOV>() {
                        @Override
                        protected void onSuccessResponse(ClassCommentOV response) {
                            getView().onSuccess(3026, response);
                        }

                        @Override
                        protected void onErrorResponse(int code, String message) {
                            getView().onError(3026, code, message);
                        }
                    });
        } else {
            mModel.commentClassComment(classId, parentId, TextUtil.encode(comment))
                    .compose(RxTransformer.transformWithLoading(getView()))
                    .subscribe(new BaseObserver<CommentOV>() {
                        @Override
                        protected void onSuccessResponse(CommentOV response) {
                            // The reply count grows by one and the server's CommentOV is appended
                            // to the children, with the list created when it is null.
                            // classCommentOV must be non-null on this path, and the view receives
                            // that parent object.
                            classCommentOV.setComment_num(classCommentOV.getComment_num() + 1);
                            if (classCommentOV.getChildren() == null) {
                                List<CommentOV> childrenList = new ArrayList<>();
                                childrenList.add(response);
                                classCommentOV.setChildren(childrenList);
                            } else {
                                classCommentOV.getChildren().add(response);
                            }
                            getView().onSuccess(3027, classCommentOV);
                        }

                        @Override
                        protected void onErrorResponse(int code, String message) {
                            getView().onError(3027, code, message);
                        }
                    });
        }
    }
}
