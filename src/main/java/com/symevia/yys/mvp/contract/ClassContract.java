/*
 * Declares the course model contract. Every method returns an RxJava Observable carrying a
 * BaseResp, and the payload type shows what a call yields: a list for paged or filtered queries, a
 * single bean for detail lookups, and a String for actions such as liking, starring or reporting
 * chapter progress.
 */
package com.symevia.yys.mvp.contract;

import com.symevia.yys.bean.ClassCommentOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface ClassContract {
    interface ClassModel extends BaseModel {

        /**
         * Takes a page plus keyword, teacher, sort and type filters, and returns a list of
         * ClassOV.
         */
        Observable<BaseResp<List<ClassOV>>> queryClasses(int page, String keyword, int teacherId, int sort, int type);

        Observable<BaseResp<List<TeacherOV>>> queryTeacherList(int page, String keyword, int department, int type);

        Observable<BaseResp<TeacherOV>> queryTeacherDetail(int id);

        Observable<BaseResp<ClassOV>> queryClassDetail(int id);

        Observable<BaseResp<List<ClassCommentOV>>> queryClassMoreComment(int id, int page);

        Observable<BaseResp<String>> postChapterTimeInfo(int id, int duration,int progress);

        Observable<BaseResp<ClassCommentOV>> commentClass(int id, String content);

        Observable<BaseResp<String>> toLikeClass(int id);

        Observable<BaseResp<String>> likeClassComment(int id);

        Observable<BaseResp<String>> toStarClass(int id);

        Observable<BaseResp<String>> toStarTeacher(int teacherId);

        /**
         * Unlike commentClass, this takes a type along with the target id and returns a CommentOV,
         * not a ClassCommentOV.
         */
        Observable<BaseResp<CommentOV>> commentClassComment(int id, int type, String content);

        Observable<BaseResp<List<MemberOV>>> queryIsWatching(int id);
    }
}
