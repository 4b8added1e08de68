/*
 * Serves the task screens. It offers one paged mission list filtered by type, status string and
 * keyword, the detail of an event, a training or a test, and the submissions for tests and event
 * sign-up. Answer arrays are turned into JSON strings with toJSONString before they reach
 * mApiService, and each call carries the shared token.
 */
package com.symevia.yys.mvp.model;

import com.alibaba.fastjson.JSONArray;
import com.symevia.yys.bean.EventOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.bean.TrainOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.MissionContract;

import io.reactivex.Observable;

/**
 * description 任务：项目、培训、考试
 */
public class MissionModel implements MissionContract.MissionModel {
    @Override
    public Observable<BaseResp<JSONArray>> queryMission(int taskType, String taskStatus, String keyword, int currentId) {
        // taskStatus and keyword are strings passed as given; the list comes back as a raw
        // JSONArray.
        return mApiService.queryMission("App.Mission_Mission.GetMissionList", HttpConstant.tokenStr, taskType, taskStatus, keyword, currentId, 10);
    }

    @Override
    public Observable<BaseResp<EventOV>> queryEventDetail(int id) {
        return mApiService.queryEventDetail("App.Event_Event.GetEventDetail", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<TrainOV>> queryTrainDetail(int id) {
        // Detail calls take only the id and return typed beans, unlike the mission list.
        return mApiService.queryTrainDetail("App.Train_Train.GetTrainDetail", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<TestPaperOV>> queryTestDetail(int id) {
        // Online tests and courseware tests are read through the same service.
        return mApiService.queryCoursewareTestDetail("App.Test_Test.GetTestDetail", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<TestPaperOV>> queryTestAnswer(int id) {
        // A separate service from queryTestDetail that returns the same TestPaperOV type.
        return mApiService.queryTestAnswer("App.Test_Test.GetTestAnswer", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<String>> postCoursewareTestAnswer(int id, JSONArray answers) {
        // Courseware and online submissions differ only in service name and mApiService method. A
        // null answers array throws here before any request is made.
        return mApiService.postCoursewareTestAnswer("App.Test_Test.SetCoursewareAnswer", HttpConstant.tokenStr, id, answers.toJSONString());
    }

    @Override
    public Observable<BaseResp<String>> postOnlineTestAnswer(int id, JSONArray answers) {
        return mApiService.postOnlineTestAnswer("App.Test_Test.SetOnlineAnswer", HttpConstant.tokenStr, id, answers.toJSONString());
    }

    @Override
    public Observable<BaseResp<String>> joinInEvent(int id, JSONArray answers) {
        // Joining an event also sends an answers array, serialized the same way as the test
        // answers.
        return mApiService.joinInEvent("App.Event_Event.JoinEvent", HttpConstant.tokenStr, id, answers.toJSONString());
    }
}
