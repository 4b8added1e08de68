/*
 * Checks whether fingerprint unlock can be offered, creates an AES key in the Android keystore
 * that may only be used after the user authenticates, and builds an encrypting Cipher from that
 * key, plus a short vibration helper. initKey must run before initCipher, because it fills the
 * shared static keyStore that initCipher reads; if initCipher runs first, the lookup throws and it
 * returns null. Because the key requires user authentication, the cipher is meant to be unlocked
 * by a fingerprint authentication before it encrypts.
 */
package com.symevia.yys.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹解锁:supportFingerprint 检查设备,initKey 在 AndroidKeyStore 里生成需要指纹认证的密钥,
 * initCipher 用它初始化 Cipher,交给 FingerprintDialogFragment 认证。
 */
public class SecurityUtil {
    private static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Shared between initKey, which loads it, and initCipher, which reads the key from it; null
     * until initKey has run.
     */
    private static KeyStore keyStore;

    /**
     * 有指纹硬件、设置了锁屏并且录入了指纹时返回 true
     */
    public static boolean supportFingerprint(Activity activity) {
        // Fingerprint APIs and keystore user authentication need API 23 (M), so older devices
        // always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(activity);
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }
        // A secure lock screen is required because keys that demand user authentication cannot be
        // created without one.
        if (!keyguardManager.isKeyguardSecure()) {
            return false;
        }
        return fingerprintManager.hasEnrolledFingerprints();
    }

    public static void initKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded, with no parameter, before entries can be read.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The alias is the one initCipher looks up; CBC with PKCS7 padding here must match the
            // transformation string built there, or Cipher.init rejects the key.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 密钥不可用时返回 null
     */
    public static Cipher initCipher() {
        try {
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Encrypt mode is given no IV; the keystore provider generates one.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 手势密码错误时震动一下
     */
    public static void setVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 200 ms pulse; VibrationEffect exists from API 26 (O), and older versions fall back
            // to the millisecond overload.
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }
}
