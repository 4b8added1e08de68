/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (no registry here serves the JPush
 * SDK). No push service is rebuilt: it has only the member this app calls
 * (mvp/presenter/PassportPresenter, module/passport/LoginActivity), written from the app's
 * callers: the registration id of this install, made once from a random UUID and kept in the
 * app's SharedPreferences so it stays the same.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_registration";
    private static final String KEY_ID = "registration_id";

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
