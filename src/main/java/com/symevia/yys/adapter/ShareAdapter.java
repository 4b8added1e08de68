/*
 * Binds ShareOV posts into item_share rows: author head and name, decoded text, a nested comment
 * list, time, counts, like tint, names of likers, and an attachment parsed from a JSON string.
 * Taps on like, comment, video and head go to the item click listener with numeric codes, and a
 * reply from the nested list goes to the replay listener with both the comment and share
 * positions. A file attachment opens from local storage or is downloaded with a loading dialog and
 * a notification, so setActivity must be called before such a tap.
 */
package com.symevia.yys.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.ThemeUtils;
import androidx.core.app.NotificationCompat;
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
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.video.view.PrepareView;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.form.NormalPictureListView;

import java.io.File;
import java.util.List;

public class ShareAdapter extends MultiItemTypeAdapter<ShareOV> {

    /**
     * Created once in the constructor and reused for the start, progress and completion
     * notifications, all posted under id 1 so each replaces the last.
     */
    private NotificationCompat.Builder builder;
    /**
     * Null until the first setNotification call, which is why onProgress checks it before posting.
     */
    private NotificationManager mNotificationManager;
    /**
     * Set through setActivity; used to open files, show and hide the loading dialog, and as the
     * target class of the notification intent.
     */
    private Activity mActivity;
    /**
     * Side length in pixels shared by the picture grid and the file icon.
     */
    private int itemHeight;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public ShareAdapter(Context context, List<ShareOV> list) {
        super(context, list);

        addItemViewDelegate(new ItemDelegate());
        //获取屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenMargin = mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.share_head_width);
        int itemMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        // Three thumbnails fit in the width left after three screen margins, the head width and
        // two gaps: with width 1080, margin 30, head 120 and gap 20 it is (1080 - 90 - 120 - 40) /
        // 3 = 276, integer division dropping any remainder.
        itemHeight = (screenWidth - (screenMargin * 3) - height - (itemMargin * 2)) / 3;

        if (null == builder) {
            // The builder's channel id matches the channel that setNotification registers on
            // Android O and later.
            builder = new NotificationCompat.Builder(context, "ChannelId");
        }
    }

    class ItemDelegate implements ItemViewDelegate<ShareOV> {

        @Override
        public boolean isForViewType(ShareOV item, int position) {
            return true;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_share;
        }

        @Override
        public void convert(IViewHolder holder, ShareOV ov, final int position) {
            ImageView iv = holder.getView(R.id.iv_head);
            holder.setText(R.id.tv_name, TextUtil.getText(ov.getNickname()));
            // Null or empty content is set as an empty string and hidden; otherwise it goes
            // through TextUtil.decode first.
            holder.setText(R.id.tv_content, TextUtils.isEmpty(ov.getShare_content()) ? "" : TextUtil.decode(ov.getShare_content()));
            holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(ov.getShare_content()));
            ImageUtil.getInstance(mContext).loadHead(TextUtil.getText(ov.getHead_img()), iv);

            RecyclerView recyclerViewComment = holder.getView(R.id.recyclerViewComment);
            // A new comment adapter is built on every bind from this share's comment list,
            // replacing whatever the reused RecyclerView held.
            ShareCommentAdapter shareCommentAdapter = new ShareCommentAdapter(mContext, ov.getCommentlist(), false, 0);
            recyclerViewComment.setLayoutManager(new LinearLayoutManager(mContext));
            //关闭item更新动画
            ((SimpleItemAnimator) recyclerViewComment.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerViewComment.setAdapter(shareCommentAdapter);
            // The nested RecyclerView is reused with its holder, so the spacing decoration is
            // added only once; adding it on each bind would stack the gaps.
            if (recyclerViewComment.getItemDecorationCount() == 0) {
                recyclerViewComment.addItemDecoration(new HorizontalItemDecoration(
                        mContext.getResources().getDimensionPixelSize(R.dimen.padding_5), HorizontalItemDecoration.TYPE.HOME_SHARE));
            }

            shareCommentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position2, int type) {
                    // Only type 18 from the comment list is forwarded; position2 is the comment
                    // row and position the share row, so the listener can locate both.
                    if (type == 18 && mOnShareReplayListener != null) {
                        mOnShareReplayListener.onShareReplay(position2, position, type);
                    }
                }
            });

            holder.setText(R.id.tv_time, DateUtil.formatDateNoSecond(ov.getCreatetime()));
            holder.setText(R.id.tv_like, TextUtil.formatNum(ov.getLike_number()));
            holder.setText(R.id.tv_comment, TextUtil.formatNum(ov.getComment_num()));

            ImageView iv_like = holder.getView(R.id.iv_like);
            // Thumbs status 1 tints the like icon with the theme's colorPrimary; any other value
            // uses colorTextVideoNum.
            if (ov.getThumbs_status() == 1) {
                iv_like.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
            } else {
                iv_like.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
            }

            setMultimediaData(holder, ov);

            // The like and comment block shows if either list has entries; with both null or empty
            // it is hidden.
            holder.setVisible(R.id.layout_comment_and_like, (ov.getThumbs_userlist() != null && !ov.getThumbs_userlist().isEmpty()) || (ov.getCommentlist() != null && !ov.getCommentlist().isEmpty()));
            if (ov.getThumbs_userlist() != null && !ov.getThumbs_userlist().isEmpty()) {
                holder.setVisible(R.id.layout_like_members, true);
                String name = "";
                // Each nickname is followed by a comma, e.g. two likers A and B build "A,B,", and
                // the result is passed to TextUtil.removeEndComma.
                for (MemberOV memberOV : ov.getThumbs_userlist()) {
                    name += memberOV.getNickname() + ",";
                }
                holder.setText(R.id.tv_like_member, TextUtil.removeEndComma(name));
                LinearLayout layout_like_members = holder.getView(R.id.layout_like_members);
                // Bottom padding separates the names from the comments only when comments follow;
                // it is reset to zero otherwise because the layout is reused.
                if (ov.getCommentlist() != null && !ov.getCommentlist().isEmpty()) {
                    layout_like_members.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.padding_5));
                } else {
                    layout_like_members.setPadding(0, 0, 0, 0);
                }
            } else {
                holder.setVisible(R.id.layout_like_members, false);
            }
            //点赞
            holder.setOnClickListener(R.id.layout_like, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like sends 16, comment 17, video 20 and head 21, each with the share's
                    // position and each skipped on a fast double click.
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, 16);
                    }
                }
            });
            //评论
            holder.setOnClickListener(R.id.layout_comment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, 17);
                    }
                }
            });

            //视频
            holder.setOnClickListener(R.id.layout_video, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, 20);
                    }
                }
            });

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, 21);
                    }
                }
            });
        }
    }

    /**
     * Shows the attachment area only when share_file is non-empty, parses to a JSON object and has
     * upload_type 1, 2 or 3; every other case hides it, including a missing upload_type, which
     * getIntValue reads as 0.
     */
    private void setMultimediaData(IViewHolder holder, ShareOV ov) {
        if (!TextUtils.isEmpty(ov.getShare_file())) {
            JSONObject jsonObject = JSONObject.parseObject(ov.getShare_file());
            if (null != jsonObject) {
                holder.setVisible(R.id.layout_multimedia, true);
                //1=图片 2=文件 3=视频
                int uploadType = jsonObject.getIntValue("upload_type");

                // These views are set up before the type is known, so the grid padding and height
                // and the player's back button are reset on every bind.
                NormalPictureListView fplv = holder.getView(R.id.fplv);
                fplv.getLayout().setPadding(0, 0, 0, 0);
                fplv.setItemHeight(itemHeight);

                PrepareView prepareView = holder.getView(R.id.prepare_view);
                prepareView.showBack(false);
                ImageView iv_thumb = prepareView.findViewById(R.id.thumb);
                ImageView ivFile = holder.getView(R.id.iv_file);

                if (uploadType == 1) {
                    holder.setVisible(R.id.fplv, true);
                    holder.setVisible(R.id.iv_file, false);
                    holder.setVisible(R.id.layout_video, false);

                    String file_url = jsonObject.getString("file_url");
                    LogUtils.d(ov.getId() + "    " + jsonObject);
                    LogUtils.d(file_url);
                    JSONArray array = new JSONArray();
                    // The grid expects a "value" array of objects with a file_url key:
                    // "a.jpg,b.jpg" becomes two entries, each URL first passed through
                    // ImageUtil.getUrl with true and 2, while a URL without a comma becomes one
                    // entry.
                    if (file_url.contains(",")) {
                        String[] urlArray = file_url.split(",");
                        for (String url : urlArray) {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("file_url", ImageUtil.getUrl(url, true, 2));
                            array.add(jsonObject1);
                        }
                    } else {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("file_url", ImageUtil.getUrl(file_url, true, 2));
                        array.add(jsonObject1);
                    }
                    // The array is written into the freshly parsed object, which is rebuilt on
                    // each bind, so entries never pile up across binds.
                    jsonObject.put("value", array);
                    fplv.setData(jsonObject);
                    fplv.hideUnderLine(true);
                } else if (uploadType == 2) {
                    holder.setVisible(R.id.fplv, false);
                    holder.setVisible(R.id.iv_file, true);
                    holder.setVisible(R.id.layout_video, false);

                    // The file icon is made a square of itemHeight so it matches the size of the
                    // picture thumbnails.
                    ivFile.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, itemHeight));

                    ivFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) {
                                return;
                            }
                            // The URL is read from the captured object at tap time.
                            String file_url = jsonObject.getString("file_url");
                            if (!TextUtils.isEmpty(file_url)) {
                                // The name is the text after the last slash: ".../docs/report.pdf"
                                // gives "report.pdf", and a URL with no slash keeps its whole text
                                // since lastIndexOf returns -1.
                                String fileName = file_url.substring(file_url.lastIndexOf("/") + 1);
                                String filePath = CommonConstant.filePath + fileName;
                                File file = new File(filePath);
                                // A file already saved under the same name is opened without
                                // downloading again.
                                if (file.exists()) {
                                    LogUtils.d("openFile: " + filePath);
                                    FileManager.getInstance(mContext).openFile(mActivity, filePath);
                                } else {
                                    showLoading(mActivity, true, "正在下载文件");
                                    FileInfoBean fileInfoBean = new FileInfoBean();
                                    // The download URL uses getUrl with false and 0, unlike the
                                    // preview calls above.
                                    fileInfoBean.setFileUrl(ImageUtil.getUrl(file_url, false, 0));
                                    fileInfoBean.setFileName(fileName);
                                    fileInfoBean.setFilePath(filePath);
                                    // Completion and progress come back through
                                    // mOnHttpLoadingListener; setNotification runs right after and
                                    // assigns the notification manager those callbacks use.
                                    FileManager.getInstance(mContext).downloadFile(
                                            fileInfoBean, mOnHttpLoadingListener);
                                    setNotification(mContext, fileName);
                                }
                            } else {
                                LogUtils.e("文件信息不全,无法下载");
                            }
                        }
                    });

                } else if (uploadType == 3) {
                    holder.setVisible(R.id.fplv, false);
                    holder.setVisible(R.id.iv_file, false);
                    holder.setVisible(R.id.layout_video, true);

                    //封面
                    ImageUtil.getInstance(mContext).load(ImageUtil.getUrl(jsonObject.getString("cover_url"), true, 2),
                            iv_thumb);
                } else {
                    holder.setVisible(R.id.layout_multimedia, false);
                }
            } else {
                holder.setVisible(R.id.layout_multimedia, false);
            }
        } else {
            holder.setVisible(R.id.layout_multimedia, false);
        }
    }

    /**
     * 设置状态栏通知
     */
    private void setNotification(Context context, String fileName) {
        // Looks up the notification manager on each call and keeps it in the field for the
        // download callbacks.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ChannelId";
            String channelName = "ChannelName";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // The intent names mActivity's class, so setActivity must have been called; request code 1
        // with FLAG_UPDATE_CURRENT means each call updates the same pending intent.
        Intent intent = new Intent(context, mActivity.getClass());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("下载")
                //你消息的具体内容
                .setContentText(fileName)
                //显示在状态栏的一串文字
                .setTicker(fileName)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                //通知允许声音和震动
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                //指示灯
                .setDefaults(Notification.DEFAULT_LIGHTS);
        // Id 1 is shared with the progress and completion posts, so one notification entry is
        // updated in place.
        mNotificationManager.notify(1, builder.build());
    }


    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int requestCode, FileInfoBean bean, Object data) {

            // Only a success with request code 886 updates the title, hides loading and opens the
            // file at the bean's path; other codes are ignored.
            if (requestCode == 886) {
                builder.setContentTitle("下载完成");
                mNotificationManager.notify(1, builder.build());
                hideLoading(mActivity);
                //打开文件
                FileManager.getInstance(mContext).openFile(mActivity, bean.getFilePath());
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, int msgId) {
            // Loading is hidden for every error, but a toast appears only for error code -196,
            // with msgId used as a string resource id.
            hideLoading(mActivity);
            if (errorCode == -196) {
                Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgress(int requestCode, FileInfoBean bean, int process, boolean isComplete) {
            //更新进度
            builder.setProgress(100, process, false);
            // The manager may still be null if progress arrives before setNotification has run.
            if (mNotificationManager != null) {
                mNotificationManager.notify(1, builder.build());
            }
        }
    };
}
