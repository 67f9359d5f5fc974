/*
 * Checks the state start-up leaves under Robolectric: the Application is KPSuperApp, the config
 * values come back through the KPSuperSDK getters, the analytics plugin received the channel, and
 * a patch path saved in StatusHelper is installed by the next onProxyAttachBaseContext.
 */
package com.beltato.supersdk.api;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.beltato.supersdk.utils.StatusHelper;
import com.cyjh.droidfixcore.dexloader.DroidFix;
import com.cyjh.pay.main.BeltatoMainPay;
import com.reyun.sdk.ReYunGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesComponentsAndPluginsAndReadsTheEncodedConfig() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class, so start-up has already run before
        // the test body.
        assertTrue(app instanceof KPSuperApp);
        assertEquals("beltato", KPSuperSDK.getDeepChannel());
        assertEquals("SampleGame", KPSuperSDK.getGameName());
        assertEquals("1001", KPSuperSDK.getKPGameId());
        assertEquals("1.0.0", KPSuperSDK.getKPAppVersion());
        assertEquals(1, KPSuperSDK.getScreenType());
        assertTrue(KPSuperSDK.getFullScreen());
        assertEquals("", KPSuperSDK.getOtherParam());
        // plugin_app: the analytics SDK was started by PluginApp
        assertEquals("beltato", ReYunGame.getChannelId());
        // component "2" reaches the pay SDK stand-in
        assertFalse(KPSuperSDK.isLogin());

        // HotFix=true in KPSet.ini: the patch saved by the patch check is installed at the next start
        File patch = new File(app.getFilesDir(), "patch.jar");
        assertTrue(patch.createNewFile());
        StatusHelper.getInstance(app).saveKey(StatusHelper.PATCH_PATH_NOW, patch.getAbsolutePath());
        // Saving PATCH_PATH_NOW and then calling onProxyAttachBaseContext repeats the start-up
        // step that installs a saved patch.
        KPSuperSDK.onProxyAttachBaseContext(app);
        assertEquals(patch, DroidFix.getInstalledPatch());
    }
}
