package com.beltato.supersdk.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.utils.KPAppSetting;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** TIME_TICK reports (interface 60) on the schedule in UserOnlineActiveReceiver; reports run in line. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    private static final long MIN = 60 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();
    private final KPAppSetting setting = KPAppSetting.getInstance(app);

    @Before
    public void logIn() {
        assertTrue(sdk.auth());
        KPSuperConstants.USER_OPENID = "u1";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** One tick after the last outcome ok and a run from start to end (minutes ago; -1: none); true if it reported. */
    private boolean tick(boolean ok, double start, double end) {
        long now = System.currentTimeMillis();
        setting.saveBooleanKey("analys_status", ok);
        setting.saveLongKey("status_time_star", now - (long) (start * MIN));
        if (end < 0) setting.removeKey("status_time_end");
        else setting.saveLongKey("status_time_end", now - (long) (end * MIN));
        int before = sdk.server.onlineReports.size();
        UserOnlineActiveReceiver.getInstance().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        return sdk.server.onlineReports.size() > before;
    }

    @Test
    public void aReportIsKeptAsSuccessOrFailure() {
        assertTrue(tick(false, 0, -1));
        assertTrue(setting.loadBooleanKey("analys_status", false));
        long end = setting.loadLongKey("status_time_end", 0);
        assertEquals("u1", sdk.server.onlineReports.get(0).get("openid"));
        sdk.server.stop();
        tick(true, 40, 31);
        assertFalse(setting.loadBooleanKey("analys_status", true));
        // a failure after a success starts a new run
        assertTrue(setting.loadLongKey("status_time_star", 0) >= end);
        assertEquals(setting.loadLongKey("status_time_star", 0), setting.loadLongKey("status_time_end", 0), 1000);
    }

    @Test
    public void afterASuccessTheNextReportWaitsHalfAnHour() {
        assertFalse(tick(true, 40, 29));
        assertTrue(tick(true, 40, 31));
    }

    @Test
    public void afterFailuresReportsFollowTheRetryWindows() {
        // the run's length and the time since its start pick the window: 1, 2, 3, 13, 23, 33 min
        assertTrue(tick(false, 1.5, 1.5));
        assertFalse(tick(false, 0.5, 0.5));
        assertTrue(tick(false, 2.5, 1));
        assertFalse(tick(false, 1.5, 0));
        assertTrue(tick(false, 3.5, 1));
        assertTrue(tick(false, 14, 11));
        assertFalse(tick(false, 12, 9));
        assertTrue(tick(false, 24, 10));
        assertTrue(tick(false, 34, 10));
        assertFalse(tick(false, 34, 0.5));
        // past 33 min: every half hour after the last report
        assertTrue(tick(false, 70, 31));
        assertFalse(tick(false, 70, 29));
        // a short run whose next window went by (the app was closed): half an hour after its report
        assertTrue(tick(false, 120, 119.5));
    }
}
