/*
 * Lazily created singleton holding the LogoutCallBack that DKPSDK registers with BeltatoMainPay;
 * the default relay finds the game's callback in KPSuperCallBackManager on each event, so that
 * callback may be set or replaced after registration.
 */
package com.beltato.dkp;

import com.cyjh.pay.callback.LogoutCallBack;

public class DeepCallBackManager {

    private static DeepCallBackManager callBackManager;
    private LogoutCallBack logoutCallBack = new LogoutCallBack() {
        @Override
        public void onSwitch() {
            // onSwitch maps to onLogout(true) and onLogout to onLogout(false); with no game
            // callback stored, the event is dropped.
            if (KPSuperCallBackManager.getIncetance().getKPLogoutCallBack() != null) {
                KPSuperCallBackManager.getIncetance().getKPLogoutCallBack().onLogout(true);
            }
        }

        @Override
        public void onLogout() {
            if (KPSuperCallBackManager.getIncetance().getKPLogoutCallBack() != null) {
                KPSuperCallBackManager.getIncetance().getKPLogoutCallBack().onLogout(false);
            }
        }
    };

    public static DeepCallBackManager getIncetance() {
        if (callBackManager == null) {
            callBackManager = new DeepCallBackManager();
        }
        return callBackManager;
    }

    private DeepCallBackManager() {

    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    /**
     * DKPSDK reads the relay only inside registerLogoutCallBack, so a replacement takes effect at
     * the next registration.
     */
    public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }
}
