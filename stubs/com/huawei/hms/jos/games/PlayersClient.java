// Stand-in for Huawei's game player info: the signed-in player's real-name status, taken from
// the system property hms.realName (default true).
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthService;

public class PlayersClient {
    public static Task<Boolean> isRealName() {
        if (AccountAuthService.getSignedIn() == null) {
            return Task.answer(null, new ApiException(1, "not signed in"));
        }
        return Task.answer(!"false".equals(System.getProperty("hms.realName")), null);
    }
}
