/*
 * Lazily created singleton storing the game's logout callback, which DKPSDK sets and
 * DeepCallBackManager's relay reads on each logout or switch event.
 */
package com.beltato.dkp;

import com.beltato.supersdk.callback.KPLogoutCallBack;

public class KPSuperCallBackManager {

    private static KPSuperCallBackManager callBackManager;
    /**
     * Null until registerLogoutCallBack runs; the relay checks for null before calling it.
     */
    private KPLogoutCallBack kpLogoutCallBack;

    public static KPSuperCallBackManager getIncetance() {
        if (callBackManager == null) {
            callBackManager = new KPSuperCallBackManager();
        }
        return callBackManager;
    }

    private KPSuperCallBackManager() {

    }

    public KPLogoutCallBack getKPLogoutCallBack() {
        return kpLogoutCallBack;
    }

    public void setKPLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        this.kpLogoutCallBack = kpLogoutCallBack;
    }
}
