/*
 * Shows a bottom sheet offering two external meeting apps plus cancel. Each app option dismisses
 * the sheet and asks the package manager for the launch intent of the package named in
 * CommonConstant. It then starts that intent in a new task. If that app is not installed, the
 * intent is null and nothing is launched.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.video.util.FastClickUtil;

public class ChooseMeetingView extends BottomPopupView implements View.OnClickListener {
    private Context mContext;
    private TextView mTvTencent;
    private TextView mTvDing;
    private TextView mTvCancel;

    public ChooseMeetingView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mTvTencent = findViewById(R.id.tv_tencent);
        mTvDing = findViewById(R.id.tv_ding);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvTencent.setOnClickListener(this);
        mTvDing.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_choose_meeting_bottom_pop;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the double-click check, so even a dropped tap closes it.
        KeyboardUtils.hideSoftInput(v);
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_tencent:
                dismiss();
                Intent launchIntent = getContext().getPackageManager().
                        getLaunchIntentForPackage(CommonConstant.packNameTencent);
                // getLaunchIntentForPackage returns null when the package is absent or has no
                // launcher activity, so the tap then only closes the sheet.
                if (launchIntent == null) {
                    return;
                }
                // The new-task flag allows the activity to be started from a context that may not
                // be an activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchIntent);
                break;
            case R.id.tv_ding:
                dismiss();
                Intent launchIntent2 = getContext().getPackageManager().
                        getLaunchIntentForPackage(CommonConstant.packNameDing);
                if (launchIntent2 == null) {
                    return;
                }
                launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchIntent2);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
