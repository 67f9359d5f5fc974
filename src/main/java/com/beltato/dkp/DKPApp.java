/*
 * Application proxy hooks in which only base-context attachment does work: it reads a boolean from
 * the bundled KPSet.ini asset and installs the patch only when that value is true.
 */
package com.beltato.dkp;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

public class DKPApp implements IApp {
    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // Starts as false, so a missing asset, a missing HotFix key or any read error leaves
        // patching off.
        boolean hotFix = false;
        try {
            Properties prop = new Properties();
            try (InputStream ist = base.getResources().getAssets().open("KPSet.ini")) {
                prop.load(ist);//将属性文件流装载到Properties对象中
            }
            // A missing key makes prop.get return null and toString throw, which the catch
            // absorbs; only the text "true", in any letter case, turns patching on.
            hotFix = Boolean.parseBoolean(prop.get("HotFix").toString());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        if(hotFix){
            KPSuperSDK.installDroidPatch(base);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
