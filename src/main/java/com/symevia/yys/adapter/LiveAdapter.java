/*
 * Shows either live-stream cards or recorded-video cards, depending on one adapter-wide type value
 * that selects which of two registered delegates matches. Because isForViewType ignores the item
 * and checks only type, every row uses the same layout. Type 0 selects item_home_live and type 1
 * selects item_live_record. Taps report action 30 for live rows and 31 for record rows. A live tap
 * also starts AliyunLiveShiftActivity when mActivity is set and checkIsFloat(mActivity) returns
 * true.
 */
package com.symevia.yys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.module.live.AliyunLiveShiftActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class LiveAdapter extends MultiItemTypeAdapter<LiveOV> {

    /**
     * Defaults to 0, so until setType is called every row matches the live delegate.
     */
    private int type;

    /**
     * The value is shared by all rows. Any value other than 0 or 1 matches neither delegate.
     */
    public void setType(int type) {
        this.type = type;
    }

    private Activity mActivity;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public LiveAdapter(Context context, List<LiveOV> list) {
        super(context, list);
        addItemViewDelegate(new ItemDelegate());
        // For type 0 or 1, exactly one of these two delegates reports a match for every position.
        addItemViewDelegate(new ItemRecordDelegate());

    }

    class ItemRecordDelegate implements ItemViewDelegate<LiveOV> {

        @Override
        public boolean isForViewType(LiveOV item, int position) {
            // Ignores the item and position, so the choice depends only on the adapter-wide type.
            return type == 1;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_live_record;
        }

        @Override
        public void convert(IViewHolder viewHolder, LiveOV bean, final int position) {
            ImageView ivImage = viewHolder.getView(R.id.iv_image);

            // With no video_img, a bundled placeholder is loaded instead. Both branches use the
            // same corner radius of 20.
            if (TextUtils.isEmpty(bean.getVideo_img())) {
                ImageUtil.getInstance(mContext).loadRadius(R.mipmap.ic_holder_live_record, ivImage, 20, true);
            } else {
                ImageUtil.getInstance(mContext).loadRadius(bean.getVideo_img(), ivImage, 20, true);
            }

            ImageView ivView = viewHolder.getView(R.id.iv_view);
            ImageUtil.getInstance(mContext).loadHead(bean.getHead_img(), ivView);

            viewHolder.setText(R.id.tv_is_watching, TextUtil.getText(bean.getNickname()));
            viewHolder.setText(R.id.tv_title, TextUtil.getText(bean.getVideo_title(), "暂无"));

            viewHolder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mOnItemClickListener != null) {
                        // Action 31 reports a tap on a recorded-video row.
                        mOnItemClickListener.onItemClick(position, 31);
                    }
                }
            });
        }
    }

    class ItemDelegate implements ItemViewDelegate<LiveOV> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_live;
        }

        @Override
        public boolean isForViewType(LiveOV item, int position) {
            return type == 0;
        }

        @Override
        public void convert(IViewHolder viewHolder, final LiveOV bean, final int position) {
            ImageView ivImage = viewHolder.getView(R.id.iv_image);
            ImageView ivView = viewHolder.getView(R.id.iv_view);
            // Target.SIZE_ORIGINAL asks Glide to decode at the source image's own size instead of
            // the view's size. The CenterCrop and RoundedCorners(20) transforms are added to these
            // options below.
            RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            // Formats the viewer count into the title_is_watiching string resource.
            viewHolder.setText(R.id.tv_is_watching, String.format(mContext.getString(R.string.title_is_watiching), bean.getViewer_num()));

            // With no live_img, the bundled ic_holder_live image is shown with the same crop and
            // rounded corners.
            if (TextUtils.isEmpty(bean.getLive_img())) {
                Glide.with(mContext).load(R.mipmap.ic_holder_live).apply(options.transforms(new CenterCrop(), new RoundedCorners(20))).into(ivImage);
            } else {
                Glide.with(mContext).load(ImageUtil.getUrl(bean.getLive_img(), true, 2)).apply(options.transforms(new CenterCrop(), new RoundedCorners(20))).into(ivImage);
            }
            ImageUtil.getInstance(mContext).loadHead(bean.getHead_img(), ivView);

            viewHolder.setText(R.id.tv_title, TextUtil.getText(bean.getLive_title()));

            viewHolder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mOnItemClickListener != null) {
                        // The click is reported before any navigation and is sent even when the
                        // activity below is not started.
                        mOnItemClickListener.onItemClick(position, 30);
                    }

                    // Navigation needs both a non-null mActivity and checkIsFloat(mActivity)
                    // returning true. The stream is identified to the new screen only by the
                    // integer id extra.
                    if (mActivity != null && checkIsFloat(mActivity)) {
                        Intent intent = new Intent(mContext, AliyunLiveShiftActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", bean.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
    }

}
