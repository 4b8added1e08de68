/*
 * Builds the course and teacher requests by calling the matching mApiService method with a fixed
 * service name and the shared HttpConstant.tokenStr. Callers pass only the values that change per
 * request. Fixed values, such as the page size of 10 and the zero reply id, are added here. Each
 * method returns the Observable as it comes, so threading and error handling belong to the
 * subscriber.
 */
package com.symevia.yys.mvp.model;

import com.symevia.yys.bean.ClassCommentOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.ClassContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 课程、导师
 */
public class ClassModel implements ClassContract.ClassModel {
    @Override
    public Observable<BaseResp<List<ClassOV>>> queryClasses(int sort, String tagIds, int year, int brand, int currentId) {
        // The list screens filter by sort, tags, year and brand only; status 0 asks for every
        // status. Pages of 10 from currentId.
        return mApiService.queryClasses("App.Class_Class.GetClassList", HttpConstant.tokenStr, 0, sort, tagIds, year, brand, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<TeacherOV>>> queryTeacherList(int sort, String tagIds, int type, int currentId) {
        // The filter screen's sort value is sent as status.
        return mApiService.queryTeachers("App.Teacher_Teacher.GetTeacherList", HttpConstant.tokenStr, sort, tagIds, type, currentId, 10);
    }

    @Override
    public Observable<BaseResp<TeacherOV>> queryTeacherDetail(int id) {
        // Detail lookups take only the id; the returned type (TeacherOV or ClassOV) matches the
        // list entries.
        return mApiService.queryTeacherDetail("App.Teacher_Teacher.GetTeacherDetail", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<ClassOV>> queryClassDetail(int id) {
        return mApiService.queryClassDetail("App.Class_Class.GetClassDetail", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<List<ClassCommentOV>>> queryClassMoreComment(int id, int currentId) {
        // Comments are paged by course id and currentId, with 10 per page, the same page size as
        // the course list.
        return mApiService.queryClassMoreComment("App.Class_Class.GetCommentList", HttpConstant.tokenStr, id, currentId, 10);
    }

    @Override
    public Observable<BaseResp<String>> postChapterTimeInfo(int chapterId, int nodeTime, int watchTime) {
        // Both time values go out exactly as given, with no unit conversion. The reply is a plain
        // string, not a parsed bean.
        return mApiService.postChapterTimeInfo("App.Class_Class.SetChapterTime", HttpConstant.tokenStr, chapterId, nodeTime, watchTime);
    }

    @Override
    public Observable<BaseResp<ClassCommentOV>> commentClass(int id, String content) {
        // A comment on the course itself replies to no comment (0); replies go through
        // commentClassComment.
        return mApiService.commentClass("App.Class_Class.SetComment", HttpConstant.tokenStr, id, 0, content);
    }

    @Override
    public Observable<BaseResp<String>> toLikeClass(int id) {
        // Course likes, comment likes and the two collect calls below all return a plain string
        // body, so callers get no updated object back.
        return mApiService.toLikeClass("App.Class_Class.ThumbsClass", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<String>> likeClassComment(int id) {
        return mApiService.likeClassComment("App.Class_Class.ThumbsComment", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<String>> toStarClass(int id) {
        return mApiService.toStarClass("App.Class_Class.CollectClass", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<String>> toStarTeacher(int teacherId) {
        return mApiService.toStarTeacher("App.Teacher_Teacher.CollectTeacher", HttpConstant.tokenStr, teacherId);
    }

    @Override
    public Observable<BaseResp<CommentOV>> commentClassComment(int id, int replyCommentId, String content) {
        // Unlike commentClass, the reply target comes from the caller. The result is a CommentOV
        // rather than a ClassCommentOV.
        return mApiService.commentClassComment("App.Class_Class.ReplyComment", HttpConstant.tokenStr, id, replyCommentId, content);
    }

    @Override
    public Observable<BaseResp<List<MemberOV>>> queryIsWatching(int id) {
        // Not paged: the whole watching list for the course comes in one response.
        return mApiService.queryIsWatching("App.Class_Class.GetWatchingList", HttpConstant.tokenStr, id);
    }
}
