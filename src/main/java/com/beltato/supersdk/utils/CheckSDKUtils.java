package com.beltato.supersdk.utils;

import android.os.Environment;

import com.beltato.supersdk.api.KPSuperConstants;

import java.io.File;
import java.io.IOException;

/**
 * Records which SDK entry points the game has called, for the integration check: one empty file
 * per key under KPSuperSDK/Check/&lt;package&gt;/ on external storage.
 */
public class CheckSDKUtils {

    public static void setSuperCheckEnable(String key) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + KPSuperConstants.KP_FOLDER_PATH + KPSuperConstants.KP_CHECK_PATH + KPSuperConstants.PACKAGE_NAME);
        dir.mkdirs();
        try {
            new File(dir, key).createNewFile();
        } catch (IOException e) {
            LogUtil.e("CheckSDKUtils: " + e.getMessage());
        }
    }
}
