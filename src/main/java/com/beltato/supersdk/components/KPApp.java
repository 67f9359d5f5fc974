/*
 * Application-level proxy that forwards create, attach-base-context and configuration-change
 * events to the app implementation init() gets from ComponentFactory. It implements the same IApp
 * interface it delegates to, so callers use this singleton in place of the implementation.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.manager.ComponentFactory;

public class KPApp implements IApp {
    private static KPApp instance;

    private IApp appImpl;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static KPApp getInstance(){
        if (instance == null){
            instance = new KPApp();
        }
        return instance;
    }

    public void init() {
        appImpl = (IApp) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_APP);
    }

    @Override
    public void onProxyCreate() {
        // Every proxy call is a no-op while appImpl is null.
        if (appImpl == null) {
            return;
        }
        appImpl.onProxyCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        if (appImpl == null) {
            return;
        }
        appImpl.onProxyAttachBaseContext(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        if (appImpl == null) {
            return;
        }
        appImpl.onProxyConfigurationChanged(newConfig);
    }
}
