/*
 * Robolectric tests that drive KPSuperSDK without SdkRule and without auth, using their own
 * Activity. fresh clears the online receiver and the pay SDK's state before and after each test.
 * login passes a callback that ignores its outcome, so tests read the session through isLogin, the
 * logout callbacks and the pay SDK's getters. Each test checks state right after its calls, except
 * runOnMainThreadPostsToTheMainLooper, which idles the main looper itself.
 */
package com.beltato.supersdk.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.receiver.UserOnlineActiveReceiver;
import com.cyjh.pay.main.BeltatoMainPay;
import com.reyun.sdk.ReYunGame;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

/** Account, exit and release, ids and the Activity lifecycle, as a game calls them (channel "beltato"). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Each test instance builds a new Activity already taken through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    @After
    public void fresh() throws Exception {
        // Reuses LoginTest's reflection helper to null the static receiver.
        LoginTest.field(UserOnlineActiveReceiver.class, null, "userOnlineActiveReceiver", (Object) null);
        BeltatoMainPay.release();
    }

    private void login() {
        KPSuperSDK.login(activity, new KPLoginCallBack() {
            public void onLoginFailed() {}
            public void onLoginCanceled() {}
            public void onLoginSuccess(UserInfo u) {}
        }, "");
    }

    @Test
    public void accountStateAndLogoutCallbackFollowThePaySdk() {
        List<Boolean> logouts = new ArrayList<>();
        KPSuperSDK.registerLogoutCallBack(logouts::add);
        login();
        assertTrue(KPSuperSDK.isLogin());
        assertTrue(KPSuperSDK.isLogged(activity));
        // A pay-SDK account switch reports a logout with true. logoutAccount reports one with
        // false, giving [true, false].
        BeltatoMainPay.switchAccount();
        login();
        KPSuperSDK.logoutAccount();
        assertFalse(KPSuperSDK.isLogin());
        assertEquals(List.of(true, false), logouts);
    }

    @Test
    public void exitAnswersWhileTheCreatedActivityLivesAndReleaseEndsTheSession() {
        boolean[] exited = {false};
        // Once onCreate has recorded the Activity, exitGame calls its callback synchronously.
        KPSuperSDK.onCreate(activity);
        KPSuperSDK.exitGame(() -> exited[0] = true);
        assertTrue(exited[0]);
        login();
        // release ends the login, clears the ReYun account id, and drops the stored login
        // callback.
        KPSuperSDK.release();
        assertFalse(KPSuperSDK.isLogin());
        assertNull(ReYunGame.getAccountId());
        assertNull(CallbackManager.getInstance().getLoginCallBack());
        activity.finish();
        // After finish, the exit callback must not run at all.
        KPSuperSDK.exitGame(() -> fail("exit from a finishing Activity"));
    }

    @Test
    public void idsAreNullOnBeltatoAndEmptyOnOtherChannels() {
        assertNull(KPSuperSDK.getUserId());
        assertNull(KPSuperSDK.getGameId());
        assertNull(KPSuperSDK.getSessionId());
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        // On channel "other" the same getters return empty strings instead of null.
        assertEquals("", KPSuperSDK.getUserId());
        assertEquals("", KPSuperSDK.getGameId());
        assertEquals("", KPSuperSDK.getSessionId());
    }

    @Test
    public void runOnMainThreadPostsToTheMainLooper() throws Exception {
        Thread[] ran = new Thread[1];
        // The runnable is posted from a worker thread. It has not run when the worker ends, and it
        // runs on the main looper's thread once that looper is idled.
        Thread worker = new Thread(() -> KPSuperSDK.runOnMainThread(() -> ran[0] = Thread.currentThread()));
        worker.start();
        worker.join();
        assertNull(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ran[0]);
    }

    @Test
    public void lifecycleCallsReachTheAdapterAndThePlugins() {
        Configuration config = new Configuration();
        KPSuperSDK.onCreate(activity);
        KPSuperSDK.onStart(activity);
        KPSuperSDK.onResume(activity);
        // onResume shows the pay SDK's float window and onPause hides it.
        assertTrue(BeltatoMainPay.isFloatWindowShown());
        KPSuperSDK.onPause(activity);
        assertFalse(BeltatoMainPay.isFloatWindowShown());
        KPSuperSDK.onStop(activity);
        KPSuperSDK.onRestart(activity);
        KPSuperSDK.onNewIntent(new Intent());
        KPSuperSDK.onActivityResult(1, Activity.RESULT_OK, null);
        KPSuperSDK.onConfigurationChanged(config);
        assertFalse(KPSuperSDK.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        KPSuperSDK.onRequestPermissionsResult(1, new String[0], new int[0]);
        KPSuperSDK.onDestroy(activity);
        // The pay SDK keeps the Activity from onCreate and the exact Configuration object it was
        // passed.
        assertSame(activity, BeltatoMainPay.getCreatedActivity());
        assertSame(config, BeltatoMainPay.getConfiguration());
        // each app start in this JVM adds the plugin again (ComponentFactory is a singleton): order only
        List<String> plugin = ShadowLog.getLogsForTag("plugin_reyun").stream().map(l -> l.msg).distinct().toList();
        // distinct keeps the first occurrence of each message, so repeats from extra plugin copies
        // drop out. Slicing from "onCreate" then compares only the order of the lifecycle calls.
        assertEquals("onCreate onStart onResume onPause onStop onRestart onNewIntent onActivityResult onConfigurationChanged"
                + " onKeyDown onRequestPermissionsResult onDestroy", String.join(" ", plugin.subList(plugin.indexOf("onCreate"), plugin.size())));
    }
}
