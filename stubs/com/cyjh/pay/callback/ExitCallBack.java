// Stand-in for the sign-in and billing SDK (not available here): callback for the end of exit.
package com.cyjh.pay.callback;

public interface ExitCallBack {
    void onExitSueecss();
}
