/*
 * Runs a fingerprint authentication bound to a caller-supplied Cipher and reports the outcome
 * through OnFingerprintSetting. setCipher must be called before the dialog resumes. onResume
 * starts listening with that cipher, and onPause and onDestroy cancel it, so scanning runs only
 * while the dialog is in the foreground. stopListening sets isSelfCancelled and the error callback
 * reads it, so cancellations made here are not shown as errors. On success the cipher is finalized
 * to check it works, and the dialog dismisses itself after reporting.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.video.util.FastClickUtil;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class FingerprintDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, which runs before onCreate, where it is needed to obtain the
     * FingerprintManagerCompat.
     */
    private Context mActivity;
    private FingerprintManagerCompat fingerprintManagerCompat;
    private CancellationSignal mCancellationSignal;
    private TextView errorMsg;
    private boolean isSelfCancelled;

    private Cipher mCipher;

    public void setCipher(Cipher cipher) {
        this.mCipher = cipher;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelling the dialog by back press or outside touch reports onCancel; the cancel button
        // reports it through its own click handler.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("onCancel");
                if (onFingerprintSetting != null) {
                    onFingerprintSetting.onCancel();
                }

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintManagerCompat = FingerprintManagerCompat.from(mActivity);
        // 自定义style
        setStyle(STYLE_NORMAL, R.style.load_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.view_dialog_finger_confirm, container, false);
        errorMsg = inflate.findViewById(R.id.tv_content);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                dismiss();
                if (onFingerprintSetting != null) {
                    onFingerprintSetting.onCancel();
                }
                // Cancelling here sets isSelfCancelled, so the error reported for this
                // cancellation is not displayed.
                stopListening();
            }
        });
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume creates a fresh CancellationSignal, since onPause cancels and drops the
        // previous one.
        startListening(mCipher);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }


    /**
     * 开始指纹认证监听
     */
    private void startListening(Cipher cipher) {
        // Cleared before authenticate so that errors from this new session are shown again.
        isSelfCancelled = false;
        //创建一个CancellationSignal对象
        mCancellationSignal = new CancellationSignal();
        // The cipher travels inside the CryptoObject and comes back in the success result for the
        // doFinal check.
        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        //开始指纹认证监听
        fingerprintManagerCompat.authenticate(cryptoObject, 0, mCancellationSignal, new MyCallBack(), null);
    }

    /**
     * 结束指纹监听
     */
    private void stopListening() {
        // Acts only while a session is live; after the first call, further calls from the cancel
        // button, onPause or onDestroy do nothing.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }


    public interface OnFingerprintSetting {
        void onFingerprint(boolean isSuccess);

        void onCancel();
    }

    private OnFingerprintSetting onFingerprintSetting;

    public void setOnFingerprintSetting(OnFingerprintSetting onFingerprintSetting) {
        this.onFingerprintSetting = onFingerprintSetting;
    }

    /**
     * 自定义的指纹认证回调
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {


        /**
         * 指纹验证出错的回调，错误码7时通知失败并关闭
         */
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Errors that follow a stopListening call are ignored, because cancelling a session is
            // itself reported through this callback.
            if (!isSelfCancelled) {
                errorMsg.setText(errString);
                LogUtils.d("TAG", "errMsgId=" + errMsgId);
                Toast.makeText(mActivity, errString, Toast.LENGTH_SHORT).show();
                // Only code 7 reports failure and closes the dialog; any other code shows the
                // message while the dialog stays open.
                if (errMsgId == 7) {

                    LogUtils.e("TAG", "" + errString);
                    if (onFingerprintSetting != null) {
                        onFingerprintSetting.onFingerprint(false);
                    }
                    dismiss();
                }
            }
        }

        /**
         * 指纹验证失败的回调
         */
        @Override
        public void onAuthenticationFailed() {
            // An unrecognized finger only updates the text; the session keeps listening for
            // another try.
            errorMsg.setText("指纹认证失败，请再试一次");
            LogUtils.e("TAG", "onAuthenticationFailed");
        }

        /**
         * 指纹验证提示信息的回调
         */
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            errorMsg.setText(helpString);
            LogUtils.e("TAG", "helpString=" + helpString);
        }

        /**
         * 验证成功的回调
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            FingerprintManagerCompat.CryptoObject cryptoObject = result.getCryptoObject();
            boolean verified = false;
            try {
                // doFinal with no input checks that the authenticated cipher can complete an
                // operation; verified stays false if it throws a padding or block size exception.
                cryptoObject.getCipher().doFinal();
                verified = true;
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            if (onFingerprintSetting != null) {
                onFingerprintSetting.onFingerprint(verified);
            }
            // The dialog closes after the success callback whether or not the cipher check passed.
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListening();
    }
}
