/*
 * Shows a bottom sheet with camera, album and cancel options for picking an image. Tapping camera
 * or album first requests the runtime permission in CommonConstant.permissionCamera through
 * AndPermission. Only once that permission is granted does it hand the stored activity to
 * ImageTool to capture or pick an image. Call setActivity before either option is tapped, since
 * ImageTool receives mActivity as it stands at that moment.
 */
package com.symevia.yys.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.utils.ImageTool;
import com.symevia.yys.video.util.FastClickUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class BottomImagePopupView extends BottomPopupView implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;
    private TextView mTvCamera;
    private TextView mTvAlbum;
    private TextView mTvCancel;

    public BottomImagePopupView(Context context) {
        super(context);
        mContext = context;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // The option views come from layout_normal_bottom_pop, which getImplLayoutId returns, and
        // are looked up once the popup content is initialised.
        mTvCamera = findViewById(R.id.tv_camera);
        mTvAlbum = findViewById(R.id.tv_album);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCamera.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_normal_bottom_pop;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive in quick succession are dropped, so one double tap cannot start two
        // permission requests.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_camera:
                AndPermission.with(mContext)
                        .runtime()
                        .permission(CommonConstant.permissionCamera)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                ImageTool.getImageFromCamera2(mActivity);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            // The denied callback is empty, so refusing the permission leaves the
                            // sheet as it is and shows no message.
                            @Override
                            public void onAction(List<String> permissions) {

                            }
                        })
                        .start();
                break;
            // The album option asks for the same permission constant as the camera option before
            // opening the album.
            case R.id.tv_album:
                AndPermission.with(mContext)
                        .runtime()
                        .permission(CommonConstant.permissionCamera)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                ImageTool.getImageFromAlbum(mActivity);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                            }
                        })
                        .start();
                break;
            case R.id.tv_cancel:
                // Only cancel dismisses the sheet; the camera and album branches leave it open.
                dismiss();
                break;
        }
    }
}
