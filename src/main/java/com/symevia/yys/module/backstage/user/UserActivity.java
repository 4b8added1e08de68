/*
 * Shows a paged, filterable list of team members, opens an add or edit screen for a member, and
 * shares an invitation QR code image. Loading goes through getData, which asks the presenter for
 * users after an offset. Results arrive in onSuccess under key 1025 and are appended to mData, and
 * a handler message then pushes the list into UserAdapter and toggles the empty-state layout. The
 * department and position spinners, pull-to-refresh and a successful return from the add/edit
 * screen all restart from offset 0, while load-more passes the id of the last loaded member. The
 * toolbar's right icon opens a popup whose single entry builds the QR image, saves it and hands it
 * to sharePic.
 */
package com.symevia.yys.module.backstage.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.king.zxing.util.CodeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.SpinnerView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 团队成员
 */
public class UserActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private Button mBtnAdd;
    /**
     * Spinners for the department and position filters; each one's entries are filled in
     * initSpannerData from the lists below.
     */
    private SpinnerView mSvDepart, mSvPosition;

    private UserAdapter mAdapter;
    /**
     * Holds every page loaded since the last restart; getData clears it when the offset is 0 and
     * onSuccess appends each new page.
     */
    private List<MemberOV> mData = new ArrayList<>();
    /**
     * Whether the floating add button is currently shown, so each change of scroll direction
     * animates it only once instead of on every scroll event.
     */
    private boolean isShow = true;
    /**
     * Copies of the global department and position lists with an extra first entry, so an index
     * picked in a spinner is the same index in these lists.
     */
    private List<DepartmentOV> mDepartmentOVS = new ArrayList<>();
    private List<PositionMsgOV> mPositionMsgOVS = new ArrayList<>();

    /**
     * Used both for the add button and for the edit click in ItemDelegate, so a RESULT_OK from
     * either case reloads the list.
     */
    private final int REQUEST_CODE_ADD = 101;
    /**
     * Message code that MyHandler answers by pushing mData into the adapter and updating the
     * empty-state view.
     */
    private final int NOTIFY_ADAPTER = 1;

    /**
     * Filter ids passed to queryUsers. They are reset to empty when a spinner's index 0 is chosen;
     * otherwise they hold the chosen entry's id as a string.
     */
    private String mDepartId = "";
    private String mPositionId = "";

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_user;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mBtnAdd = findViewById(R.id.btn_add);
        mSvDepart = findViewById(R.id.sv_depart);
        mSvPosition = findViewById(R.id.sv_position);
    }

    @Override
    protected void initData() {
        mCustomToolBar.setTitleString(TextUtil.getText(ModuleConstant.mUserTitle,""));
        mCustomToolBar.setRightIcon(R.mipmap.gdxl);
        // The spinners and their listeners are set up before the first load, so a filter change
        // can already trigger getData(0).
        initSpannerData();

        mAdapter = new UserAdapter(mContext, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The first load starts from offset 0 with both filters empty.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A single popup builder is anchored to the toolbar's right icon and reused on every
        // click.
        XPopup.Builder builder = new XPopup.Builder(mContext).watchView(mCustomToolBar.getIvRight()).atView(mCustomToolBar.getIvRight());
        mCustomToolBar.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup has one entry, so selecting anything (position 0) builds the QR code.
                builder.asAttachList(new String[]{"二维码邀请"},
                        new int[]{R.mipmap.gdxl_ewm},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                createQRCode();
                            }
                        }).show();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(0);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging is cursor-like: the id of the last loaded member is sent as the offset.
                // With no data there is nothing to page after, so the load-more spinner is stopped
                // at once.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive dy means the content moved up under the finger. The isShow checks let
                // only the first event in each direction run the slide animation.
                int dy = scrollY - oldScrollY;
                if (dy > 0 && isShow) {
                    // 向下滑动隐藏浮动按钮
                    isShow = false;
                    mBtnAdd.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_out));
                    mBtnAdd.setVisibility(View.GONE);
                } else if (dy < 0 && !isShow) {
                    // 向上滑动显示浮动按钮
                    isShow = true;
                    mBtnAdd.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_in));
                    mBtnAdd.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap that comes too quickly, so AddUserActivity is not started
                // twice.
                if (FastClickUtil.isFastDoubleClick()) return;
                Intent intent = new Intent(mContext, AddUserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "add");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
    }

    /**
     * An offset of 0 means a fresh start: the list is emptied and the adapter notified before the
     * request, so old rows vanish while the new page loads. Any other offset appends to what is
     * already loaded.
     */
    private void getData(int offset) {
        if (offset == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The current filter ids go with every page request, so later pages keep the same filters
        // as the first one.
        mPresenter.queryUsers(offset, mDepartId, mPositionId);
    }

    @Override
    public void onSuccess(int key, Object object) {
        super.onSuccess(key, object);
        switch (key) {
            // The presenter reports the member list under key 1025; other keys are ignored here.
            case 1025:  // 获取成员列表
                List<MemberOV> list = (List<MemberOV>) object;
                if (list != null && !list.isEmpty()) {
                    mData.addAll(list);
                    // Load-more stays enabled only when a full page of 10 came back. For example,
                    // 10 rows keep it on, while 7 rows or an empty or null list turn it off.
                    mRefreshLayout.setEnableLoadMore(list.size() == 10);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }
                // The adapter and empty-state view are updated through MyHandler, not directly.
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        super.setRefreshing(isRefreshing);
        if (isRefreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private void initSpannerData() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // The global list is copied so that inserting the extra first entry leaves
        // ModuleConstant.departments unchanged. A null global list becomes an empty list holding
        // only that entry.
        mDepartmentOVS = ModuleConstant.departments == null ? null : new ArrayList<>(ModuleConstant.departments);
        if (mDepartmentOVS == null) {
            mDepartmentOVS = new ArrayList<>();
        }
        DepartmentOV departmentOV0 = new DepartmentOV();
        departmentOV0.setDepartment_name("全部");
        // The inserted entry labelled 全部 has no id set. Index 0 is handled separately in the
        // listener below and never reads its id.
        mDepartmentOVS.add(0, departmentOV0);
        if (!mDepartmentOVS.isEmpty()) {
            for (DepartmentOV departmentOV: mDepartmentOVS) {
                jsonArray.add(departmentOV.getDepartment_name());
            }
        }
        jsonObject.put("content", jsonArray);
        mSvDepart.setData(jsonObject);

        JSONObject jsonObject2 = new JSONObject();
        JSONArray jsonArray2 = new JSONArray();

        // Same copy-and-prepend scheme as for departments, using ModuleConstant.positions.
        mPositionMsgOVS = ModuleConstant.positions == null ? null : new ArrayList<>(ModuleConstant.positions);
        if (mPositionMsgOVS == null) {
            mPositionMsgOVS = new ArrayList<>();
        }
        PositionMsgOV positionMsgOV0 = new PositionMsgOV();
        positionMsgOV0.setPosition_name("全部");
        mPositionMsgOVS.add(0, positionMsgOV0);
        if (!mPositionMsgOVS.isEmpty()) {
            for (PositionMsgOV positionMsgOV: mPositionMsgOVS) {
                jsonArray2.add(positionMsgOV.getPosition_name());
            }
        }
        jsonObject2.put("content", jsonArray2);
        mSvPosition.setData(jsonObject2);

        mSvDepart.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int selectedIndex, int type) {
                // Only callbacks with type 1 change the filter and reload; other types are
                // ignored.
                if (type == 1) {
                    if (selectedIndex == 0) {
                        mDepartId = "";
                    } else {
                        // Spinner index i maps to element i of the copy, which is element i-1 of
                        // the global list. For example, picking index 2 uses
                        // ModuleConstant.departments' second element.
                        mDepartId = mDepartmentOVS.get(selectedIndex).getId() + "";
                    }
                    getData(0);
                }
            }
        });

        mSvPosition.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int selectedIndex, int type) {
                if (type == 1) {
                    if (selectedIndex == 0) {
                        mPositionId = "";
                    } else {
                        mPositionId = mPositionMsgOVS.get(selectedIndex).getId() + "";
                    }
                    getData(0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. A cancelled add or edit leaves the loaded pages and scroll
        // position untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_ADD:
                        getData(0);
                        break;
                }
                break;
        }
    }

    /**
     * Shares the image file at path through the system chooser. It returns false only when the
     * file does not exist, and true otherwise, even if no app can receive it.
     */
    public boolean sharePic(Context context, String path) {
        boolean result = true;
        File file = new File(path);
        if (!file.exists()) {
            result = false;
            return result;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "分享到");
        // The chooser is started only if some activity can handle ACTION_SEND for an image;
        // otherwise nothing is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }
        return result;
    }

    /**
     * The text encoded in the invitation QR code.
     */
    private String link = "http://203.0.113.10/app_api/public/regist/dist/#/invite";

    // 创建二维码
    private void createQRCode() {
        // The loading popup is closed either after the image is saved or when permission is
        // denied.
        showLoading(true, "生成二维码");
        // The image is written to shared storage, so file permission is requested before anything
        // is generated. If permission is denied, the loading popup closes and a toast is shown.
        AndPermission.with(mContext).runtime().permission(CommonConstant.permissionFile)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Decoding, encoding and saving the image are done on a new thread, off
                        // the UI thread.
                        new Thread(() -> {
                            FileUtils.createOrExistsDir(CommonConstant.sharePath);
                            // 获取编码的logo
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            // The QR code is 1000 pixels wide, with the launcher icon as the logo
                            // in its centre.
                            Bitmap qrBitmap = CodeUtils.createQRCode(link, 1000, bitmap);
                            String path = CommonConstant.sharePath;
                            // A fixed file name, so each share overwrites the previous image in
                            // the share directory.
                            String imageName = "share.jpg";
                            String string = path + imageName;
                            ImageUtils.save(qrBitmap, string, Bitmap.CompressFormat.JPEG);
                            hideLoading();
                            sharePic(mContext, string);
                        }).start();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        hideLoading();
                        Toast.makeText(mContext, R.string.error_system_permission, Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }


    /**
     * The single handler instance that onSuccess posts NOTIFY_ADAPTER to.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    /**
     * Handles list updates on the main thread. It holds the activity through a WeakReference and
     * skips the update if the activity has been collected.
     */
    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mReference.get();
            if (activity != null) {
                int what = msg.what;
                switch (what) {
                    case NOTIFY_ADAPTER:
                        // After the update, the empty-state layout is shown only when mData is
                        // null or empty, which also covers a filter that matched nobody.
                        mAdapter.setData(mData);
                        if (mData == null || mData.isEmpty()) {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adapter for the member list. Its single delegate binds every row with item_user.
     */
    public class UserAdapter extends MultiItemTypeAdapter<MemberOV> {

        public UserAdapter(Context context, List<MemberOV> data) {
            super(context, data);
            addItemViewDelegate(new ItemDelegate());

        }

        /**
         * Binds one member row and opens the edit screen when the row is tapped.
         */
        class ItemDelegate implements ItemViewDelegate<MemberOV> {

            @Override
            public void convert(IViewHolder iViewHolder, MemberOV bean, int i) {
                ImageView mImageView = (ImageView) iViewHolder.getView(R.id.iv_image);
                iViewHolder.setText(R.id.tv_name, TextUtil.getText(bean.getNickname()));
                String mPosition = "";
                // Position names are joined with a trailing comma that removeEndComma then strips.
                // For example, two positions A and B give "A,B,", which is shown as "A,B"; no
                // positions give an empty string.
                if (bean.getPosition_msg() != null && !bean.getPosition_msg().isEmpty()) {
                    for (PositionMsgOV positionMsgOV: bean.getPosition_msg()) {
                        mPosition += positionMsgOV.getPosition_name() + ",";
                    }
                }
                iViewHolder.setText(R.id.tv_position, TextUtil.removeEndComma(mPosition));
                iViewHolder.setText(R.id.tv_mobile, TextUtil.getText(bean.getMobile()));
                ImageUtil.getInstance(UserAdapter.this.mContext).loadHead(TextUtil.getText(bean.getHead_img()), mImageView);
                // The trial label is shown only when trial_status equals 1.
                iViewHolder.setVisible(R.id.tv_trial, bean.getTrial_status() == 1);
                iViewHolder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        Intent intent = new Intent(UserAdapter.this.mContext, AddUserActivity.class);
                        Bundle bundle = new Bundle();
                        // The "edit" mode and the member's current values are passed so
                        // AddUserActivity can pre-fill them. The same request code as add means a
                        // saved edit also reloads the list.
                        bundle.putString("from", "edit");
                        bundle.putInt("id", bean.getId());
                        bundle.putString("name", bean.getNickname());
                        bundle.putString("mobile", bean.getMobile());
                        bundle.putInt("sex", bean.getGender());
                        bundle.putInt("departmentId", bean.getDepartment_id());
                        bundle.putString("positionIds", bean.getPosition_id());
                        bundle.putInt("roleId", bean.getRole_id());
                        bundle.putInt("trial", bean.getTrial_status());
                        // The trial date is sent as text formatted with DateUtil.patternDate, not
                        // as its raw value.
                        bundle.putString("trialTime", DateUtil.formatDate(bean.getTrial_date(), DateUtil.patternDate));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_ADD);
                    }
                });
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_user;
            }

            @Override
            public boolean isForViewType(MemberOV item, int position) {
                // Every item uses this delegate, so the list has only one row type.
                return true;
            }
        }
    }
}
