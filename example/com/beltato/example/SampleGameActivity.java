/*
 * Takes one activity through the SDK in a fixed chain: onCreate starts auth, auth success starts
 * login, login success uploads the role and pays, and every pay outcome opens customer service and
 * then exits. Each step starts only from the callback of the step before it, so the chain ends
 * quietly at an auth failure, a login failure or a cancel. Lifecycle, intent, activity-result,
 * configuration and permission callbacks go to the matching KPSuperSDK method after the super
 * call. Key presses go to the SDK before the activity. Every outcome is printed to standard
 * output.
 */
package com.beltato.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UpLoadType;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;

/**
 * Example: the game's part of using the SDK. It forwards its lifecycle to KPSuperSDK, calls auth,
 * then login on success, uploads its role, pays, opens customer service and exits, printing each
 * result. Its Application is KPSuperApp (src/main/AndroidManifest.xml).
 */
public class SampleGameActivity extends Activity {

    /**
     * Writes one line to standard output with a fixed prefix. SampleGameRun calls it as well, so
     * its lines and this activity's lines share one tag.
     */
    static void print(String line) {
        System.out.println("[sample game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KPSuperSDK.onCreate runs before auth, so the SDK has seen the activity's creation before
        // the first request reaches it.
        KPSuperSDK.onCreate(this);
        // The second argument is null. On success the chain moves on to login; on failure only a
        // line is printed and nothing further runs.
        KPSuperSDK.auth(this, null, new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                print("auth: success");
                login();
            }

            @Override
            public void onAuthFailed() {
                print("auth: failed");
            }
        });
    }

    private void login() {
        // The trailing "session-1" string passed here is the same one passed to pay later.
        KPSuperSDK.login(this, new KPLoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // Only openid and username are read from the UserInfo; its other fields are not
                // used by the demo.
                print("login: success, openid " + userInfo.getOpenid() + ", user " + userInfo.getUsername());
                uploadRoleAndPay();
            }

            @Override
            public void onLoginFailed() {
                print("login: failed");
            }

            @Override
            public void onLoginCanceled() {
                print("login: canceled");
            }
        }, "session-1");
    }

    private void uploadRoleAndPay() {
        // The server s1 / "Server 1" and role r100 / "Hero" set here are passed again, as
        // literals, to openService in serviceAndExit.
        UpLoadData role = new UpLoadData();
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setRoleId("r100");
        role.setRoleName("Hero");
        role.setRoleLevel(10);
        // No callback is given for the upload, so the print that follows only marks that the call
        // returned.
        KPSuperSDK.upLoadUserGameData(this, role, UpLoadType.START_GAME);
        print("role: uploaded r100 Hero, level 10");

        PayParams params = new PayParams();
        params.setGoodsId("gold60");
        params.setAmount(6);
        params.setGamename("SampleGame");
        params.setGameserver("Server 1");
        params.setRolename("Hero");
        params.setCurrencyname("gold");
        params.setProportion(10);
        // All three outcomes call serviceAndExit, so the demo reaches exit whether the payment
        // went through, failed or was cancelled.
        KPSuperSDK.pay(this, params, "session-1", new KPPayCallBack() {
            @Override
            public void onPaySuccess() {
                print("pay: paid");
                serviceAndExit();
            }

            @Override
            public void onPayFailed() {
                print("pay: failed (unpaid)");
                serviceAndExit();
            }

            @Override
            public void onPayCancel() {
                print("pay: canceled");
                serviceAndExit();
            }
        });
    }

    private void serviceAndExit() {
        // openService's return value is printed directly, and its last argument is an empty
        // string.
        print("customer service opened: " + KPSuperSDK.openService(this, "s1", "Server 1", "r100", "Hero", ""));
        // finish() is called only from exitSuccess. SampleGameRun waits on isFinishing, so if exit
        // never reports success, that run gives up at its 60 s limit.
        KPSuperSDK.exitGame(new KPExitCallBack() {
            @Override
            public void exitSuccess() {
                print("exit: success");
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        KPSuperSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KPSuperSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KPSuperSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KPSuperSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KPSuperSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KPSuperSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KPSuperSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KPSuperSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSuperSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because || short-circuits, the activity's own key handling runs only when
        // KPSuperSDK.onKeyDown returns false.
        return KPSuperSDK.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KPSuperSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
