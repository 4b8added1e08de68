/*
 * Shows one order waiting for payment, lets the user choose Alipay or WeChat Pay, and hands the
 * order to the chosen payment SDK. The order comes either as an object in the launching Intent or
 * from a presenter query. Both paths end by posting UPDATE_ORDER_INFO to MyHandler, which fills
 * the views and starts a countdown to the order's overdue time. Submitting asks the presenter for
 * payment parameters, and onSuccess passes the reply to aliPay or wechatPay according to mPayType.
 * The Alipay result comes back through MyHandler, and a success status makes the presenter update
 * the user's VIP info.
 */
package com.symevia.yys.module.vip;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symevia.yys.R;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.VipPresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

/**
 * 功能：确认订单
 */
public class OrderCheckActivity extends BaseMvpActivity<VipPresenter> {
/**
 * Message codes that MyHandler handles: SDK_PAY_FLAG carries the Alipay result map, UPDATE_TIME
 * redraws the countdown text, and UPDATE_ORDER_INFO fills the views from bean and starts the
 * timer.
 */
private static final int SDK_PAY_FLAG = 1;
  private static final int UPDATE_TIME = 2;
  private static final int UPDATE_ORDER_INFO = 3;
  /**
   * Assigned in initData to the instance being set up, so it points at the most recently
   * initialised screen.
   */
  public static OrderCheckActivity mActivity;
  private CustomToolBar mCustomToolBar;
  private LinearLayout mLayoutAlipay;
  private LinearLayout mLayoutWechatpay;
  private Button mBtnSubmit;
  private ImageView mIvAlipay;
  private ImageView mIvWechatpay;

  // 2 支付宝, 1 微信, -1 未选择
  private int mPayType = -1;

  private TextView mTvGoodsType;
  private TextView mTvGoodsName;
  private TextView mTvTime;
  private TextView mTvPriceTotal;
  private TextView mTvOverTime;

  private Bundle mBundle;

  /**
   * Order being paid; it stays null until the Intent or a 1048 reply supplies it, and the submit
   * button ignores clicks until then.
   */
  private OrderOV bean;

  private double mPrice;

  /**
   * Created while the activity is constructed on the main thread, so its messages are handled on
   * the main looper; every view update after an async step goes through it.
   */
  private MyHandler mMyHandler = new MyHandler(this);

  /**
   * Remaining whole seconds, written by the countdown timer and read when UPDATE_TIME is handled.
   */
  private long duration;
  private CountDownTimer mCountDownTimer;

  private IWXAPI api;
  /**
   * Chooses how the order is loaded: "newOrder" means the extras hold the OrderOV itself, and
   * "orderList" means they hold only its int id.
   */
  private String from;

  @Override protected VipPresenter createPresenter() {
    return new VipPresenter(this);
  }

  @Override protected int attachLayoutRes() {
    return R.layout.activity_order_check;
  }

  @Override protected void initView() {
    mCustomToolBar = findViewById(R.id.customToolBar);
    mLayoutAlipay = findViewById(R.id.layout_alipay);
    mLayoutWechatpay = findViewById(R.id.layout_wechatpay);
    mBtnSubmit = findViewById(R.id.btn_submit);
    mIvAlipay = findViewById(R.id.iv_alipay);
    mIvWechatpay = findViewById(R.id.iv_wechatpay);
    mTvGoodsType = findViewById(R.id.tv_goods_type);
    mTvGoodsName = findViewById(R.id.tv_goods_name);
    mTvTime = findViewById(R.id.tv_time);
    mTvPriceTotal = findViewById(R.id.tv_price_total);
    mTvOverTime = findViewById(R.id.tv_over_time);
  }

  @Override protected void initData() {
    super.initData();
    mActivity = this;
    api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    mBundle = getIntent().getExtras();
    if (mBundle != null) {
      from = mBundle.getString("from");
      // In the "newOrder" case the order is shown at once. In the "orderList" case the views stay
      // empty until onSuccess receives code 1048.
      if (from.equals("newOrder")) {
        bean = (OrderOV) mBundle.getSerializable("data");
        mPrice = bean.getOrder_price();
        mMyHandler.sendEmptyMessage(UPDATE_ORDER_INFO);
      } else if (from.equals("orderList")) {
        mPresenter.queryOrderInfo(mBundle.getInt("data"));
      }
    } else {
      // Without extras there is no order to show, so the screen closes straight away.
      showToast(R.string.error_unknow);
      finish();
    }
  }

  @Override protected void initListener() {
    super.initListener();

    mLayoutAlipay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }
        // Tapping the method that is already chosen does nothing; otherwise the check icons swap
        // and any color filter on the other icon is cleared.
        if (mPayType == 2) {
          return;
        }
        mPayType = 2;
        mIvAlipay.setImageResource(R.mipmap.xz_icon03);
        mIvWechatpay.setImageResource(R.mipmap.xz_icon02);
        mIvWechatpay.clearColorFilter();
      }
    });
    mLayoutWechatpay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }
        if (mPayType == 1) {
          return;
        }
        mPayType = 1;
        mIvWechatpay.setImageResource(R.mipmap.xz_icon03);
        mIvAlipay.setImageResource(R.mipmap.xz_icon02);
        mIvAlipay.clearColorFilter();
      }
    });

    mBtnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }
        // Paying needs a loaded order; getPayInfo also does nothing while no method has been
        // chosen.
        if (bean == null) {
          return;
        }
        getPayInfo(bean.getId());
      }
    });
  }

  @Override public void onSuccess(int code, Object data) {
    super.onSuccess(code, data);
    switch (code) {
      // Reply to the query made in the "orderList" branch; a null order closes the screen instead
      // of showing empty fields.
      case 1048:
        bean = (OrderOV) data;
        if (bean != null) {
          mPrice = bean.getOrder_price();
          mMyHandler.sendEmptyMessage(UPDATE_ORDER_INFO);
        } else {
          showToast(R.string.error_unknow);
          finish();
        }
        break;
      // The payment-parameter reply is a JSON object: Alipay needs only its "pay_parameters"
      // string, while WeChat reads several fields from the whole object.
      case 3032:
        final JSONObject datum = (JSONObject) data;
        if (mPayType == 2) {
          String pay_parameters = datum.getString("pay_parameters");
          aliPay(pay_parameters);
        } else if (mPayType == 1) {
          wechatPay(datum);
        }
        break;
      // This reply closes the screen with RESULT_OK, which OrderListActivity uses to reload its
      // list.
      case 1049:
        setResult(RESULT_OK);
        finish();
        break;
    }
  }

  private void getPayInfo(int orderId) {
    // 请求支付
    if (mPayType == -1) return;
    mPresenter.getPayInfo(mPayType, orderId);
  }

  /**
   * Copies the reply's appid, partnerid, prepayid, noncestr, timestamp, package and paySign values
   * into a PayReq and sends it through the api created in initData.
   */
  private void wechatPay(JSONObject res) {
    PayReq req = new PayReq();
    req.appId = res.getString("appid");;
    req.partnerId = res.getString("partnerid");
    req.prepayId = res.getString("prepayid");
    req.nonceStr = res.getString("noncestr");
    req.timeStamp = res.getString("timestamp");
    req.packageValue = res.getString("package");
    req.sign = res.getString("paySign");
    api.sendReq(req);
  }

  /**
   * payV2 blocks until the Alipay flow returns, so it runs on a new thread. The result map is
   * posted as SDK_PAY_FLAG so it is handled on the main thread.
   */
  private void aliPay(final String orderInfo) {
    Runnable payRunnable = new Runnable() {
      @Override public void run() {
        PayTask alipay = new PayTask(OrderCheckActivity.this);
        // 调用支付
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mMyHandler.sendMessage(msg);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stopping the timer keeps onTick and onFinish from posting updates and touching views after
    // the screen is destroyed.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    mCountDownTimer = null;
  }

  private class MyHandler extends Handler {
    private WeakReference<Activity> mReference;

    private MyHandler(Activity activity) {
      mReference = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      // Messages are dropped once the weakly held activity has been cleared.
      if (mReference.get() != null) {
        switch (msg.what) {
          case SDK_PAY_FLAG:
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            LogUtils.d(resultStatus.toString());
            if (TextUtils.equals(resultStatus, "9000")) {
              // 修改用户vip信息
              mPresenter.updateUserVipInfo(mContext);
            } else {
              // 判断resultStatus 为非9000则代表可能支付失败
              showToast("支付失败" + resultStatus);
              LogUtils.d(payResult);
              LogUtils.d(resultInfo);
            }
            break;
          case UPDATE_TIME:
            mTvOverTime.setText(DateUtil.formatDateTimeEn(duration));
            break;
          case UPDATE_ORDER_INFO:

            //counter
            Date nowTime = new Date();
            // Whole seconds from now until the overdue time, truncated. For example, 90.5 s left
            // gives 90, so the timer below runs for 90000 ms and ticks once a second.
            int totalTime = (int) ((bean.getOverdue_time().getTime() - nowTime.getTime()) / 1000);
            mCountDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
              @Override public void onTick(long l) {
                // Whole seconds still left; for example, 89999 ms becomes 89. The text is set
                // through UPDATE_TIME and not directly.
                duration = l / 1000;
                mMyHandler.sendEmptyMessage(UPDATE_TIME);
              }

              @Override public void onFinish() {
                duration = 0;
                mMyHandler.sendEmptyMessage(UPDATE_TIME);
                // Once time runs out the submit button is disabled, so the order can no longer be
                // paid from this screen.
                mBtnSubmit.setEnabled(false);
              }
            }.start();

            LogUtils.d(api.getWXAppSupportAPI() >= 570425345);

            mTvGoodsType.setText(bean.getOrder_title());
            mTvGoodsName.setText(bean.getGoods_name());
            // The member-time row is hidden when the order has no member time.
            if (TextUtils.isEmpty(bean.getMember_time())) {
              mTvTime.setVisibility(View.GONE);
            } else {
              mTvTime.setText(bean.getMember_time());
              mTvTime.setVisibility(View.VISIBLE);
            }
            // The first character of the formatted price is drawn at 15dp and the rest at 25dp;
            // both spans assume the text is at least one character long.
            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(15, true);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(25, true);
            String result = TextUtil.getText(String.format(getString(R.string.rmb), mPrice));
            SpannableString spannableString = new SpannableString(result);
            spannableString.setSpan(sizeSpan1, 0, 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(sizeSpan2, 1, result.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTvPriceTotal.setText(spannableString);
            LogUtils.d(bean.toString());
            break;
        }
      }
    }
  }

  /**
   * 支付宝支付结果
   */
  public class PayResult {
    /**
     * Filled from the SDK's result map; any field whose key is absent stays null.
     */
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {

      // A null map leaves all three fields null; keys other than the three known ones are ignored.
      if (rawResult == null) {
        return;
      }

      for (String key : rawResult.keySet()) {
        if (TextUtils.equals(key, "resultStatus")) {
          resultStatus = rawResult.get(key);
        } else if (TextUtils.equals(key, "result")) {
          result = rawResult.get(key);
        } else if (TextUtils.equals(key, "memo")) {
          memo = rawResult.get(key);
        }
      }
    }

    @Override
    public String toString() {
      return "resultStatus={" + resultStatus + "};memo={" + memo
          + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
      return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
      return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
      return result;
    }
  }
}
