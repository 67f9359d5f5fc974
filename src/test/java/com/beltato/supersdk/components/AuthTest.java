/*
 * Robolectric tests of KPSuperSDK.auth against the StubServer. A successful run stores settings,
 * device info, the resource file and server addresses, then checks for a patch and downloads,
 * verifies by md5, records and installs it. Other tests break one step (an unreachable server,
 * wrong signing keys, a failing version check, notices, a corrupted patch or one already
 * installed) and check the callback result, toasts, dialogs and patch files left behind.
 * AsyncTasks run inline, so one main-looper idle finishes the chain; tearDown resets the notice
 * and login flag on AccountManager.
 */
package com.beltato.supersdk.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.cyjh.droidfixcore.dexloader.DroidFix;
import com.cyjh.pay.main.BeltatoMainPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    private Context app;

    @Before
    public void setUp() {
        // tasks run in turn on the calling thread, so one idle() ends the whole chain
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = sdk.activity.getApplicationContext();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setNotifyInfo(null);
        AccountManager.getInstance().loginEnabled = true;
    }

    /** The game's auth call; null while neither callback has come. */
    private Boolean auth(HashMap<String, String> params) {
        Boolean[] result = new Boolean[1];
        KPSuperSDK.auth(sdk.activity, params, new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                result[0] = true;
            }

            @Override
            public void onAuthFailed() {
                result[0] = false;
            }
        });
        // With AsyncTasks inline, this single idle delivers the callback if auth finishes at all.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private File patch(String version) {
        return new File(app.getFilesDir(), "KPSDKDroidFix/code_cache/" + version + "/KPPatchFix.apk");
    }

    @Test
    public void authSetsUpTheSdkAndInstallsTheOfferedPatch() throws Exception {
        sdk.server.debug = true;
        sdk.server.patchVersion = "7.1";
        // Resetting the pay SDK first means isGuideShown below proves this auth showed the guide.
        BeltatoMainPay.release();
        HashMap<String, String> params = new HashMap<>();
        params.put("gameName", "MyGame");
        assertEquals(true, auth(params));
        assertEquals("MyGame", KPSuperSDK.getGameName());
        assertTrue(KPAppSetting.getInstance(app).contains("DeviceBrandName"));
        assertTrue(new File(app.getFilesDir(), KPSuperConstants.KP_RES_URI).exists());
        // Server addresses are saved under numeric keys; key 49 ends up as the StubServer's login
        // endpoint.
        assertEquals(StubServer.HOST + "/api/Login", NetAddressUriSetting.getInstance(app).loadKey("49"));
        assertTrue(KPSuperSDK.getDebug(app));
        assertEquals(StubServer.HOST + "/api/PayCallBack", KPSuperSDK.getPayCallBackUrl(app));
        assertTrue(BeltatoMainPay.isGuideShown());
        // the version matches, so the patch check follows: downloaded, checked, recorded, installed
        File patch = patch("7.1");
        // The saved file must match the served patch byte for byte.
        assertArrayEquals(sdk.server.patch(), Files.readAllBytes(patch.toPath()));
        assertEquals(patch, DroidFix.getInstalledPatch());
        assertEquals(patch.getPath(), StatusHelper.getInstance(app).loadKey(StatusHelper.PATCH_PATH_NOW));
        // Both the installed path and the build version are recorded;
        // thePatchInstalledAlreadyIsNotFetchedAgain relies on the latter.
        assertEquals("7.1", StatusHelper.getInstance(app).loadKey(StatusHelper.PATCH_BUILD_VERSION));
    }

    @Test
    public void aServerThatCannotBeReachedFailsAuth() {
        // With the server stopped every request fails, and auth must still report false.
        sdk.server.stop();
        assertEquals(false, auth(null));
    }

    @Test
    public void aBadSignatureIsAnsweredWithAnErrorThatIsShownAndFailsAuth() {
        // Replacing every server key makes the server reject the SDK's signatures, and its error
        // text is shown as a toast.
        Arrays.fill(sdk.server.keys, "other");
        assertEquals(false, auth(null));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionCheckErrorIsShownAndThePatchCheckStillRuns() {
        // An empty AppVersion makes the version check fail with a missing ver error that is
        // toasted, yet auth succeeds and the 7.2 patch is still installed.
        KPSuperSDKManager.getInstance().getSDKParams().put("AppVersion", "");
        sdk.server.patchVersion = "7.2";
        assertEquals(true, auth(null));
        assertEquals("缺少参数 ver", ShadowToast.getTextOfLatestToast());
        assertEquals(patch("7.2"), DroidFix.getInstalledPatch());
    }

    @Test
    public void aType1NoticeIsShownAndAType2NoticeReplacesLogin() {
        sdk.server.notices.add(new StubServer.Notice("1", "维护", "今晚维护", true));
        sdk.server.notices.add(new StubServer.Notice("2", "停服", "暂停登录", false));
        // The type 1 notice is shown during auth; the type 2 notice is shown instead of the login
        // screen when login is called.
        assertEquals(true, auth(null));
        assertEquals("维护", title());
        KPSuperSDK.login(sdk.activity, null, "");
        assertEquals("停服", title());
    }

    private String title() {
        NotifyDialog dialog = (NotifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) ReflectResource.getInstance(app)
                .getWidgetView(dialog.getWindow().getDecorView(), "kp_float_notify_title")).getText().toString();
    }

    @Test
    public void aPatchWhoseMd5DiffersIsDeletedAndNotInstalled() throws Exception {
        sdk.server.stop();
        // the file served differs from the one whose md5 was sent
        sdk.server = new StubServer() {
            int served;

            @Override
            public byte[] patch() {
                // Each call returns a different single byte (0, then 1, and so on), so the
                // downloaded file never matches the md5 taken from an earlier call.
                return new byte[] {(byte) served++};
            }
        };
        sdk.server.start();
        sdk.server.patchVersion = "7.3";
        assertEquals(true, auth(null));
        assertTrue(patch("7.3").getParentFile().isDirectory());
        // The version's directory is created but the mismatched file is removed, and no build
        // version is recorded.
        assertFalse(patch("7.3").exists());
        assertNotEquals("7.3", StatusHelper.getInstance(app).loadKey(StatusHelper.PATCH_BUILD_VERSION));
    }

    @Test
    public void thePatchInstalledAlreadyIsNotFetchedAgain() {
        // Recording 7.4 as installed before auth makes the offered 7.4 match, so no download
        // directory is even created.
        StatusHelper.getInstance(app).saveKey(StatusHelper.PATCH_BUILD_VERSION, "7.4");
        sdk.server.patchVersion = "7.4";
        assertEquals(true, auth(null));
        assertFalse(patch("7.4").getParentFile().exists());
    }
}
