/*
 * Screen for composing a share post: text plus one kind of attachment, which is either up to nine
 * images, one file, or one video with a cover frame. Selections arrive through the popup's file
 * listener and onActivityResult. Each change is sent as a message to MyHandler, which toggles view
 * visibility. That visibility is the only record of which attachment kind is active, and submit
 * reads it to choose the post type. Non-text posts first upload every attachment through
 * FileManager, counting successes in mOnHttpLoadingListener. Only when that count reaches the
 * expected total is postObj filled and sent with the text through the presenter.
 */
package com.symevia.yys.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.SharePresenter;
import com.symevia.yys.utils.Arith;
import com.symevia.yys.utils.BitmapUtil;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.video.util.Utils;
import com.symevia.yys.video.view.CompleteView;
import com.symevia.yys.video.view.PrepareView;
import com.symevia.yys.video.view.SimpleTitleView;
import com.symevia.yys.video.view.VodControlView;
import com.symevia.yys.widgets.ShareAddPopupView;
import com.symevia.yys.widgets.form.FormPictureListView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddShareActivity extends BaseMvpActivity<SharePresenter> {
    private RelativeLayout mLayoutFile;
    private EditText mEtContent;
    private ImageView mIvAdd;
    private FormPictureListView mFormPictureListView;
    private TextView mTvLength;
    private ImageView mIvVideo;
    private ImageView mIvPlay;
    private ImageView mIvFile;
    private ImageView mIvClearVideo;
    private ImageView mIvClearFile;
    private ShareAddPopupView mShareAddPopupView;
    private ShareAddPopupView.OnShareFileSelectListener mOnShareFileSelectListener;
    private BasePopupView mBasePopupView;

    /**
     * Message codes for MyHandler: the first two show and dismiss the add popup, and the STYLE_
     * codes refresh the image, video and file areas.
     */
    private final int SHOW_DIALOG = 1;
    private final int DISMISS_DIALOG = 2;
    private final int STYLE_IMAGE = 3;
    private final int STYLE_VIDEO = 4;
    private final int STYLE_FILE = 5;
    /**
     * An empty string means no video or file is selected, which is exactly what the STYLE_VIDEO
     * and STYLE_FILE branches test.
     */
    private String mVideoPath = "";
    private String mFilePath = "";
    /**
     * mCoverPath is the local frame written by MyVideoAsyncTask; mCoverUrl is the address that
     * frame gets after upload. uploadVideo resets the URL and the ratio before each attempt.
     */
    private String mCoverPath = "";
    private String mCoverUrl = "";
    /**
     * Width divided by height of the cover image, sent as the post's ratio; it stays 0 when there
     * is no cover or the division throws.
     */
    private double mCoverRadio = 0;

    private VideoView mVideoView;
    private SimpleTitleView mSimpleTitleView;
    private CompleteView mCompleteView;
    private PrepareView mPrepareView;
    /**
     * Attachment beans kept so the upload listener can read their URLs, sizes and names once every
     * upload has reported success.
     */
    private List<FileInfoBean> mImageDatas;
    private FileInfoBean mFileData;
    private FileInfoBean mVideoData;
    /**
     * needUploadFileCount is how many uploads a post waits for (images: list size, file: 1, video:
     * 1, or 2 with a cover). successCount counts completed uploads and is compared with it after
     * each success.
     */
    private int needUploadFileCount = 0;
    private int successCount = 0;

    /**
     * Request body built after the uploads finish; postType becomes its upload_type: 0 text, 1
     * images, 2 file, 3 video.
     */
    private JSONObject postObj = new JSONObject();
    private int postType = 0;

    /**
     * Created during activity construction, so it is bound to that thread's looper and every
     * visibility change it makes runs there.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    /**
     * Guards against a second submit while one is in flight. It is cleared by the post's reply or
     * error, an upload error, or an empty text-only post, which sends nothing.
     */
    private boolean isPost = false;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_add_share;
    }

    @Override
    protected SharePresenter createPresenter() {
        return new SharePresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mEtContent = findViewById(R.id.et_content);
        mIvAdd = findViewById(R.id.iv_add);
        mFormPictureListView = findViewById(R.id.fplv);
        mTvLength = findViewById(R.id.tv_length);
        mIvVideo = findViewById(R.id.iv_video);
        mIvClearVideo = findViewById(R.id.iv_clear_video);
        mIvPlay = findViewById(R.id.iv_play);
        mIvFile = findViewById(R.id.iv_file);
        mLayoutFile = findViewById(R.id.layout_file);
        mIvClearFile = findViewById(R.id.iv_clear_file);

    }

    @Override
    protected void initData() {
        super.initData();
        mTvLength.setVisibility(View.GONE);
        // Together with the next call this lets the text wrap over several lines instead of
        // scrolling sideways.
        mEtContent.setSingleLine(false);
        mEtContent.setHorizontallyScrolling(false);
        JSONObject imageObj = new JSONObject();
        // The picture list starts empty and caps selection at nine images.
        mFormPictureListView.setData(imageObj);
        mFormPictureListView.setActivity(this);
        mFormPictureListView.setMaxSelectable(9);
        mFormPictureListView.hideUnderLine(true);
        // Tile side for a three-column grid: screen width less two side margins and two padding_10
        // gaps, split in three. For example, (1080 - 2*30 - 2*20) / 3 = 326 px, which sizes both
        // the add button and the file icon.
        int w = (ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left) * 2 -
                 mContext.getResources().getDimensionPixelSize(R.dimen.padding_10) * 2) / 3;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w,w);
        params.setMargins(0,getResources().getDimensionPixelOffset(R.dimen.padding_10),0,0);
        mIvAdd.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w,w);
        mIvFile.setLayoutParams(params1);

        // One player is built here and reused for every preview.
        initVideoView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored here and in the other click handlers, so the
                // popup, player or file opener is not triggered twice.
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }

                mMyHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        });

        // After any tap on a picture item the image area is re-evaluated, which brings the add
        // button back if the list has become empty.
        mFormPictureListView.setOnCustomViewClickListener(new OnCustomViewClickListener() {
            @Override
            public void onItemClick(LinearLayout parent, Object data) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                //刷新图片列表
                mMyHandler.sendEmptyMessage(STYLE_IMAGE);
            }
        });

        mIvClearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                //刷新视频
                mVideoPath = "";
                // With the path cleared, STYLE_VIDEO hides the preview and restores the add
                // button.
                mMyHandler.sendEmptyMessage(STYLE_VIDEO);
            }
        });

        // The URL is set again on every play because the player is released whenever it leaves
        // full screen (see initVideoView).
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                //播放视频
                mVideoView.setUrl(mVideoPath);
                mVideoView.startFullScreen();
                mVideoView.start();
            }
        });

        mIvClearFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                //刷新文件
                mFilePath = "";
                // With the path cleared, STYLE_FILE hides the file views and restores the add
                // button.
                mMyHandler.sendEmptyMessage(STYLE_FILE);
            }
        });

        mOnShareFileSelectListener = new ShareAddPopupView.OnShareFileSelectListener() {
            @Override
            public void OnShareFileSelect(String filePath) {
                // The popup is dismissed before the chosen path is stored and the file area is
                // refreshed.
                mMyHandler.sendEmptyMessage(DISMISS_DIALOG);
                //刷新文件
                mFilePath = filePath;
                mMyHandler.sendEmptyMessage(STYLE_FILE);
            }
        };

        // Tapping the attached file opens it through FileManager using the stored path.
        mLayoutFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                //打开文件
                FileManager.getInstance(mContext).openFile(AddShareActivity.this, mFilePath);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the screen unchanged.
        if(resultCode == RESULT_OK){
            // Both picker branches dismiss the add popup first; only the first path of a video
            // result is used.
            if(requestCode == CommonConstant.REQUEST_CODE_CHOOSE_VIDEO){
                mMyHandler.sendEmptyMessage(DISMISS_DIALOG);
                List<String> result = Matisse.obtainPathResult(data);
                if(result != null && result.size() > 0){
                    mVideoPath = result.get(0);
                    //刷新视频
                    mMyHandler.sendEmptyMessage(STYLE_VIDEO);
                }
            }else if(requestCode == CommonConstant.REQUEST_CODE_CHOOSE_IMAGE){
                mMyHandler.sendEmptyMessage(DISMISS_DIALOG);
                List<String> result = Matisse.obtainPathResult(data);
                if(result != null && result.size() > 0){
                    //将图片插入到系统图库
                    for(String url: result){
                        // Each picked image path is announced to the media scanner before it is
                        // added to the form.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(url)));
                        sendBroadcast(intent);
                    }
                    // 图片选择结果回调
                    List<FileInfoBean> selectImageList = new ArrayList<>();
                    for (String p: result) {
                        // Images are tagged with file type 1; the file, video and cover uploads
                        // use 2, 3 and 4.
                        FileInfoBean imageData = new FileInfoBean();
                        imageData.setFilePath(p);
                        imageData.setFileName(new File(p).getName());
                        imageData.setFileSize(FileUtil.getFileSize(p));
                        imageData.setFileType(1);
                        selectImageList.add(imageData);
                    }
                    // The new images join the picture list, and then the image area is
                    // re-evaluated so the list replaces the add button.
                    mFormPictureListView.addData(selectImageList);
                    //刷新图片
                    mMyHandler.sendEmptyMessage(STYLE_IMAGE);
                }
            }
        }
    }

    /**
     * Chooses the post kind by visibility, in a fixed order. A visible add button means nothing is
     * attached, so a text-only post is sent at once. Otherwise the visible picture list, file icon
     * or video preview decides which upload starts. Upload paths leave isPost true until the
     * listener or the post reply resets it.
     */
    public void submit(View view){
        hideSoftInput();
        if(!isPost){
            isPost = true;
            if(mIvAdd.getVisibility() == View.VISIBLE){
                //纯文字帖
                postType = 0;
                mPresenter.addShare(mEtContent.getText().toString(), null);
                // Text that is blank after trimming drops the guard immediately, so submitting is
                // enabled again.
                isPost = !TextUtils.isEmpty(mEtContent.getText().toString().trim());
            }else if(mFormPictureListView.getVisibility() == View.VISIBLE){
                //发图片帖，先上传图片
                uploadImages();
            }else if(mIvFile.getVisibility() == View.VISIBLE){
                //发文件帖，先上传文件
                uploadFile();
            }else if(mIvVideo.getVisibility() == View.VISIBLE){
                //发视频帖，先上传视频
                uploadVideo();
            }
        }

    }

    //发布帖子数据到服务器
    private void postData() {
        // Sends the text together with postObj, which the upload listener filled just before
        // calling this.
        mPresenter.addShare(mEtContent.getText().toString(), postObj);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        // Only request 3020 is handled here; on success the screen closes with RESULT_OK.
        if(requestCode == 3020){
            isPost = false;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(int requestCode, int errCode, String msg) {
        super.onError(requestCode, errCode, msg);
        // A failed request 3020 re-enables submitting so the post can be tried again.
        if(requestCode == 3020){
            isPost = false;
        }
    }

    private void uploadImages(){
        postType = 1;
        // The expected count is the list size, and successCount is reset so that successes from an
        // earlier attempt do not count.
        needUploadFileCount = mFormPictureListView.getValue().size();
        successCount = 0;
        showLoading(true, getString(R.string.toast_posting));
        //循环上传文件
        mImageDatas = mFormPictureListView.getValue();
        if (mImageDatas != null && !mImageDatas.isEmpty()) {
            for (int i = 0; i < mImageDatas.size(); i++) {
                // Each image goes through FileManager.compressBitmap with the shared listener.
                // Completions are only counted, and the URL list is built later in mImageDatas
                // order.
                FileManager.getInstance(mContext).compressBitmap(mImageDatas.get(i), null, mOnHttpLoadingListener);
            }
        }
    }


    private void uploadFile(){
        postType = 2;
        // A file post waits for exactly one upload.
        needUploadFileCount = 1;
        successCount = 0;
        showLoading(true, getString(R.string.toast_posting));
        //上传文件
        mFileData = new FileInfoBean();
        mFileData.setFilePath(mFilePath);
        mFileData.setFileName(new File(mFilePath).getName());
        mFileData.setFileSize(FileUtil.getFileSize(mFilePath));
        mFileData.setFileType(2);
        FileManager.getInstance(mContext).uploadFile(mFileData, null, mOnHttpLoadingListener);
    }

    private void uploadVideo(){
        postType = 3;
        // Cover URL and ratio are reset so that a video without a cover posts an empty cover_url
        // and a ratio of 0.
        mCoverUrl = "";
        mCoverRadio = 0;
        // When MyVideoAsyncTask produced a cover, two uploads are awaited: the cover (type 4) and
        // the video.
        if (!TextUtils.isEmpty(mCoverPath)) {
            needUploadFileCount = 2;
            LogUtils.d("upload mCoverUrl: ");
            FileInfoBean cover = new FileInfoBean();
            cover.setFilePath(mCoverPath);
            File coverFile = new File(mCoverPath);
            int[] size = ImageUtils.getSize(mCoverPath);
            try {
                // Arith.div of width by height, with 2 as its third argument; if it throws
                // IllegalAccessException the ratio keeps the 0 set above.
                mCoverRadio = Arith.div(size[0], size[1], 2);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            LogUtils.d("size: " + size);
            cover.setFileName(coverFile.getName());
            cover.setFileSize(FileUtil.getFileSize(mCoverPath));
            cover.setFileType(4);
            FileManager.getInstance(mContext).uploadFile(cover, null, mOnHttpLoadingListener);
        }else{
            needUploadFileCount = 1;
        }

        successCount = 0;
        showLoading(true, getString(R.string.toast_posting));
        //上传视频
        mVideoData = new FileInfoBean();
        mVideoData.setFilePath(mVideoPath);
        mVideoData.setFileName(new File(mVideoPath).getName());
        mVideoData.setFileSize(FileUtil.getFileSize(mVideoPath));
        // Type 3 marks the video itself; the listener later reads its URL, size and name for the
        // post.
        mVideoData.setFileType(3);
        FileManager.getInstance(mContext).uploadFile(mVideoData, null, mOnHttpLoadingListener);

    }

    /**
     * Shared by every upload of a post. Each success with request code 887 is counted, and other
     * codes are ignored. When the count equals needUploadFileCount, the body is assembled for the
     * current postType and sent.
     */
    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int requestCode, FileInfoBean data, Object obj) {
            if(requestCode == 887){
                successCount++;
                //封面图片
                if(data.getFileType() == 4){
                    // Only the cover upload (type 4) supplies cover_url; the video's own fields
                    // are read from mVideoData below.
                    mCoverUrl = data.getFileUrl();
                    LogUtils.d("mCoverUrl: " + mCoverUrl);
                }
                // Equality is tested, so the body is built once per attempt; clearing postObj
                // first drops keys left over from an earlier attempt.
                if(successCount == needUploadFileCount){
                    //全部上传成功，提交到服务器
                    postObj.clear();
                    // Every branch below fills the same five keys, with blanks or 0 where a kind
                    // has no value.
                    postObj.put("upload_type", postType);
                    if(postType == 1){
                        String url = "";
                        // Image URLs are joined in list order with a comma after each. For
                        // example, two images give "u1,u2," before the string goes through
                        // TextUtil.removeEndComma.
                        for(FileInfoBean fileInfo:mImageDatas){
                            url += fileInfo.getFileUrl() + ",";
                        }
                        postObj.put("file_url", TextUtil.removeEndComma(url));
                        postObj.put("file_name", "");
                        postObj.put("file_size", "");
                        postObj.put("cover_url", "");
                        postObj.put("ratio", 0);
                    }else if(postType == 2){
                        // For a file post the size and name come from the bean built in
                        // uploadFile.
                        postObj.put("file_url", mFileData.getFileUrl());
                        postObj.put("file_size", mFileData.getFileSize());
                        postObj.put("file_name", mFileData.getFileName());
                        postObj.put("cover_url", "");
                        postObj.put("ratio", 0);
                    }else if(postType == 3){
                        postObj.put("file_url", mVideoData.getFileUrl());
                        postObj.put("file_size", mVideoData.getFileSize());
                        postObj.put("file_name", mVideoData.getFileName());
                        postObj.put("cover_url", mCoverUrl);
                        postObj.put("ratio", mCoverRadio);
                    }
                    // isPost stays true until the post request replies.
                    postData();
                }
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, int msg) {
            // The loading dialog is hidden and submitting re-enabled on any error; the toast is
            // shown only for code -197.
            hideLoading();
            isPost = false;
            if(errorCode == -197){
                showToast(msg);
            }
        }

        // Progress updates are ignored; only the loading dialog shows that the upload is running.
        @Override
        public void onProgress(int requestCode, FileInfoBean data, int progress, boolean isCompleted) {

        }
    };

    /**
     * Builds the single preview player with a controller that holds the completion, title and
     * playback components, with orientation switching turned off.
     */
    private void initVideoView(){
        mVideoView = new VideoView(this);

        mSimpleTitleView = new SimpleTitleView(this);
        mCompleteView = new CompleteView(this);
        //创建控制器
        StandardVideoController controller = new StandardVideoController(this);

        //重要：此处把mSimpleTitleView和mCompleteView加到控制器中
        controller.addControlComponent(mCompleteView);
        controller.addControlComponent(mSimpleTitleView);
        controller.addControlComponent(new VodControlView(this));
        controller.setEnableOrientation(false);
        mVideoView.setVideoController(controller);
        //重要，如果想监听mCompleteView的点击事件，则此处需要将全屏需要销毁播放器设置为true，这样mCompleteView不会被销毁
        mCompleteView.setFullNeedRealease(true);
        //重要，如果想监听mSimpleTitleView的返回按钮事件，则此处需要将全屏需要销毁播放器设置为true，这样mSimpleTitleView不会被销毁
        mSimpleTitleView.setFullNeedRealease(true);


        //监听mSimpleTitleView的返回按钮点击事件
        mSimpleTitleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index, int cmd) {
                LogUtils.d("mSimpleTitleView");
                // Command 15 from the title view tears the player down: it detaches the view,
                // leaves full screen and releases.
                if (cmd == 15) {
                    Utils.removeViewFormParent(mVideoView);
                    mVideoView.stopFullScreen();
                    mVideoView.release();
                }
            }
        });

        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {

            }

            // Any player state other than full screen triggers the same teardown, so leaving full
            // screen always releases the player and the next play reloads the URL.
            @Override
            public void onPlayerStateChanged(int playerState) {
                //退出全屏时释放播放器
                if(playerState != VideoView.PLAYER_FULL_SCREEN){
                    Utils.removeViewFormParent(mVideoView);
                    mVideoView.stopFullScreen();
                    mVideoView.release();
                }
            }
        });

        //监听mCompleteView的点击事件
        mCompleteView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index, int cmd) {
                LogUtils.d("mCompleteView");
                // Command 15 from the completion view performs the same teardown.
                if (cmd == 15) {
                    Utils.removeViewFormParent(mVideoView);
                    mVideoView.stopFullScreen();
                    mVideoView.release();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through checkVideoStatus, so it leaves full-screen playback before it can
        // close the screen.
        checkVideoStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handled the same way; returning true stops the default
        // key handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkVideoStatus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkVideoStatus(){
        //全屏播放中则退出全屏，否则关闭页面
        if (mVideoView.getCurrentPlayerState() == VideoView.PLAYER_FULL_SCREEN) {
            Utils.removeViewFormParent(mVideoView);
            mVideoView.stopFullScreen();
            mVideoView.release();
        } else {
            finish();
        }
    }

    /**
     * 创建获取视频第一帧任务
     */
    class MyVideoAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs off the UI thread. It reads the clip's duration in milliseconds and rejects clips
         * under 1000 ms with an empty string, which onPostExecute treats as failure. Otherwise a
         * frame from getFrameAtTime is written under CommonConstant.filePath, replacing any old
         * file, and then passed to BitmapUtil.compressBitmap along with the frame's size.
         */
        @Override
        protected String doInBackground(Void... voids) {
            File videoFile = new File(mVideoPath);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(String.valueOf(videoFile));
            // The duration metadata is milliseconds as text; for example, "850" is below the limit
            // and the clip is rejected.
            double duration = Double.parseDouble(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration < 1000) {
                //视频长度需在1000毫秒以上
                return "";
            }
            Bitmap bitmap = media.getFrameAtTime();
            try {
                // The cover name is the video file name plus .jpg; for example, clip.mp4 gives
                // clip.mp4.jpg inside that directory.
                mCoverPath = CommonConstant.filePath + "/" + videoFile.getName() + ".jpg";
                File fileImage = new File(mCoverPath);
                if (fileImage.exists()) {
                    fileImage.delete();
                }
                // 文件目录在新装的应用里还不存在
                fileImage.getParentFile().mkdirs();
                // The stream is flushed and closed before compressBitmap reads the same path back.
                FileOutputStream out = new FileOutputStream(fileImage);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                BitmapUtil.compressBitmap(mCoverPath, 500,
                        mCoverPath, bitmap.getWidth(), bitmap.getHeight());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mCoverPath;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // Runs on the UI thread and closes the cover loading dialog that STYLE_VIDEO opened.
            hideLoading();
            if(TextUtils.isEmpty(path)){
                // A rejected clip clears both paths and resets the video area before the error is
                // shown.
                mCoverPath = "";
                mVideoPath = "";
                mMyHandler.sendEmptyMessage(STYLE_VIDEO);
                onError("视频长度太短");
            }else{
                LogUtils.d("封面图片地址: " + mCoverPath);
                // The cover is shown in the video preview, with a placeholder image if loading
                // fails.
                Glide.with((Context) mContext).load(new File(mCoverPath))
                        .apply(new RequestOptions().error(R.mipmap.holder_small)
                                .priority(Priority.IMMEDIATE))
                        .into(mIvVideo);
            }
        }
    }

    /**
     * Turns message codes into popup and visibility changes. A message is dropped if the weak
     * reference has already been cleared.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mReference.get() == null)
                return;
            switch (msg.what) {
                case SHOW_DIALOG:
                    // The popup and its XPopup wrapper are built on first use and reused for later
                    // shows.
                    if(mShareAddPopupView == null){
                        mShareAddPopupView = new ShareAddPopupView(mContext);
                        mShareAddPopupView.setActivity(AddShareActivity.this);
                        mShareAddPopupView.setOnShareFileSelectListener(mOnShareFileSelectListener);
                    }
                    //对话框
                    if(mBasePopupView == null){
                        mBasePopupView = new XPopup.Builder(mContext)
                                .asCustom(mShareAddPopupView);
                    }
                    mBasePopupView.show();
                    break;
                case DISMISS_DIALOG:
                    // Relies on SHOW_DIALOG having run earlier, since only that branch creates the
                    // wrapper.
                    mBasePopupView.dismiss();
                    break;
                // A non-empty picture list replaces the add button; an empty or null list brings
                // the button back.
                case STYLE_IMAGE:
                    //图片
                    if(mFormPictureListView.getValue() != null && !mFormPictureListView.getValue().isEmpty()){
                        mIvAdd.setVisibility(View.GONE);
                        mFormPictureListView.setVisibility(View.VISIBLE);
                    }else{
                        mIvAdd.setVisibility(View.VISIBLE);
                        mFormPictureListView.setVisibility(View.GONE);
                    }
                    break;
                // A selected video shows the preview and its controls, hides the add button, and
                // starts MyVideoAsyncTask under a loading dialog to make the cover. An empty path
                // reverses the visibility.
                case STYLE_VIDEO:
                    //视频
                    if(TextUtils.isEmpty(mVideoPath)){
                        mIvVideo.setVisibility(View.GONE);
                        mIvClearVideo.setVisibility(View.GONE);
                        mIvPlay.setVisibility(View.GONE);
                        mIvAdd.setVisibility(View.VISIBLE);
                    }else{
                        mIvVideo.setVisibility(View.VISIBLE);
                        mIvClearVideo.setVisibility(View.VISIBLE);
                        mIvPlay.setVisibility(View.VISIBLE);
                        mIvAdd.setVisibility(View.GONE);
                        showLoading(true, getString(R.string.dialog_get_cover));
                        (new MyVideoAsyncTask()).execute();
                    }
                    break;
                // Same pattern for the file icon and its clear button, keyed on mFilePath.
                case STYLE_FILE:
                    //文件
                    if(TextUtils.isEmpty(mFilePath)){
                        mIvFile.setVisibility(View.GONE);
                        mIvClearFile.setVisibility(View.GONE);
                        mIvAdd.setVisibility(View.VISIBLE);
                    }else{
                        mIvFile.setVisibility(View.VISIBLE);
                        mIvClearFile.setVisibility(View.VISIBLE);
                        mIvAdd.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
