/*
 * Lets the user create a new course or edit an existing one: a title, an introduction, a cover
 * image, tag and brand choices, and an ordered list of chapters. The intent's "from" extra picks
 * the mode, and in edit mode the passed course fills the form and the chapter list. Chapters are
 * added or edited in AddChapterActivity and come back through onActivityResult; the cover comes
 * from the album, then a crop step. Screen updates go through MyHandler messages. On submit the
 * form is checked, a newly picked cover is first handed to FileManager, and only when its URL
 * comes back does postData send the course through the presenter, whose success closes the screen.
 */
package com.symevia.yys.module.backstage.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.BrandOV;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.TagOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageTool;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.form.FormChooseView;
import com.symevia.yys.widgets.form.FormInputNormalView;
import com.yanzhenjie.permission.AndPermission;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddClassActivity extends BaseMvpActivity<MinePresenter> {
    private CustomToolBar mCustomToolBar;

    private TextView mTvTime;
    private EditText mEtContent;
    private LinearLayout mLayoutAddChapter;
    private RecyclerView mRecyclerView;
    private Button mBtnSubmit;

    private FormInputNormalView mFivTitle;
    private FormChooseView mFcvTag;
    private FormChooseView mFcvBrand;

    private ImageView mIvImage, mIvClear, mIvAdd;

    private ClassOV mClassOV;

    private Bundle mBundle;
    /**
     * Mode string: initData treats "add" as create and any other value as edit, while updataData
     * and postData test for "edit" and "add" by name.
     */
    private String from;
    /**
     * Request codes that tell the chapter add and edit results apart in onActivityResult, next to
     * the album and crop codes from CommonConstant.
     */
    private final int REQUEST_CODE_ADD = 101, REQUEST_CODE_EDIT = 102;
    private MyAdapter mAdapter;
    /**
     * Chapter list read by the adapter; in edit mode it is replaced by the course's content list,
     * and every add, edit and delete changes it before NOTIFY_ADAPTER redraws.
     */
    private List<ChapterOV> mData = new ArrayList<>();

    /**
     * Local path of a freshly cropped cover; paired with mFileUrl, and picking a crop empties the
     * URL, so an empty URL at submit means this file must be uploaded first.
     */
    private String mFilePath;
    private String mFileUrl;
    /**
     * Upload bookkeeping: submit resets both to zero and sets the needed count to 0 or 1, the
     * upload callback raises successCount, and postData runs once the two are equal.
     */
    private int needUploadFileCount = 0;
    private int successCount = 0;

    /**
     * Message codes handled by MyHandler.handleMessage.
     */
    private final int UPDATE_DATA = 1, SHOW_IMAGE = 2, SHOW_ADD = 3, NOTIFY_ADAPTER = 4;
    private MyHandler mMyHandler;

    public AddClassActivity() {
        // Built in the constructor, so the handler binds to the looper of the thread that creates
        // the activity, which on Android is the main thread.
        mMyHandler = new MyHandler(this);
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);

        mFivTitle = findViewById(R.id.fiv_title);

        mEtContent = findViewById(R.id.et_content);
        mTvTime = findViewById(R.id.tv_time);
        mLayoutAddChapter = findViewById(R.id.layout_add_chapter);
        mRecyclerView = findViewById(R.id.recyclerView);
        mBtnSubmit = findViewById(R.id.btn_submit);

        mFcvTag = findViewById(R.id.fcv_tag);
        mIvImage = findViewById(R.id.iv_image);
        mIvClear = findViewById(R.id.iv_clear);
        mIvAdd = findViewById(R.id.iv_add);
        mFcvBrand = findViewById(R.id.fcv_brand);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            from = mBundle.getString("from");
            // The mode decides the toolbar title; only edit mode reads the serialized course and
            // seeds the cover URL and chapters from it.
            if (from.equals("add")) {
                mCustomToolBar.setTitleString(R.string.title_publish);
            } else {
                mCustomToolBar.setTitleString(R.string.title_edit);
                mClassOV = (ClassOV) mBundle.getSerializable("data");
                mFileUrl = mClassOV.getCourse_img();
                mData = mClassOV.getContent();
            }
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        // Lets the introduction wrap onto several lines instead of scrolling sideways.
        mEtContent.setSingleLine(false);
        mEtContent.setHorizontallyScrolling(false);

        mAdapter = new MyAdapter(this, mData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.HOME_SHARE));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

        // Both messages are queued and run after initData returns, in this order: first the form
        // fields, then the chapter list and total time.
        mMyHandler.sendEmptyMessage(UPDATE_DATA);
        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
    }

    public class MyAdapter extends MultiItemTypeAdapter<ChapterOV> {
        public MyAdapter(Context context, List<ChapterOV> datas) {
            super(context, datas);
            addItemViewDelegate(new itemDelegate());
        }

        class itemDelegate implements ItemViewDelegate<ChapterOV> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_add_class_chapter;
            }

            @Override
            public boolean isForViewType(ChapterOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, ChapterOV item, final int position) {
                // Row text is read from mData by position; the number shown is 1-based, so
                // position 0 shows "1".
                holder.setText(R.id.tv_title, mData.get(position).getTitle());
                holder.setText(R.id.tv_num, "" + (position + 1));
                holder.setText(R.id.tv_cost, getString(R.string.title_cost_time) + ": " + DateUtil.formatDateTimeZh(mContext, mData.get(position).getChapter_complete_time()));
                holder.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        if (mOnItemClickListener != null) {
                            // Code 26 is the edit request handled in initListener; the position is
                            // the one captured when the row was bound.
                            mOnItemClickListener.onItemClick(position, 26);
                        }
                    }
                });
                holder.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        if (mOnItemClickListener != null) {
                            // Code 27 is the delete request handled in initListener.
                            mOnItemClickListener.onItemClick(position, 27);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) return;
                // Camera permission is asked before the album opens; on denial nothing happens.
                AndPermission.with((Context) mContext)
                        .runtime()
                        .permission(CommonConstant.permissionCamera)
                        .onGranted(permissions -> {
                            ImageTool.getImageFromAlbum(AddClassActivity.this);
                        })
                        .onDenied(permissions -> {

                        })
                        .start();
            }
        });
        mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer shows the local cropped file when there is one, otherwise the remote
                // cover URL as built by ImageUtil.getUrl.
                hideSoftInput();
                if (FastClickUtil.isFastDoubleClick()) return;
                //大图模式
                new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，建议设置这个
                        .asImageViewer(mIvImage, TextUtils.isEmpty(mFilePath) ? ImageUtil.getUrl(mFileUrl, true, 0) : mFilePath,
                                new ImageUtil.ImageLoader())
                        .show();
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) return;
                // Removing the cover goes through SHOW_ADD, which empties both the path and the
                // URL.
                mMyHandler.sendEmptyMessage(SHOW_ADD);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // Edit sends the chapter and its position to AddChapterActivity; the result must
                // echo the position back so the right slot is replaced.
                if (type == 26) {
                    //编辑
                    Intent intent = new Intent(mContext, AddChapterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "edit");
                    bundle.putSerializable("data", mData.get(position));
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                } else if (type == 27) {
                    //删除
                    mData.remove(position);
                    // Delete removes the chapter at once; the total time is recomputed by
                    // NOTIFY_ADAPTER.
                    mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                }
            }
        });
    }

    /**
     * Fills the title and introduction in edit mode, then builds option arrays of {isSel, title,
     * id} for the tag and brand choosers, preselecting ids found in the course.
     */
    private void updataData() {
        //标题
        if (from.equals("edit")) {
            mFivTitle.setText(mClassOV.getCourse_name());
            mEtContent.setText(TextUtil.getText(mClassOV.getIntroduce(), ""));

            mMyHandler.sendEmptyMessage(SHOW_IMAGE);
        }

        //加载标签
        //对象
        JSONObject dataObj = new JSONObject();
        //数组
        JSONArray dataArr = new JSONArray();

        List<String> list = new ArrayList<>();

        if (from.equals("edit")) {
            // The course keeps its tags as one comma-separated id string; "3,7" becomes ["3","7"],
            // so a tag with id 7 matches because "" + 7 is "7".
            String tag = mClassOV.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.contains(",")) {
                    Collections.addAll(list, tag.split(","));
                } else {
                    list.add(tag);
                }
            }
        }

        //遍历
        if (ModuleConstant.positions != null && !ModuleConstant.positions.isEmpty()) {
            // Tags are gathered from every position in ModuleConstant.positions; the contains
            // check keeps a tag shared by several positions, with equal entries, from being listed
            // twice.
            for (PositionMsgOV vl : ModuleConstant.positions) {
                if (vl.getTags() != null && !vl.getTags().isEmpty()) {
                    for (TagOV bo : vl.getTags()) {
                        JSONObject item = new JSONObject();
                        if (!list.isEmpty() && list.contains("" + bo.getTag_id())) {//默认选中
                            item.put("isSel", true);
                        } else {//默认不选中
                            item.put("isSel", false);
                        }
                        item.put("title", bo.getTag_name());
                        item.put("id", bo.getTag_id());
                        if (!dataArr.contains(item)) {
                            dataArr.add(item);
                        }
                    }
                }
            }
        }
        //设置数据
        dataObj.put("title", TextUtil.formatTitle(2, getString(R.string.title_tag)));
        dataObj.put("placeholder", TextUtil.formatTitle(2, getString(R.string.hint_tag)));
        dataObj.put("content", dataArr);
        // Each chooser gets a title, a placeholder and the option array.
        mFcvTag.setData(dataObj);

        //品牌
        //对象
        JSONObject dataObjBrand = new JSONObject();
        //数组
        JSONArray dataArrBarnd = new JSONArray();

        List<String> listBrand = new ArrayList<>();

        if (from.equals("edit")) {
            // Brand ids are split from a comma-separated string the same way as tags, but brand
            // options are not checked for duplicates.
            String brand = mClassOV.getBrand();
            if (!TextUtils.isEmpty(brand)) {
                if (brand.contains(",")) {
                    Collections.addAll(listBrand, brand.split(","));
                } else {
                    listBrand.add(brand);
                }
            }
        }

        //遍历
        if (ModuleConstant.brands != null && !ModuleConstant.brands.isEmpty()) {
            for (BrandOV bo : ModuleConstant.brands) {
                JSONObject item = new JSONObject();
                if (!listBrand.isEmpty() && listBrand.contains("" + bo.getId())) {//默认选中
                    item.put("isSel", true);
                } else {//默认不选中
                    item.put("isSel", false);
                }
                item.put("title", bo.getName());
                item.put("id", bo.getId());
                dataArrBarnd.add(item);
            }
        }
        //设置数据
        dataObjBrand.put("title", TextUtil.formatTitle(2, getString(R.string.title_brand)));
        dataObjBrand.put("placeholder", TextUtil.formatTitle(2, getString(R.string.hint_brand)));
        dataObjBrand.put("content", dataArrBarnd);
        mFcvBrand.setData(dataObjBrand);
    }

    @Override
    public void onSuccess(int code, Object resultObject) {
        super.onSuccess(code, resultObject);
        // Either of these result codes ends the screen with RESULT_OK for the screen that started
        // it; other codes only get the base handling.
        if (code == 1035 || code == 1036) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Checks run in order title, cover, tag, chapters, and the first failure shows its message and
     * stops; brand and introduction may be empty.
     */
    public void submit(View view) {
        hideSoftInput();
        if (TextUtils.isEmpty(mFivTitle.getEditTextValue())) {
            onError(R.string.hint_input_title);
            return;
        }

        if (TextUtils.isEmpty(mFilePath) && TextUtils.isEmpty(mFileUrl)) {
            onError(R.string.hint_cover);
            return;
        }

        if (TextUtils.isEmpty(mFcvTag.getValue())) {
            onError(TextUtil.formatTitle(2, getString(R.string.hint_tag)));
            return;
        }

        if (mData == null || mData.isEmpty()) {
            onError(R.string.hint_chapter);
            return;
        }

        showLoading(true, getString(R.string.toast_posting));

        // Counters are reset on each submit; only the cover can need uploading, so the needed
        // count ends as 0 or 1.
        needUploadFileCount = 0;
        successCount = 0;

        if (TextUtils.isEmpty(mFileUrl)) {
            needUploadFileCount++;
        }

        if (needUploadFileCount > 0) {
            LogUtils.d("上传封面");
            FileInfoBean fileInfoBean = new FileInfoBean();
            fileInfoBean.setFilePath(mFilePath);
            // The local cover goes to FileManager with mOnHttpLoadingListener, whose callbacks
            // carry the outcome and trigger postData.
            FileManager.getInstance(mContext).compressBitmap(fileInfoBean, null, mOnHttpLoadingListener);
        } else {
            LogUtils.d("不需要上传封面");
            postData();
        }
    }

    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onProgress(int max, FileInfoBean fileInfo, int progress, boolean done) {
        }

        @Override
        public void onSuccess(int max, FileInfoBean fileInfo, Object result) {
            // Only callbacks with max 887 are counted; with one upload needed, the first such
            // success makes successCount 1, equal to the needed count, and posts the form with the
            // new URL.
            if (max == 887) {
                successCount++;

                mFileUrl = fileInfo.getFileUrl();

                if (successCount == needUploadFileCount) {
                    postData();
                }
            }
        }

        @Override
        public void onError(int max, int code, int msgId) {
            // Any upload error hides the loading dialog, but only code -197 shows a message.
            hideLoading();
            if (code == -197) {
                showToast(msgId);
            }
        }
    };

    /**
     * Takes a View so it can serve as an onClick handler bound from the layout; the new chapter
     * comes back under REQUEST_CODE_ADD.
     */
    public void addChapter(View view) {
        Intent intent = new Intent(mContext, AddChapterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "add");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.acitivity_add_class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked image's URI is stored in ImageTool and then sent on to cropping, whose
            // result returns under REQUEST_CODE_CROP.
            if (requestCode == CommonConstant.REQUEST_CODE_ALBUM) {//相册选择回来
                ImageTool.setAlbumImageUri(this, data);

                Uri imageUri = ImageTool.getImageFileUri();

                ImageTool.cropImage2(AddClassActivity.this, imageUri);
            } else if (requestCode == CommonConstant.REQUEST_CODE_CROP) {//剪切返回
                try {
                    // The cropped file is decoded only to confirm it is readable; the cover is
                    // taken over only when a bitmap comes back and a target path exists.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(ImageTool.getUritempFile()));

                    if (bitmap != null && !TextUtils.isEmpty(ImageTool.getmTargetPath())) {
                        mFilePath = ImageTool.getmTargetPath();
                        // Emptying the URL makes submit upload the new local file instead of
                        // keeping the old cover.
                        mFileUrl = "";

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyHandler.sendEmptyMessage(SHOW_IMAGE);
                            }
                        });
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_ADD) {//新增章节
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ChapterOV ov = (ChapterOV) bundle.getSerializable("data");
                        // New chapters are appended at the end of the list.
                        mData.add(ov);
                        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                    }
                }
            } else if (requestCode == REQUEST_CODE_EDIT) {//编辑章节
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ChapterOV ov = (ChapterOV) bundle.getSerializable("data");
                        int position = bundle.getInt("position");
                        LogUtils.d(ov.getId());
                        // The echoed position replaces the edited chapter in the same slot.
                        mData.set(position, ov);
                        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                    }
                }
            }
        }
    }

    /**
     * Turns each chapter into a JSON object in list order, then calls addClass or editClass with
     * the form values; editing also passes the course id.
     */
    private void postData() {
        JSONArray jsonArray = new JSONArray();
        for (ChapterOV ov : mData) {
            JSONObject jsonObject = new JSONObject();
            if (from.equals("add")) {
                // New courses send 0 for every chapter id, while edits keep each chapter's
                // existing id.
                jsonObject.put("id", 0);
            } else {
                jsonObject.put("id", ov.getId());
            }
            jsonObject.put("title", ov.getTitle());
            jsonObject.put("content", ov.getContent());
            jsonObject.put("chapter_complete_time", ov.getChapter_complete_time());
            jsonObject.put("examination_id", ov.getExamination_id());
            // The chapter's course id is sent under the key "courseware_id".
            jsonObject.put("courseware_id", ov.getCourse_id());

            jsonArray.add(jsonObject);
        }

        LogUtils.d(mFivTitle.getEditTextValue(), mFileUrl, mEtContent.getText().toString(), mFcvTag.getValue(), mFcvBrand.getValue(), jsonArray.toString());

        if (from.equals("add")) {
            mPresenter.addClass(mFivTitle.getEditTextValue(), mFileUrl, mEtContent.getText().toString(), mFcvTag.getValue(), mFcvBrand.getValue(), jsonArray);
        } else {
            mPresenter.editClass(mClassOV.getId(), mFivTitle.getEditTextValue(), mFileUrl, mEtContent.getText().toString(), mFcvTag.getValue(), mFcvBrand.getValue(), jsonArray);
        }
    }

    /**
     * Runs UI updates on its looper; the weak reference to the activity makes it drop messages
     * once that reference is cleared.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                switch (msg.what) {
                    case UPDATE_DATA:
                        updataData();
                        break;
                    case SHOW_IMAGE:
                        // The remote URL wins when set; otherwise the local file is shown, and the
                        // add button is swapped for the image and its clear button.
                        if (!TextUtils.isEmpty(mFileUrl)) {
                            ImageUtil.getInstance(mContext).load(mFileUrl, mIvImage, false);
                        } else {
                            ImageUtil.getInstance(mContext).loadFile(mFilePath, mIvImage);
                        }
                        mIvAdd.setVisibility(View.GONE);
                        mIvClear.setVisibility(View.VISIBLE);
                        mIvImage.setVisibility(View.VISIBLE);
                        break;
                    case SHOW_ADD:
                        // After a clear, both cover values are empty, so submit stops at the cover
                        // check until a new image is picked.
                        mFilePath = "";
                        mFileUrl = "";
                        mIvAdd.setVisibility(View.VISIBLE);
                        mIvImage.setVisibility(View.GONE);
                        mIvClear.setVisibility(View.GONE);
                        break;
                    case NOTIFY_ADAPTER:
                        // The adapter is handed the current list before the total time is
                        // recomputed.
                        mAdapter.setData(mData);

                        if (mData != null && !mData.isEmpty()) {
                            // Total time is the plain sum of chapter times, e.g. chapters of 600
                            // and 300 give 900, which formatDateTimeZh turns into display text.
                            int totalTime = 0;
                            for (ChapterOV ov : mData) {
                                totalTime += ov.getChapter_complete_time();
                            }

                            mTvTime.setText("总时长: " + DateUtil.formatDateTimeZh(mContext, totalTime));

                            mTvTime.setVisibility(View.VISIBLE);
                        } else {
                            // With no chapters the total-time label is hidden rather than showing
                            // zero.
                            mTvTime.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }
}
