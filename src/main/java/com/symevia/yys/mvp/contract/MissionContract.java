/*
 * Model contract for missions: a mission list filtered by page, date range and type and returned
 * as a raw JSONArray, detail lookups for events, trainings and tests, and three submissions that
 * send answers or sign-up data as a JSONArray.
 */
package com.symevia.yys.mvp.contract;

import com.alibaba.fastjson.JSONArray;
import com.symevia.yys.bean.EventOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.bean.TrainOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

public interface MissionContract {
    interface MissionModel extends BaseModel {

        /**
         * The time bounds are passed as strings, not as date types.
         */
        Observable<BaseResp<JSONArray>> queryMission(int page, String stime, String etime, int type);

        Observable<BaseResp<EventOV>> queryEventDetail(int id);

        Observable<BaseResp<TrainOV>> queryTrainDetail(int id);

        Observable<BaseResp<TestPaperOV>> queryTestDetail(int id);

        Observable<BaseResp<TestPaperOV>> queryTestAnswer(int id);

        Observable<BaseResp<String>> postCoursewareTestAnswer(int id, JSONArray json);

        Observable<BaseResp<String>> postOnlineTestAnswer(int id, JSONArray json);

        Observable<BaseResp<String>> joinInEvent(int id, JSONArray json);

    }
}
