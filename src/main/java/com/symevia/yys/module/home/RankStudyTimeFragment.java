/*
 * Shows a study-time ranking: the first three members fill three fixed name and time text pairs,
 * and the rest fill a RecyclerView list. initData sets up the list and the spinner's options, then
 * makes the first request. Pull-to-refresh and spinner picks of type 1 repeat that request through
 * getData, which empties both lists and asks the presenter for the rank list of the spinner's
 * current value. The answer comes back through onSuccess with type 1021, which splits it into the
 * top three and the rest. It then posts a message that mMyHandler turns into header text and an
 * adapter update.
 */
package com.symevia.yys.module.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.RankTimeAdapter;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.OtherPresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.SpinnerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RankStudyTimeFragment extends BaseMvpFragment<OtherPresenter> {

    private TextView mTvName2;
    private TextView mTvTime2;
    private TextView mTvName1;
    private TextView mTvTime1;
    private TextView mTvName3;
    private TextView mTvTime3;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private SmartRefreshLayout mRefreshLayout;
    private RankTimeAdapter mAdapter;
    private SpinnerView mSpinnerType;

    /**
     * mData holds ranks from fourth place on and is the list given to the adapter; mTop3 holds at
     * most the first three members of a fresh result.
     */
    private List<MemberOV> mData = new ArrayList<>();
    private List<MemberOV> mTop3 = new ArrayList<>();

    @Override
    protected OtherPresenter createPresenter() {
        return new OtherPresenter(getActivity(), this);
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutNoData = view.findViewById(R.id.layout_no_data);
        mTvName2 = view.findViewById(R.id.tv_name2);
        mTvTime2 = view.findViewById(R.id.tv_time2);
        mTvName1 = view.findViewById(R.id.tv_name1);
        mTvTime1 = view.findViewById(R.id.tv_time1);
        mTvName3 = view.findViewById(R.id.tv_name3);
        mTvTime3 = view.findViewById(R.id.tv_time3);
        mSpinnerType = view.findViewById(R.id.spinner_type);
    }

    @Override
    protected void initData() {
        super.initData();

        mAdapter = new RankTimeAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        // The decoration's spacing is the normal_margin_left dimension, read in pixels.
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The spinner takes a JSON object whose "content" array lists its labels in order: day,
        // week, month, then all; whatever getValue reports for the pick is sent with each request.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        array.add(getString(R.string.title_rank_date_type_day));
        array.add(getString(R.string.title_rank_date_type_week));
        array.add(getString(R.string.title_rank_date_type_mounth));
        array.add(getString(R.string.title_all));
        jsonObject.put("content", array);

        mSpinnerType.setData(jsonObject);

        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only pull-to-refresh is offered, so every request starts from cleared lists and
        // onSuccess always takes the top-three branch.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
               getData();
            }
        });

        mSpinnerType.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // Picks reported with any other type leave the current ranking on screen.
                if (type == 1) {
                    getData();
                }
            }
        });
    }

    /**
     * Clearing both lists is what makes the next onSuccess treat its result as a fresh first page.
     * The list's rows go at once, and the new ones come with that result.
     */
    private void getData() {
        mData.clear();
        mTop3.clear();
        mAdapter.notifyDataSetChanged();
        // The request uses the spinner's current value at call time, so a refresh repeats the last
        // chosen range.
        mPresenter.queryRankList(mSpinnerType.getValue(), false);
    }

    @Override
    public void onSuccess(int type, Object data) {
        super.onSuccess(type, data);
        // Other result types are handled by the base class only.
        if (type == 1021) {
            List<MemberOV> result = (List<MemberOV>) data;
            // A null or empty result still posts the message, so the header falls back to
            // placeholders after getData has cleared it.
            if (result != null && !result.isEmpty()) {
                // An empty mData marks the first batch. For example, a result [A,B,C,D,E] puts A,
                // B and C in mTop3, and three removals at index 0 leave [D,E] for mData. A result
                // of one or two members goes wholly into mTop3, and mData stays empty.
                if (mData.isEmpty()) {
                    if (result.size() == 1) {
                        mTop3.add(result.get(0));
                        result.remove(result.get(0));
                    } else if (result.size() == 2){
                        mTop3.add(result.get(0));
                        mTop3.add(result.get(1));
                        result.remove(result.get(0));
                        result.remove(result.get(0));
                    } else {
                        mTop3.add(result.get(0));
                        mTop3.add(result.get(1));
                        mTop3.add(result.get(2));
                        result.remove(result.get(0));
                        result.remove(result.get(0));
                        result.remove(result.get(0));
                        mData.addAll(result);
                    }
                } else {
                    mData.addAll(result);
                }
            }
            // The message carries no data; the handler reads mTop3 and mData when it runs.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean why) {
        // true ends the refresh animation and false ends load-more, which this screen has turned
        // off.
        super.setRefreshing(why);
        if (why) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }


    private void setTop3Data() {
        // Every unfilled podium slot gets the same placeholder text for both name and time.
        if (mTop3 == null || mTop3.isEmpty()) {
            mTvName1.setText("暂无");
            mTvName2.setText("暂无");
            mTvName3.setText("暂无");
            mTvTime1.setText("暂无");
            mTvTime2.setText("暂无");
            mTvTime3.setText("暂无");
        } else {
            // Slot 1 shows mTop3[0], slot 2 shows mTop3[1] and slot 3 shows mTop3[2]. Times are
            // the member's study_time formatted by DateUtil.formatDateTimeZh with the fragment's
            // context.
            if (mTop3.size() == 1) {
                mTvName1.setText(mTop3.get(0).getNickname());
                mTvName2.setText("暂无");
                mTvName3.setText("暂无");
                mTvTime1.setText(DateUtil.formatDateTimeZh(mContext, mTop3.get(0).getStudy_time()));
                mTvTime2.setText("暂无");
                mTvTime3.setText("暂无");
            } else if (mTop3.size() == 2) {
                mTvName1.setText(mTop3.get(0).getNickname());
                mTvName2.setText(mTop3.get(1).getNickname());
                mTvName3.setText("暂无");
                mTvTime1.setText(DateUtil.formatDateTimeZh(mContext, mTop3.get(0).getStudy_time()));
                mTvTime2.setText(DateUtil.formatDateTimeZh(mContext, mTop3.get(1).getStudy_time()));
                mTvTime3.setText("暂无");
            } else {
                mTvName1.setText(mTop3.get(0).getNickname());
                mTvName2.setText(mTop3.get(1).getNickname());
                mTvName3.setText(mTop3.get(2).getNickname());
                mTvTime1.setText(DateUtil.formatDateTimeZh(mContext, mTop3.get(0).getStudy_time()));
                mTvTime2.setText(DateUtil.formatDateTimeZh(mContext, mTop3.get(1).getStudy_time()));
                mTvTime3.setText(DateUtil.formatDateTimeZh(mContext, mTop3.get(2).getStudy_time()));
            }
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_rank_study_time;
    }

    /**
     * This is the message code that handleMessage acts on; any other code is ignored.
     */
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler;

    /**
     * The handler is built in the constructor, so it exists before any presenter result can
     * arrive. The no-argument Handler constructor ties it to the looper of the thread that builds
     * the fragment.
     */
    public RankStudyTimeFragment() {
        mMyHandler = new MyHandler(this);
    }

    private class MyHandler extends Handler {
        /**
         * The reference is only tested for null, so updates stop once the fragment has been
         * collected.
         */
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mReference.get() != null) {
                if (msg.what == NOTIFY_ADAPTER) {
                    setTop3Data();
                    // The adapter gets mData again, the same list it was built with, after the
                    // header is refreshed.
                    mAdapter.setData(mData);
                }
            }
        }
    }
}
