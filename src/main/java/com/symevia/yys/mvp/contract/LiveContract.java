/*
 * Model contract for live sessions: paged lists of live and recorded sessions, a detail lookup by
 * int id, and recording playback entries looked up by a String id.
 */
package com.symevia.yys.mvp.contract;

import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface LiveContract {
    interface LiveModel extends BaseModel {
        Observable<BaseResp<List<LiveOV>>> queryLive(int page);

        Observable<BaseResp<LiveOV>> queryLiveDetail(int id);

        Observable<BaseResp<List<LiveOV>>> queryLiveRecord(int page);

        Observable<BaseResp<List<VodOV>>> queryRecordDetail(String id);
    }
}
