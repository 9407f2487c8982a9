/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), a billing service. The SDK is
 * served and answers at once here, but Robolectric can't instrument its classes, so a test could
 * never make it answer paid. This one answers as Alipay does with no network to reach it: unpaid
 * (6002). Nothing in the app can make it answer paid; only a test may, through answerForTests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {

    /** Null in the app. A test may set it to answer payV2 in Alipay's place, given the order string. */
    public static Function<String, Map<String, String>> answerForTests;

    public PayTask(Activity activity) {
    }

    /** Alipay's answer: resultStatus ("9000" paid), result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Function<String, Map<String, String>> answer = answerForTests;
        if (answer != null) {
            return answer.apply(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
