/*
 * Binds home-feed share posts into item_home_share rows: name, decoded text, time, counts, and one
 * attachment area chosen by the upload_type key parsed from the share_file JSON. Type 1 fills a
 * picture grid from a comma-separated file_url, type 3 shows a video cover, and type 2 shows a
 * square file icon. Any other case hides all three areas. Every attachment tile is sized by
 * itemHeight, which the constructor computes once. Tapping a row opens ShareListActivity for a
 * result through the activity passed to setActivity.
 */
package com.symevia.yys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.form.NormalPictureListView;

import java.util.List;

/**
 * 首页分享列表适配器
 */
public class HomeShareAdapter extends MultiItemTypeAdapter<ShareOV> {

    /**
     * Passed to startActivityForResult so the host activity can match the returned result to this
     * list.
     */
    private int requestCode;
    private Activity mActivity;

    /**
     * This must be set before any row is tapped, because toShareList calls mActivity without a
     * null check.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public HomeShareAdapter(Context context, List<ShareOV> list, int requestCode) {
        super(context, list);
        this.requestCode = requestCode;

        // Screen width minus two normal_margin_left and four normal_margin_left_half margins,
        // divided by three, gives the side of one tile in a three-per-row grid. For example, with
        // a width of 1080, a margin of 30 and a half margin of 15: (1080 − 60 − 60) / 3 = 320.
        // Integer division drops any remainder.
        itemHeight = (ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left_half) * 2) / 3;

        addItemViewDelegate(new ItemDelegate());
    }

    /**
     * Used as both width and height, so every picture tile and the file icon are square.
     */
    private int itemHeight;

    class ItemDelegate implements ItemViewDelegate<ShareOV> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_share;
        }

        @Override
        public boolean isForViewType(ShareOV item, int position) {
            return true;
        }

        @Override
        public void convert(IViewHolder holder, final ShareOV bean, final int position) {
            holder.setText(R.id.tv_name, bean.getNickname());
            TextView tvContent = holder.getView(R.id.tv_content);
            final ImageView ivVideo = holder.getView(R.id.iv_video);
            holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(bean.getShare_content()));
            holder.setText(R.id.tv_content, TextUtils.isEmpty(bean.getShare_content()) ? "" : TextUtil.decode(bean.getShare_content()));

            // Bottom padding separates the text from the attachment only when both are present.
            // Otherwise it is reset to zero for recycled views.
            if (TextUtils.isEmpty(bean.getShare_content()) || TextUtils.isEmpty(bean.getShare_file())) {
                tvContent.setPadding(0, 0, 0, 0);
            } else {
                tvContent.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.padding_8));
            }

            holder.setText(R.id.tv_time, DateUtil.formatDateNoSecond(bean.getCreatetime()));

            holder.setText(R.id.tv_like, TextUtil.formatNum(bean.getLike_number()));
            holder.setText(R.id.tv_comment, TextUtil.formatNum(bean.getComment_num()));

            JSONObject fileConfig;

            // The JSON is parsed fresh on every bind, so the value key added below changes only
            // this local object and never the bean's share_file string.
            fileConfig = JSONObject.parseObject(bean.getShare_file());


            final NormalPictureListView pictureListView = holder.getView(R.id.fplv);
            pictureListView.setItemHeight(itemHeight);
            pictureListView.getLayout().setPadding(0, 0, 0, 0);

            final ConstraintLayout layout = holder.getView(R.id.layout_video);
            final ImageView ivFile = holder.getView(R.id.iv_file);

            // When parsing yields no object or no upload_type key, the else branch hides all three
            // attachment views.
            if (fileConfig != null && fileConfig.containsKey("upload_type")) {
                int type = fileConfig.getIntValue("upload_type");
                if (type == 1) {
                    pictureListView.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    ivFile.setVisibility(View.GONE);

                    String imgUrl = fileConfig.getString("file_url");
                    LogUtils.d(imgUrl);
                    JSONArray array = new JSONArray();

                    // The URL string is split on commas into objects holding a file_url key. For
                    // example, "a.jpg,b.jpg" becomes two entries, each passed through
                    // ImageUtil.getUrl. Trailing empty pieces are dropped by String.split.
                    if (imgUrl.contains(",")) {
                        for (String s : imgUrl.split(",")) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("file_url", ImageUtil.getUrl(s, true, 2));
                            array.add(jsonObject);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("file_url", ImageUtil.getUrl(imgUrl, true, 2));
                        array.add(jsonObject);
                    }
                    // The picture view receives the whole config, with the built list stored under
                    // the value key.
                    fileConfig.put("value", array);
                    pictureListView.setData(fileConfig);
                    pictureListView.hideUnderLine(true);
                } else if (type == 3) {
                    pictureListView.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    ivFile.setVisibility(View.GONE);
                    // For type 3 the video layout is shown with the cover_url image, not the video
                    // itself.
                    ImageUtil.getInstance(mContext).load(ImageUtil.getUrl(fileConfig.getString("cover_url"), true, 2), ivVideo);
                } else if (type == 2) {
                    pictureListView.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    ivFile.setVisibility(View.VISIBLE);

                    // Type 2 resizes the file icon to an itemHeight square so it matches the
                    // picture tiles.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemHeight, itemHeight);

                    ivFile.setLayoutParams(layoutParams);
                } else {
                    pictureListView.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    ivFile.setVisibility(View.GONE);
                }
            } else {
                pictureListView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                ivFile.setVisibility(View.GONE);
            }

            // A tap on the row's view area opens the detail screen, with double taps filtered out.
            holder.setOnClickListener(R.id.view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    toShareList(position, bean);
                }
            });
        }
    }


    /**
     * 去分享详情
     */
    private void toShareList(int position, ShareOV model) {
        // The extras carry the source tag oneShareDetail, the whole bean as a Serializable, and
        // the row position, so the detail screen can report back which item it changed.
        Intent intent = new Intent(mContext, ShareListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "oneShareDetail");
        bundle.putSerializable("data", model);
        bundle.putInt("position", position);
        intent.putExtras(bundle);

        // The screen is started from mActivity rather than mContext, so the result returns to that
        // activity under requestCode.
        mActivity.startActivityForResult(intent, requestCode);
    }
}
