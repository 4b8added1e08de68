/*
 * Binds a mixed mission list of fastjson JSONObject items into four card layouts, picking one
 * delegate per item by its integer viewType: 0 train, 1 class, 2 test, 3 event. Each delegate's
 * convert fills text and images from JSON keys and sets a click listener. After a
 * fast-double-click guard, that listener starts a detail screen with the item id in a Bundle.
 * Train, test and event cards share setTaskStatus for their status badge, while class cards show
 * view, like and comment counts instead. Test cards also gate entry on canAgain and testStatus,
 * using the Activity given through setActivity and one confirm dialog kept for all items.
 */
package com.symevia.yys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.event.EventDetailActivity;
import com.symevia.yys.module.test.CoursewareTestDetailActivity;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.module.train.TrainDetailActivity;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class MissionAdapter extends MultiItemTypeAdapter<JSONObject> {
    /**
     * Built lazily on the first blocked test click and reused for every later one, so its message
     * text is fixed when it is first created.
     */
    private ConfirmPopupView mTimeUpDialog;
    /**
     * Passed to checkIsFloat before a test detail screen opens; it is only set through
     * setActivity, so that call belongs before the list can be clicked.
     */
    private Activity mActivity;


    public void setActivity(Activity activity) {
        mActivity=activity;
    }

    /**
     * Each registered delegate matches exactly one viewType value, so the four never claim the
     * same item.
     */
    public MissionAdapter(Context context, List<JSONObject> datas) {
        super(context, datas);
        addItemViewDelegate(new TrainDelegate());
        addItemViewDelegate(new ClassDelegate());
        addItemViewDelegate(new TestDelegate());
        addItemViewDelegate(new EventDelegate());
    }

    /**
     * Maps taskStatus 3, 1 and 2 to the not started, in progress and ended badges. fastjson's
     * getIntValue gives 0 for a missing key. For 0 or any other value the badge is made visible,
     * but its background and text stay as they were on the recycled view.
     */
    private void setTaskStatus(IViewHolder holder, JSONObject bean) {
        holder.setVisible(R.id.tv_status, true);
        if (bean.getIntValue("taskStatus") == 3) {
            holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_mission_status_not_start);
            holder.setText(R.id.tv_status, R.string.mission_not_start);
        } else if (bean.getIntValue("taskStatus") == 1) {
            holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_mission_status_doing);
            holder.setText(R.id.tv_status, R.string.mission_doing);
        } else if (bean.getIntValue("taskStatus") == 2) {
            holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_mission_status_end);
            holder.setText(R.id.tv_status, R.string.mission_end);
        }
    }

    /**
     * Train cards: viewType 0, which is also what getIntValue returns when viewType is absent.
     */
    class TrainDelegate implements ItemViewDelegate<JSONObject> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_mission_train;
        }

        @Override
        public boolean isForViewType(JSONObject bean, int position) {
            return bean.getIntValue("viewType") == 0;
        }

        @Override
        public void convert(IViewHolder holder, JSONObject bean, int position) {
            ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getString("title")));
            // The publisher string is a format with one placeholder, filled with the uploader name
            // or TextUtil's fallback text.
            holder.setText(R.id.tv_name, String.format(mContext.getString(R.string.publisher), TextUtil.getText(bean.getString("upName"))));
            // Both dates go through DateUtil.formatDate with the date-only pattern before filling
            // the two placeholders of the time range string.
            holder.setText(R.id.tv_date, String.format(mContext.getString(R.string.time_quantum),
                    DateUtil.formatDate(bean.getString("beginTime"), DateUtil.patternDate),
                    DateUtil.formatDate(bean.getString("endTime"), DateUtil.patternDate)));
            ImageUtil.getInstance(mContext).loadRadius(bean.getString("image"), ivImage, 20, true);
            // The listener is set again on every bind, so a recycled view always opens the bean it
            // now shows and never one bound earlier.
            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops a second tap that comes close behind the first, so the detail screen
                    // is not started twice.
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, TrainDetailActivity.class);
                    Bundle bn = new Bundle();
                    bn.putInt("id", bean.getIntValue("id"));
                    intent.putExtras(bn);
                    mContext.startActivity(intent);
                }
            });
            setTaskStatus(holder, bean);
        }
    }

    /**
     * Class cards (viewType 1) reuse the hot-class layout but force the flat look: no background,
     * zero padding and a fixed name color and size. They do not call setTaskStatus.
     */
    class ClassDelegate implements ItemViewDelegate<JSONObject> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_hot_class;
        }

        @Override
        public boolean isForViewType(JSONObject bean, int position) {
            return bean.getIntValue("viewType") == 1;
        }

        @Override
        public void convert(IViewHolder holder, JSONObject bean, int position) {
            ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getString("title")));
            ImageUtil.getInstance(mContext).loadRadius(bean.getString("image"), ivImage, 20, true);
            ImageUtil.getInstance(mContext).loadHead(bean.getString("upImg"), ivHead);
            ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.layout);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);

            tvName.setText(TextUtil.getText(bean.getString("upName")));
            tvName.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
            // getDimension already returns pixels, so COMPLEX_UNIT_PX stops setTextSize from
            // scaling the value a second time.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize_26px));
            layout.setBackground(null);
            layout.setPadding(0, 0, 0, 0);
            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ClassDetailActivity.class);
                    Bundle bn = new Bundle();
                    bn.putInt("id", bean.getIntValue("id"));
                    intent.putExtras(bn);
                    mContext.startActivity(intent);
                }
            });

            holder.setText(R.id.tv_view, TextUtil.formatNum(bean.getIntValue("viewNum")));
            holder.setText(R.id.tv_like, TextUtil.formatNum(bean.getIntValue("likeNum")));
            holder.setText(R.id.tv_comment, TextUtil.formatNum(bean.getIntValue("commentNum")));
        }
    }

    /**
     * Test cards: viewType 2, with a test type icon, a result badge, a task status badge and a
     * click gate.
     */
    class TestDelegate implements ItemViewDelegate<JSONObject> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_mission_test;
        }

        @Override
        public boolean isForViewType(JSONObject bean, int position) {
            return bean.getIntValue("viewType") == 2;
        }

        @Override
        public void convert(IViewHolder holder, JSONObject bean, int position) {
            ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getString("title")));
            holder.setText(R.id.tv_name, String.format(mContext.getString(R.string.test_time), TextUtil.getText(bean.getString("duration"))));
            ImageUtil.getInstance(mContext).loadRadius(bean.getString("image"), ivImage, 20, true);

            // type 1 is treated as an online test, with its own icon and label, a question count,
            // and tv_name (the duration) set visible. Any other type, including a missing one (0),
            // is treated as a courseware test and tv_name is set invisible.
            if (bean.getIntValue("type") == 1) {
                holder.setImageResource(R.id.iv_icon, R.mipmap.rw_ks_xs);
                holder.setText(R.id.tv_type, TextUtil.formatTitle(3, mContext.getString(R.string.test_normal)));
                holder.setText(R.id.tv_count, String.format(mContext.getString(R.string.title_test_num), bean.getIntValue("testNum")));
                holder.setInvisible(R.id.tv_name,false);
            } else {
                holder.setImageResource(R.id.iv_icon, R.mipmap.rw_ks_kj);
                holder.setText(R.id.tv_type, TextUtil.formatTitle(3, mContext.getString(R.string.test_courseware)));
                holder.setInvisible(R.id.tv_name,true);
            }

            // testStatus 4, 1, 0 and 2 each set a result badge. Any other value hides tv_result.
            if (bean.getIntValue("testStatus") == 4) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_fail);
                holder.setText(R.id.tv_result, R.string.test_not_join);
            } else if (bean.getIntValue("testStatus") == 1) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_pass);
                holder.setText(R.id.tv_result, R.string.test_pass);
            } else if (bean.getIntValue("testStatus") == 0) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_fail);
                holder.setText(R.id.tv_result, R.string.test_fail);
            } else if (bean.getIntValue("testStatus") == 2) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_wait);
                holder.setText(R.id.tv_result, R.string.test_wait);
            } else {
                holder.setVisible(R.id.tv_result, false);
            }

            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    //canAgain  0---测试不能被重新考  1---可以
                    if (bean.getIntValue("canAgain") == 1
                            || bean.getIntValue("testStatus") == 4) {
                        // Entry is allowed when a retake is permitted or testStatus is 4. Example:
                        // canAgain 0 with testStatus 1 goes to the dialog branch. canAgain 0 with
                        // testStatus 4 reaches here, and a screen opens only when
                        // checkIsFloat(mActivity) returns true.
                        if (checkIsFloat(mActivity)) {
                            if (bean.getIntValue("type") == 1) {
                                Intent intent = new Intent(mContext, OnlineTestDetailActivity.class);
                                Bundle bn = new Bundle();
                                bn.putInt("id", bean.getIntValue("id"));
                                // The online test screen gets the duration, question count and
                                // retake flag as well as the id; the courseware screen below gets
                                // only the id.
                                bn.putInt("duration", bean.getIntValue("duration"));
                                bn.putInt("testNum", bean.getIntValue("testNum"));
                                bn.putInt("canAgain", bean.getIntValue("canAgain"));
                                intent.putExtras(bn);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, CoursewareTestDetailActivity.class);
                                Bundle bn = new Bundle();
                                bn.putInt("id", bean.getIntValue("id"));
                                intent.putExtras(bn);
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        // Built once with back-press and outside-touch dismissal turned off, so
                        // confirm is the only way to close it. The message fills its placeholder
                        // with the exams title from ModuleConstant.titleOV as it is at first
                        // creation.
                        if (mTimeUpDialog == null) {
                            mTimeUpDialog = new XPopup.Builder(mContext)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asConfirm(mContext.getString(R.string.title_hint),
                                            String.format(mContext.getString(R.string.dialog_already_attend_test), ModuleConstant.titleOV.getExams_title()),
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    mTimeUpDialog.dismiss();
                                                }
                                            })
                                    .bindLayout(R.layout.view_dialog_ok_alert_only);
                        }

                        // Every blocked click shows this same instance again.
                        mTimeUpDialog.show();
                    }
                }
            });

            // The task status is set after the test result badge, so both badges can be shown on
            // the same card.
            setTaskStatus(holder, bean);
        }
    }

    /**
     * Event cards (viewType 3) reuse the train layout, but tv_name holds the online or offline
     * label instead of a publisher.
     */
    class EventDelegate implements ItemViewDelegate<JSONObject> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_mission_train;
        }

        @Override
        public boolean isForViewType(JSONObject bean, int position) {
            return bean.getIntValue("viewType") == 3;
        }

        @Override
        public void convert(IViewHolder holder, JSONObject bean, int position) {
            ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getString("title")));
            holder.setText(R.id.tv_date, String.format(mContext.getString(R.string.time_quantum),
                    DateUtil.formatDate(bean.getString("beginTime"), DateUtil.patternDate),
                    DateUtil.formatDate(bean.getString("endTime"), DateUtil.patternDate)));
            ImageUtil.getInstance(mContext).loadRadius(bean.getString("image"), ivImage, 20, true);
            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, EventDetailActivity.class);
                    Bundle bn = new Bundle();
                    bn.putInt("id", bean.getIntValue("id"));
                    intent.putExtras(bn);
                    mContext.startActivity(intent);
                }
            });
            setTaskStatus(holder, bean);

            // Only types 1 and 2 set tv_name; any other value leaves whatever text the recycled
            // view already held.
            if (bean.getIntValue("type") == 1) {
                holder.setText(R.id.tv_name, TextUtil.formatTitle(4, mContext.getString(R.string.event_online)));
            } else if (bean.getIntValue("type") == 2) {
                holder.setText(R.id.tv_name, TextUtil.formatTitle(4, mContext.getString(R.string.event_offline)));
            }
        }
    }
}
