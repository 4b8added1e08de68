/*
 * Lets the user pick job interests. initData asks the presenter for positions, and a 1007 result
 * rebuilds the layout with one InterestView per position. submit gathers the selected tags into
 * comma-joined id strings for updateUserInterest. A 1008 result then requests main-module data for
 * the user's role, and the 1004 result opens MainActivity and finishes this screen.
 */
package com.symevia.yys.module.passport;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.TagOV;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.InterestView;

import java.util.ArrayList;
import java.util.List;

public class JobInterestActivity extends BaseMvpActivity<PassportPresenter> {

    private LinearLayout mLayout;

    /**
     * 职位数据
     */
    private List<PositionMsgOV> mJobData = new ArrayList<>();

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayout = findViewById(R.id.layout);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getJobInterest();
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        if (requestCode == 1007) {
            // This is an unchecked cast of the payload. A null or empty list leaves the layout
            // empty after the clear below.
            mJobData = (List<PositionMsgOV>) obj;
            // Clearing first keeps a repeated 1007 result from stacking duplicate rows.
            mLayout.removeAllViews();
            if (mJobData != null && !mJobData.isEmpty()) {
                for (PositionMsgOV ov : mJobData) {
                    InterestView interestView = new InterestView(mContext);
                    // Each row gets its title, tag list and id packed into a fastjson object, the
                    // form InterestView.setData takes.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", ov.getPosition_name());
                    jsonObject.put("content", ov.getTag_list());
                    jsonObject.put("id", ov.getId());
                    interestView.setData(jsonObject);
                    mLayout.addView(interestView);
                }
            }
        }
        // 更新用户兴趣爱好成功
        else if (requestCode == 1008) {
            // 请求主模块信息
            mPresenter.getMainModule(UserManager.getInstance(mContext).getUserInfo().getRole_id());
        }
        // 请求的主模块数据
        else if (requestCode == 1004) {
            Intent toMainIntent =  new Intent(mContext, MainActivity.class);
            startActivity(toMainIntent);
            finish();
        }
    }

    public void submit(View view) {
        String p_id = "";
        String t_id = "";
        if (mLayout.getChildCount() > 0) {
            for (int i = 0; i < mLayout.getChildCount(); i++) {
                // The cast relies on the layout holding only the InterestViews added in onSuccess.
                InterestView interestView = (InterestView) mLayout.getChildAt(i);
                List<TagOV> list = interestView.getList();
                boolean itemSelFlag = false;
                if (list != null && !list.isEmpty()) {
                    for (TagOV ov : list) {
                        if (ov.isSel()) {
                            if (!itemSelFlag) {
                                itemSelFlag = true;
                            }
                            t_id = t_id + ov.getTag_id() + ",";
                        }
                    }
                }
                if (itemSelFlag) {
                    // A row's getId() value is added only when at least one of its tags is
                    // selected. Example: rows with ids 5 and 7, where tags 11 and 12 are selected
                    // under 5 and none under 7, give p_id "5," and t_id "11,12," before
                    // removeEndComma is applied.
                    p_id = p_id + interestView.getId() + ",";
                }
            }
        }
        // Only the tag ids decide whether to submit. With none selected the user sees the no-job
        // toast and no request is sent.
        if (t_id.length() > 0) {
            mPresenter.updateUserInterest(TextUtil.removeEndComma(p_id), TextUtil.removeEndComma(t_id));
        } else {
            showToast(R.string.error_no_job);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_job_interest;
    }
}
