/*
 * Shows a test's answer sheet as a four-column grid of numbered cells, one per question, and
 * reports back to the caller through setResult. The TestPaper comes in the intent extras under
 * "data"; its questions feed the adapter. TestTimerManager is started with the paper's duration on
 * the toolbar and given mOnItemClickListener. A cell tap finishes with type 1 and the question
 * position, while the listener's type 4 callback shows a dialog whose confirm finishes with type
 * 0. The listener is unregistered in onDestroy.
 */
package com.symevia.yys.module.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.Question;
import com.symevia.yys.bean.TestPaper;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.TestTimerManager;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 答题卡
 */

public class AnswerSheetActivity extends BaseActivity {

    private CustomToolBar mCustomToolBar;
    private RecyclerView mRecyclerView;

    private AnswerSheetAdapter mAdapter;

    private TestPaper bean;
    private List<Question> mQuestions = new ArrayList<>();

    private ConfirmPopupView mTimeUpDialog;

    /**
     * Callback registered with TestTimerManager; only type 4 is handled, other types do nothing.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, int type) {
            switch (type) {
                case 4: {
                    // The dialog is built on the first type 4 callback and reused for later ones.
                    if (mTimeUpDialog == null) {
                        // Back press and outside touches cannot dismiss it, so it stays up until
                        // confirm is pressed.
                        mTimeUpDialog = new XPopup.Builder(mContext)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asConfirm(TextUtil.formatTitle(3, mContext.getString(R.string.title_test_time_up)), getString(R.string.dialog_test_time_up),
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                mTimeUpDialog.dismiss();
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                // Type 0 marks a finish from this dialog, unlike
                                                // type 1 from a cell tap, and carries no position.
                                                bundle.putInt("type", 0);
                                                intent.putExtras(bundle);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }
                                        })
                                .bindLayout(R.layout.view_dialog_ok_alert_only);
                    }
                    mTimeUpDialog.show();
                }
                break;
            }
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_answer_sheet;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        super.initData();
        // Expects the extras to hold a TestPaper under "data"; the adapter is built over this
        // paper's question list.
        bean = (TestPaper) getIntent().getExtras().getSerializable("data");
        mQuestions = bean.getQuestions();
        // Starts the countdown with the paper's duration, shown on the toolbar, then registers the
        // listener whose type 4 callback opens the dialog.
        TestTimerManager.getInstance(mContext).startCount(mCustomToolBar, bean.getDuration(), true);
        TestTimerManager.getInstance(mContext).regOnItemClickListener(mOnItemClickListener);
        mAdapter = new AnswerSheetAdapter(mContext, mQuestions);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.ANSWER_SHEET));
        // Four cells per row, e.g. 10 questions fill two full rows and two cells of a third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared TestTimerManager instance so it no longer calls back into
        // this finished screen.
        TestTimerManager.getInstance(mContext).removeOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Single-type adapter: its one delegate matches every question.
     */
    class AnswerSheetAdapter extends MultiItemTypeAdapter<Question> {

        AnswerSheetAdapter(Context context, List<Question> list) {
            super(context, list);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<Question> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_answer_sheet;
            }

            @Override
            public boolean isForViewType(Question item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, Question bean, int position) {
                // A cell counts as answered when any one of three is present: a non-empty chosen
                // answer, a non-empty image answer, or an audio answer with a file path. Answered
                // cells get the selected background, others the unselected one.
                holder.setBackgroundRes(R.id.layout, bean.getChooseAnswer() != null && !bean.getChooseAnswer().isEmpty() ||
                        bean.getImageAnswer() != null && !bean.getImageAnswer().isEmpty() ||
                        bean.getAudioAnswer() != null && !TextUtils.isEmpty(bean.getAudioAnswer().getFilePath()) ?
                        R.drawable.shape_index_all_sel : R.drawable.shape_index_all_unsel);
                // Numbers are 1-based, so position 0 shows "1".
                holder.setText(R.id.tv_num, (position + 1) + "");
                // The flag marker is hidden unless the question is flagged.
                holder.setInvisible(R.id.layout_flag, !bean.isFlag());
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Type 1 returns the tapped adapter position to the caller, then the sheet
                        // closes.
                        bundle.putInt("type", 1);
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

}
