/*
 * Binds answered questions to rows of one layout, showing the score line, the numbered question,
 * the correct answer, the analysis and the score obtained. Questions not of type 3 get a nested
 * option list: it is parsed from a JSON object string, sorted by key, and an option is marked when
 * an answer value contains its key. Type 3 rows instead show a picture grid and/or an audio button
 * built from the answer entries, plus a play icon for the question's own url. Both kinds of audio
 * control share one ButtonAudioManager. The last-clicked fields let a click on one kind reset the
 * other kind first.
 */
package com.symevia.yys.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.QuestionContentOV;
import com.symevia.yys.bean.QuestionOption;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.ButtonAudioManager;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.form.NormalPictureListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AnswerDetailAdapter extends MultiItemTypeAdapter<QuestionContentOV> {
    /**
     * MyHandler matches msg.what against the literal 0x01, the value of NOTIFY, and refreshes the
     * row at arg1.
     */
    private final int NOTIFY = 0x01;
    private final int IS_PLAYING = 0x02;
    private final int STOP_PLAYING = 0x03;

    private Activity mActivity;
    private int lastQuestionPlayPosition = -1;
    private List<Button> mButtons = new ArrayList<>();
    /**
     * Kinds of control clicked last; LAST_IS_BUTTON has the same value as NOTIFY, but the two are
     * compared in unrelated places.
     */
    private final int LAST_IS_NULL = 0x00;
    private final int LAST_IS_BUTTON = 0x01;
    private final int LAST_IS_IMAGEVIEW = 0x02;
    private int mLastViewStatus;//最后一个被点击的控件类型
    /**
     * The "description" value of the last clicked answer button, later passed to resetButton and
     * setBtn.
     */
    private int mLastDuration;
    private Button mLastButton;
    private ImageView mLastImageView;
    private int itemHeight;
    private ButtonAudioManager mButtonAudioManager;
    private MyHandler mMyHandler = new MyHandler(this);

    public AnswerDetailAdapter(Activity activity, Context context, List<QuestionContentOV> data) {
        super(context, data);
        this.mActivity = activity;
        addItemViewDelegate(new ItemDelegate());
        // Thumbnail size is one third of the width left after two full and two half margins, using
        // integer division; for example, width 1080, margin 30 and half 15 give (1080 - 60 - 30) /
        // 3 = 330.
        itemHeight = (ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half) * 2) / 3;
        mLastViewStatus = LAST_IS_NULL;

        // One manager from getInstance serves every row; it is put in mode 3 and given a listener
        // that ignores clicks.
        mButtonAudioManager = ButtonAudioManager.getInstance(context);
        mButtonAudioManager.setActivity(mActivity);
        mButtonAudioManager.setMode(3);
        mButtonAudioManager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int mode, int position) {

            }
        });
    }

    @Override
    public void setData(List<QuestionContentOV> data) {
        super.setData(data);
        // Buttons from the previous data set are forgotten so the list only holds buttons bound
        // after this call.
        mButtons.clear();
    }

    /**
     * Every item is accepted, so all rows use item_answer_detail_one.
     */
    class ItemDelegate implements ItemViewDelegate<QuestionContentOV> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_answer_detail_one;
        }

        @Override
        public boolean isForViewType(QuestionContentOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, QuestionContentOV bean, int position) {
            // A type other than 1, 2 or 3 formats with an empty type label.
            holder.setText(R.id.tv_score, String.format(mContext.getString(R.string.test_title_score), getQuestionTypeString(bean.getQuestion_type()), bean.getQuestion_score()));
            holder.setText(R.id.tv_question, bean.getSerialNum() + ". " + bean.getQuestion_value());
            RecyclerView recyclerView = ((RecyclerView) holder.getView(R.id.recyclerView));
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            final Button btn = (Button) holder.getView(R.id.btn);
            final ImageView iv = (ImageView) holder.getView(R.id.iv_play);
            final NormalPictureListView fplv = (NormalPictureListView) holder.getView(R.id.fplv);
            fplv.setItemHeight(itemHeight);

            // Recycled holders return the same Button, so each one is stored only once.
            if (!mButtons.contains(btn)) {
                mButtons.add(btn);
            }

            // Type 3 is the short-answer kind; all other types are shown as option lists.
            if (bean.getQuestion_type() != 3) {
                // A fresh option adapter is built on every bind from the parsed options.
                OptionAdapter optionAdapter = new OptionAdapter(mContext, null);
                optionAdapter.setData(getQuestionOption(bean));
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(optionAdapter);

                iv.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                fplv.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                // The play icon is hidden when the question has no audio url.
                iv.setVisibility(TextUtils.isEmpty(bean.getUrl()) ? View.GONE : View.VISIBLE);
                setShortAnswerData(fplv, bean, btn);
                // Puts the icon back to its idle state, since a recycled view may still show
                // playback from another row.
                mButtonAudioManager.resetImageView(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // Posting defers the switch until after the current click handling.
                        iv.post(new Runnable() {
                            @Override
                            public void run() {
                                // Switching from a button to an icon restores the old button with
                                // the duration saved when it was clicked.
                                if (mLastViewStatus == LAST_IS_BUTTON) {
                                    mButtonAudioManager.resetButton(mLastButton, mLastDuration);
                                }
                                mButtonAudioManager.setIsButton(false);
                                mButtonAudioManager.setFileUrl(bean.getUrl());
                                mButtonAudioManager.setImageView(iv);
                                mButtonAudioManager.onButtonClick();
                                mLastImageView = iv;
                                mLastViewStatus = LAST_IS_IMAGEVIEW;
                            }
                        });
                    }
                });

            }

            holder.setText(R.id.tv_right_answer, String.format(mContext.getString(R.string.title_right_answer), bean.getTrue_answer())
            );
            holder.setText(R.id.tv_explanation, String.format(mContext.getString(R.string.title_explanation), bean.getAnalysis())
            );
            holder.setText(R.id.tv_get_score, String.format(mContext.getString(R.string.get_score), bean.getGet_score())
            );
        }
    }

    /**
     * Maps 1 to single choice, 2 to multiple choice and 3 to short answer; any other value gives
     * "".
     */
    private String getQuestionTypeString(int type) {
        String result = "";
        if (type == 1) {
            result = mContext.getString(R.string.title_question_type_one);
        } else if (type == 2) {
            result = mContext.getString(R.string.title_question_type_multiple);
        } else if (type == 3) {
            result = mContext.getString(R.string.title_question_type_short_answer);
        }
        return result;
    }

    /**
     * Options come from the keys and values of the option JSON object. Keys are sorted by string
     * comparison, so "10" sorts before "2". The sel flag is then set from the answers.
     */
    private List<QuestionOption> getQuestionOption(QuestionContentOV bean) {
        JSONObject jsonObject = JSONObject.parseObject(bean.getOption());
        List<QuestionOption> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            QuestionOption questionOption = new QuestionOption();
            questionOption.setKey(entry.getKey().toString());
            questionOption.setValue(entry.getValue().toString());
            list.add(questionOption);
        }

        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator<QuestionOption>() {
                @Override
                public int compare(QuestionOption o1, QuestionOption o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
        }

        // Each non-empty answer value overwrites sel for every option, so the last such answer
        // decides; with value "AC", options A and C are marked and B is not.
        for (QuestionOption option : list) {
            if (bean.getAnswer() != null && !bean.getAnswer().isEmpty()) {
                // The answer list is treated as a list of JSONObject through a raw cast.
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) bean.getAnswer()) {
                    String ansStr = object.getString("value");
                    if (!TextUtils.isEmpty(ansStr)) option.setSel(ansStr.contains(option.getKey()));
                }
            }
        }

        return list;
    }

    public class OptionAdapter extends MultiItemTypeAdapter<QuestionOption> {
        OptionAdapter(Context context, List<QuestionOption> data) {
            super(context, data);
            addItemViewDelegate(new OptionDelegate());
        }

        class OptionDelegate implements ItemViewDelegate<QuestionOption> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_answer_detail_option;
            }

            @Override
            public boolean isForViewType(QuestionOption item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, QuestionOption bean, int position) {
                holder.setText(R.id.tv_content, bean.getKey() + "  " + bean.getValue());
                // A selected option is drawn in the theme's primary color; any other option uses
                // the hint color.
                holder.setTextColor(R.id.tv_content, bean.isSel() ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextHintBlack));
            }

        }
    }

    /**
     * With several answer entries, type 2 goes to audio and type 1 to pictures, and other types
     * are skipped. With exactly one entry, type 2 shows audio and hides the grid, while any other
     * type shows pictures and hides the button. A null or empty answer hides both.
     */
    private void setShortAnswerData(NormalPictureListView fplv, QuestionContentOV bean, Button btn) {
        LogUtils.d(btn.toString());
        if (bean.getAnswer() != null && !bean.getAnswer().isEmpty()) {

            JSONObject newJson = new JSONObject();
            if (bean.getAnswer().size() > 1) {
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) bean.getAnswer()) {
                    if (object.getIntValue("type") == 2) {
                        setAudioData(object, btn, newJson);
                    } else if (object.getIntValue("type") == 1) {
                        setPicturesData(object, fplv, newJson);
                    }
                }
            } else {
                JSONObject object = bean.getAnswer().getJSONObject(0);
                if (object.getIntValue("type") == 2) {
                    setAudioData(object, btn, newJson);
                    fplv.setVisibility(View.GONE);
                } else {
                    setPicturesData(object, fplv, newJson);
                    btn.setVisibility(View.GONE);
                }
            }

        } else {
            btn.setVisibility(View.GONE);
            fplv.setVisibility(View.GONE);
        }
    }

    /**
     * An empty value leaves the grid's visibility untouched.
     */
    private void setPicturesData(JSONObject answer, NormalPictureListView fplv, JSONObject newJson) {
        if (!TextUtils.isEmpty(answer.getString("value"))) {
            fplv.setVisibility(View.VISIBLE);
            JSONArray array = new JSONArray();
            String str = answer.getString("value");
            // Several comma-joined names are each passed through ImageUtil.getUrl, and a single
            // value is passed through it the same way.
            if (str.contains(",")) {
                // For "a,b,c" three file_url objects are built; String.split drops trailing empty
                // parts, so "a,b," gives two.
                String[] answers = str.split(",");
                for (String ans : answers) {
                    JSONObject json = new JSONObject();
                    json.put("file_url", ImageUtil.getUrl(ans, true, 1));
                    array.add(json);
                }
            } else {
                JSONObject json = new JSONObject();
                json.put("file_url", ImageUtil.getUrl(str, true, 1));
                array.add(json);
            }
            // The grid reads the URLs from the "value" array of newJson.
            newJson.put("value", array);
            fplv.setData(newJson);
            fplv.setActivity(mActivity);
            fplv.hideUnderLine(true);
        }
    }

    private void setAudioData(final JSONObject answer, final Button btn, JSONObject newJson) {
        // The "description" field is read as an int duration and used for the button's initial
        // state and its playback.
        if (!TextUtils.isEmpty(answer.getString("value"))) {
            btn.setVisibility(View.VISIBLE);
            mButtonAudioManager.resetButton(btn, answer.getIntValue("description"));
            newJson.put("value", answer.getString("value"));
            newJson.put("placeholder", answer.getIntValue("description"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    btn.post(new Runnable() {
                        @Override
                        public void run() {
                            // Switching from an icon to a button first resets the icon last
                            // played.
                            if (mLastViewStatus == LAST_IS_IMAGEVIEW)
                                mButtonAudioManager.resetImageView(mLastImageView);
                            mButtonAudioManager.setIsButton(true);
                            mButtonAudioManager.setFileUrl(answer.getString("value"));
                            mButtonAudioManager.setDuration(answer.getIntValue("description"));
                            // setBtn gets the previous button's duration, because mLastDuration is
                            // only updated after onButtonClick.
                            mButtonAudioManager.setBtn(btn, mLastDuration);
                            mButtonAudioManager.onButtonClick();
                            mLastDuration = answer.getIntValue("description");
                            mLastButton = btn;
                            mLastViewStatus = LAST_IS_BUTTON;
                        }
                    });
                }
            });
        }
    }

    /**
     * Refreshes a row on message 0x01 only while the adapter in its weak reference is still
     * reachable.
     */
    private class MyHandler extends Handler {
        private WeakReference<MultiItemTypeAdapter> mReference;

        private MyHandler(MultiItemTypeAdapter adapter) {
            mReference = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                if (msg.what == 0x01) {
                    AnswerDetailAdapter.this.notifyItemChanged(msg.arg1);
                }
            }
        }
    }

}
