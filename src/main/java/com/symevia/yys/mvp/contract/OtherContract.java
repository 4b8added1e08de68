/*
 * Model contract for rankings and the book library: class and study-time rankings bounded by start
 * and end time strings, and a paged library list filtered by letter and keyword.
 */
package com.symevia.yys.mvp.contract;

import com.symevia.yys.bean.BookOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface OtherContract {
    interface OtherModel extends BaseModel {

        Observable<BaseResp<List<ClassOV>>> queryRankClass(String stime,String etime);

        Observable<BaseResp<List<MemberOV>>> queryRankTime(String stime,String etime);

        Observable<BaseResp<List<BookOV>>> queryLibrary(int page, String letter, String keyword);
    }
}
