/*
 * Fetches mission lists, test, event and training details, and submits answers through
 * MissionModel. Each result goes to the BaseView tagged with a fixed request code, such as 3001
 * for the mission list and 3004 for an online test. Every call composes the model's observable
 * with RxTransformer.transformWithLoading and subscribes a BaseObserver. That observer's success
 * and error callbacks report under the same code. Only the mission list and the online test detail
 * reshape data here: the list becomes flat JSON rows whose viewType follows the request type, and
 * the test becomes a TestPaper with sorted options.
 */
package com.symevia.yys.mvp.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.EventOV;
import com.symevia.yys.bean.Question;
import com.symevia.yys.bean.QuestionContentOV;
import com.symevia.yys.bean.QuestionOption;
import com.symevia.yys.bean.TestPaper;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.bean.TrainOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.MissionContract;
import com.symevia.yys.mvp.model.MissionModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;
import com.symevia.yys.utils.BeanUtil;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MissionPresenter extends BasePresenter<BaseView, MissionContract.MissionModel> {

    public MissionPresenter(BaseView baseView) {
        // The presenter builds its own MissionModel, so a caller supplies only the view.
        super(new MissionModel(), baseView);
    }

    /**
     * type selects both the field mapping and the viewType: 1 gives 0, 2 gives 1, 3 gives 2, and 4
     * gives 3. currentId is passed to the model and also decides the refreshing flag.
     */
    public void queryMission(final int type, String classId, String userId, final int currentId) {
        mModel.queryMission(type, classId, userId, currentId).compose(RxTransformer.<JSONArray>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {

                    @Override
                    protected void onSuccessResponse(JSONArray t) {
                        List<JSONObject> list = new ArrayList<>();
                        // A null or empty response still reaches the view, as an empty list.
                        if (t != null && !t.isEmpty()) {
                            for (Object object : t) {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject data = (JSONObject) object;
                                // Types 1 and 2 store task_status as a string, while types 3 and 4
                                // read it as an int, so the Java type of taskStatus depends on
                                // type.
                                if (type == 1) {
                                    jsonObject.put("viewType", 0);
                                    jsonObject.put("id", data.getIntValue("id"));
                                    jsonObject.put("image", data.getString("img"));
                                    jsonObject.put("title", data.getString("title"));
                                    jsonObject.put("upName", data.getString("release_user"));
                                    jsonObject.put("taskStatus", data.getString("task_status"));
                                    jsonObject.put("beginTime", data.getString("begin_time"));
                                    jsonObject.put("endTime", data.getString("end_time"));
                                } else if (type == 2) {
                                    // Type 2 starts from the object returned by
                                    // BeanUtil.coverClassInfo instead of the fresh one, then adds
                                    // viewType and taskStatus on top of it.
                                    jsonObject = BeanUtil.coverClassInfo(data);
                                    jsonObject.put("viewType", 1);
                                    jsonObject.put("taskStatus", data.getString("task_status"));
                                } else if (type == 3) {
                                    jsonObject.put("viewType", 2);
                                    jsonObject.put("id", data.getIntValue("id"));
                                    jsonObject.put("image", data.getString("img"));
                                    jsonObject.put("title", data.getString("title"));
                                    jsonObject.put("taskStatus", data.getIntValue("task_status"));
                                    jsonObject.put("testStatus", data.getIntValue("test_status"));
                                    jsonObject.put("duration", data.getIntValue("test_duration"));
                                    jsonObject.put("testNum", data.getIntValue("question_count"));
                                    jsonObject.put("type", data.getIntValue("examination_type"));
                                    jsonObject.put("canAgain", data.getIntValue("is_reexam"));
                                } else if (type == 4) {
                                    jsonObject.put("viewType", 3);
                                    jsonObject.put("id", data.getIntValue("id"));
                                    // Only type 4 passes img through TextUtil.getOneUrlFromList;
                                    // types 1 and 3 store img unchanged.
                                    jsonObject.put("image", TextUtil.getOneUrlFromList(data.getString("img")));
                                    jsonObject.put("title", data.getString("title"));
                                    jsonObject.put("content", data.getString("content"));
                                    jsonObject.put("type", data.getString("type"));
                                    jsonObject.put("beginTime", data.getString("begin_time"));
                                    jsonObject.put("endTime", data.getString("end_time"));
                                    jsonObject.put("taskStatus", data.getIntValue("task_status"));
                                }
                                // An item is added even when type matches none of 1 to 4, and in
                                // that case it is an empty object.
                                list.add(jsonObject);
                            }
                        }

                        getView().onSuccess(3001, list);
                        // The flag is true only when currentId is 0, so currentId 0 gives
                        // setRefreshing(true) and 40 gives false. The error path passes the same
                        // flag.
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3001, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * Converts the TestPaperOV into a TestPaper holding Question and QuestionOption objects before
     * reporting it under 3004.
     */
    public void queryOnlineTestDetail(int id) {
        mModel.queryTestDetail(id).compose(RxTransformer.<TestPaperOV>transformWithLoading(getView()))
                .subscribe(new BaseObserver<TestPaperOV>() {

                    @Override
                    protected void onSuccessResponse(TestPaperOV t) {
                        TestPaper test = new TestPaper();
                        test.setId(t.getId());
                        test.setCount(t.getQuestion_count());
                        test.setDuration(t.getTest_duration());
                        test.setImage(t.getImg());
                        test.setScores(t.getScores());
                        test.setCanAgain(t.getIs_reexam());
                        test.setTitle(t.getTitle());
                        test.setType(t.getExamination_type());

                        List<Question> questions = new ArrayList<>();
                        // A null or empty question_content still gives the paper an empty question
                        // list rather than null.
                        if (t.getQuestion_content() != null && !t.getQuestion_content().isEmpty()) {
                            for (QuestionContentOV content : t.getQuestion_content()) {
                                Question q = new Question();
                                q.setQueName(content.getQuestion_value());
                                q.setId(content.getQuestion_id());
                                q.setScore(content.getQuestion_score());
                                q.setType(content.getQuestion_type());
                                q.setUrl(content.getUrl());
                                q.setAudioLimitMinute(content.getVoice_restriction());

                                // Questions of type 3 skip option parsing, so their options are
                                // never set. Every other type needs an option string that parses
                                // to a JSON object.
                                if (q.getType() != 3) {
                                    JSONObject jsonObject = JSONObject.parseObject(content.getOption());
                                    List<QuestionOption> options = new ArrayList<>();
                                    // Each key/value pair of the option object becomes one
                                    // QuestionOption, with both sides converted by toString.
                                    Iterator iterator = jsonObject.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iterator.next();
                                        QuestionOption option = new QuestionOption();
                                        option.setKey(entry.getKey().toString());
                                        option.setValue(entry.getValue().toString());
                                        options.add(option);
                                    }
                                    if (!options.isEmpty()) {
                                        // Options are ordered by plain String comparison of their
                                        // keys, so keys D, A, C come out as A, C, D, and a key 10
                                        // sorts before 2.
                                        Collections.sort(options, new Comparator<QuestionOption>() {
                                            @Override
                                            public int compare(QuestionOption o1, QuestionOption o2) {
                                                return o1.getKey().compareTo(o2.getKey());
                                            }
                                        });
                                    }
                                    q.setOptions(options);
                                }
                                questions.add(q);
                            }
                        }
                        test.setQuestions(questions);

                        getView().onSuccess(3004, test);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3004, code, message);
                    }
                });
    }

    /**
     * Calls the same model method as queryOnlineTestDetail but reports the raw TestPaperOV under
     * 3016 without conversion.
     */
    public void queryCoursewareTestDetail(int id) {
        mModel.queryTestDetail(id).compose(RxTransformer.<TestPaperOV>transformWithLoading(getView()))
                .subscribe(new BaseObserver<TestPaperOV>() {

                    @Override
                    protected void onSuccessResponse(TestPaperOV t) {
                        getView().onSuccess(3016, t);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3016, code, message);
                    }
                });
    }

    /**
     * The EventOV is passed to the view unchanged under 3005.
     */
    public void queryEventDetail(int id) {
        mModel.queryEventDetail(id).compose(RxTransformer.<EventOV>transformWithLoading(getView()))
                .subscribe(new BaseObserver<EventOV>() {

                    @Override
                    protected void onSuccessResponse(EventOV t) {
                        getView().onSuccess(3005, t);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3005, code, message);
                    }
                });
    }

    /**
     * The TrainOV is passed to the view unchanged under 3010.
     */
    public void queryTrainDetail(int id) {
        mModel.queryTrainDetail(id).compose(RxTransformer.<TrainOV>transformWithLoading(getView()))
                .subscribe(new BaseObserver<TrainOV>() {

                    @Override
                    protected void onSuccessResponse(TrainOV t) {
                        getView().onSuccess(3010, t);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3010, code, message);
                    }
                });
    }

    /**
     * The success path reports null under 3011 and drops the response string. Both paths call
     * hideLoading before reporting.
     */
    public void postOnlineTestAnswer(int id, JSONArray answers) {
        mModel.postOnlineTestAnswer(id, answers).compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccessResponse(String t) {
                        getView().hideLoading();
                        getView().onSuccess(3011, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().hideLoading();
                        getView().onError(3011, code, message);
                    }
                });
    }

    /**
     * Unlike postOnlineTestAnswer, the response string is passed to the view, under 3017.
     */
    public void postCoursewareTestAnswer(int id, JSONArray answers) {
        mModel.postCoursewareTestAnswer(id, answers).compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccessResponse(String t) {
                        getView().hideLoading();
                        getView().onSuccess(3017, t);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().hideLoading();
                        getView().onError(3017, code, message);
                    }
                });
    }

    /**
     * The TestPaperOV from queryTestAnswer reaches the view unchanged under 3012.
     */
    public void queryTestAnswer(int id) {
        mModel.queryTestAnswer(id).compose(RxTransformer.<TestPaperOV>transformWithLoading(getView()))
                .subscribe(new BaseObserver<TestPaperOV>() {

                    @Override
                    protected void onSuccessResponse(TestPaperOV t) {
                        getView().onSuccess(3012, t);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3012, code, message);
                    }
                });
    }

    /**
     * Sends the event answers. Success reports null under 3013, and both paths call hideLoading
     * first.
     */
    public void joinInEvent(int id, JSONArray answers) {
        mModel.joinInEvent(id, answers).compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccessResponse(String t) {
                        getView().hideLoading();
                        getView().onSuccess(3013, null);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().hideLoading();
                        getView().onError(3013, code, message);
                    }
                });
    }

}
