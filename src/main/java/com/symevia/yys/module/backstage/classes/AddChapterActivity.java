/*
 * Lets the user create or edit a chapter from a name, a chosen courseware, an optional test paper
 * and a completion time in hours, minutes and seconds, and hands the chapter back to the calling
 * screen. The "from" extra picks the mode, and in edit mode the passed "data" chapter fills the
 * form. Tapping the courseware or test row opens a chooser screen, and onActivityResult stores
 * what it returns. Text watchers keep the hour, min and sec fields in step with the inputs, and
 * submit turns them into seconds, writes the form into the chapter and returns it with RESULT_OK.
 */
package com.symevia.yys.module.backstage.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormInputNormalView;

public class AddChapterActivity extends BaseActivity {

    private CustomToolBar mCustomToolBar;
    private FormInputNormalView mFivName;
    private LinearLayout mLayoutCourseware;
    private TextView mTvWeb;
    private EditText mEtHour;
    private EditText mEtMin;
    private EditText mEtSec;
    private LinearLayout mLayoutTest;
    private TextView mTvTest;
    private Button mBtnSubmit;


    /**
     * Id of the linked test paper, 0 until one is loaded or chosen; submit copies it into the
     * chapter's examination id.
     */
    private int testId = 0;

    /**
     * These three mirror the time inputs through the text watchers, and submit reads them rather
     * than the fields.
     */
    private int hour = 0;
    private int min = 0;
    private int sec = 0;
    private String from;
    /**
     * The incoming extras, reused as the result extras, so the returned intent also carries
     * "from".
     */
    private Bundle mBundle;


    /**
     * Tell the two chooser screens apart when their results arrive in onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE_CHAPTER = 0x0065;
    private final int REQUEST_CODE_CHOOSE_TEST = 0x0066;

    /**
     * The chapter that submit returns; in edit mode it starts as the passed chapter, and picking a
     * courseware replaces the whole object.
     */
    private ChapterOV mChapterOV;
    private TestPaperOV mTestPaperOV;

    @Override
    protected int attachLayoutRes() {
        return R.layout.acitivity_add_chapter;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mFivName = findViewById(R.id.fiv_title);
        mLayoutCourseware = findViewById(R.id.layout_courseware);
        mTvWeb = findViewById(R.id.tv_web);
        mEtHour = findViewById(R.id.et_hour);
        mEtMin = findViewById(R.id.et_min);
        mEtSec = findViewById(R.id.et_sec);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mLayoutTest = findViewById(R.id.layout_test);
        mTvTest = findViewById(R.id.tv_test);
    }


    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            from = mBundle.getString("from");
            // Any value other than "add" is treated as edit mode.
            if (from.equals("add")) {
                mCustomToolBar.setTitleString(R.string.title_add_chapter);
            } else {
                mCustomToolBar.setTitleString(R.string.title_edit_chapter);
                //填充数据
                mChapterOV = (ChapterOV) mBundle.getSerializable("data");
                // Kept apart from mChapterOV because picking a courseware later swaps that object,
                // and submit puts this id back.
                mChapterId = mChapterOV.getId();
                mFivName.setText(mChapterOV.getTitle());
                mTvWeb.setText(mChapterOV.getWare_name());

                // Rebuilds the linked test from the chapter's examination fields so an existing
                // link shows up and survives an unchanged submit.
                mTestPaperOV = new TestPaperOV();
                mTestPaperOV.setId(mChapterOV.getExamination_id());
                mTestPaperOV.setTitle(mChapterOV.getExamination_title());

                testId = mChapterOV.getExamination_id();
                // An empty title leaves the row's default text in place.
                if (!TextUtils.isEmpty(mTestPaperOV.getTitle())) {
                    mTvTest.setText(mTestPaperOV.getTitle());
                }
                int time = mChapterOV.getChapter_complete_time();
                // Splits stored seconds, e.g. 3725 gives hour 1, min 2, sec 5. Whole days are
                // dropped by the modulo, so 90000 shows as 1:00:00.
                hour = (time % (24 * 3600)) / 3600;
                min = (time % 3600) / 60;
                sec = time % 60;
                mEtHour.setText(hour + "");
                mEtMin.setText(min + "");
                mEtSec.setText(sec + "");
            }
        } else {
            // Without extras there is no mode to work in, so the screen closes without setting a
            // result.
            showToast(R.string.error_unknow);
            finish();
        }
    }


    /*
     * 设置监听
     */
    @Override
    protected void initListener() {
        super.initListener();
        mLayoutCourseware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so only one chooser is started.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ChooseChapterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CHAPTER);
            }
        });
        mLayoutTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ChooseTestActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_TEST);
            }
        });
        mEtHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = mEtHour.getText().toString();
                if (!TextUtils.isEmpty(s1)) {
                    // Values above 23 are rewritten to "23" with the cursor moved to the end.
                    // setText fires this watcher again with the clamped text.
                    if (Integer.parseInt(s1) > 23) {
                        mEtHour.setText("23");
                        mEtHour.setSelection(2);
                    }
                    // Parsed again from the field so the clamped value, not the typed one, is
                    // stored.
                    hour = Integer.parseInt(mEtHour.getText().toString());
                } else {
                    hour = 0;
                }

            }
        });
        mEtMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = mEtMin.getText().toString();
                if (!TextUtils.isEmpty(s1)) {
                    // Same clamp for minutes: typing 75 leaves "59" in the field and min = 59.
                    if (Integer.parseInt(s1) > 59) {
                        mEtMin.setText("59");
                        mEtMin.setSelection(2);
                    }
                    min = Integer.parseInt(mEtMin.getText().toString());
                } else {
                    min = 0;
                }

            }
        });
        mEtSec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = mEtSec.getText().toString();
                if (!TextUtils.isEmpty(s1)) {
                    // Seconds are clamped the same way; an empty field counts as 0.
                    if (Integer.parseInt(s1) > 59) {
                        mEtSec.setText("59");
                        mEtSec.setSelection(2);
                    }
                    sec = Integer.parseInt(mEtSec.getText().toString());
                } else {
                    sec = 0;
                }

            }
        });
    }

    private int mChapterId = 0;

    /*
     * 提交
     */
    public void submit(View view) {
        // The title is checked first, then the courseware, and each failure shows a toast and
        // returns before anything is changed.
        if (mFivName.getEditTextValue().length() == 0) {
            showToast(R.string.hint_input_title);
            return;
        }
        if (mTvWeb.getText().length() == 0) {
            showToast("请选择课件");
            return;
        }

        KeyboardUtils.hideSoftInput(this);
        // Back to seconds, e.g. 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725.
        int time = 3600 * hour + 60 * min + sec;
        mChapterOV.setChapter_complete_time(time);
        // Restores the id saved in initData, still 0 in add mode, since mChapterOV may now be the
        // object picked from the courseware chooser.
        mChapterOV.setId(mChapterId);
        mChapterOV.setTitle(mFivName.getEditTextValue());
        mChapterOV.setExamination_id(testId);
        // Reads the title from the text view, so if no test is linked this is whatever text the
        // row currently shows.
        mChapterOV.setExamination_title(mTvTest.getText().toString());
        Intent i = new Intent();
        // Overwrites the "data" entry in the reused bundle, so the caller reads the edited chapter
        // under the same key it passed in.
        mBundle.putSerializable("data", mChapterOV);
        i.putExtras(mBundle);
        setResult(RESULT_OK, i);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers fall through here, leaving the current chapter, test and labels
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_CHAPTER) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The picked courseware chapter replaces the held chapter; its title, time
                        // and test fields are overwritten by the form at submit.
                        mChapterOV = (ChapterOV) bundle.getSerializable("chapter");
                        // The label change is queued on the view's message queue and runs later on
                        // the UI thread.
                        mTvWeb.post(new Runnable() {
                            @Override
                            public void run() {
                                mTvWeb.setText(mChapterOV.getWare_name());
                            }
                        });
                    }
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_TEST) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mTestPaperOV = (TestPaperOV) bundle.getSerializable("testPaper");
                        mTvTest.post(new Runnable() {
                            @Override
                            public void run() {
                                // testId changes only when this queued runnable runs, together
                                // with the label.
                                testId = mTestPaperOV.getId();
                                mTvTest.setText(mTestPaperOV.getTitle());
                            }
                        });
                    }
                }
            }
        }

    }
}
