// Stand-in for Huawei's DRM licence check. There is no licence here, so it always refuses.
package com.huawei.hms.drm;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class Drm {
    public static Task<Void> check(Activity activity) {
        return Task.answer(null, new ApiException(1, "no licence"));
    }
}
