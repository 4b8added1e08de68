/*
 * Settings screen where the user turns fingerprint unlock and gesture lock on or off, saving each
 * switch in CacheUtil under "fingerprint_key" and "isgesturelock_key". initData reads both flags,
 * prepares a key and cipher only when the device supports fingerprints (otherwise it hides the
 * fingerprint row and its caption), and draws the switch icons. Fingerprint is switched on through
 * FingerprintDialogFragment using that cipher, and switched off through a confirm popup. Gesture
 * lock is switched off at once, but switched on only when SetGestureLockActivity returns
 * RESULT_OK. The toolbar back button, the back key and onBackPressed all end in onBackClick.
 */
package com.symevia.yys.module.mine.security;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.SecurityUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.FingerprintDialogFragment;

import javax.crypto.Cipher;

/**
 * Description: 安全中心
 */
public class SecurityCenterActivity extends BaseActivity {

    private CustomToolBar mCustomToolBar;
    private LinearLayout mLayoutFinger, mLayoutGesture, mLayoutChangeGesture;
    private ImageView mIvFinger, mIvGesture;
    private TextView mTvFingerprint;
    /**
     * Set only on devices with fingerprint support; otherwise it stays null and is handed to the
     * dialog unchanged.
     */
    private Cipher cipher;
    private FingerprintDialogFragment dialogFragment;
    /**
     * In-memory copies of the two cached flags; each handler updates the field, the icon and the
     * cache together so they stay in step.
     */
    private Boolean isFingerprint, isGesture;
    /**
     * Matched in onActivityResult so only the gesture-setup result can turn the gesture switch on.
     */
    private final int REQUEST_CODE_GESTURE_LOCK = 100;
    /**
     * Built on the first delete request and reused afterwards.
     */
    private ConfirmPopupView confirmPopupView;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mLayoutFinger = findViewById(R.id.layout_finger);
        mIvFinger = findViewById(R.id.iv_finger);
        mTvFingerprint = findViewById(R.id.tv_fingerprint);
        mLayoutGesture = findViewById(R.id.layout_gesture);
        mIvGesture = findViewById(R.id.iv_gesture);
        mLayoutChangeGesture = findViewById(R.id.layout_change_gesture);
    }


    @Override
    protected void initData() {
        super.initData();
        // Both flags default to false when nothing has been saved yet.
        isFingerprint = CacheUtil.getInstance(mContext).readBoolen("fingerprint_key", false);
        isGesture = CacheUtil.getInstance(mContext).readBoolen("isgesturelock_key", false);
        // The key and cipher are created only here, before any fingerprint dialog can use the
        // cipher.
        if (SecurityUtil.supportFingerprint(this)) {
            SecurityUtil.initKey();
            cipher = SecurityUtil.initCipher();
        } else {
            mLayoutFinger.setVisibility(View.GONE);
            mTvFingerprint.setVisibility(View.GONE);
        }

        // The change-gesture row is shown only while gesture lock is on.
        if (isGesture) {
            mLayoutChangeGesture.setVisibility(View.VISIBLE);
        } else {
            mLayoutChangeGesture.setVisibility(View.GONE);
        }
        mIvFinger.setImageResource(isFingerprint ? R.mipmap.switch_open : R.mipmap.switch_close);
        mIvGesture.setImageResource(isGesture ? R.mipmap.switch_open : R.mipmap.switch_close);
        // A switch that is on is tinted with the theme's primary colour; turning it off clears
        // this filter again.
        if (isFingerprint) {
            mIvFinger.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        }
        if (isGesture) {
            mIvGesture.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so that two dialogs or two activities are not opened.
                if (FastClickUtil.isFastDoubleClick()) return;
                if (isFingerprint) {
                    showDeleteDialog();
                } else {
                    showFingerPrintDialog();
                }

            }
        });
        mIvGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                // Turning gesture lock off needs no confirmation, unlike fingerprint, and takes
                // effect immediately.
                if (isGesture) {
                    mIvGesture.setImageResource(R.mipmap.switch_close);
                    mIvGesture.clearColorFilter();
                    CacheUtil.getInstance(mContext).write("isgesturelock_key", false);
                    mLayoutChangeGesture.setVisibility(View.GONE);
                    isGesture = false;
                } else {
                    // Turning it on is deferred: nothing changes until onActivityResult receives
                    // the result.
                    Intent intent = new Intent(mContext, SetGestureLockActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GESTURE_LOCK);
                }
            }
        });
        mLayoutChangeGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                Intent intent = new Intent(mContext, GestureLockActivity.class);
                // Sends "change" in the "from" extra; no result is read back from this launch.
                intent.putExtra("from", "change");
                startActivity(intent);
            }
        });

        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    private void showDeleteDialog() {
        // Because of this check, the popup and its listener are created only once.
        if (confirmPopupView == null) {
            confirmPopupView = new XPopup.Builder(this)
                    .asConfirm("取消指纹密码",
                            "是否确认取消指纹密码?",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The listener reads the field, which has already been
                                    // assigned by the time the user can confirm.
                                    confirmPopupView.dismiss();
                                    isFingerprint = false;
                                    CacheUtil.getInstance(mContext).write("fingerprint_key", false);
                                    mIvFinger.setImageResource(R.mipmap.switch_close);
                                    mIvFinger.clearColorFilter();

                                }
                            }
                    ).bindLayout(R.layout.view_dialog_ok_alert);
        }
        confirmPopupView.show();

    }


    private void showFingerPrintDialog() {

        // A new fragment is created on each tap, and the field always points to the most recent
        // one.
        dialogFragment = new FingerprintDialogFragment();
        dialogFragment.setCipher(cipher);
        dialogFragment.show(getSupportFragmentManager(), "fingerprint");
        // The listener is attached after show(); the result arrives later, when the user scans a
        // finger.
        dialogFragment.setOnFingerprintSetting(new FingerprintDialogFragment.OnFingerprintSetting() {
            @Override
            public void onFingerprint(boolean result) {
                // On failure the switch, the flag and the cache all stay off.
                if (result) {
                    isFingerprint = true;
                    mIvFinger.setImageResource(R.mipmap.switch_open);
                    mIvFinger.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    CacheUtil.getInstance(mContext).write("fingerprint_key", true);
                    showToast("指纹设置成功！");
                } else {
                    showToast("指纹设置失败！");
                }
            }

            // Cancelling leaves every setting unchanged.
            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled setup, or any other request code, leaves gesture lock off and the cache
        // untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GESTURE_LOCK) {
            isGesture = true;
            mIvGesture.setImageResource(R.mipmap.switch_open);
            mIvGesture.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
            mLayoutChangeGesture.setVisibility(View.VISIBLE);
            CacheUtil.getInstance(mContext).write("isgesturelock_key", true);
        }

    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it takes the same exit path as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 右滑或返回虚拟按键
     */
    private void onBackClick() {
        // The caller always receives RESULT_OK, whether or not any setting changed.
        setResult(RESULT_OK);
        finish();
    }
}
