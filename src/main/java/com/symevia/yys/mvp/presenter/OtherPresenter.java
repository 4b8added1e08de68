/*
 * Requests ranking lists and library books through OtherModel and reports them to the BaseView
 * under codes 1021, 1022 and 1026. queryRankList first turns a localized period label into a start
 * and end date. It then fetches either member or class rankings and numbers the entries by their
 * position. The Context is kept to read those label strings.
 */
package com.symevia.yys.mvp.presenter;

import android.content.Context;

import com.symevia.yys.R;
import com.symevia.yys.bean.BookOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.OtherContract;
import com.symevia.yys.mvp.model.OtherModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;
import com.symevia.yys.utils.DateUtil;

import java.util.List;

public class OtherPresenter extends BasePresenter<BaseView, OtherContract.OtherModel> {

    private Context mContext;

    public OtherPresenter(Context mContext, BaseView baseView) {
        super(new OtherModel(), baseView);
        this.mContext = mContext;
    }

    /**
     * type must equal one of three string resources to set a range. Day gives start and end as
     * today, week gives the week start plus 6 days, and month gives the month's first and last
     * dates. Any other label leaves both dates as empty strings.
     */
    public void queryRankList(String type, boolean isClass) {
        String startTime = "";
        String endTime = "";
        if (type.equals(mContext.getString(R.string.title_rank_date_type_day))) {
            startTime = DateUtil.getCurrentDate();
            endTime = startTime;
        } else if (type.equals(mContext.getString(R.string.title_rank_date_type_week))) {
            startTime = DateUtil.formatDate(DateUtil.getTimeOfWeekStart(), DateUtil.patternDate);
            endTime = DateUtil.getFutureDate(startTime, 6);
        } else if (type.equals(mContext.getString(R.string.title_rank_date_type_mounth))) {
            startTime = DateUtil.formatDate(DateUtil.getTimeOfMonthStart(), DateUtil.patternDate);
            endTime = DateUtil.formatDate(DateUtil.getTimeOfMonthEnd(), DateUtil.patternDate);
        }
        // isClass selects class rankings, reported under 1022, instead of member rankings,
        // reported under 1021.
        if (!isClass) {
            mModel.queryRankTime(startTime, endTime).compose(RxTransformer.<List<MemberOV>>transformWithLoading(getView()))
                    .subscribe(new BaseObserver<List<MemberOV>>() {
                        @Override
                        protected void onSuccessResponse(List<MemberOV> list) {
                            if (list != null && !list.isEmpty()) {
                                // The rank is the 1-based position in the returned order, so the
                                // first entry gets 1 and the third gets 3.
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setRank(i + 1);
                                }
                            }
                            getView().onSuccess(1021, list);
                            // Success always calls setRefreshing(true), while neither ranking
                            // error path calls setRefreshing.
                            getView().setRefreshing(true);
                        }

                        @Override
                        protected void onErrorResponse(int code, String message) {
                            getView().onError(1021, code, message);
                        }
                    });
        } else {
            mModel.queryRankClass(startTime, endTime).compose(RxTransformer.<List<ClassOV>>transformWithLoading(getView()))
                    .subscribe(new BaseObserver<List<ClassOV>>() {
                        @Override
                        protected void onSuccessResponse(List<ClassOV> list) {
                            if (list != null && !list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setRank(i + 1);
                                    // Each class also copies course_id, play_number and
                                    // comment_number into id, playback_volume and comment_num, so
                                    // both sets of fields hold the same values.
                                    list.get(i).setId(list.get(i).getCourse_id());
                                    list.get(i).setPlayback_volume(list.get(i).getPlay_number());
                                    list.get(i).setComment_num(list.get(i).getComment_number());
                                }
                            }
                            getView().onSuccess(1022, list);
                            getView().setRefreshing(true);
                        }

                        @Override
                        protected void onErrorResponse(int code, String message) {
                            getView().onError(1022, code, message);
                        }
                    });
        }
    }

    public void queryLibrary(final int id, String classId, String courseId) {
        mModel.queryLibrary(id, classId, courseId).compose(RxTransformer.<List<BookOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<BookOV>>() {

                    @Override
                    protected void onSuccessResponse(List<BookOV> list) {
                        getView().onSuccess(1026, list);
                        // The flag is true only for id 0 and false for any other id, and the error
                        // path passes the same flag.
                        getView().setRefreshing(id == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(1026, code, message);
                        getView().setRefreshing(id == 0);
                    }
                });
    }

}
