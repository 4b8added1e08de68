/*
 * Model contract for search: hot search info as a raw JSONObject, and paged keyword searches split
 * by result kind (classes, teachers and shares), each returning its own bean list.
 */
package com.symevia.yys.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface SearchContract {
    interface SearchModel extends BaseModel {

        Observable<BaseResp<JSONObject>> queryHotInfo();

        Observable<BaseResp<List<ClassOV>>> querySearchClass(int page, String keyword);

        Observable<BaseResp<List<TeacherOV>>> querySearchTeacher(int page, String keyword);

        Observable<BaseResp<List<ShareOV>>> querySearchShare(int page, String keyword);
    }
}
