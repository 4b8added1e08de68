/*
 * Search entry screen that shows hot class and hot teacher tags and turns a typed or tapped
 * keyword into a results screen. On start it calls SearchPresenter.queryHotInfo. The reply (what
 * 3028) is parsed into two SearchOV lists that fill two FlowView sections, and each section is
 * hidden when its list is empty. The keyboard search action and tapping a tag both set keyword and
 * go through jumpToResult, which writes it to CommonConstant.keywordString before starting
 * SearchResultActivity, whose fragments read that shared value. Cancel, the back key and
 * onBackPressed all hide the keyboard and finish.
 */
package com.symevia.yys.module.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.SearchPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.DelEditText;
import com.symevia.yys.widgets.flowview.FlowView;
import com.symevia.yys.widgets.flowview.adapter.BaseFlowHolder;
import com.symevia.yys.widgets.flowview.adapter.QuickFlowAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMvpActivity<SearchPresenter> {

    private DelEditText mEtSearch;
    private TextView mTvCancel;
    private TextView mTvTitleClass;
    private FlowView mFlowViewClass;
    private TextView mTvTitleTeacher;
    private FlowView mFlowViewTeacher;

    private FlowAdapter mAdapterClass;
    private FlowAdapter mAdapterTeacher;

    /**
     * Last keyword chosen, either trimmed from the search box or taken from a tapped tag;
     * jumpToResult ignores it when empty.
     */
    private String keyword = "";

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        super.initView();
        mEtSearch = findViewById(R.id.et_search);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvTitleClass = findViewById(R.id.tv_title_class);
        mFlowViewClass = findViewById(R.id.flowViewClass);
        mTvTitleTeacher = findViewById(R.id.tv_title_teacher);
        mFlowViewTeacher = findViewById(R.id.flowViewTeacher);
    }

    @Override
    protected void initData() {
        super.initData();
        // The section titles use the same formatTitle arguments as the Teacher and Class tabs in
        // SearchResultActivity: 5 for teachers and 2 for classes.
        mTvTitleClass.setText(TextUtil.formatTitle(2, getString(R.string.title_hot_class)));
        mTvTitleTeacher.setText(TextUtil.formatTitle(5, getString(R.string.title_hot_teacher)));
        mAdapterClass = new FlowAdapter(mContext);
        mAdapterTeacher = new FlowAdapter(mContext);
        mFlowViewClass.setAdapter(mAdapterClass);
        mFlowViewTeacher.setAdapter(mAdapterTeacher);
        // The call is asynchronous; its answer arrives in onSuccess with what 3028.
        mPresenter.queryHotInfo();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        //隐藏键盘
                        hideSoftInput();
                        // The text is trimmed, so input made only of spaces becomes empty and
                        // jumpToResult opens no results screen.
                        keyword = mEtSearch.getText().toString().trim();
                        jumpToResult();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when FastClickUtil reports it as a quick repeat, so one cancel
                // cannot run twice.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                onBackClick();
            }
        });
    }

    @Override
    public void onSuccess(int what, Object object) {
        super.onSuccess(what, object);
        // what 3028 carries a JSONObject. Its course_list fills the class tags, titled by name,
        // and its leather_list fills the teacher tags, titled by nickname. A missing, null or
        // empty array leaves that list empty.
        if (what == 3028) {
            JSONObject jsonObject = (JSONObject) object;
            List<SearchOV> mClass = new ArrayList<>();
            List<SearchOV> mTeacher = new ArrayList<>();
            if (jsonObject.containsKey("course_list")) {
                JSONArray jsonArr = jsonObject.getJSONArray("course_list");
                if (jsonArr != null && !jsonArr.isEmpty()) {
                    // The double cast treats each array element as a JSONObject; an element that
                    // is not an object throws ClassCastException here.
                    for (JSONObject json : (Iterable<JSONObject>) (Iterable) jsonArr) {
                        SearchOV searchOV = new SearchOV();
                        searchOV.setId(json.getIntValue("id"));
                        searchOV.setTitle(json.getString("name"));
                        mClass.add(searchOV);
                    }
                }
            }
            if (jsonObject.containsKey("leather_list")) {
                JSONArray jsonArr = jsonObject.getJSONArray("leather_list");
                if (jsonArr != null && !jsonArr.isEmpty()) {
                    for (JSONObject json : (Iterable<JSONObject>) (Iterable) jsonArr) {
                        SearchOV searchOV = new SearchOV();
                        searchOV.setId(json.getIntValue("id"));
                        searchOV.setTitle(json.getString("nickname"));
                        mTeacher.add(searchOV);
                    }
                }
            }
            // Parsing runs on the calling thread, while the visibility changes and adapter updates
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mClass.isEmpty()) {
                        mTvTitleClass.setVisibility(View.VISIBLE);
                        mFlowViewClass.setVisibility(View.VISIBLE);
                    } else {
                        mTvTitleClass.setVisibility(View.GONE);
                        mFlowViewClass.setVisibility(View.GONE);
                    }
                    if (!mTeacher.isEmpty()) {
                        mTvTitleTeacher.setVisibility(View.VISIBLE);
                        mFlowViewTeacher.setVisibility(View.VISIBLE);
                    } else {
                        mTvTitleTeacher.setVisibility(View.GONE);
                        mFlowViewTeacher.setVisibility(View.GONE);
                    }
                    mAdapterClass.updateData(mClass);
                    mAdapterTeacher.updateData(mTeacher);
                }
            });
        }
    }

    private void jumpToResult() {
        // The shared keyword must be written before startActivity, because the result fragments
        // read CommonConstant.keywordString in their initData.
        if (!TextUtils.isEmpty(keyword)) {
            CommonConstant.keywordString = keyword;
            startActivity(new Intent(mContext, SearchResultActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick() {
        hideSoftInput();
        finish();
    }

    /**
     * Adapter for both tag sections; every item uses the single view type 0 with the
     * item_grid_sale_clue layout.
     */
    class FlowAdapter extends QuickFlowAdapter<SearchOV, BaseFlowHolder> {

        public FlowAdapter(Context context) {
            super(context);
            addItemType(0, R.layout.item_grid_sale_clue);
        }

        @Override
        public void onHandleViewHolder(BaseFlowHolder holder, int position, SearchOV bean) {
            TextView mTvTitle = holder.getTextView(R.id.tv_title);
            mTvTitle.setText(bean.getTitle());
            // Tapping a tag searches for its trimmed title through the same path as the keyboard
            // search.
            mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    keyword = bean.getTitle().trim();
                    jumpToResult();
                }
            });
        }

        @Override
        public int onHandleViewType(int itemType) {
            return 0;
        }
    }

    /**
     * Holds one tag's id and display title as parsed in onSuccess.
     */
    class SearchOV {
        private int id;
        private int type;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
