/*
 * Lists the user's orders in a paged RecyclerView with pull-to-refresh and load-more, and lets the
 * user pay for or cancel an order. Paging is keyed by order id: getData(0) clears the list and
 * asks for the first page, and load-more asks for the page after the last loaded order's id.
 * Presenter replies reach onSuccess by result code, change mData and post a message to MyHandler,
 * which updates the adapter and the empty-state view. Paying opens OrderCheckActivity for a
 * result, and a RESULT_OK return reloads from the first page.
 */
package com.symevia.yys.module.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.OrderAdapter;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.VipPresenter;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：订单列表
 */
public class OrderListActivity extends BaseMvpActivity<VipPresenter> {
public static OrderListActivity mActivity;
  private CustomToolBar mCustomToolBar;
  private SmartRefreshLayout mRefreshLayout;
  private RecyclerView mRecyclerView;
  private List<OrderOV> mData = new ArrayList<>();
  private OrderAdapter mAdapter;
  /**
   * Row index and order id of the pending cancellation, stored so the reused confirm popup acts on
   * the latest row chosen.
   */
  private int position;
  private int id;
  private final int NOTIFY_ADAPTER = 1;
  private final int NOTIFY_ITEM = 2;
  private LinearLayout mLayoutNoData;
  /**
   * Passed to startActivityForResult and checked in onActivityResult.
   */
  private final int REQUEST_CODE_PAY = 101;
  /**
   * Built on the first cancel and reused afterwards; its callback reads the position and id fields
   * rather than captured values.
   */
  private ConfirmPopupView confirmPopupView;

  @Override protected VipPresenter createPresenter() {
    return new VipPresenter(this);
  }

  @Override protected int attachLayoutRes() {
    return R.layout.activity_list;
  }

  @Override protected void initView() {
    super.initView();
    mCustomToolBar = findViewById(R.id.customToolBar);
    mRefreshLayout = findViewById(R.id.refreshLayout);
    mRecyclerView = findViewById(R.id.recyclerView);
    mLayoutNoData = findViewById(R.id.layout_no_data);
  }

  @Override protected void initData() {
    super.initData();
    mActivity = this;
    mCustomToolBar.setTitleString(R.string.title_mine_order);
    mRecyclerView.setBackgroundColor(
        ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
    mAdapter = new OrderAdapter(mContext, mData);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addItemDecoration(new HorizontalItemDecoration(
        mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left),
        HorizontalItemDecoration.TYPE.TEACHER_LIST));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    getData(0);
  }

  @Override protected void initListener() {
    super.initListener();
    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshLayout) {
        getData(0);
      }
    });
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshLayout) {
        // The last loaded order's id acts as the cursor for the next page. With an empty list
        // there is no cursor, so only the load-more spinner is stopped.
        if (!mData.isEmpty()) {
          getData(mData.get(mData.size() - 1).getId());
        } else {
          mRefreshLayout.finishLoadMore();
        }
      }
    });
    mAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(int position, int type) {
        Intent intent;
        Bundle bundle;
        final OrderOV bean = mData.get(position);
        // Action codes from the adapter: 28 opens payment, 29 cancels, and 33 to 36 only show a
        // "coming soon" toast.
        if (type == 28) {
          // An order past its overdue time is rejected here, before the payment screen is opened.
          if (new Date().getTime() > bean.getOverdue_time().getTime()) {
            showToast("您的订单超时未支付,已取消,请重新下单");
            return;
          }
          intent = new Intent(mContext, OrderCheckActivity.class);
          bundle = new Bundle();
          // These extras match OrderCheckActivity's "orderList" branch, which loads the order
          // again by its id.
          bundle.putString("from", "orderList");
          bundle.putInt("data", bean.getId());
          intent.putExtras(bundle);
          startActivityForResult(intent, REQUEST_CODE_PAY);
        } else if (type == 29) {
          if (new Date().getTime() > bean.getOverdue_time().getTime()) {
            showToast("您的订单超时未支付,已取消");
            return;
          }
          cancelOrder(position, bean.getId());
        } else if (type == 33) {
          showToast(R.string.coming_soon);
        } else if (type == 34) {
          showToast(R.string.coming_soon);
        } else if (type == 35) {
          showToast(R.string.coming_soon);
        } else if (type == 36) {
          showToast(R.string.coming_soon);
        }
      }
    });
  }

  private void cancelOrder(int position, int id) {
    this.position = position;
    this.id = id;
    if (confirmPopupView == null) {
      confirmPopupView = new XPopup.Builder(mContext).asConfirm(getString(R.string.cancel),
          getString(R.string.title_cancel_order), new OnConfirmListener() {
            @Override public void onConfirm() {
              cancel();
            }
          }).bindLayout(R.layout.view_dialog_ok_alert);
    }
    confirmPopupView.show();
  }

  private void cancel() {
    mPresenter.cancelOrder(position, id);
  }

  private void getData(int id) {
    // Id 0 means the first page: the list is cleared and the adapter notified before the query, so
    // old rows disappear even if the query fails.
    if (id == 0) {
      mData.clear();
      mAdapter.notifyDataSetChanged();
    }
    mPresenter.queryOrder(id);
  }

  @Override public void onSuccess(int code, Object data) {
    super.onSuccess(code, data);
    switch (code) {
      case 1043:
        List<OrderOV> list = (List<OrderOV>) data;
        if (list != null && !list.isEmpty()) {
          mData.addAll(list);
          // Load-more stays on only when a full page of 10 came back; for example, 7 items mean
          // this was the last page.
          mRefreshLayout.setEnableLoadMore(list.size() == 10);
        } else {
          mRefreshLayout.setEnableLoadMore(false);
        }
        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        break;
      // The reply data is the row index of the cancelled order; that row gets pay_status 3 and
      // only that row is redrawn.
      case 1050:
        int index = (int) data;
        mData.get(index).setPay_status(3);
        Message message = new Message();
        message.what = NOTIFY_ITEM;
        message.arg1 = index;
        mMyHandler.sendMessage(message);
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY) {
      getData(0);
    }
  }

  /**
   * True ends the pull-to-refresh spinner and false ends the load-more spinner.
   */
  @Override public void setRefreshing(boolean isRefresh) {
    super.setRefreshing(isRefresh);
    if (isRefresh) {
      mRefreshLayout.finishRefresh();
    } else {
      mRefreshLayout.finishLoadMore();
    }
  }

  private class MyHandler extends Handler {
    private WeakReference<Activity> mReference;

    private MyHandler(Activity activity) {
      mReference = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      if (mReference.get() != null) {
        switch (msg.what) {
          case NOTIFY_ADAPTER:
            // The adapter receives the same list object that onSuccess appends to, and the
            // empty-state view follows its size.
            mAdapter.setData(mData);
            if (mData == null || mData.isEmpty()) {
              mLayoutNoData.setVisibility(View.VISIBLE);
            } else {
              mLayoutNoData.setVisibility(View.GONE);
            }
            break;
          case NOTIFY_ITEM:
            mAdapter.notifyItemChanged(msg.arg1);
            break;
        }
      }
    }
  }

  /**
   * Declared after the other fields, but it is only used after construction, so its position does
   * not affect the handlers.
   */
  private MyHandler mMyHandler = new MyHandler(this);
}
