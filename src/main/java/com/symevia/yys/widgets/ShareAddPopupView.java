/*
 * A bottom sheet offering image, video and file sharing plus cancel. Every tap first hides the
 * soft keyboard and is dropped if FastClickUtil reports a double click. Images go through
 * FileManager.choosePic with a limit of 9. Video opens a Matisse picker once camera permission is
 * granted, and its result goes back to the activity under REQUEST_CODE_CHOOSE_VIDEO. File opens a
 * FileSelectorDialog once file permission is granted, and an existing chosen path is passed to
 * OnShareFileSelectListener. setActivity must be called before the image, video or file taps,
 * since all three use mActivity.
 */
package com.symevia.yys.widgets;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.fileselector.FileSelectorDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;

public class ShareAddPopupView extends BottomPopupView implements View.OnClickListener {

    /**
     * Only the file branch reports through this interface. Image and video choices come back
     * through request codes instead.
     */
    public interface OnShareFileSelectListener {
        void OnShareFileSelect(String filePath);
    }

    /**
     * The host activity used for the pickers and for the fragment manager. It stays null until
     * setActivity is called.
     */
    private Activity mActivity;
    private TextView mTvImage;
    private TextView mTvVideo;
    private TextView mTvFile;
    private TextView mTvCancel;

    OnShareFileSelectListener mOnShareFileSelectListener;

    Context mContext;

    public ShareAddPopupView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }
    /**
     * The views come from the layout named by getImplLayoutId, and all four are routed to the
     * single onClick below.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mTvImage = findViewById(R.id.tv_image);
        mTvVideo = findViewById(R.id.tv_video);
        mTvFile = findViewById(R.id.tv_file);
        mTvCancel = findViewById(R.id.tv_cancel);

        mTvImage.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        mTvFile.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the double-click check, so even an ignored tap closes it.
        KeyboardUtils.hideSoftInput(v);
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_image:
                // The request code and a maximum of 9 images are handed to FileManager together
                // with the host activity.
                FileManager.getInstance(mContext).choosePic(mActivity,CommonConstant.REQUEST_CODE_CHOOSE_IMAGE,9);
                break;
            case R.id.tv_video:
                // The picker allows one video only and enables capture, storing new recordings
                // through the FileProvider authority packageName + ".provider". If permission is
                // denied, only a toast is shown.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission(CommonConstant.permissionCamera)
                        .onGranted(permissions ->
                                Matisse.from(mActivity)
                                        .choose(MimeType.ofVideo(), false)
                                        .showSingleMediaType(true)
                                        .countable(true)
                                        .captureStrategy(new CaptureStrategy(true,
                                                mActivity.getPackageName() + ".provider"))
                                        .theme(R.style.Matisse_Dracula)
                                        .maxSelectable(1)
                                        .gridExpectedSize(400)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new GlideEngine())
                                        .forResult(CommonConstant.REQUEST_CODE_CHOOSE_VIDEO)
                        )
                        .onDenied(permissions ->
                                Toast.makeText(mActivity,R.string.error_system_permission, Toast.LENGTH_SHORT).show()
                        )
                        .start();
                break;
            case R.id.tv_file:
                // The permission request uses mContext, while the dialog below is shown through
                // mActivity's fragment manager.
                AndPermission.with(mContext)
                        .runtime()
                        .permission(CommonConstant.permissionFile)
                        .onGranted(permissions -> {
                            FileSelectorDialog fileSelectorDialog = FileSelectorDialog.newInstance(
                                    0, 0, -1, -1);
                            fileSelectorDialog.setOnSelectorDialogListener(new FileSelectorDialog.OnSelectorDialogListener() {
                                @Override
                                public void onSelectFinish(String filePath) {
                                    // The listener is called only when the chosen path exists on
                                    // disk. A missing file shows the error_file toast instead. The
                                    // popup is not dismissed here, and in this class only the
                                    // cancel row dismisses it.
                                    File file = new File(filePath);
                                    // 判断文件是否存在
                                    if(file.exists()) {
                                        if (mOnShareFileSelectListener != null) {
                                            mOnShareFileSelectListener.OnShareFileSelect(filePath);
                                        }
                                    }else{
                                        Toast.makeText(mContext, R.string.error_file, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onSelectCancel() {

                                }
                            });
                            // This uses the platform android.app FragmentManager, matching the
                            // android.app FragmentTransaction import, and a fade transition.
                            FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            fileSelectorDialog.show(transaction, mContext.getString(R.string.file_selector_file));
                        })
                        .onDenied(permissions ->
                                Toast.makeText(mContext, R.string.error_system_permission, Toast.LENGTH_SHORT).show()
                        )
                        .start();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * While this is null, an existing file chosen in the file branch is silently dropped.
     */
    public void setOnShareFileSelectListener(OnShareFileSelectListener listener) {
        mOnShareFileSelectListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_add_bottom_pop;
    }
}
