/*
 * Robolectric tests of KPSuperSDK.pay. On the default channel a pay goes through the server's
 * price map to the pay SDK. On channel "other" it opens pay dialogs or creates an order on the
 * server. Outcomes reach cb, which appends to results, so tests can check both the order and the
 * count of callbacks. The "pay_interface_status" flag in StatusHelper marks a pay in progress.
 * start clears that flag and the static price cache, and endResets interrupts PayManager's reset
 * threads. Tests needing step-by-step control route AsyncTask work into held, run it with work(),
 * then run the main-thread half with idle().
 */
package com.beltato.supersdk.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.request.GoodsPriceMapper;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.cyjh.pay.main.BeltatoMainPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public SdkRule sdk = new SdkRule();

    private final List<String> results = new ArrayList<>();
    private final KPPayCallBack cb = new KPPayCallBack() {
        public void onPaySuccess() { results.add("paid"); }
        public void onPayFailed() { results.add("failed"); }
        public void onPayCancel() { results.add("cancel"); }
    };

    /** Background work held back (ShadowPausedAsyncTask.overrideExecutor) to run step by step. */
    private final List<Runnable> held = new ArrayList<>();

    private void work() {
        // Runs in FIFO order. Emptiness is re-checked on each pass, so work queued by a running
        // task is also run before returning.
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception {
        // the price cache and the pay status outlive the app of an earlier test
        Field cache = GoodsPriceMapper.class.getDeclaredField("priceMap");
        cache.setAccessible(true);
        cache.set(null, null);
        status(false);
        assertTrue(sdk.auth());
    }

    /** Each pay starts PayManager's 3 s reset of the pay status: none may reach the next test. */
    @After
    public void endResets() {
        // Classes declared inside PayManager have names such as PayManager$1, so a name-prefix
        // match catches its Thread subclasses.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(PayManager.class.getName())) {
                t.interrupt();
            }
        }
    }

    private void status(boolean open) {
        StatusHelper.getInstance(sdk.activity).saveBooleanKey("pay_interface_status", open);
    }

    private boolean open() {
        return StatusHelper.getInstance(sdk.activity).loadBooleanKey("pay_interface_status", false);
    }

    private PayParams pay(String goodsId) {
        PayParams p = new PayParams();
        // Amount 6 with proportion 10 and the currency name gives the "60元宝" label that
        // payConfigsOpenPayWaysAndWebPage expects.
        p.setAmount(6);
        p.setProportion(10);
        p.setCurrencyname("元宝");
        p.setOrderid("G100");
        p.setGamename("SampleGame");
        p.setRolename("勇者");
        p.setGameserver("1");
        p.setGoodsId(goodsId);
        KPSuperSDK.pay(sdk.activity, p, "s1", cb);
        return p;
    }

    /**
     * Recording the size before paying makes both the wait and the returned outcome refer to this
     * pay only. The goods id is read after paying, so a mapped id shows up: "g1" mapped to "c1"
     * returns "c1 paid".
     */
    private String payAndWait(String goodsId) {
        int n = results.size();
        PayParams p = pay(goodsId);
        sdk.await(() -> results.size() > n);
        return p.getGoodsId() + " " + results.get(n);
    }

    /** Switches to another channel; with login, the player signs in there through the server. */
    private void otherChannel(boolean login) {
        KPSuperSDKManager.getInstance().getSDKParams().put("KP_Channel", "other");
        // A one-element array lets the callback hand the user out of the anonymous class.
        UserInfo[] user = new UserInfo[1];
        if (login) {
            KPSuperSDK.login(sdk.activity, new KPLoginCallBack() {
                public void onLoginFailed() {}
                public void onLoginCanceled() {}
                public void onLoginSuccess(UserInfo info) { user[0] = info; }
            }, "s0");
            sdk.await(() -> user[0] != null);
        }
    }

    /** Lets the dialogs start and their fade-in (which attaches the listeners) end. */
    private DialogFragment top() {
        // Advancing the clock by 1 s runs delayed posts such as the fade-in. The last fragment in
        // the list is taken as the topmost dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Fragment> shown = sdk.activity.getFragmentManager().getFragments();
        return shown.isEmpty() ? null : (DialogFragment) shown.get(shown.size() - 1);
    }

    private View view(DialogFragment d, String id) {
        return ReflectResource.getInstance(sdk.activity).getWidgetView(d.getView(), id);
    }

    private void back(DialogFragment d) {
        // Only ACTION_UP is sent, and that alone is enough for the dialogs to react to Back.
        d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void gamePaysOnBeltatoChannel() {
        // The goods id is rewritten from g1 to c1 before the pay SDK is called. The in-progress
        // flag is clear again once the outcome arrives.
        sdk.server.priceMap.put("g1", "c1");
        BeltatoMainPay.setPayOutcome(BeltatoMainPay.Outcome.SUCCESS);
        assertEquals("c1 paid", payAndWait("g1"));
        assertFalse(open());
    }

    @Test
    public void priceMapIsCachedAndUnmappedIdKept() {
        sdk.server.priceMap.put("g1", "c1");
        assertEquals("c1 failed", payAndWait("g1"));
        // Changing the server's map after the first pay has no effect: the cached c1 is still
        // used. An id missing from the map, g9, is kept as given.
        sdk.server.priceMap.put("g1", "c2");
        assertEquals("c1 failed", payAndWait("g1"));
        assertEquals("g9 failed", payAndWait("g9"));
        assertFalse(open());
    }

    @Test
    public void failedPriceMapShowsToast() {
        sdk.server.stop();
        pay("g1");
        sdk.await(() -> ShadowToast.showedToast("获取商品id错误, 请联系客服"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void payWhileLastIsOpenIsCancelledUntilReset() throws Exception {
        // With the flag already set, pay cancels synchronously, with no wait needed. PayManager's
        // reset clears the flag after 3 s, so after 3.2 s a new pay goes through. It fails with an
        // empty goods id, giving " failed".
        status(true);
        pay("");
        assertEquals(List.of("cancel"), results);
        Thread.sleep(3200);
        assertFalse(open());
        assertEquals(" failed", payAndWait(""));
    }

    @Test
    public void payConfigsOpenPayWaysAndWebPage() throws Exception {
        otherChannel(false);
        // With this config list the ways dialog preselects alipay and shows the bank row. Choosing
        // the bank row and paying later sends paytype 6 to the page.
        sdk.server.payConfigs = "1,6";
        pay("");
        sdk.await(() -> top() != null);
        DialogFragment ways = top();
        assertEquals("60元宝", ((TextView) view(ways, "kp_pay_name")).getText().toString());
        assertTrue(((RadioButton) view(ways, "kp_rb_alipay")).isChecked());
        assertEquals(View.VISIBLE, view(ways, "kp_ll_bank").getVisibility());
        // Back on the ways dialog opens a second dialog on top. Its cancel button returns control
        // to the ways dialog.
        back(ways);
        DialogFragment quick = top();
        view(quick, "kp_btn_cancel").performClick();
        view(ways, "kp_ll_bank").performClick();
        view(ways, "kp_btn_pay").performClick();
        DialogFragment web = top();
        String url = shadowOf((WebView) view(web, "beltato_advert_wb")).getLastLoadedUrl();
        assertTrue(url.startsWith(StubServer.HOST + "/pay?"));
        // Opening the loaded URL makes the server record the page request and its parameters.
        new URL(url).openStream().close();
        assertEquals("6", sdk.server.payPages.get(0).get("paytype"));
        // Back on the web page followed by quit ends the whole pay. Exactly one "cancel" reaches
        // the game.
        back(web);
        view(top(), "kp_btn_quit").performClick();
        top();
        assertEquals(List.of("cancel"), results);
    }

    @Test
    public void thePayPageHandsWalletLinksToTheirApp() {
        otherChannel(false);
        sdk.server.payConfigs = "1";
        pay("");
        sdk.await(() -> top() != null);
        view(top(), "kp_btn_pay").performClick();
        WebView page = (WebView) view(top(), "beltato_advert_wb");
        WebViewClient client = shadowOf(page).getWebViewClient();
        String wallet = "alipays://platformapi/startApp?appId=20000067";
        assertTrue(client.shouldOverrideUrlLoading(page, wallet));
        assertEquals(wallet, shadowOf(sdk.activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, "intent://pay#Intent;scheme=wallet;package=com.example.wallet;end"));
        Intent app = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals("wallet://pay", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void customPriceTextIsShown() {
        otherChannel(false);
        sdk.server.payConfigs = "1";
        PayParams p = new PayParams();
        // A custom price replaces the computed amount label with the custom text. With config "1"
        // the bank row is hidden.
        p.setCustomPrice(true);
        p.setCustomText("月卡");
        KPSuperSDK.pay(sdk.activity, p, "", cb);
        sdk.await(() -> top() != null);
        assertEquals("月卡", ((TextView) view(top(), "kp_pay_name")).getText().toString());
        assertEquals(View.GONE, view(top(), "kp_ll_bank").getVisibility());
    }

    @Test
    public void withoutConfigsAnOrderIsCreatedAndRepeatTapCancelled() {
        otherChannel(true);
        // AsyncTask work is only queued here, so the test decides when the order request and its
        // answer run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        BeltatoMainPay.setPayOutcome(BeltatoMainPay.Outcome.SUCCESS);
        PayParams p = pay("");
        // The first round sends the order request. The in-progress flag is now set.
        work();
        idle();
        // the order is on its way: a second tap is cancelled
        assertTrue(open());
        pay("");
        // The second tap's cancel arrives synchronously, before the first pay finishes.
        assertEquals(List.of("cancel"), results);
        work();
        idle();
        assertEquals(List.of("cancel", "paid"), results);
        // The server received the order id and order time that the SDK wrote back into p. The
        // deepattach is the extra argument passed to pay, "s1".
        Map<String, String> order = sdk.server.orders.get(0);
        assertEquals(order.get("kporderid"), p.getOrderid());
        assertEquals(order.get("ordertime"), p.getOrderTime());
        assertEquals("s1", p.getDeepattach());
        assertFalse(open());
    }

    @Test
    public void orderFailureFailsPay() {
        otherChannel(false);
        // Without a login on channel "other", order creation fails with a toast and the server
        // stores no order.
        assertEquals(" failed", payAndWait(""));
        assertTrue(ShadowToast.showedToast("创建订单异常"));
        assertTrue(sdk.server.orders.isEmpty());
    }

    @Test
    public void badOrderSignatureFailsPay() {
        otherChannel(true);
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Two rounds of background work, with a main-looper pass between them, bring the order's
        // answer in. The final idle, under the swapped IMEI, runs the signature check. The finally
        // block restores the IMEI even if that check throws.
        pay("");
        work();
        idle();
        work();
        // the order's answer is checked as if signed for another device
        String imei = KPSuperConstants.IMEI;
        KPSuperConstants.IMEI = "other";
        try {
            idle();
        } finally {
            KPSuperConstants.IMEI = imei;
        }
        assertEquals(1, sdk.server.orders.size());
        assertEquals(List.of("failed"), results);
        assertTrue(ShadowToast.showedToast("非法签名！"));
    }
}
