/*
 * A form field for attaching a courseware item, either as a local file picked on the device or as
 * a typed web address, that returns the result by writing keys back into its JSON data. setData
 * reads title, value, placeholder, file_name, file_size and type, and setMode then wires the
 * buttons for an editable (0), restricted (1) or read-only (2) display. All visual state changes
 * go through MyHandler messages, which run later on the handler's looper in the order they were
 * sent. The SEL_FILE and SEL_URL messages are what flip isWeb. getContent and getFileInfo expose
 * the local path, while getUploadDoneContent reports the remote address taken from the JSON value
 * or from setFileUrl.
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ThemeUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.fileselector.FileSelectorDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.lang.ref.WeakReference;

public class FormCoursewareFileView extends BaseLinearLayout<JSONObject> {

    private TextView mTvTitle;
    private TextView mTvIntro;
    private TextView mTvFileName;
    private ImageView mIvClear;
    private Button mBtn;
    /**
     * Changed only by the SEL_FILE and SEL_URL handler messages; while true, getContent,
     * getUploadDoneContent and getFileUrl read the text typed in mEtInput instead of the file
     * fields.
     */
    private boolean isWeb = false;
    private EditText mEtInput;
    private ImageView mIvIcomn;

    /**
     * 选择类型的ui
     */
    private LinearLayout mLayoutType;
    private LinearLayout mLayoutFile;
    private ImageView mIvSelFile;
    private LinearLayout mLayoutUrl;
    private ImageView mIvSelUrl;
    /**
     * 点击选择文件的ui
     */
    private LinearLayout mLayoutChooseFile;
    private LinearLayout mLayout;
    private FileInfoBean mFileInfoBean;
    /* 文件的路径*/
    String mFilePath;
    /* 文件名*/
    String mFileName;
    /* 文件大小*/
    String mFileSize;
    /* 文件url*/
    String mFileUrl;
    private FileManager mFileManager;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread constructing the
     * view; every sendEmptyMessage below only queues a UI change, which runs after the current
     * method returns.
     */
    MyHandler mMyHandler = new MyHandler(this);
    /**
     * Set true when a local file is picked and false by the clear button; setData never resets it.
     */
    boolean needUpload = false;

    /**
     * Message codes for MyHandler.handleMessage; each code selects exactly one UI change.
     */
    public static final int SEL_FILE = 0;
    public static final int SEL_URL = 1;
    public static final int CLEAR_FILE = 2;
    public static final int HAVE_FILE = 3;
    public static final int IS_WEB = 4;
    public static final int HIDE_TYPE = 5;
    private View mLine;
    private TextView mTvLine;

    /**
     * setData dereferences the views bound in initView and selectFile needs mActivity, so this
     * constructor sets both; the other constructors set neither here.
     */
    public FormCoursewareFileView(Activity activity,JSONObject data) {
        super(activity);
        setActivity(activity);
        setData(data);
    }

    public FormCoursewareFileView(Context context) {
        super(context);
    }

    public FormCoursewareFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormCoursewareFileView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_courseware_file;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvIntro = rootView.findViewById(R.id.tv_intro);
        mTvFileName = rootView.findViewById(R.id.tv_file_name);
        mIvClear = rootView.findViewById(R.id.iv_clear);
        mBtn = rootView.findViewById(R.id.btn_file);

        mLayoutType = rootView.findViewById(R.id.layout_type);
        mLayoutFile = rootView.findViewById(R.id.layout_file);
        mIvSelFile = rootView.findViewById(R.id.iv_sel_file);
        mLayoutUrl = rootView.findViewById(R.id.layout_url);
        mIvSelUrl = rootView.findViewById(R.id.iv_sel_url);
        mEtInput = rootView.findViewById(R.id.et_input);

        mLayoutChooseFile = rootView.findViewById(R.id.layout_choose_file);
        mIvIcomn = rootView.findViewById(R.id.iv_icon);
        mLayout = rootView.findViewById(R.id.layout);
        mLine = rootView.findViewById(R.id.line);
        mTvLine = rootView.findViewById(R.id.tv_line);

    }

    @Override
    public void initData() {
        super.initData();
        // Used only by the file-name click listener to open the local file.
        mFileManager = FileManager.getInstance(mContext);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // 标题
        if (mData.containsKey("is_requisite")
                && mData.getIntValue("is_requisite") == 1) {
            mTvTitle.setText(Html.fromHtml(String
                    .format(getResources().getString(R.string.is_required),
                            TextUtil.getText(mData
                                    .getString("title")))));
        } else {
            mTvTitle.setText(
                    TextUtil.getText(mData.getString("title")));
        }
        // value 不是空的话，作为已有的文件url
        if (!TextUtils.isEmpty(mData.getString("value"))) {
            mFileUrl = mData.getString("value");
        }else {
            mFileUrl = "";
        }
        // 提示占位符
        if (mData.containsKey("placeholder") &&
                !TextUtils.isEmpty(mData.getString("placeholder"))) {
            mTvIntro.setText(mData.getString("placeholder"));
            mTvIntro.setVisibility(View.VISIBLE);
        } else {
            mTvIntro.setVisibility(View.GONE);
        }
        mFileName = TextUtil.getText(mData.getString("file_name"));
        mFileSize = TextUtil.getText(mData.getString("file_size"));
        // SEL_FILE is always queued first, so the field starts in file mode; for type 5 the queue
        // is SEL_FILE, IS_WEB, then setMode's CLEAR_FILE or HAVE_FILE, and IS_WEB only shows the
        // type selector without switching to URL mode.
        mMyHandler.sendEmptyMessage(SEL_FILE);
        if (mData.getIntValue("type") == 5) {
            // 是网址形式
            mMyHandler.sendEmptyMessage(IS_WEB);
        }
        // setData always ends in editable mode 0; a later setMode(1) or setMode(2) rewires the
        // listeners.
        setMode(0);
        LogUtils.e(mData);
    }

    public void setMode(int mode) {
        this.mode = mode;
        LogUtils.e("setMode: " + mode);
        // 根据是否有文件刷新显示
        if (TextUtils.isEmpty(mFilePath) && TextUtils.isEmpty(mFileUrl)) {
            mMyHandler.sendEmptyMessage(CLEAR_FILE);
        } else if (!TextUtils.isEmpty(mFileName)) {
            mMyHandler.sendEmptyMessage(HAVE_FILE);
        }

        // Only a local file that still exists is opened; a field holding only a remote URL does
        // nothing on tap.
        mTvFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (!TextUtils.isEmpty(mFilePath)) {
                    if (new File(mFilePath).exists()) {
                        mFileManager.openFile(mActivity, mFilePath);
                    }
                }
            }
        });

        /*
         * 清除
         */
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Resets all four file fields and needUpload but leaves isWeb and the typed web
                // address untouched.
                mFileName = "";
                mFileSize = "";
                mFilePath = "";
                mFileUrl = "";
                needUpload=false;
                mMyHandler.sendEmptyMessage(CLEAR_FILE);
            }
        });

        // Each setMode call replaces these click listeners, since a view keeps only its latest
        // OnClickListener; modes 1 and 2 leave the listeners on mLayoutFile and mLayoutUrl as they
        // were.
        switch (mode) {
            case 0:
                // 点击选择文件
                mBtn.setVisibility(View.VISIBLE);
                mBtn.setText(R.string.title_choose_file);
                mBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        selectFile();
                    }
                });
                //点击文件
                mLayoutFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The type toggles go through the handler, so isWeb changes only once the
                        // queued message has run.
                        mMyHandler.sendEmptyMessage(SEL_FILE);
                    }
                });
                // 点击网址
                mLayoutUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        mMyHandler.sendEmptyMessage(SEL_URL);
                    }
                });

                break;
            case 1:
                // 是否有文件
                if (!TextUtils.isEmpty(mFileName)) {
                    mIvClear.setVisibility(View.VISIBLE);
                    mBtn.setVisibility(View.VISIBLE);
                    mBtn.setText(R.string.title_choose_file);
                    mBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) {
                                return;
                            }
                            selectFile();
                        }
                    });
                } else {
                    mIvClear.setVisibility(View.GONE);
                    mBtn.setVisibility(View.VISIBLE);
                    // Mode 1 with no file leaves the button visible but removes any listener set
                    // earlier.
                    mBtn.setText("不可操作");
                    mBtn.setOnClickListener(null);
                }
                break;
            case 2:
                mBtn.setVisibility(View.GONE);
                mIvClear.setVisibility(View.GONE);
                // Read-only mode shows the raw value as text; upload_type 1 selects the file icon
                // and any other value the web icon.
                mMyHandler.sendEmptyMessage(HIDE_TYPE);
                // When setMode queued CLEAR_FILE or HAVE_FILE at its top, that message runs after
                // this line, so its text is what the label finally shows.
                mTvFileName.setText(mData.getString("value"));
                mIvIcomn.setVisibility(View.VISIBLE);
                if(mData.getIntValue("upload_type")==1){
                    // 是文件
                    mIvIcomn.setImageResource(R.mipmap.ksxq_wj);
                }else {
                    // 是网址
                    mIvIcomn.setImageResource(R.mipmap.ksxq_wy);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 选择文件
     */
    private void selectFile() {
        // 隐藏输入法
        hideSoftInput();
        // The file permission is requested first; the selector opens only on grant, and a denial
        // only shows a toast.
        AndPermission.with(mContext).runtime().permission(CommonConstant.permissionFile)
                .onGranted(permissions -> {
                    FileSelectorDialog dialog =
                            FileSelectorDialog.newInstance(0, 0, -1, -1);
                    dialog.setOnSelectorDialogListener(
                            new FileSelectorDialog.OnSelectorDialogListener() {
                                @Override
                                public void onSelectFinish(String path) {
                                    // A picked path that no longer exists changes no state and
                                    // only shows error_file.
                                    File file = new File(path);
                                    if (file.exists()) {
                                        mFilePath = path;
                                        mFileName = file.getName();
                                        mFileSize = FileUtil.getFileSize(path);
                                        // The old remote URL is dropped, so getUploadDoneContent
                                        // reports an empty value for the new file until setFileUrl
                                        // stores one.
                                        mFileUrl = "";
                                        mMyHandler.sendEmptyMessage(HAVE_FILE);
                                        needUpload=true;
                                    } else {
                                        showToast(R.string.error_file);
                                    }
                                }

                                @Override
                                public void onSelectCancel() {
                                }
                            });
                    // Uses the activity's framework FragmentManager, so mActivity must have been
                    // set, as the Activity constructor does.
                    FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dialog.show(ft, mContext.getString(R.string.file_selector_file));
                }).onDenied(permissions ->
                        Toast.makeText(mContext, R.string.error_system_permission,
                                Toast.LENGTH_SHORT).show())
                .start();
    }


    /**
     * Writes into and returns mData itself, so this and getUploadDoneContent overwrite the same
     * keys. Example: in web mode with typed text, value holds that text, file_name and file_size
     * are empty and upload_type is 2; in file mode value is the local path and upload_type is 1.
     */
    public JSONObject getContent() {
        // 类型是网址
        if (isWeb){
            mData.put("value", mEtInput.getText().toString());
            // 文件名称
            mData.put("file_name", "");
            // 文件大小
            mData.put("file_size", "");
            // 上传的类型
            mData.put("upload_type", 2);
        }else {
            // 文件路径
            mData.put("value", mFilePath);
            // 文件名称
            mData.put("file_name", mFileName);
            // 文件大小
            mData.put("file_size", mFileSize);
            // 上传的类型
            mData.put("upload_type", 1);
        }

        return mData;
    }
    /**
     * Matches getContent except that in file mode value is mFileUrl, the remote address, instead
     * of the local path.
     */
    public JSONObject getUploadDoneContent() {
        // 类型是网址
        if (isWeb){
            mData.put("value", mEtInput.getText().toString());
            // 文件名称
            mData.put("file_name", "");
            // 文件大小
            mData.put("file_size", "");
            // 上传的类型
            mData.put("upload_type", 2);
        }else {
            // url
            mData.put("value", mFileUrl);
            // 文件名称
            mData.put("file_name", mFileName);
            // 文件大小
            mData.put("file_size", mFileSize);
            // 上传的类型
            mData.put("upload_type", 1);
        }

        return mData;
    }

    /**
     * One bean is reused and overwritten on each call, so an instance returned earlier shows the
     * latest values; the duration is always -1.
     */
    public FileInfoBean getFileInfo() {
        if (mFileInfoBean == null) {
            mFileInfoBean = new FileInfoBean();
        }
        mFileInfoBean.setFilePath(mFilePath);
        mFileInfoBean.setDuration(-1);
        mFileInfoBean.setFileName(mFileName);
        mFileInfoBean.setFileSize(mFileSize);
        return mFileInfoBean;
    }

    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    /**
     * Web mode returns the typed text even when it is empty; file mode returns mFileUrl, which is
     * empty right after a fresh pick.
     */
    public String getFileUrl() {
        if (isWeb){
            return mEtInput.getText().toString();
        }else {
            return mFileUrl;
        }
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public boolean isWeb() {
        return isWeb;
    }

    class MyHandler extends Handler {

        private WeakReference<FormCoursewareFileView> mReference;

        private MyHandler(FormCoursewareFileView view) {
            mReference = new WeakReference<FormCoursewareFileView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the view has been garbage collected.
            if (mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case SEL_FILE:
                    // Switching to file mode hides the keyboard and the URL input and tints the
                    // file choice with the primary color.
                    hideSoftInput();
                    isWeb = false;
                    mIvSelFile.setColorFilter(
                            ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    mIvSelFile.setImageResource(R.mipmap.icon_xz_s);
                    mIvSelUrl.setColorFilter(
                            ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
                    mIvSelUrl.setImageResource(R.mipmap.icon_xz_n);
                    mLayoutChooseFile.setVisibility(View.VISIBLE);
                    mEtInput.setVisibility(View.GONE);
                    break;
                case SEL_URL:
                    // Switching to URL mode tints the URL choice with the primary color and hides
                    // the file picker row.
                    isWeb = true;
                    mIvSelFile.setColorFilter(
                            ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
                    mIvSelFile.setImageResource(R.mipmap.icon_xz_n);
                    mIvSelUrl.setColorFilter(
                            ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    mIvSelUrl.setImageResource(R.mipmap.icon_xz_s);
                    mLayoutChooseFile.setVisibility(View.GONE);
                    mEtInput.setVisibility(View.VISIBLE);
                    break;
                case CLEAR_FILE:
                    mTvFileName.setTextColor(
                            ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
                    // Shows the not-chosen text and hides the clear icon, since nothing remains to
                    // clear.
                    mTvFileName.setText(R.string.not_choose_file);
                    mIvClear.setVisibility(View.GONE);
                    break;
                case HAVE_FILE:
                    mTvFileName.setTextColor(
                            ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
                    // Shows the name and size separated by three spaces; mode is read when the
                    // message runs, so the clear icon stays hidden in read-only mode 2.
                    mTvFileName.setText(mFileName + "   " + mFileSize);
                    if(mode!=2) {
                        mIvClear.setVisibility(View.VISIBLE);
                    }
                    break;
                case IS_WEB:
                    // IS_WEB and HIDE_TYPE change only the selector's visibility, never isWeb.
                    mLayoutType.setVisibility(View.VISIBLE);
                    break;
                case HIDE_TYPE:
                    mLayoutType.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public LinearLayout getLayout() {
        return this.mLayout;
    }

    public void invisibleVerticalLine() {
        // INVISIBLE keeps the line's space in the layout, while GONE on mTvLine frees its space.
        mLine.setVisibility(INVISIBLE);
        mTvTitle.setTextColor(ThemeUtils.getThemeAttrColor(mContext,
                R.attr.colorTextImportantBlack));
        mTvLine.setVisibility(View.GONE);
    }
}
