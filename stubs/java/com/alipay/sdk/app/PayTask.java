/*
 * Stand-in for Alipay's com.alipay.sdk.app.PayTask (no registry here serves the Alipay SDK). It
 * has only the member this app calls (module/vip/OrderCheckActivity), written from the app's
 * callers. No payment is ever made: payV2 always answers unpaid, with resultStatus "6001" (the
 * user cancelled), which OrderCheckActivity shows as "支付失败6001".
 *
 * The ONLY way to make it answer paid (resultStatus "9000") is a test calling
 * PayTask.answerPaidForTest(true). App code never calls that method.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sAnswerPaidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes every later payV2 answer paid, false restores unpaid. */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaidForTest = paid;
    }

    /** Answers the order string with a result map: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (sAnswerPaidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
