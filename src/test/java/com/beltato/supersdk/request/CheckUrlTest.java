/*
 * Tests KPSuperSDK.getCheckUrl against the StubServer of SdkRule. checkUrl() registers a callback,
 * asks for the URL and waits until either callback fills its one-slot array. One test logs in and
 * fetches the URL to see the server accept its sign; the others give an answer without the URL or
 * clear the openid and expect the failure callback.
 */
package com.beltato.supersdk.request;

import static org.junit.Assert.*;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPGetCheckUrlCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckUrlTest {
    @Rule
    public SdkRule sdk = new SdkRule();

    /** The game's check-URL calls; "failed" for onGetCheckUrlFailed. */
    private String checkUrl() {
        // A one-element array lets the anonymous callback write the result from inside its
        // methods.
        String[] got = new String[1];
        KPSuperSDK.setGetCheckUrlCallBack(new KPGetCheckUrlCallBack() {
            @Override
            public void onGetCheckUrlSuccess(String url) {
                got[0] = url;
            }

            @Override
            public void onGetCheckUrlFailed() {
                got[0] = "failed";
            }
        });
        KPSuperSDK.getCheckUrl();
        // Waits through SdkRule until one of the callbacks has written the slot.
        sdk.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void theCheckUrlIsSignedForTheLoggedInUser() throws Exception {
        assertTrue(sdk.auth());
        // The callbacks are empty; the login only fills USER_OPENID and USER_TOKEN, which are
        // registered with the server below.
        KPSuperSDK.login(sdk.activity, new KPLoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo info) {
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoginCanceled() {
            }
        }, "");
        String url = checkUrl();
        assertTrue(url, url.startsWith(StubServer.HOST + "/api/CheckUser?devicetype=android&"));
        // the server accepts its sign and the user's openid/token pair
        sdk.server.tokens.put(KPSuperConstants.USER_OPENID, KPSuperConstants.USER_TOKEN);
        // Fetched over a plain URL stream, outside the SDK, so only the server's check of the sign
        // and pair decides the answer.
        String answer = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(answer, answer.contains("\"code\":1,") && answer.contains(KPSuperConstants.USER_OPENID));
    }

    @Test
    public void anAnswerWithoutTheUrlFailsTheCheckUrl() throws Exception {
        assertTrue(sdk.auth());
        // The answer reports success but carries no URL field.
        sdk.answer("/api/UserAuthUrl", () -> "{\"code\":1,\"msg\":\"ok\"}");
        assertEquals("failed", checkUrl());
    }

    @Test
    public void withoutALoggedInUserTheCheckUrlFails() {
        assertTrue(sdk.auth());
        // An empty openid counts as no logged-in user.
        KPSuperConstants.USER_OPENID = "";
        assertEquals("failed", checkUrl());
    }
}
