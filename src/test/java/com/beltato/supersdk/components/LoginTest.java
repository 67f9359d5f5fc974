/*
 * Robolectric tests of the SDK's login path. Each test authorizes through SdkRule, calls
 * KPSuperSDK.login with a callback that stores its outcome in result, and then checks what the
 * login left behind: the constants, the TIME_TICK receiver, requests and reports seen by the
 * rule's server, toasts and dialogs. fresh runs both before and after every test and resets SDK
 * singletons by reflection through field. login waits on sdk.await until a callback has fired.
 * Tests that expect no callback drain the main looper instead and check that result is still null.
 */
package com.beltato.supersdk.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.receiver.UserOnlineActiveReceiver;
import com.beltato.supersdk.utils.MD5Util;
import com.cyjh.pay.main.BeltatoMainPay;
import com.cyjh.pay.util.UserUtil;
import com.reyun.sdk.ReYunGame;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    /** The login's outcome: the UserInfo, "failed" or "canceled". */
    private Object result;
    /**
     * Each callback method overwrites result, so only the latest outcome is kept. login() clears
     * result before it starts, so a previous outcome can't count.
     */
    private final KPLoginCallBack cb = new KPLoginCallBack() {
        public void onLoginSuccess(UserInfo u) { result = u; }
        public void onLoginFailed() { result = "failed"; }
        public void onLoginCanceled() { result = "canceled"; }
    };

    /** SDK singletons outlive a test: no login, receiver, notice or dialog is carried over. */
    @Before
    @After
    public void fresh() throws Exception {
        // The explicit (Object) null cast makes null the single varargs element. A bare null would
        // pass a null array, and value.length in field would throw. loginEnabled and the notice
        // are reset because aPendingUpdateBlocksLogin and aKeptNoticeIsShownInsteadOfLogin change
        // them through the same AccountManager instance.
        field(UserOnlineActiveReceiver.class, null, "userOnlineActiveReceiver", (Object) null);
        field(DialogManager.class, null, "instance", (Object) null);
        AccountManager.getInstance().loginEnabled = true;
        AccountManager.getInstance().setNotifyInfo(null);
        BeltatoMainPay.release();
    }

    /** Field name of o (of class c), set first when a value is given. */
    static Object field(Class<?> c, Object o, String name, Object... value) throws Exception {
        // getDeclaredField finds only fields declared by c itself, not inherited ones, so c must
        // be the class that declares the field. o is null for static fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // With no value the call only reads. With one value it writes first and then returns what
        // the field now holds.
        if (value.length > 0) f.set(o, value[0]);
        return f.get(o);
    }

    private Object login() {
        result = null;
        KPSuperSDK.login(sdk.activity, cb, "game1");
        // result was nulled just before, so the wait ends only when this login's callback has
        // fired.
        sdk.await(() -> result != null);
        return result;
    }

    /**
     * Counts the application's registered receivers whose filter has ACTION_TIME_TICK. That
     * receiver tracks online time, so 1 means it was started exactly once and 0 means never.
     */
    private static long tickReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(Intent.ACTION_TIME_TICK)).count();
    }

    @Test
    public void beltatoLoginKeepsTheUserAndStartsOnlineTime() {
        assertTrue(sdk.auth());
        UserInfo u = (UserInfo) login();
        assertEquals(UserUtil.getLoginResult().getOpenid(), u.getOpenid());
        assertEquals(u.getOpenid(), KPSuperConstants.USER_OPENID);
        assertEquals(u.getToken(), KPSuperConstants.USER_TOKEN);
        assertEquals(u.getOpenid(), ReYunGame.getAccountId());
        assertEquals(1, tickReceivers());
        // A tick broadcast makes the receiver report online time to the server. The test waits for
        // exactly one report and checks that it carries the logged-in openid.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        sdk.await(() -> sdk.server.onlineReports.size() == 1);
        assertEquals(u.getOpenid(), sdk.server.onlineReports.get(0).get("openid"));
        // A second successful login must reuse the existing receiver, not register another one.
        login();
        assertEquals("a second login keeps the one receiver", 1, tickReceivers());
    }

    @Test
    public void otherChannelVerifiesTheUserWithTheServer() throws Exception {
        // Channel "other" takes the server-verified path instead of the pay SDK's login. The token
        // the server issued for the openid must match the one given to the game.
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        assertTrue(sdk.auth());
        UserInfo u = (UserInfo) login();
        assertEquals(u.getToken(), sdk.server.tokens.get(u.getOpenid()));
        assertEquals(u.getOpenid(), KPSuperConstants.USER_OPENID);
        assertTrue(u.getDeepattatch().contains("game1"));
        // The private field r picks the oauth key. The expected sign is the MD5 of the fields
        // concatenated in exactly this order, ending with oauthkeys[r]. For example, r = 2 appends
        // oauthkeys[2].
        int r = (Integer) field(UserInfo.class, u, "r");
        assertEquals(MD5Util.MD5(KPSuperConstants.APPID + KPSuperConstants.CHANNEL_KEY + "android" + KPSuperConstants.IMEI
                + u.getOpenid() + r + KPSuperConstants.TAG + KPSuperConstants.TAG_ID + u.getToken()
                + KPSuperConstants.oauthkeys[r]), field(UserInfo.class, u, "sign"));
        assertEquals(1, tickReceivers());
        assertTrue(BeltatoMainPay.isFloatWindowShown());
    }

    @Test
    public void aBadServerSignatureFailsTheLogin() {
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        assertTrue(sdk.auth());
        String tag = KPSuperConstants.TAG;
        // Running AsyncTask work inline on the calling thread means the server's answer has
        // already been fetched when login returns. Only the main-looper half is left, which is
        // what the TAG swap affects.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        KPSuperSDK.login(sdk.activity, cb, "");
        // the answer is in; it is checked against another tag
        KPSuperConstants.TAG = "forged";
        shadowOf(Looper.getMainLooper()).idle();
        KPSuperConstants.TAG = tag;
        assertEquals("failed", result);
        assertTrue(ShadowToast.showedToast("非法签名！"));
    }

    @Test
    public void aServerErrorOrNoServerFailsTheLogin() {
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        assertTrue(sdk.auth());
        // Replacing the server's keys makes its answer's signature disagree with the client's. The
        // result is a signature-error toast, a failed callback, and no login. Stopping the server
        // afterwards exercises the request-error branch instead.
        sdk.server.keys = new String[]{"x", "x", "x", "x", "x", "x", "x", "x"};
        assertEquals("failed", login());
        assertTrue(ShadowToast.showedToast("签名错误"));
        assertFalse(KPSuperSDK.isLogin());
        sdk.server.stop();
        assertEquals("failed", login());
        assertTrue(ShadowToast.showedToast("登录请求异常！"));
    }

    @Test
    public void failedAndCanceledPaySdkLoginsReachTheGame() {
        assertTrue(sdk.auth());
        // The pay SDK's login outcome is passed straight to the game's callback. Neither outcome
        // starts online-time tracking, so no tick receiver is registered.
        BeltatoMainPay.setLoginOutcome(BeltatoMainPay.Outcome.FAILED);
        assertEquals("failed", login());
        BeltatoMainPay.setLoginOutcome(BeltatoMainPay.Outcome.CANCELED);
        assertEquals("canceled", login());
        assertEquals(0, tickReceivers());
    }

    @Test
    public void aKeptNoticeIsShownInsteadOfLogin() {
        // A notice from the server makes login show a NotifyDialog instead of logging in. No
        // callback fires, so the test drains the looper rather than awaiting.
        sdk.server.notices.add(new StubServer.Notice("2", "停服", "维护中", false));
        assertTrue(sdk.auth());
        KPSuperSDK.login(sdk.activity, cb, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        assertNull(result);
        assertFalse(KPSuperSDK.isLogin());
    }

    @Test
    public void aPendingUpdateBlocksLogin() {
        // With a server SDK version of 2.0.0, auth eventually clears loginEnabled, which the test
        // awaits. After that, login leaves neither a callback result nor a logged-in state.
        sdk.server.sdkVersion = "2.0.0";
        assertTrue(sdk.auth());
        sdk.await(() -> !AccountManager.getInstance().loginEnabled);
        KPSuperSDK.login(sdk.activity, cb, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result);
        assertFalse(KPSuperSDK.isLogin());
    }
}
