// Stand-in for Huawei in-app billing (IAP): every order stays unpaid unless a test calls
// payNextOrder(); a paid order's purchase can be consumed once.
package com.huawei.hms.iap;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Iap {
    public static final int UNPAID = 60000;
    private static final Map<String, String> purchases = new HashMap<>();
    private static boolean payNext;

    /** Test use only: the next order is paid. */
    public static void payNextOrder() {
        payNext = true;
    }

    /** Test use only: whether the order's purchase is owned and not yet consumed. */
    public static boolean owns(String orderId) {
        return purchases.containsValue(orderId);
    }

    /** Answers the purchase token when paid. */
    public static Task<String> buy(Activity activity, String productId, String orderId) {
        if (!payNext) {
            return Task.answer(null, new ApiException(UNPAID, "not paid"));
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        purchases.put(token, orderId);
        return Task.answer(token, null);
    }

    public static Task<Void> consume(String purchaseToken) {
        if (purchases.remove(purchaseToken) == null) {
            return Task.answer(null, new ApiException(1, "no such purchase"));
        }
        return Task.answer(null, null);
    }
}
