/*
 * Shows the signed-in user's profile: name, company, account type, completed course count and
 * study time, plus a grid of six shortcut tiles and rows that open other screens. UI changes go
 * through MyHandler messages, which run on the looper of the thread that built the fragment. The
 * head image flow runs from showBottomPopupView to onActivityResult for the album or camera
 * result, then the crop result. From there it goes to FileManager.compressBitmap, whose listener
 * passes the file URL to the presenter. Pull-to-refresh asks the presenter for fresh info, and
 * onSuccess with code 1018 then re-runs updateInfo.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.backstage.BackStageActivity;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.message.MessageActivity;
import com.symevia.yys.module.questionnaire.QuestionnaireActivity;
import com.symevia.yys.module.vip.VipServiceActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.ImageTool;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BottomImagePopupView;
import com.symevia.yys.widgets.SettingTableItemView;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面
 */
public class MineFragment extends BaseMvpFragment<MinePresenter> implements View.OnClickListener {
    /**
     * Message codes handled by MyHandler; each one maps to a single private UI method of this
     * fragment.
     */
    private final int UPDATE_HEAD = 1;
    private final int SHOW_DIALOG = 2;
    private final int DISMISS_DIALOG = 3;
    private final int UPDATE_INFO = 4;

    private SettingTableItemView mStivVip, mStivBecomeTeacher, mStivMsg, mStivBackstage, mStivSetting;
    private ImageView mIvHead, mIvChangeHead, mIvDot;
    private TextView mTvName, mTvCompany, mTvAccountType, mTvNumClass, mTvStudyTime,mTvTitleClass;
    private LinearLayout mLayoutMineClass;
    private SmartRefreshLayout mRefreshLayout;
    private UserManager mUserManager;
    private RecyclerView mRecyclerView;
    private View mLine;
    private BasePopupView mBasePopupView;
    private BottomImagePopupView mBottomImagePopupView;
    /**
     * Local path of the latest cropped head image; it is set in onActivityResult before
     * UPDATE_HEAD is sent, and updateHeadImage reads it.
     */
    private String headPath;

    /**
     * Request codes for screens started through getActivity().startActivityForResult. Their
     * results reach this fragment's onActivityResult only if the host activity passes them on.
     */
    private final int REQUEST_CODE_SETTING = 101;
    private final int REQUEST_CODE_APPLY_TEACHER = 102;
    private final int REQUEST_CODE_VIP = 103;
    private final int REQUEST_CODE_CHECK_MESSAGE = 104;

    /**
     * Built at field initialization, so it binds to the looper of the thread that constructs the
     * fragment; it holds the fragment only weakly.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, mContext);
    }

    @Override
    protected void initView(View mainView) {
        mUserManager = UserManager.getInstance(mContext);
        mIvHead = mainView.findViewById(R.id.iv_head);
        mTvName = mainView.findViewById(R.id.tv_name);
        mIvChangeHead = mainView.findViewById(R.id.iv_change_head);
        mRecyclerView = mainView.findViewById(R.id.recyclerView);
        mTvCompany = mainView.findViewById(R.id.tv_company);
        mTvAccountType = mainView.findViewById(R.id.tv_account_type);
        mStivVip = mainView.findViewById(R.id.stiv_vip);
        mStivBecomeTeacher = mainView.findViewById(R.id.stiv_become_teacher);
        mStivMsg = mainView.findViewById(R.id.stiv_msg);
        mStivBackstage = mainView.findViewById(R.id.stiv_backstage);
        mStivSetting = mainView.findViewById(R.id.stiv_setting);
        mTvNumClass = mainView.findViewById(R.id.tv_num_class);
        mTvStudyTime = mainView.findViewById(R.id.tv_study_time);
        mLayoutMineClass = mainView.findViewById(R.id.layout_mine_class);
        mRefreshLayout = mainView.findViewById(R.id.refreshLayout);
        mLine = mainView.findViewById(R.id.line);
        mIvDot = mainView.findViewById(R.id.iv_dot);
        mTvTitleClass = mainView.findViewById(R.id.tv_title_class);
    }

    @Override
    protected void initData() {
        super.initData();
        mTvTitleClass.setText(TextUtil.formatTitle(2,getString(R.string.title_class_done)));

        // Only pull-down refresh is used here; load-more stays off, which is why
        // setRefreshing(false) has nothing to end in practice.
        mRefreshLayout.setEnableLoadMore(false);

        // Four columns, so the six tiles fill one full row and half of a second.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Order matters because IconAdapter picks each tile's icon and target screen by position.
        // Index 0 is star, 1 test, 2 train, 3 certificate, 4 event and 5 questionnaire.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.title_mine_star));
        titles.add(TextUtil.formatTitle(3,getString(R.string.title_mine_test)));
        titles.add(TextUtil.formatTitle(1,getString(R.string.title_mine_train)));
        titles.add(getString(R.string.title_mine_certificate));
        titles.add(TextUtil.formatTitle(4,getString(R.string.title_mine_event)));
        titles.add(getString(R.string.title_mine_questionnaire));
        mStivBecomeTeacher.setTitle(TextUtil.formatTitle(5,getString(R.string.title_become_teacher)));

        IconAdapter adapter = new IconAdapter(mContext, titles);
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Fills the profile from the user info UserManager already holds, before any refresh
        // result arrives.
        mMyHandler.sendEmptyMessage(UPDATE_INFO);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvChangeHead.setOnClickListener(this);
        mStivVip.setOnClickListener(this);
        mStivBecomeTeacher.setOnClickListener(this);
        mStivMsg.setOnClickListener(this);
        mStivBackstage.setOnClickListener(this);
        mStivSetting.setOnClickListener(this);
        mLayoutMineClass.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The presenter answers through onSuccess, where request code 1018 re-renders the
                // profile.
                mPresenter.queryMineInfo();
            }
        });
    }

    /**
     * 更新个人信息
     */
    private void updateInfo() {
        // Set before the null check, so the account-type label is shown even when there is no user
        // info.
        mTvAccountType.setVisibility(View.VISIBLE);
        // When no user info is stored yet, nothing past the account type visibility is updated.
        if (mUserManager.getUserInfo() != null) {
            mTvName.setText(TextUtil.getText(mUserManager.getUserInfo().getNickname()));
            mTvCompany.setText(TextUtil.getText(mUserManager.getUserInfo().getCompany_name()));
        } else {
            return;
        }
        // Lecturer status 1 hides the become-teacher row and the divider. Status 2 shows the row
        // with the already-applied text, which onClick also uses to block a second application.
        // Any other value shows the row with empty content.
        if (mUserManager.getUserInfo().getLecturer_status() == 1) {
            mStivBecomeTeacher.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else if (mUserManager.getUserInfo().getLecturer_status() == 2) {
            mStivBecomeTeacher.setVisibility(View.VISIBLE);
            mStivBecomeTeacher.setContent(R.string.already_apply_teacher);
        } else {
            mStivBecomeTeacher.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mStivBecomeTeacher.setContent("");
        }
        // Only identity 1 and 0 pick a label; any other value leaves whatever text the label
        // already had.
        if (mUserManager.getUserInfo().getIdentity_status() == 1) {
            mTvAccountType.setText(R.string.account_type_temp);
        } else if (mUserManager.getUserInfo().getIdentity_status() == 0) {
            mTvAccountType.setText(R.string.account_type_offical);
        }
        if (mUserManager.getUserInfo().getMember_display_status() == 0) {
            mStivVip.setVisibility(View.GONE);
        } else {
            mStivVip.setVisibility(View.VISIBLE);
        }
        // Overrides the divider choice made in the lecturer branch: the divider shows only when
        // both the VIP row and the become-teacher row are visible. For example, lecturer status 1
        // with member_display_status 1 hides the teacher row, so the divider ends GONE.
        if (mStivVip.getVisibility() == View.VISIBLE && mStivBecomeTeacher.getVisibility() == View.VISIBLE) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }
        ImageUtil.getInstance(mContext).loadHead(mUserManager.getUserInfo().getHead_img(), mIvHead);
        mTvNumClass.setText(String.valueOf(mUserManager.getUserInfo().getComplete_course()));
        // The stored duration is divided by 60 and shown with the minutes suffix.
        mTvStudyTime.setText((mUserManager.getUserInfo().getStudy_duration() / 60) + "分钟");
        showDot();
        // For identity 0 the backstage row shows only when ModuleConstant.adminModule is
        // non-empty. For any other identity it always shows, and onClick answers with a toast
        // instead of opening the screen.
        if (mUserManager.getUserInfo().getIdentity_status() == 0) {
            if (ModuleConstant.adminModule == null || ModuleConstant.adminModule.isEmpty()) {
                mStivBackstage.setVisibility(View.GONE);
            } else {
                mStivBackstage.setVisibility(View.VISIBLE);
            }
        } else {
            mStivBackstage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from updateInfo, onResume and onSuccess with code 1051. Posting to mIvDot queues the
     * work on the view's UI thread, where it asks MainActivity to check for new messages. It then
     * reads the cached haveNewMessage flag, defaulting to false, to show or hide the dot.
     */
    public void showDot() {
        if (null != mIvDot){
            mIvDot.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.mActivity.haveNewMessage();
                    boolean haveNew = CacheUtil.getInstance(mContext).readBoolen(CommonConstant.haveNewMessage, false);
                    LogUtils.d("haveNew: " + haveNew);
                    if (haveNew) {
                        mIvDot.setVisibility(View.VISIBLE);
                    } else {
                        mIvDot.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped for every row, within whatever window FastClickUtil uses.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_change_head:
                // Opening the image picker goes through the handler like the other UI updates.
                mMyHandler.sendEmptyMessage(SHOW_DIALOG);
                break;
            case R.id.stiv_vip:
                // Each launch is skipped when the fragment has no host activity, because the
                // screen is started from getActivity().
                if (getActivity() == null) {
                    return;
                }
                Intent intentVip = new Intent(mContext, VipServiceActivity.class);
                getActivity().startActivityForResult(intentVip, REQUEST_CODE_VIP);
                break;
            case R.id.stiv_become_teacher:
                // A pending application, status 2, only shows a wait toast instead of opening the
                // form again.
                if (mUserManager.getUserInfo().getLecturer_status() == 2) {
                    showToast("您已提交过申请,请等待审核");
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, BecomeTeacherActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE_APPLY_TEACHER);
                break;
            case R.id.stiv_msg:
                if (getActivity() == null) {
                    return;
                }
                Intent intentMsg = new Intent(mContext, MessageActivity.class);
                getActivity().startActivityForResult(intentMsg, REQUEST_CODE_CHECK_MESSAGE);
                break;
            case R.id.stiv_backstage:
                if (mUserManager.getUserInfo().getIdentity_status() == 0) {
                    if (ModuleConstant.adminModule == null || ModuleConstant.adminModule.isEmpty()) {
                        showToast(R.string.toast_have_no_backstage_function);
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intentBackstage = new Intent(mContext, BackStageActivity.class);
                    getActivity().startActivity(intentBackstage);
                } else {
                    showToast(R.string.toast_offical_open);
                }
                break;
            case R.id.stiv_setting:
                if (getActivity() == null) {
                    return;
                }
                Intent intentSetting = new Intent(mContext, SettingActivity.class);
                getActivity().startActivityForResult(intentSetting, REQUEST_CODE_SETTING);
                break;
            case R.id.layout_mine_class:
                if (getActivity() == null) {
                    return;
                }
                Intent intentCollect = new Intent(mContext, MineClassActivity.class);
                getActivity().startActivity(intentCollect);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Presenter results by request code: 1009 carries a head image string that is written into
        // the cached user info and passed back to setUserInfo with true. 1018 re-renders the whole
        // profile, and 1051 rechecks the message dot.
        if (requestCode == 1009) {
            mUserManager.getUserInfo().setHead_img((String) data);
            mUserManager.setUserInfo(mUserManager.getUserInfo(), true);
        } else if (requestCode == 1018) {
            mMyHandler.sendEmptyMessage(UPDATE_INFO);
        } else if (requestCode == 1051) {
            showDot();
        }
    }

    /**
     * Receives FileManager.compressBitmap callbacks for the cropped head image; progress reports
     * are ignored.
     */
    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onProgress(int requestCode, FileInfoBean mFileInfoBean, int percent, boolean finish) {

        }

        @Override
        public void onSuccess(int requestCode, FileInfoBean mFileInfoBean, Object msg) {
            // On request code 887 the compressed file's URL goes to the presenter's
            // updateUserHead.
            if (requestCode == 887) {
                ((MinePresenter) mPresenter).updateUserHead(mFileInfoBean.getFileUrl());
            }
        }

        @Override
        public void onError(int requestCode, int errorMsg, int errorCode) {
            // Only the error value -197 is shown to the user; every other error passes silently.
            if (errorMsg == -197) {
                showToast(errorCode);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here, including the popup dismissal, so a
        // cancelled pick leaves the image popup open.
        if (resultCode == Activity.RESULT_OK) {
            // Album pick: the chosen image is handed to ImageTool, the crop screen opens on
            // ImageTool's image URI, and then the popup closes.
            if (requestCode == CommonConstant.REQUEST_CODE_ALBUM) {
                ImageTool.setAlbumImageUri(getActivity(), data);
                ImageTool.cropImage(getActivity(), ImageTool.getImageFileUri());
                mMyHandler.sendEmptyMessage(DISMISS_DIALOG);
            } else if (requestCode == CommonConstant.REQUEST_CODE_CAMERA) {
                ImageTool.cropImage(getActivity(), ImageTool.getImageFileUri());
                mMyHandler.sendEmptyMessage(DISMISS_DIALOG);
            } else if (requestCode == CommonConstant.REQUEST_CODE_CROP) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream((getActivity().getContentResolver()).openInputStream(ImageTool.getUritempFile()));
                    if (bitmap == null || TextUtils.isEmpty(ImageTool.getmTargetPath())) {
                        return;
                    }
                    headPath = ImageTool.getmTargetPath();
                    // Shows the local cropped file at once, before compression and the presenter
                    // call finish.
                    mMyHandler.sendEmptyMessage(UPDATE_HEAD);

                    FileInfoBean mFileInfoBean = new FileInfoBean();
                    mFileInfoBean.setFilePath(headPath);
                    // Compression reports back through mOnHttpLoadingListener, whose success with
                    // code 887 forwards the file URL to the presenter.
                    FileManager.getInstance(mContext).compressBitmap(mFileInfoBean, null, mOnHttpLoadingListener);

                } catch (FileNotFoundException e) {
                    // A missing crop output is only printed; the head image stays unchanged.
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_SETTING) {
                // Back from settings, only the nickname is refreshed from the cached user info.
                LogUtils.d("update user info");
                mTvName.setText(TextUtil.getText(mUserManager.getUserInfo().getNickname()));
            } else if (requestCode == REQUEST_CODE_APPLY_TEACHER) {
                // Marks the application as pending locally, so later taps show the wait toast
                // without needing a refresh first.
                mUserManager.getUserInfo().setLecturer_status(2);
                mStivBecomeTeacher.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
                mStivBecomeTeacher.setContent(R.string.already_apply_teacher);
            } else if (requestCode == REQUEST_CODE_VIP) {
                // Returning from the VIP screen re-renders the full profile from the cached info.
                mMyHandler.sendEmptyMessage(UPDATE_INFO);
            } else if (requestCode == REQUEST_CODE_CHECK_MESSAGE) {
                LogUtils.d("get home data!");
                // Returning from the message screen asks the presenter for home data, rather than
                // calling showDot directly.
                mPresenter.getHomeData();
            }
        }
    }

    /**
     * In both branches the SmartRefreshLayout animation ends: true finishes the pull refresh and
     * false finishes load-more.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message dot is rechecked every time the page comes back to the foreground.
        showDot();
    }

    /**
     * Dispatches the four message codes to the fragment's private UI methods. Messages that arrive
     * after the weakly held fragment has been collected are dropped.
     */
    private class MyHandler extends Handler {

        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_HEAD:
                    ((MineFragment) mReference.get()).updateHeadImage();
                    break;
                case SHOW_DIALOG:
                    ((MineFragment) mReference.get()).showBottomPopupView();
                    break;
                case DISMISS_DIALOG:
                    ((MineFragment) mReference.get()).dismissPopupView();
                    break;
                case UPDATE_INFO:
                    ((MineFragment) mReference.get()).updateInfo();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateHeadImage() {
        ImageUtil.getInstance(mContext).loadHeadFile(headPath, mIvHead);
    }

    /**
     * The popup view and its XPopup wrapper are built once on first use and then reused for every
     * later show.
     */
    private void showBottomPopupView() {
        if (mBottomImagePopupView == null) {
            mBottomImagePopupView = new BottomImagePopupView(mContext);
            mBottomImagePopupView.setActivity(getActivity());
        }
        if (mBasePopupView == null) {
            mBasePopupView = new XPopup.Builder(mContext)
                    .asCustom(mBottomImagePopupView);
        }
        mBasePopupView.show();
    }

    /**
     * Sent after an album or camera result, so the picker popup closes while the crop screen
     * opens.
     */
    private void dismissPopupView() {
        mBasePopupView.dismiss();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_mine;
    }

    /**
     * Grid adapter with one delegate that accepts every item. The position alone decides the icon
     * and the destination, so it must match the title order built in initData.
     */
    public class IconAdapter extends MultiItemTypeAdapter<String> {

        public IconAdapter(Context context, List<String> mData) {
            super(context, mData);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<String> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_mine_icons;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, String s, final int position) {
                // Positions past 5 fall back to the first icon.
                ImageView icon = holder.getView(R.id.iv_icon);
                holder.setText(R.id.tv_title, TextUtil.getText(s));
                switch (position) {
                    case 0:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wdsc, icon);
                        break;
                    case 1:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wdks, icon);
                        break;
                    case 2:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wdpx, icon);
                        break;
                    case 3:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wdzs, icon);
                        break;
                    case 4:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wdhd, icon);
                        break;
                    case 5:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wjdc, icon);
                        break;
                    default:
                        ImageUtil.getInstance(mContext).load(R.mipmap.wd_wdsc, icon);
                        break;
                }
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()){
                            return;
                        }
                        // Positions past 5 leave intent null, so a tap on such a tile does
                        // nothing.
                        Intent intent = null;
                        switch (position) {
                            case 0:
                                intent = new Intent(mContext, MineStarActivity.class);
                                break;
                            case 1:
                                intent = new Intent(mContext, MineTestActivity.class);
                                break;
                            case 2:
                                intent = new Intent(mContext, MineTrainActivity.class);
                                break;
                            case 3:
                                intent = new Intent(mContext, MineCertificateActivity.class);
                                break;
                            case 4:
                                intent = new Intent(mContext, MineEventActivity.class);
                                break;
                            case 5:
                                intent = new Intent(mContext, QuestionnaireActivity.class);
                                break;
                            default:
                                break;
                        }
                        if (intent != null) {
                            // Started without a request code, so nothing comes back to
                            // onActivityResult from these screens.
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
