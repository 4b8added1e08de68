/*
 * Shows one teacher's detail page. The teacher id and the caller's "from" marker come from the
 * intent extras, and the presenter is asked for the detail. Replies reach onSuccess and are passed
 * to a Handler: tag 3015 stores the TeacherOV in bean and runs updateData, which fills the text,
 * head image, image strip and course list. Tag 3014 confirms a star request and flips the local
 * star state. Because bean stays null until the detail arrives, both the scroll listener and the
 * star branch check it. Tapping a course either returns its id to the caller or opens
 * ClassDetailActivity.
 */
package com.symevia.yys.module.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.lxj.xpopup.XPopup;
import com.symevia.yys.R;
import com.symevia.yys.adapter.NormalClassAdapter;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class TeacherDetailActivity extends BaseMvpActivity<ClassPresenter> {
    private NestedScrollView mNestedScrollView;
    private CustomToolBar mCustomToolBar;
    private TextView mTvName, mTvTitleIntro, mTvIntro, mTvTitleImage, mTvTitleClass, mTvPosition;

    private RecyclerView mRecyclerViewImage, mRecyclerViewClass;

    private ImageView mIvStar, mIvHead;

    /**
     * Teacher id from the extras; toStar sends it again for the star request.
     */
    private int id;
    /**
     * The value "classDetail" means the caller is waiting for a result, not a new screen.
     */
    private String from;
    private Bundle mBundle;

    private TeacherImageAdapter mTeacherImageAdapter;
    private NormalClassAdapter mNormalClassAdapter;

    /**
     * Null until the tag 3015 reply. The star toggle then changes its collection status in place.
     */
    private TeacherOV bean;
    /**
     * Filled in the same order as mImageArray, so an adapter position also indexes the matching
     * viewer URL.
     */
    private List<String> mImageList = new ArrayList<>();
    /**
     * Holds URLs from ImageUtil.getUrl, which are handed to the full-screen image viewer.
     */
    private JSONArray mImageArray = new JSONArray();
    /**
     * updateData replaces this with the bean's course list, which may be null.
     */
    private List<ClassOV> mClassList = new ArrayList<>();

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_teacher_detail;
    }

    @Override
    protected ClassPresenter createPresenter() {
        return new ClassPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvName = findViewById(R.id.tv_name);
        mTvTitleIntro = findViewById(R.id.tv_title_intro);
        mTvIntro = findViewById(R.id.tv_intro);
        mTvTitleImage = findViewById(R.id.tv_title_image);
        mRecyclerViewImage = findViewById(R.id.recyclerViewImage);
        mTvTitleClass = findViewById(R.id.tv_title_class);
        mRecyclerViewClass = findViewById(R.id.recyclerViewClass);
        mIvHead = findViewById(R.id.iv_head);
        mIvStar = findViewById(R.id.iv_star);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvPosition = findViewById(R.id.tv_position);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = this.getIntent().getExtras();
        // Without extras no query is sent and the activity finishes after a toast. The rest of
        // initData still runs.
        if (mBundle != null) {
            id = mBundle.getInt("id");
            from = mBundle.getString("from");
            // The reply comes back through onSuccess with tag 3015.
            mPresenter.queryTeacherDetail(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        mTvTitleIntro.setText(TextUtil.formatTitle(5,getString(R.string.title_teacher_intro)));
        mTvTitleImage.setText(TextUtil.formatTitle(5,getString(R.string.title_teacher_images)));
        // The format is filled with the course and lecturer titles from ModuleConstant.titleOV, so
        // titleOV has to be set before this screen opens.
        mTvTitleClass.setText(String.format(getString(R.string.title_teacher_classes), ModuleConstant.titleOV.getCourses_title(),ModuleConstant.titleOV.getLecturer_title()));

        // Starts with no data; updateData supplies the image list.
        mTeacherImageAdapter = new TeacherImageAdapter(mContext, null);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewImage.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewImage.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_DETAIL_IMAGE));
        mRecyclerViewImage.setAdapter(mTeacherImageAdapter);
        ((SimpleItemAnimator) mRecyclerViewImage.getItemAnimator()).setSupportsChangeAnimations(false);

        // Course rows use the teacher-detail style and a vertical list below the image strip.
        mNormalClassAdapter = new NormalClassAdapter(mContext, mClassList);
        mNormalClassAdapter.setViewStyle(NormalClassAdapter.ViewStyle.TEACHER_DETAIL);
        mRecyclerViewClass.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_DETAIL_CLASS));
        mRecyclerViewClass.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewClass.setAdapter(mNormalClassAdapter);
        ((SimpleItemAnimator) mRecyclerViewClass.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The toolbar shows the teacher name only after the header area plus one margin
                // has scrolled out of view. Before the detail reply arrives the title stays empty.
                if (bean != null && scrollY > (mContext.getResources().getDimensionPixelSize(R.dimen.teacher_detail_head_top_height) + mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left))) {
                    mCustomToolBar.setTitleString(bean.getNickname());
                } else {
                    mCustomToolBar.setTitleString("");
                }
            }
        });

        mNormalClassAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int viewType) {
                // Only clicks reported with view type 24 open or return a course; other view types
                // are ignored.
                if (viewType == 24) {
                    // When opened from a class detail, the chosen course id goes back as the
                    // result and this screen closes, so no second class detail is stacked.
                    if ("classDetail".equals(from)) {
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        // The position indexes mClassList, which is the same list handed to the
                        // adapter in updateData.
                        mBundle.putInt("id", mClassList.get(position).getId());
                        intent.putExtras(mBundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, ClassDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("id", mClassList.get(position).getId());
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Only sends the request. The star colour changes when the tag 3014 reply reaches the handler.
     */
    public void toStar(View view) {
        mPresenter.toStarTeacher(id);

    }

    @Override
    public void onSuccess(int tag, Object data) {
        super.onSuccess(tag, data);
        // Each reply is forwarded to mMyHandler instead of updating views inside onSuccess.
        if (tag == 3015) {
            bean = (TeacherOV) data;
            mMyHandler.sendEmptyMessage(UPDATE_DATA);
        } else if (tag == 3014) {
            mMyHandler.sendEmptyMessage(UPDATE_STAR_INFO);
        }
    }

    /**
     * Needs bean to be set, which the UPDATE_DATA message guarantees because it is only sent after
     * bean is assigned.
     */
    private void updateData() {
        mTvName.setText(bean.getNickname());
        mTvPosition.setText(bean.getPositionNames());
        ImageUtil.getInstance(mContext).loadHead(bean.getHead_img(), mIvHead);
        mTvIntro.setText(bean.getIntroduction());
        // The trimmed string is written back to bean, so the later reads use it. Example:
        // "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
        String imgStr = TextUtil.removeEndComma(bean.getImg());
        bean.setImg(imgStr);
        // Clearing first keeps a repeated detail reply from adding duplicate images or courses.
        mImageList.clear();
        mImageArray.clear();
        mClassList.clear();
        // Example: "a.jpg,b.jpg" gives two entries in both lists, while a single name with no
        // comma gives one.
        if (bean.getImg().contains(",")) {
            String[] arryImages = bean.getImg().split(",");
            for (String img : arryImages) {
                mImageArray.add(ImageUtil.getUrl(img,true,0));
                mImageList.add(img);
            }
        } else {
            mImageArray.add(ImageUtil.getUrl(bean.getImg(),true,0));
            mImageList.add(bean.getImg());
        }
        // May be null; the visibility check below and the adapter's setData receive it as it is.
        mClassList = bean.getLeather_course();

        mTeacherImageAdapter.setData(mImageList);
        mNormalClassAdapter.setData(mClassList);

        // The course section title is hidden when the teacher has no courses.
        if (mClassList != null && !mClassList.isEmpty()) {
            mTvTitleClass.setVisibility(View.VISIBLE);
        } else {
            mTvTitleClass.setVisibility(View.GONE);
        }

        // A status of 1 means starred and uses the primary colour; any other value uses the
        // video-number text colour.
        if (bean.getCollection_status() == 1) {
            mIvStar.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        } else {
            mIvStar.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
        }
    }

    /**
     * Image strip adapter with a single delegate that matches every item.
     */
    class TeacherImageAdapter extends MultiItemTypeAdapter<String> {
        public TeacherImageAdapter(Context context, List<String> datas) {
            super(context, datas);
            addItemViewDelegate(new TrainDelegate());
        }

        class TrainDelegate implements ItemViewDelegate<String> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_teacher_image;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                // Every item matches, so all images use item_teacher_image.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, String mData, int position) {
                ImageView imageView = holder.getView(R.id.iv_image);
                // The thumbnail loads the raw string, while the viewer below uses the URL at the
                // same position in mImageArray.
                ImageUtil.getInstance(mContext).load(mData, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards against opening the viewer twice on a quick double tap.
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The viewer starts at the tapped position within the full mImageArray, so
                        // the user can swipe through every image.
                        new XPopup.Builder(mContext)
                                .asImageViewer(imageView, position, mImageArray, null,new ImageUtil.ImageLoader())
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Message codes handled by MyHandler below.
     */
    private final int UPDATE_DATA = 1;
    private final int UPDATE_STAR_INFO = 2;

    /**
     * Holds the activity only weakly, so a message that arrives after the activity has been
     * collected is dropped.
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
                switch (msg.what) {
                    case UPDATE_DATA:
                        updateData();
                        break;
                    case UPDATE_STAR_INFO:
                        // A star reply that arrives before the detail is ignored, because there is
                        // no state to flip.
                        if (bean == null) {
                            break;
                        }
                        // Each confirmed reply is treated as a toggle: the status and colour flip
                        // from their current value without querying again. Example: status 1
                        // becomes 0 and turns grey.
                        if (bean.getCollection_status() == 1) {
                            mIvStar.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
                            bean.setCollection_status(0);
                        } else {
                            mIvStar.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                            bean.setCollection_status(1);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The field initializer runs when the activity is built, so the handler exists before initData
     * sends the first query.
     */
    private MyHandler mMyHandler = new MyHandler(this);
}
