/*
 * Shows one event's detail screen. initData reads the event id from the launching Intent and asks
 * the MissionPresenter for the detail. onSuccess stores the returned EventOV in bean and posts a
 * message to MyHandler, which fills the name, date, type, join button, image banner and WebView.
 * The join button slides away while the content scrolls down and returns on scroll up. joinIn
 * hands the event's activity module to EventJoinInActivity, and a RESULT_OK reply marks the event
 * as joined and redraws only the button.
 */
package com.symevia.yys.module.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONArray;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lxj.xpopup.XPopup;
import com.symevia.yys.R;
import com.symevia.yys.bean.BannerBean;
import com.symevia.yys.bean.EventOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.module.BannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends BaseMvpActivity<MissionPresenter> {

    private BannerView mBannerView;
    private TextView mTvName, mTvType, mTvDate,mTvTitle;
    private WebView webview;
    private NestedScrollView mNestedScrollView;
    private Button mBtnSubmit;
    private boolean isShow = true;
    private Bundle mBundle;
    /**
     * Detail from the last successful query; it stays null until onSuccess receives code 3005, and
     * updateDetail, updateButton and onActivityResult all read it.
     */
    private EventOV bean;
    private int id;
    private String url;
    /**
     * Full image URLs for the popup viewer, kept in the same order as the banner items so a
     * clicked position maps to the matching image.
     */
    private JSONArray imageViewData = new JSONArray();
    /**
     * REQUEST_CODE pairs joinIn with onActivityResult; the other two are the message kinds
     * MyHandler dispatches.
     */
    private final int REQUEST_CODE = 101, UPDATE_DETAIL = 1,UPDATE_BUTTON_STATUS=2;
    private MyHandler mMyHandler = new MyHandler(this);


    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_event_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        mBannerView = findViewById(R.id.banner);
        mTvName = findViewById(R.id.tv_name);
        mTvType = findViewById(R.id.tv_type);
        mTvDate = findViewById(R.id.tv_date);
        webview = findViewById(R.id.webview);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvTitle=findViewById(R.id.tv_title);
    }


    @Override
    protected void initData() {
        super.initData();
        mTvTitle.setText(TextUtil.formatTitle(4,getString(R.string.title_event_intro)));

        mBannerView.setIndicatorMarginBottom(10);
        mBannerView.setIndicators(R.drawable.shape_dot_sel, R.drawable.shape_dot_unsel);
        mBannerView.setImageCycleViewListener(new BannerView.ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerBean info, int pos, View imageView) {
                // Each banner item is a RelativeLayout whose first child is the ImageView; the
                // viewer opens from that view and starts at pos within imageViewData.
                ImageView childAt = (ImageView) ((RelativeLayout) imageView).getChildAt(0);
                new XPopup.Builder(mContext)
                        .asImageViewer(childAt, pos, imageViewData, null, new ImageUtil.ImageLoader()).show();
            }
        });

        // Without extras there is no event id, so the screen shows an error and closes; the detail
        // query only runs when a Bundle is present.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getInt("id");

            // The answer arrives later through onSuccess, so nothing below can rely on bean yet.
            mPresenter.queryEventDetail(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }


        // JavaScript and DOM storage are enabled before updateDetail loads the event page.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webview.setWebChromeClient(mWebChromeClient);


    }

    @Override
    protected void initListener() {
        super.initListener();
        mNestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The sign of the scroll delta picks the direction: positive (content moving down)
                // hides the button, negative shows it. isShow stops the same animation from
                // restarting on every scroll event. A zero delta changes nothing.
                if (scrollY - oldScrollY > 0 && isShow) {
                    isShow = false;
                    mBtnSubmit.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_out));
                    mBtnSubmit.setVisibility(View.GONE);
                } else if (scrollY - oldScrollY < 0 && !isShow) {
                    isShow = true;
                    mBtnSubmit.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_in));
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * This relies on bean having been loaded. Before the detail query succeeds, bean is null and
     * this call does nothing.
     */
    public void joinIn(View view) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(mContext, EventJoinInActivity.class);
        // Reuses the incoming Bundle, so the join screen gets the same "id" plus the "data" string
        // it parses into its form.
        mBundle.putString("data",bean.getActivity_module());
        intent.putExtras(mBundle);
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the join screen counts; bean is marked joined locally
        // instead of being queried again, and only the button is redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            bean.setJoin_type(1);
            mMyHandler.sendEmptyMessage(UPDATE_BUTTON_STATUS);
        }
    }

    private void updateDetail() {
        mTvName.setText(bean.getTitle());
        mTvDate.setText(String.format(mContext.getString(R.string.time_quantum), DateUtil.formatDate(bean.getBegin_time(), DateUtil.patternDate), DateUtil.formatDate(bean.getEnd_time(), DateUtil.patternDate)));
        // Type 1 shows the online label and type 2 the offline one; any other value leaves the
        // text as it was.
        if (bean.getType() == 1) {
            mTvType.setText(TextUtil.formatTitle(4,mContext.getString(R.string.event_online)));
        } else if (bean.getType() == 2) {
            mTvType.setText(TextUtil.formatTitle(4,mContext.getString(R.string.event_offline)));
        }

        updateButton();

        // img is passed through TextUtil.removeEndComma before it is split on commas. For example,
        // "a.jpg,b.jpg" gives two banner items and two viewer URLs, and a value without a comma
        // yields one of each.
        bean.setImg(TextUtil.removeEndComma(bean.getImg()));

        List<BannerBean> datas = new ArrayList<>();
        // Cleared so a repeated update does not append to the URLs of an earlier one.
        imageViewData.clear();
        if (bean.getImg().contains(",")) {
            String[] split = bean.getImg().split(",");
            for (String str : split) {
                BannerBean bannerBean = new BannerBean();
                bannerBean.setImage(str);
                datas.add(bannerBean);
                imageViewData.add(ImageUtil.getUrl(str, true, 0));
            }
        } else {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setImage(bean.getImg());
            datas.add(bannerBean);
            imageViewData.add(ImageUtil.getUrl(bean.getImg(), true, 0));
        }
        mBannerView.setData(datas);
        // For url_type 1, the page URL is built from baseWebViewUrl with the current token,
        // table=1 and this event's id. Any other type loads the detail's content_url as is.
        if (bean.getUrl_type() == 1) {
            url = HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=1&id=" + id;
        } else {
            url = bean.getContent_url();
        }
        webview.loadUrl(url);
    }

    @Override
    public void onSuccess(int errorCode, Object result) {
        super.onSuccess(errorCode, result);
        // Only code 3005 is handled. The result is cast to EventOV, and the view work is posted
        // through the handler rather than done in this callback.
        switch (errorCode) {
            case 3005:
                bean = (EventOV) result;
                mMyHandler.sendEmptyMessage(UPDATE_DETAIL);
                break;
            default:
                break;
        }
    }


    /**
     * A join_type of 1 means the event is already joined. The label and colour change and the
     * button is disabled, so joinIn cannot be started again. Any other value keeps it enabled.
     */
    private void updateButton() {
        if (bean.getJoin_type() == 1) {
            mBtnSubmit.setText(R.string.title_join_in_already);
            mBtnSubmit.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
        } else {
            mBtnSubmit.setText(R.string.title_join_in);
            mBtnSubmit.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantWhite));
        }
        mBtnSubmit.setEnabled(bean.getJoin_type() == 1 ? false : true);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * activity, and updateDetail and updateButton run there. The activity is held weakly, and
     * messages are dropped once that reference is cleared.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_DETAIL:
                    updateDetail();
                    break;
                case UPDATE_BUTTON_STATUS:
                    updateButton();
                    break;
            }
        }
    }
}
