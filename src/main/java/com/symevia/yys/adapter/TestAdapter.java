/*
 * Binds test-paper rows showing title, cover, duration, a type badge and a result label, and
 * routes taps to a result screen or a detail screen. One delegate accepts every item. The
 * examination type picks the icon and type text, and the test status picks the result label. On
 * click, the value set through setFrom decides which screen opens, and the activity given to
 * setActivity feeds the checkIsFloat gate in front of the detail screens.
 */
package com.symevia.yys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.module.test.CoursewareTestDetailActivity;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.module.test.TestResultActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class TestAdapter extends MultiItemTypeAdapter<TestPaperOV> {
    /**
     * Host activity handed to checkIsFloat; it stays null until setActivity is called.
     */
    private Activity mActivity;
    /**
     * Origin tag compared with "mineTest" on every click; it must be set through setFrom before
     * any row is tapped, since equals is called on it.
     */
    private String from;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public TestAdapter(Context context, List<TestPaperOV> datas) {
        super(context, datas);
        addItemViewDelegate(new TestDelegate());
    }

    public void setFrom(String from) {
        this.from = from;
    }

    class TestDelegate implements ItemViewDelegate<TestPaperOV> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_mission_test;
        }

        @Override
        public boolean isForViewType(TestPaperOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, TestPaperOV bean, int position) {
            ImageView iv = holder.getView(R.id.iv_image);
            holder.setText(R.id.tv_title, TextUtil.getText(bean.getTitle()));
            ImageUtil.getInstance(mContext).loadRadius(bean.getImg(), iv, 20, true);
            // The duration is turned into a string, and TextUtil.getText gets "0" as its fallback
            // before the result is formatted into the test_time string.
            holder.setText(R.id.tv_name, String.format(mContext.getString(R.string.test_time), TextUtil.getText(String.valueOf(bean.getTest_duration()), "0")));
            // Type 1 is shown as a normal test with a question count; every other type is shown as
            // a courseware test, and the two branches pass opposite flags to setInvisible for
            // tv_name.
            if (bean.getExamination_type() == 1) {
                holder.setImageResource(R.id.iv_icon, R.mipmap.rw_ks_xs);
                holder.setText(R.id.tv_type, TextUtil.formatTitle(3, mContext.getString(R.string.test_normal)));
                holder.setText(R.id.tv_count, String.format(mContext.getString(R.string.title_test_num), bean.getQuestion_count()));
                holder.setInvisible(R.id.tv_name, false);
            } else {
                holder.setImageResource(R.id.iv_icon, R.mipmap.rw_ks_kj);
                holder.setText(R.id.tv_type, TextUtil.formatTitle(3, mContext.getString(R.string.test_courseware)));
                holder.setInvisible(R.id.tv_name, true);
            }
            // Statuses 4, 1, 0 and 2 each set a background and a text on tv_result; any other
            // value leaves tv_result as this holder last had it.
            if(bean.getTest_status()==4){
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_fail);
                holder.setText(R.id.tv_result, R.string.test_not_join);
            } else if (bean.getTest_status() == 1) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_pass);
                holder.setText(R.id.tv_result, R.string.test_pass);
            } else if (bean.getTest_status() == 0) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_fail);
                holder.setText(R.id.tv_result, R.string.test_fail);
            } else if (bean.getTest_status() == 2) {
                holder.setVisible(R.id.tv_result, true);
                holder.setBackgroundRes(R.id.tv_result, R.drawable.shape_test_status_wait);
                holder.setText(R.id.tv_result, R.string.test_wait);
            }

            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastDoubleClick()) return;
                    // Rows from the mine-test list open the result screen keyed by the examination
                    // id, while other lists key the detail screens by the paper's own id.
                    if(from.equals("mineTest")){
                        Intent intent = new Intent(mContext, TestResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", bean.getExamination_id());
                        bundle.putInt("duration", bean.getTest_duration());
                        bundle.putInt("testNum", bean.getQuestion_count());
                        bundle.putInt("canAgain", bean.getIs_reexam());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else{
                        // Detail screens open only when checkIsFloat on the host activity returns
                        // true.
                        if (checkIsFloat(mActivity)) {
                            if (bean.getExamination_type() == 1) {
                                Intent intent = new Intent(mContext, OnlineTestDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", bean.getId());
                                bundle.putInt("duration", bean.getTest_duration());
                                bundle.putInt("testNum", bean.getQuestion_count());
                                bundle.putInt("canAgain", bean.getIs_reexam());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                // The courseware detail screen receives only the id, without
                                // duration, question count or retake flag.
                                Intent intent = new Intent(mContext, CoursewareTestDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", bean.getId());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }
}
