// Stand-in for Huawei's game service (JOS) init: succeeds for a running activity.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class JosApps {
    public static Task<Void> init(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return Task.answer(null, new ApiException(1, "no activity"));
        }
        return Task.answer(null, null);
    }
}
