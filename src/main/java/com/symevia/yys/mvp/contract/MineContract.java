/*
 * Model contract behind the personal and administration screens: profile and password, favourites,
 * learning records, certificates and tests, plus user, department, class and questionnaire
 * management. Several list queries return raw fastjson JSONArray payloads instead of typed beans,
 * which leaves the parsing to the caller. The rest return typed lists or a String, always as a
 * BaseResp inside an Observable.
 */
package com.symevia.yys.mvp.contract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.CertificateOV;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.QuestionnaireOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface MineContract {
    interface MineModel extends BaseModel {
        /**
         * PassportContract declares the same signature.
         */
        Observable<BaseResp<JSONArray>> getHomeData(int moduleId, String type);

        Observable<BaseResp<String>> queryMineInfo();

        Observable<BaseResp<List<ClassOV>>> queryMineStarClass(int page);

        Observable<BaseResp<List<TeacherOV>>> queryMineStarTeacher(int page);

        Observable<BaseResp<JSONArray>> queryMineTrain(int page);

        Observable<BaseResp<JSONArray>> queryMineClass(int page);

        Observable<BaseResp<JSONArray>> queryMineEvent(int page);

        Observable<BaseResp<List<CertificateOV>>> queryCertificate();

        Observable<BaseResp<List<TestPaperOV>>> queryMyTest(int page);

        Observable<BaseResp<List<TestPaperOV>>> queryMineTest(int page);

        Observable<BaseResp<List<ChapterOV>>> queryMyClassLibrary(int page);

        Observable<BaseResp<List<ClassOV>>> queryBackstageClasses(int page);

        /**
         * groupId is an int here, while departmentId is passed as a String.
         */
        Observable<BaseResp<List<MemberOV>>> queryUsers(int groupId, String keyword, String departmentId);

        Observable<BaseResp<List<DepartmentOV>>> queryDepartment();

        Observable<BaseResp<List<PositionMsgOV>>> queryAllPosition();

        Observable<BaseResp<List<RoleOV>>> queryRole();

        Observable<BaseResp<String>> addDepart(String depart, int category);

        Observable<BaseResp<String>> changePwd(String oldPwd, String newPwd);

        Observable<BaseResp<String>> applyTeacher(String teacherName, String qualificationIds, int departId, String introduce);

        Observable<BaseResp<String>> editDepart(String oldName, int id, int parentId);

        /**
         * editUser takes positionId as a String and groupId as an int, whereas addUser takes
         * positionId as an int and groupId as a String, so each call must match its own signature.
         */
        Observable<BaseResp<String>> editUser(int id, String name, int sex, int categoryId, int groupId, int departId, String positionId);

        Observable<BaseResp<String>> addUser(String depart, String phone, int sex, int categoryId, String groupId, int departId, int positionId, String mobile);

        /**
         * Class content goes in as a JSONArray; editClass takes the same fields plus the id of the
         * class to change.
         */
        Observable<BaseResp<String>> addClass(String classDesc, String classImg, String introduce, String ai, String teacherId, JSONArray content);

        Observable<BaseResp<String>> editClass(int id, String classDesc, String classImg, String introduce, String ai, String teacherId, JSONArray content);

        /**
         * Profile fields are sent as a free-form JSONObject rather than as typed parameters.
         */
        Observable<BaseResp<String>> updateUserInfo(JSONObject parameters);

        Observable<BaseResp<String>> updateUserHead(String data);

        /**
         * Unlike the other paged queries in this contract, this one takes an explicit page size.
         */
        Observable<BaseResp<List<QuestionnaireOV>>> queryQuestionnaireList(int pageNum, int pageSize);
    }
}
