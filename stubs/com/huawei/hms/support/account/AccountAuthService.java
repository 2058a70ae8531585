// Stand-in for Huawei account sign-in: signs in the account named by the system property
// hms.account; without it the user "cancels".
package com.huawei.hms.support.account;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class AccountAuthService {
    public static final int CANCELLED = 2012;
    private static AuthAccount signedIn;

    public static class AuthAccount {
        private final String name;

        AuthAccount(String name) {
            this.name = name;
        }

        /**
         * Here the open id is a name-based UUID of the display name, unlike HMS, which assigns one
         * per user and app.
         */
        public String getOpenId() {
            return UUID.nameUUIDFromBytes(name.getBytes()).toString();
        }

        public String getDisplayName() {
            return name;
        }
    }

    public static Task<AuthAccount> signIn(Activity activity) {
        String name = System.getProperty("hms.account");
        if (name == null || name.isEmpty()) {
            return Task.answer(null, new ApiException(CANCELLED, "sign-in cancelled"));
        }
        signedIn = new AuthAccount(name);
        return Task.answer(signedIn, null);
    }

    public static AuthAccount getSignedIn() {
        return signedIn;
    }

    public static Task<Void> signOut() {
        signedIn = null;
        return Task.answer(null, null);
    }
}
