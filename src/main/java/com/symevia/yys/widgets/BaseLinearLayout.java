/*
 * Provides a generic LinearLayout base for custom views that hold one data item of type T. The
 * constructor inflates the subclass's layout, then calls the initView, initData and initListener
 * hooks in that order, so subclasses can look up child views before wiring data and listeners. The
 * host activity, mode, data and two click listeners are public fields shared with subclasses.
 * Subclasses also get helpers for toasts, hiding the keyboard and a confirm popup.
 */
package com.symevia.yys.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnItemClickListener;

public abstract class BaseLinearLayout<T> extends LinearLayout {

    public Activity mActivity;
    public Context mContext;
    /**
     * 0 => 可编辑的布局
     * 1 => 可编辑，但不可点击的布局
     * 2 => 不可编辑，不可点击的布局
     */
    public int mode;
    private ConfirmPopupView confirmPopupView;
    public T mData;

    public OnCustomViewClickListener mOnCustomViewClickListener;

    public void setOnCustomViewClickListener(OnCustomViewClickListener mOnCustomViewClickListener) {
        this.mOnCustomViewClickListener = mOnCustomViewClickListener;
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The hooks run inside this constructor, before a subclass's own field initializers. A
     * subclass field declared with an initializer is reassigned after the hooks, while a field set
     * only in initView keeps its value.
     */
    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initData();
        initListener();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private void init() {
        // A subclass that returns 0 gets no inflated child, and initView is then never called.
        if (attachLayoutRes() != 0) {
            // Inflating with a null parent drops the layout parameters of the layout's XML root.
            // The full-width, wrap-content, weight 1 parameters passed to addView replace them.
            View view = LayoutInflater.from(getContext()).inflate(attachLayoutRes(), null);
            initView(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    protected abstract int attachLayoutRes();

    protected void initView(View view) {

    }

    public void initData() {
    }

    protected void initListener() {

    }

    public void showToast(String toast) {
        // Posting through ThreadUtils lets callers show a toast from any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int toastId) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, toastId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setData(T data) {
        this.mData = data;
    }

    /**
     * 简单的提示弹框
     */
    public void showAlertDialog() {
        // The popup is built on the first call and reused by every later call.
        if (confirmPopupView == null) {
            confirmPopupView = (ConfirmPopupView) new XPopup.Builder(getContext())
                    .asConfirm("我是标题", "我是内容",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            });
        }
        confirmPopupView.show();
    }

    public T getData() {
        return mData;
    }

    public void hideSoftInput() {
        KeyboardUtils.hideSoftInput(this);
    }
}
