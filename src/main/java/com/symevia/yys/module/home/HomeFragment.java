/*
 * Builds the home screen as a pull-to-refresh column of module views filled from a JSON array that
 * the presenter returns. A refresh calls getHomeData; on request 1019 onSuccess stores the array
 * and posts UPDATE_DATA to the handler, and handleMessage then calls updateData. updateData routes
 * each item by its "component" code to the banner, the shortcuts or a section view that is created
 * lazily and appended to the layout. Section views are built once and reused on later refreshes.
 * An optional ad banner goes in at index 1 when two cached flags allow it, and closing it clears
 * one of those flags.
 */
package com.symevia.yys.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.bean.AdOV;
import com.symevia.yys.bean.BannerBean;
import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.live.AliyunPlayerSkinActivity;
import com.symevia.yys.module.passport.WebViewActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.widgets.module.BannerAdView;
import com.symevia.yys.widgets.module.BannerView;
import com.symevia.yys.widgets.module.FakeSearch;
import com.symevia.yys.widgets.module.HomeHotClass;
import com.symevia.yys.widgets.module.HomeHotTeacher;
import com.symevia.yys.widgets.module.HomeLive;
import com.symevia.yys.widgets.module.HomeLiveRecord;
import com.symevia.yys.widgets.module.HomeNewClass;
import com.symevia.yys.widgets.module.HomeShare;
import com.symevia.yys.widgets.module.HomeShortCuts;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMvpFragment<PassportPresenter> {

    /**
     * Matched in onActivityResult to update one entry of the share section.
     */
    public static final int REQUEST_CODE_SHARE_DETAIL = 101;

    private HomeShare homeShare;

    private HomeLive homeLive;

    private HomeLiveRecord homeLiveRecord;

    private HomeHotTeacher homeHotTeacher;

    private HomeHotClass homeHotClass;

    private HomeNewClass homeNewClass;

    /**
     * Set in onSuccess before the update message is sent, which is the order updateData depends
     * on; it is null until the first successful load.
     */
    private JSONArray mData;

    /**
     * Reused across refreshes and cleared whenever a 10001 component arrives, so the banner shows
     * only the latest list.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>();

    /**
     * True while mBannerAdView sits in mLayoutView, so repeated refreshes insert it at most once.
     */
    private boolean haveAddAdView = false;

    private SmartRefreshLayout mRefreshLayout;

    private LinearLayout mLayoutView;

    private BannerView mBannerView;

    private FakeSearch mSearchView;

    private HomeShortCuts mHomeShortCuts;

    private BannerAdView mBannerAdView;

    private final int UPDATE_DATA = 1;
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, getContext());
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * updateData runs there and not inside the presenter callback.
     */
    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = mReference.get();
            // The message is dropped once the weak reference has been cleared.
            if (fragment == null) {
                return;
            }
            if (msg.what == UPDATE_DATA) {
                updateData();
            }
        }

    }

    @Override
    protected void initView(View fragmentView) {
        mRefreshLayout = fragmentView.findViewById(R.id.refreshLayout);
        mLayoutView = fragmentView.findViewById(R.id.layoutView);
        mBannerView = fragmentView.findViewById(R.id.banner);
        mSearchView = fragmentView.findViewById(R.id.search_view);
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here but not added to the layout; updateData inserts it only when the ad flags
        // allow.
        mBannerAdView = new BannerAdView(mContext);
        mBannerView.setIndicators(R.drawable.shape_dot_sel, R.drawable.shape_dot_unsel);
        mHomeShortCuts = new HomeShortCuts(mContext);
        mHomeShortCuts.setActivity(getActivity());
        // Added before any section view, so the sections appended later by addView come after the
        // shortcuts.
        mLayoutView.addView(mHomeShortCuts);
        // autoRefresh fires the refresh listener, so the first load takes the same path through
        // getData as a manual pull.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setEnableLoadMore(false);
        mPresenter.queryAllFiltrateCondition();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBannerView.setImageCycleViewListener(new BannerView.ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerBean imageInfo, int postion, View imageView) {
                // Type 1 opens a web page. With urlType 2 the banner's own contentUrl is used.
                // Otherwise a URL is built, so typeId 42 gives baseWebViewUrl + "token=" +
                // tokenStr + "&table=3&id=42". Type 2 opens the class detail with typeId as "id".
                // Any other type does nothing.
                if (imageInfo.getType() == 1) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "banner");
                    bundle.putString("url", imageInfo.getUrlType() == 2 ? imageInfo.getContentUrl() :
                            HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=3&id=" + imageInfo.getTypeId()
                    );
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (imageInfo.getType() == 2) {
                    Intent intent = new Intent(mContext, ClassDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("id", imageInfo.getTypeId());
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }
            }
        });
        mBannerAdView.setImageCycleViewListener(new BannerAdView.ImageCycleViewListener() {
            @Override
            public void onImageClick(AdOV imageInfo, int position, View imageView) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "ad");
                // Ads build their URL like banners do, but with table=4 and the ad's own id.
                bundle.putString("url", imageInfo.getUrl_type() == 2 ?
                        imageInfo.getContent_url() :
                        HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=4&id=" + imageInfo.getId()
                );
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @Override
            public void onClose() {
                // Writing false to the cache makes later updateData calls skip the ads. Resetting
                // haveAddAdView and removing index 1 undo the insertion made in updateData.
                CacheUtil.getInstance(mContext).write(CommonConstant.localShowAds, false);
                haveAddAdView = false;
                mLayoutView.removeViewAt(1);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    /**
     * Called by the refresh listener; the response is handled in onSuccess.
     */
    public void getData() {
        mPresenter.getHomeData();
    }

    /**
     * Lets outside code force a reload with the refresh animation shown.
     */
    public void update() {
        mRefreshLayout.autoRefresh();
    }

    private void updateData() {
        // An empty array returns before the ad block too, so the ads are not refreshed in that
        // case.
        if (mData.isEmpty()) {
            return;
        }
        // Each element is cast to JSONObject; a non-object element throws ClassCastException.
        for (Object object : mData) {
            addView((JSONObject) object);
        }

        // Both cached flags must be true, and the cached ad list must be non-empty, before the ad
        // banner is shown or updated.
        if (CacheUtil.getInstance(mContext).readBoolen(CommonConstant.localShowAds)
                &&
                CacheUtil.getInstance(mContext).readBoolen(CommonConstant.haveAds)) {
            JSONArray data = CacheUtil.getInstance(mContext).readJSONArray(CommonConstant.adsData);
            if (data == null || data.isEmpty()) {
                return;
            }
            if (!haveAddAdView) {
                haveAddAdView = true;
                // the ad banner sits right below the shortcuts
                mLayoutView.addView(mBannerAdView, 1);
            }
            // The cached array is serialized and parsed again to get typed AdOV objects.
            List<AdOV> ads = JSONArray.parseArray(data.toString(), AdOV.class);
            mBannerAdView.setData(ads);
        }

    }

    private void addView(JSONObject object) {
        // fastjson's getIntValue gives 0 for a missing key, which matches no case, so that item is
        // ignored.
        int component = object.getIntValue("component");
        switch (component) {
            case 10001:
                // A missing or empty "data" array still calls setData, with an empty list.
                bannerBeans.clear();
                JSONArray data = object.getJSONArray("data");
                if (data != null && !data.isEmpty()) {
                    for (Object b : data) {
                        BannerBean bannerBean = new BannerBean((JSONObject) b);
                        bannerBeans.add(bannerBean);
                    }
                }
                mBannerView.setData(bannerBeans);
                break;
            case 10002:
                mHomeShortCuts.setData(object);
                break;
            case 10003:
                // Each section view is created and appended the first time its code appears. The
                // layout order is therefore the order of first appearance, and later refreshes do
                // not reorder it.
                if (homeNewClass == null) {
                    homeNewClass = new HomeNewClass(mContext);
                    mLayoutView.addView(homeNewClass);
                }
                homeNewClass.setData(object);
                break;
            case 10004:
                if (homeHotClass == null) {
                    homeHotClass = new HomeHotClass(mContext);
                    mLayoutView.addView(homeHotClass);
                }
                homeHotClass.setData(object);
                break;
            case 10005:
                if (homeHotTeacher == null) {
                    homeHotTeacher = new HomeHotTeacher(mContext);
                    mLayoutView.addView(homeHotTeacher);
                }
                homeHotTeacher.setData(object);
                break;
            case 10006:
                if (homeLive == null) {
                    homeLive = new HomeLive(mContext);
                    homeLive.setActivity(getActivity());
                    mLayoutView.addView(homeLive);
                }
                homeLive.setData(object);
                break;
            case 10007:
                if (homeShare == null) {
                    homeShare = new HomeShare(mContext);
                    homeShare.setActivity(getActivity());
                    mLayoutView.addView(homeShare);
                }
                homeShare.setData(object);
                break;
            // The click listener is attached only when the view is created, so it is not stacked
            // up on refresh.
            case 99999:
                if (homeLiveRecord == null) {
                    homeLiveRecord = new HomeLiveRecord(mContext);
                    homeLiveRecord.setActivity(getActivity());
                    mLayoutView.addView(homeLiveRecord);
                    homeLiveRecord.setOnCustomViewClickListener(new OnCustomViewClickListener() {
                        @Override
                        public void onItemClick(LinearLayout v, Object data) {
                            LiveOV liveOV = ((LiveOV) data);
                            // When checkIsFloat returns false the click is ignored. Otherwise the
                            // title goes into the shared static field before the detail query is
                            // sent.
                            if (checkIsFloat()) {
                                CommonConstant.videoTitle = liveOV.getVideo_title();
                                mPresenter.queryRecordDetail(liveOV.getVideo_id());
                            }
                        }
                    });
                }
                homeLiveRecord.setData(object);
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, Object body) {
        super.onSuccess(requestId, body);
        // A null body is ignored, so the previous mData and views stay in place.
        if (requestId == 1019) {
            if (body == null) {
                return;
            }
            mData = (JSONArray) body;
            // The array is handed to the handler, which builds the views in handleMessage rather
            // than in this callback.
            mMyHandler.sendEmptyMessage(UPDATE_DATA);
        } else if (requestId == 3034) {
            // Opens the player with no extras.
            Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void setRefreshing(boolean var) {
        super.setRefreshing(var);
        // true ends the refresh animation and false ends load-more, which initData disables.
        if (var) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, an OK result and non-null data are all required. position defaults to
        // 0, and homeShare exists only after a 10007 component has been shown.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SHARE_DETAIL && data != null) {
            int position = data.getExtras().getInt("position", 0);
            ShareOV shareOV = (ShareOV) data.getExtras().getSerializable("data");
            homeShare.notifyOne(position, shareOV);
        }
    }
}
