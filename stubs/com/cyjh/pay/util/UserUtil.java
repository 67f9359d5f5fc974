// Stand-in for the sign-in and billing SDK (not available here): holds the account that is logged in.
package com.cyjh.pay.util;

import com.cyjh.pay.model.UserInfo;

public final class UserUtil {
    private static UserInfo loginResult;

    /** The logged-in account, or null when nobody is logged in. */
    public static UserInfo getLoginResult() { return loginResult; }

    public static void setLoginResult(UserInfo info) { loginResult = info; }
}
