/*
 * Routes game exit, release and activity lifecycle events to the channel SDK. onCreate must run
 * before exitGame, because DKPSDK keeps the activity from onCreate and exit proceeds only when
 * that activity is set and not finishing. Resume and pause show and close the float view through
 * FloatViewComponent, configuration changes go straight to BeltatoMainPay, and the other lifecycle
 * hooks only log.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.cyjh.pay.main.BeltatoMainPay;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.components.FloatViewComponent;
import com.beltato.supersdk.face.IOther;

public class DKPOther implements IOther {
    @Override
    public void exitGame(KPExitCallBack callBack) {
        // Uses the activity saved by onCreate; if none was saved or it is finishing, only an error
        // is logged and the callback is never invoked.
        DKPSDK.getInstance().exit(callBack);
    }

    @Override
    public void release() {
        DKPSDK.getInstance().release();
    }

    @Override
    public String getGameId() {
        // Returns null for the "beltato" deep channel and an empty string for any other. The user
        // and session id getters follow the same rule.
        if(KPSuperSDK.getDeepChannel().equals("beltato"))
            return null;
        return "";
    }

    @Override
    public String getUserId() {
        if(KPSuperSDK.getDeepChannel().equals("beltato"))
            return null;
        return "";
    }

    @Override
    public String getSessionId() {
        if(KPSuperSDK.getDeepChannel().equals("beltato"))
            return null;
        return "";
    }

    @Override
    public void onCreate(Activity context) {
        CLog.d("dkplife","oncreate");
        LogUtil.i("DKPOther.onCreate>>>>>>>>>>>>>>>>>>>>>>");
        // Saving the activity in DKPSDK here is what later lets exitGame work.
        DKPSDK.getInstance().onCreate(context);
    }

    @Override
    public void onResume(Activity context) {
        LogUtil.i("DKPOther.onResume>>>>>>>>>>>>>>>>>>>>>>");
        CLog.d("dkp_life","onResume");
        // Paired with the close in onPause, so the float view follows this activity in and out of
        // the foreground.
        FloatViewComponent.getInstance().showFloatView(context);
    }

    @Override
    public void onPause(Activity context) {
        LogUtil.i("DKPOther.onPause>>>>>>>>>>>>>>>>>>>>>>");
        FloatViewComponent.getInstance().closeFloatView(context);
    }

    @Override
    public void onStop(Activity context) {
        LogUtil.i("DKPOther.onStop>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onDestroy(Activity context) {
        LogUtil.i("DKPOther.onDestory>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onRestart(Activity context) {
        LogUtil.i("DKPOther.onRestart>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("DKPOther.onActivityResult>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.i("DKPOther.onNewIntent>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onStart(Activity context) {
        LogUtil.i("DKPOther.onStart>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so the key event is reported as not consumed here.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike the other hooks, this one skips DKPSDK and calls BeltatoMainPay directly.
        BeltatoMainPay.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
