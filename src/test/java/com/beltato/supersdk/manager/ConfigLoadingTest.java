/*
 * Tests of how KPSuperSDKManager and ComponentFactory read the plugin and game config JSON from
 * assets. The factory maps type strings to components or plugin lists. Init runs over a context
 * whose assets come from a zip built per test; missing or malformed files show toasts and leave
 * the SDK getters at their defaults.
 */
package com.beltato.supersdk.manager;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.beltato.dkp.DKPGetInfo;
import com.beltato.plugin.PluginApp;
import com.beltato.supersdk.api.KPSuperSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadingTest {

    /** Starts the manager over a context whose assets hold just the given files (name, text, ...). */
    private static void initWithAssets(String... files) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Files come in name and text pairs; entries sit under assets/ so the AssetManager exposes
        // them at its root, and an odd number of arguments fails on files[i + 1].
        File zip = new File(app.getCacheDir(), "assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < files.length; i += 2) {
                out.putNextEntry(new ZipEntry("assets/" + files[i]));
                out.write(files[i + 1].getBytes("UTF-8"));
            }
        }
        // The constructor and addAssetPath are hidden Android API, reached by reflection; the
        // manager sees only the zip's files.
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getAbsolutePath());
        // Only getAssets is overridden, so every other context call goes to the application.
        KPSuperSDKManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void pluginTypesCollectClassesAndOtherTypesMapToOne() {
        ComponentFactory factory = ComponentFactory.getInstance();
        assertTrue(factory.createComponent("4") instanceof DKPGetInfo);
        // plugin_app names a plugin list, not a component, and 8 maps to nothing, so both give
        // null.
        assertNull(factory.createComponent("plugin_app"));
        assertNull(factory.createComponent("8"));
        List<Object> plugins = factory.createPlugins("plugin_app");
        // each start of the process-wide factory appends the plugin_app classes in file order
        assertTrue(plugins.get(plugins.size() - 1) instanceof PluginApp);
        // A type with no plugin list yields null rather than an empty list.
        assertNull(factory.createPlugins("plugin_auth"));
    }

    @Test
    public void missingGameConfigLeavesTheGettersAtTheirDefaults() throws Exception {
        // An empty plugin list and no game config, so the toast names the missing file.
        initWithAssets("beltato_plugin_config.json", "[]");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("beltato_game_config.json"));
        assertEquals("", KPSuperSDK.getDeepChannel());
        assertEquals("", KPSuperSDK.getKPAppKey());
        assertEquals(1, KPSuperSDK.getScreenType());
        assertTrue(KPSuperSDK.getFullScreen());
        assertTrue(KPSuperSDK.getSwitchAccount());
    }

    @Test
    public void malformedConfigsShowTheirToasts() throws Exception {
        // Truncated JSON and plain text each raise their own toast, and the game name stays empty.
        initWithAssets("beltato_plugin_config.json", "[{\"type\":", "beltato_game_config.json", "plain text");
        assertTrue(ShadowToast.showedToast("assets/beltato_plugin_config.json 文件内容格式不正确，请检查后重试"));
        assertTrue(ShadowToast.showedToast("assets/beltato_game_config.json 内容格式错误"));
        assertEquals("", KPSuperSDK.getGameName());
    }
}
