/*
 * Forwards game session work to the channel implementation that init() gets from ComponentFactory:
 * exiting and releasing the game, reading game, user and session ids, and relaying Activity
 * lifecycle and system callbacks. Until init() has produced an implementation, every forwarder is
 * a no-op: void methods return at once, the id getters return null and onKeyDown returns false.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.face.IOther;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.reyun.sdk.ReYunTrack;

public final class GameSessionManager {
    private static GameSessionManager instance;
    private IOther otherImpl;

    public static GameSessionManager getInstance() {
        if (instance == null) {
            instance = new GameSessionManager();
        }
        return instance;
    }

    public final void init() {
        otherImpl = (IOther) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_OTHER);
    }

    /**
     * Records the kpsuper_release check key, the same one release uses.
     */
    public final void exitGame(KPExitCallBack callBack) {
        if (otherImpl == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_release");
        otherImpl.exitGame(callBack);
    }

    /**
     * ReYun's SDK exit runs before the null check, so tracking stops even when no implementation
     * was ever created.
     */
    public final void release() {
        ReYunTrack.exitSdk();
        if (otherImpl == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_release");
        otherImpl.release();
    }

    /**
     * Returns null before init(); after that, whatever the implementation returns.
     */
    public final String getGameId() {
        if (otherImpl == null) {
            return null;
        }
        return otherImpl.getGameId();
    }

    public final String getUserId() {
        if (otherImpl == null) {
            return null;
        }
        return otherImpl.getUserId();
    }

    public final String getSessionId() {
        if (otherImpl == null) {
            return null;
        }
        return otherImpl.getSessionId();
    }

    public final void onCreate(Activity activity) {
        // The lifecycle log is written even when no implementation exists.
        LogUtil.d("superlife", "create");
        if (otherImpl == null) {
            return;
        }
        otherImpl.onCreate(activity);
    }

    public final void onNewIntent(Intent intent) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onNewIntent(intent);
    }

    public final void onStart(Activity activity) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onStart(activity);

    }

    public final void onPause(Activity activity) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onPause(activity);

    }

    public final void onRestart(Activity activity) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onRestart(activity);

    }

    public final void onStop(Activity activity) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onStop(activity);

    }

    public final void onDestroy(Activity activity) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onDestroy(activity);

    }

    public final void onResume(Activity activity) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onResume(activity);

    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onActivityResult(requestCode, resultCode, intent);
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onConfigurationChanged(newConfig);
    }

    /**
     * False before init() means the key event is not consumed, so the Activity handles it
     * normally.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (otherImpl == null) {
            return false;
        }
        return otherImpl.onKeyDown(keyCode, event);
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (otherImpl == null) {
            return;
        }
        otherImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
