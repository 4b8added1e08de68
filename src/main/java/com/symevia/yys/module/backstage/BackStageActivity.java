/*
 * Shows an admin menu of up to three tiles built from the static ModuleConstant.adminModule list,
 * and gates it behind a fingerprint or gesture unlock. setIconData fills the tiles and sets the
 * user and organization flags, then checkSecurity picks fingerprint, gesture or a prompt to open
 * the security center. A successful unlock calls showGiude, which on the first visit posts message
 * 1 to MyHandler; the handler calls startGuide, and the next button moves step up to stepAll.
 * Tapping a tile opens a screen chosen by the component code of the list entry at that tile's
 * position.
 */
package com.symevia.yys.module.backstage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.backstage.classes.ClassActivity;
import com.symevia.yys.module.backstage.depart.DepartActivity;
import com.symevia.yys.module.backstage.user.UserActivity;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.module.mine.security.SecurityCenterActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.SecurityUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.FingerprintDialogFragment;
import com.symevia.yys.widgets.gesture.GestureLockLayout;
import com.zhl.userguideview.MeasureUtil;
import com.zhl.userguideview.UserGuideView;

import java.lang.ref.WeakReference;

import javax.crypto.Cipher;

public class BackStageActivity extends BaseActivity {
    private CustomToolBar mCustomToolBar;
    private TextView mTvGuide;
    private UserGuideView mGuideView;
    private LinearLayout mLayoutUser;
    private LinearLayout mLayoutOrganization;
    private LinearLayout mLayoutClass;
    private Button mBtnNext;
    private TextView mTvHintOrganization;
    private TextView mTvHintUser;
    private ImageView mIvArrowOrganization;
    private ImageView mIvArrowUser;
    /**
     * Current guide step. The guide text click resets it to 0, and the next button raises it by
     * one while it is below stepAll.
     */
    private int step;
    /**
     * Message code for showing the guide. showGiude posts the literal 1, and MyHandler also checks
     * for 1, so these must stay equal.
     */
    private final int SHOW_GUIDE = 1;
    /**
     * Both flags are recomputed by setIconData and decide whether the guide entry is visible, how
     * many steps the guide has and which hint text it shows.
     */
    private boolean haveUserManage = false;//有人员管理
    private boolean haveOrgManage = false;//有组织结构管理
    private Group mGroup1;
    private Group mGroup2;
    /**
     * Index of the last guide step: 1 when both flags are set, otherwise 0. It is written by
     * startGuide and by the no-flags branch of setIconData.
     */
    private int stepAll = 0;
    private TextView mTvUser;
    private ImageView mIvUser;
    private TextView mTvOrganization;
    private ImageView mIvOrganization;
    private TextView mTvClass;
    private ImageView mIvClass;

    /**
     * Request code for the security center screen, matched in onActivityResult.
     */
    private final int REQUEST_CODE_SET_SECURITY = 101;
    private ConfirmPopupView confirmPopupView;//是否去设置安全中心
    private ConstraintLayout mLayoutGesture;
    private TextView mHintTV;
    private GestureLockLayout mGestureLock;
    private Animation animation;
    /**
     * Created during field initialisation, so its no-argument Handler binds to the thread that
     * builds the activity.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    /**
     * Gesture attempts left for the hint text. It starts at 5, is passed to setTryTimes, and drops
     * by one on each mismatch. It is never reset, so a later setGestureListener call passes the
     * lowered count.
     */
    private int mNumber = 5;

    private FingerprintDialogFragment dialogFragment;
    /**
     * Set only when fingerprint is supported. Otherwise it keeps its current value, which starts
     * as null.
     */
    private Cipher cipher;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_back_stage;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvGuide = findViewById(R.id.tv_guide);
        mGuideView = findViewById(R.id.guideView);
        mLayoutUser = findViewById(R.id.layout_user);
        mLayoutOrganization = findViewById(R.id.layout_organization);
        mLayoutClass = findViewById(R.id.layout_class);
        mBtnNext = findViewById(R.id.btn_next);
        mTvHintOrganization = findViewById(R.id.tv_hint_organization);
        mTvHintUser = findViewById(R.id.tv_hint_user);
        mIvArrowOrganization = findViewById(R.id.iv_arrow_organization);
        mIvArrowUser = findViewById(R.id.iv_arrow_user);
        mGroup1 = findViewById(R.id.group1);
        mGroup2 = findViewById(R.id.group2);
        mTvUser = findViewById(R.id.tv_user);
        mTvOrganization = findViewById(R.id.tv_organization);
        mTvClass = findViewById(R.id.tv_class);
        mIvUser = findViewById(R.id.iv_user);
        mIvOrganization = findViewById(R.id.iv_organization);
        mIvClass = findViewById(R.id.iv_class);

        mLayoutGesture = findViewById(R.id.layout_gesture);
        mHintTV = findViewById(R.id.hintTV);
        mGestureLock = findViewById(R.id.gestureLock);
    }

    @Override
    protected void initData() {
        super.initData();
        // The tiles and flags must be set before checkSecurity, because a successful unlock calls
        // showGiude, which reads the guide entry's visibility set here.
        setIconData();
        // Touching outside cannot close the guide. It closes only through the final press of the
        // next button.
        mGuideView.setTouchOutsideDismiss(false);
        mGuideView.setStatusBarHeight(MeasureUtil.getStatuBarHeight(this));
        //检查手势指纹是否开启
        checkSecurity();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                //引导
                step = 0;
                // Restarts the guide from step 0 on every click, whatever the first-login flag
                // says.
                mMyHandler.sendEmptyMessage(SHOW_GUIDE);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                // With both flags set, stepAll is 1. The first press moves step from 0 to 1 and
                // highlights the first tile. The second press finds 1 not below 1 and hides the
                // guide. With one flag set, the first press hides it.
                if (step < stepAll) {
                    step++;
                    mMyHandler.sendEmptyMessage(SHOW_GUIDE);
                    LogUtils.d("step: " + step);
                } else {
                    // Only the user hint and arrow are hidden here, because every final guide
                    // state has already hidden the organization hint and arrow.
                    mGuideView.setVisibility(View.GONE);
                    mBtnNext.setVisibility(View.GONE);
                    mTvHintUser.setVisibility(View.GONE);
                    mIvArrowUser.setVisibility(View.GONE);
                }
            }
        });

        // The three tiles show list entries 0, 1 and 2 in that order, whatever module type each
        // entry holds. jumpToModule therefore resolves the target from the entry, not from the
        // tile.
        mLayoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                //跳转人员管理
                jumpToModule(0);
            }
        });

        mLayoutOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                //跳转组织管理
                jumpToModule(1);
            }
        });
        mLayoutClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) return;
                //跳转课程管理
                jumpToModule(2);
            }
        });

    }

    //开始引导
    public void startGuide(View v) {
        // Called only through MyHandler, so step and stepAll decide what is shown. stepAll is
        // recomputed here from the flags before the next button reads it.
        mGuideView.setVisibility(View.VISIBLE);
        if (haveUserManage && haveOrgManage) {
            stepAll = 1;
            // Two-step guide: step 0 highlights the second tile with the organization hint, and
            // step 1 highlights the first tile with the user hint. Any other step value leaves the
            // hints as they were.
            switch (step) {
                case 0:
                    mTvHintOrganization.setVisibility(View.VISIBLE);
                    mTvHintUser.setVisibility(View.GONE);
                    mBtnNext.setVisibility(View.VISIBLE);
                    mIvArrowOrganization.setVisibility(View.VISIBLE);
                    mIvArrowUser.setVisibility(View.GONE);
                    mBtnNext.setText("下一步");
                    mGuideView.setHighLightView(mLayoutOrganization);
                    break;
                case 1:
                    mTvHintOrganization.setVisibility(View.GONE);
                    mTvHintUser.setVisibility(View.VISIBLE);
                    mIvArrowOrganization.setVisibility(View.GONE);
                    mIvArrowUser.setVisibility(View.VISIBLE);
                    mBtnNext.setVisibility(View.VISIBLE);
                    mBtnNext.setText("知道了");
                    mGuideView.setHighLightView(mLayoutUser);
                    break;
            }
        } else {
            // Single-step guide: it always highlights the first tile. The hint text comes from
            // whichever flag is set; with neither flag set this code path is not reached through
            // the guide entry, because that entry is hidden.
            stepAll = 0;
            mTvHintOrganization.setVisibility(View.GONE);
            mTvHintUser.setVisibility(View.VISIBLE);
            mIvArrowOrganization.setVisibility(View.GONE);
            mIvArrowUser.setVisibility(View.VISIBLE);
            if (haveUserManage) {
                mTvHintUser.setText(R.string.back_stage_hint_user);
            } else {
                mTvHintUser.setText(R.string.back_stage_hint_organization);
            }
            mBtnNext.setVisibility(View.VISIBLE);
            mBtnNext.setText("知道了");
            mGuideView.setHighLightView(mLayoutUser);
        }
    }

    /**
     * Runs after a successful unlock. It returns at once once "haveLoginOnce" is true, so the
     * automatic guide appears at most once per cache.
     */
    private void showGiude(){
        //判断是否第一次进入
        if (CacheUtil.getInstance(mContext).readBoolen("haveLoginOnce", false)) return;
        // The flag is written only when the guide entry is visible, so an account without user or
        // organization modules keeps the guide pending for a later visit.
        if (mTvGuide.getVisibility() == View.VISIBLE) {
            mMyHandler.sendEmptyMessage(1);
            CacheUtil.getInstance(mContext).write("haveLoginOnce", true);
        }
    }

    //设置 模块icon 和 文字
    private void setIconData() {
        // The flags are cleared first because this method sets them only on matches. A stale true
        // from an earlier call would otherwise survive.
        haveUserManage = false;
        haveOrgManage = false;
        // Null or empty list: no tile text is set, the groups keep their layout visibility, and
        // both flags stay false, so the guide entry is hidden below.
        if (ModuleConstant.adminModule == null || ModuleConstant.adminModule.isEmpty()) {
        } else if (ModuleConstant.adminModule.size() == 1) {
            // One entry: both groups are hidden and only the first tile is filled.
            mGroup1.setVisibility(View.GONE);
            mGroup2.setVisibility(View.GONE);
            JSONObject obj = ModuleConstant.adminModule.getJSONObject(0);
            String title = obj.getString("title");
            mTvUser.setText(title);
            // getIntValue yields 0 for a missing key. A code other than 97001, 97003 or 97004
            // keeps the layout's default icon and sets no flag, but the title is still shown.
            int component = obj.getIntValue("component");
            if (component == 97001) {
                // These titles are static fields on ModuleConstant, so other screens can read
                // them. A later entry with the same code overwrites an earlier title.
                ModuleConstant.mUserTitle = title;
                haveUserManage = true;
                mIvUser.setImageResource(R.mipmap.wd_yhgu);
            } else if (component == 97003) {
                ModuleConstant.mOrgTitle = title;
                haveOrgManage = true;
                mIvUser.setImageResource(R.mipmap.wd_jgzzgl);
            } else if (component == 97004) {
                ModuleConstant.mClassTitle = title;
                mIvUser.setImageResource(R.mipmap.wd_kcgl);
            }
        } else if (ModuleConstant.adminModule.size() == 2) {
            // Two entries: group1 stays hidden and group2 is shown. Entries 0 and 1 fill the first
            // and second tiles.
            mGroup1.setVisibility(View.GONE);
            mGroup2.setVisibility(View.VISIBLE);
            JSONObject obj = ModuleConstant.adminModule.getJSONObject(0);
            String title = obj.getString("title");
            mTvUser.setText(title);
            int component = obj.getIntValue("component");
            if (component == 97001) {
                ModuleConstant.mUserTitle = title;
                haveUserManage = true;
                mIvUser.setImageResource(R.mipmap.wd_yhgu);
            } else if (component == 97003) {
                ModuleConstant.mOrgTitle = title;
                haveOrgManage = true;
                mIvUser.setImageResource(R.mipmap.wd_jgzzgl);
            } else if (component == 97004) {
                ModuleConstant.mClassTitle = title;
                mIvUser.setImageResource(R.mipmap.wd_kcgl);
            }
            JSONObject obj2 = ModuleConstant.adminModule.getJSONObject(1);
            String title2 = obj2.getString("title");
            mTvOrganization.setText(title2);
            int component2 = obj2.getIntValue("component");
            if (component2 == 97001) {
                ModuleConstant.mUserTitle = title2;
                haveUserManage = true;
                mIvOrganization.setImageResource(R.mipmap.wd_yhgu);
            } else if (component2 == 97003) {
                ModuleConstant.mOrgTitle = title2;
                haveOrgManage = true;
                mIvOrganization.setImageResource(R.mipmap.wd_jgzzgl);
            } else if (component2 == 97004) {
                ModuleConstant.mClassTitle = title2;
                mIvOrganization.setImageResource(R.mipmap.wd_kcgl);
            }
        } else {
            // Three or more entries: both groups are shown and only entries 0 to 2 are read. Any
            // further entries get no tile.
            mGroup1.setVisibility(View.VISIBLE);
            mGroup2.setVisibility(View.VISIBLE);
            JSONObject obj = ModuleConstant.adminModule.getJSONObject(0);
            String title = obj.getString("title");
            mTvUser.setText(title);
            int component = obj.getIntValue("component");
            if (component == 97001) {
                ModuleConstant.mUserTitle = title;
                haveUserManage = true;
                mIvUser.setImageResource(R.mipmap.wd_yhgu);
            } else if (component == 97003) {
                ModuleConstant.mOrgTitle = title;
                haveOrgManage = true;
                mIvUser.setImageResource(R.mipmap.wd_jgzzgl);
            } else if (component == 97004) {
                ModuleConstant.mClassTitle = title;
                mIvUser.setImageResource(R.mipmap.wd_kcgl);
            }
            JSONObject obj2 = ModuleConstant.adminModule.getJSONObject(1);
            String title2 = obj2.getString("title");
            mTvOrganization.setText(title2);
            int component2 = obj2.getIntValue("component");
            if (component2 == 97001) {
                ModuleConstant.mUserTitle = title2;
                haveUserManage = true;
                mIvOrganization.setImageResource(R.mipmap.wd_yhgu);
            } else if (component2 == 97003) {
                ModuleConstant.mOrgTitle = title2;
                haveOrgManage = true;
                mIvOrganization.setImageResource(R.mipmap.wd_jgzzgl);
            } else if (component2 == 97004) {
                ModuleConstant.mClassTitle = title2;
                mIvOrganization.setImageResource(R.mipmap.wd_kcgl);
            }
            JSONObject obj3 = ModuleConstant.adminModule.getJSONObject(2);
            String title3 = obj3.getString("title");
            mTvClass.setText(title3);
            int component3 = obj3.getIntValue("component");
            if (component3 == 97001) {
                ModuleConstant.mUserTitle = title3;
                haveUserManage = true;
                mIvClass.setImageResource(R.mipmap.wd_yhgu);
            } else if (component3 == 97003) {
                ModuleConstant.mOrgTitle = title3;
                haveOrgManage = true;
                mIvClass.setImageResource(R.mipmap.wd_jgzzgl);
            } else if (component3 == 97004) {
                ModuleConstant.mClassTitle = title3;
                mIvClass.setImageResource(R.mipmap.wd_kcgl);
            }
        }
        // With neither flag set, the guide entry is hidden and stepAll is forced to 0. Otherwise
        // stepAll is left for startGuide to set.
        if (!haveUserManage && !haveOrgManage) {
            mTvGuide.setVisibility(View.GONE);
            stepAll = 0;
        } else {
            mTvGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns message 1 into a startGuide call on the handler's thread. A message arriving after the
     * referenced activity has been cleared is ignored.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                if (msg.what == 1) {
                    startGuide(null);
                }
            }
        }
    }

    /**
     * 跳转人员管理
     */
    private void JumpToUser() {
        // Opens the user screen with no extras.
        startActivity(new Intent(mContext, UserActivity.class));
    }

    /**
     * 跳转组织管理
     */
    private void JumpToOrg() {
        // The organization screen gets the extra "from" set to "watch" through a Bundle.
        Intent intent = new Intent(mContext, DepartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "watch");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳转课程管理
     */
    private void JumpToClass() {
        // Opens the class screen with no extras. It is also the fallback target of jumpToModule.
        startActivity(new Intent(mContext, ClassActivity.class));
    }

    private void jumpToModule(int index) {
        // A null list, or an index past its end, falls back to the class screen. For example, with
        // two entries, index 2 opens ClassActivity.
        if (ModuleConstant.adminModule == null || ModuleConstant.adminModule.size() <= index) {
            JumpToClass();
            return;
        }
        int component = ModuleConstant.adminModule.getJSONObject(index).getIntValue("component");
        // Only 97001 and 97003 get their own screens. Every other code, including 97004, 0 and
        // unknown values, opens the class screen.
        if (component == 97001) {
            JumpToUser();
        } else if (component == 97003) {
            JumpToOrg();
        } else {
            JumpToClass();
        }
    }

    /**
     * 没设置安全中心，提示用户去安全中心
     */
    public void toSetSecurity() {
        // The popup is built once and reused on later calls. Outside touches and the back key
        // cannot dismiss it, so the user must either go to the security center or leave.
        if (confirmPopupView == null) {
            confirmPopupView = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false) // 设置按返回键能否退出弹窗
                    .asConfirm(getString(R.string.title_setting),
                            getString(R.string.dialog_remind_set_security),
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(mContext, SecurityCenterActivity.class);
                                    // Started for a result, so returning from the security center
                                    // reaches onActivityResult and runs the checks again.
                                    startActivityForResult(intent, REQUEST_CODE_SET_SECURITY);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling closes this screen, so the menu cannot be used
                                    // without a security setting.
                                    finish();
                                }
                            }).bindLayout(R.layout.view_dialog_ok_alert);
        }
        confirmPopupView.show();
    }

    /**
     * 设置指纹解锁
     */
    private void setFingerprint() {
        // A key and cipher are prepared only when the device supports fingerprint. Without a
        // usable cipher, the code falls back to the gesture flag and then to the security prompt.
        if (SecurityUtil.supportFingerprint(this)) {
            SecurityUtil.initKey();
            cipher = SecurityUtil.initCipher();
        }
        if (cipher != null) {
            showFingerPrintDialog(cipher);
        } else if (CacheUtil.getInstance(mContext).readBoolen("isgesturelock_key", false)) {
            setGestureListener();
        } else {
            toSetSecurity();
        }
    }

    private void showFingerPrintDialog(Cipher cipher) {
        // A new dialog is created on each call, and the listener is attached after show(). A
        // failed match or a cancel finishes the activity; a success dismisses the dialog and may
        // start the guide.
        dialogFragment = new FingerprintDialogFragment();
        dialogFragment.setCipher(cipher);
        dialogFragment.show(getSupportFragmentManager(), "fingerprint");
        dialogFragment.setOnFingerprintSetting(new FingerprintDialogFragment.OnFingerprintSetting() {
            @Override
            public void onFingerprint(boolean result) {
                if (result) {
                    showToast("指纹解锁成功！");
                    dialogFragment.dismiss();
                    showGiude();
                } else {
                    showToast("指纹解锁失败！");
                    finish();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * 设置手势解锁
     */
    private void setGestureListener() {
        // The stored gesture string becomes the lock's answer. With an empty key the overlay is
        // not made visible here, but the lock is still configured below.
        String key = CacheUtil.getInstance(mContext).readString("gesturelock_key", "");
        LogUtils.d(key);
        if (!TextUtils.isEmpty(key)) {
            //设置过手势密码
            mLayoutGesture.setVisibility(View.VISIBLE);
            mGestureLock.setAnswer(key);
        } else {
            showToast("没有设置过手势密码");
        }
        //设置点阵大小
        mGestureLock.setDotCount(3);
        mGestureLock.setMode(1);
        //设置密码输入最多次数
        mGestureLock.setTryTimes(mNumber);

        // The same shake animation is played on both the hint text and the lock view on each
        // mismatch.
        animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        //绘制手势状态监听
        mGestureLock.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {

            //绘制密码已选中
            @Override
            public void onGestureSelected(int id) {
            }

            //绘制完成
            @Override
            public void onGestureFinished(boolean isMatched) {
                // A match hides the overlay and goes on to the guide check. A mismatch lowers
                // mNumber: with 5 left, the first miss shows "你还有4次机会" and vibrates.
                if (isMatched) {
                    mLayoutGesture.setVisibility(View.GONE);
                    //通过，进入程序
                    showGiude();
                } else {
                    mHintTV.setVisibility(View.VISIBLE);
                    mNumber--;
                    mHintTV.setText("你还有" + mNumber + "次机会");
                    mHintTV.startAnimation(animation);
                    mGestureLock.startAnimation(animation);
                    SecurityUtil.setVibrate(mContext);
                }
                // Runs for both outcomes. The drawn pattern stays visible for 300 ms and is then
                // cleared.
                resetGesture();
            }

            //超过最大次数，禁止继续绘制
            @Override
            public void onGestureTryTimesBoundary() {
                // At the limit, drawing is disabled. The overlay stays up and nothing here
                // finishes the activity.
                mGestureLock.setTouchable(false);
            }
        });

    }

    //重置手势锁
    private void resetGesture() {
        // A new Handler on the calling thread's looper. The lock is cleared 300 ms later, and
        // nothing cancels the post if the activity finishes first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLock.resetGesture();
            }
        }, 300);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, and the cache flags are read again. If they are still unset,
        // toSetSecurity shows the same popup instance again.
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the security-center request re-runs the check.
        if (requestCode == REQUEST_CODE_SET_SECURITY) {
            //重新检查是否设置手势,如果设置,则可以进入程序
            checkSecurity();
        }
    }

    private void checkSecurity() {
        // The fingerprint flag takes priority over the gesture flag. setFingerprint may still fall
        // back to gesture or to the prompt if no cipher can be built.
        boolean finOpen = CacheUtil.getInstance(mContext).readBoolen("fingerprint_key", false);
        boolean gesLockOpen = CacheUtil.getInstance(mContext).readBoolen("isgesturelock_key", false);
        if (finOpen || gesLockOpen) {
            if (finOpen) {
                setFingerprint();
            } else {
                setGestureListener();
            }
        } else {
            toSetSecurity();
        }
    }

}
