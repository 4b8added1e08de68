/*
 * A bottom sheet with a single text input. Pressing the keyboard's send action calls
 * OnItemClickListener with the fixed arguments 0 and 19, and the caller reads the typed text
 * through getEtInput.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.symevia.yys.R;
import com.symevia.yys.listener.OnItemClickListener;

public class ShareCommentPopupView extends BottomPopupView {
    private EditText mEtInput;
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public ShareCommentPopupView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mEtInput = findViewById(R.id.et_input);
        // Only IME_ACTION_SEND returns true and consumes the action. Any other action returns
        // false, so the editor's default handling runs. The listener fires even when the input is
        // empty.
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND: {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(0, 19);
                        }
                        ret = true;
                    }
                    default:
                        break;
                }
                return ret;
            }
        });
    }

    /**
     * This is null until initPopupContent has run.
     */
    public EditText getEtInput() {
        return mEtInput;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_comment;
    }
}
