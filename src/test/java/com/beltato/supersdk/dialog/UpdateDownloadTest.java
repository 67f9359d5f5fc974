/*
 * Robolectric tests of the SDK update flow against the StubServer held by SdkRule: auth against a
 * server version of 2.0.0 opens the start dialog, the download runs on SDK threads and the install
 * dialog ends it. A semaphore holds every request for the APK path, so each test decides when the
 * size query, the connect check and the download reach the server; pass(n) waits for n held
 * requests and lets them through. reset() runs before and after each test, dropping the
 * DialogManager singleton, re-enabling login and deleting the APK and its .temp file. top() and
 * the widget helpers read the fragment on top of sdk.activity after advancing the main looper.
 */
package com.beltato.supersdk.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.UpdataVersionCallBack;
import com.beltato.supersdk.components.AccountManager;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.manager.UpdateCallbackHolder;
import com.beltato.supersdk.request.UpdateChecker;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import stubserver.StubServer;

/** The SDK update: a server version unlike AppVersion -> start dialog -> download -> install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    /**
     * The finished file and the partial one written beside it with a .temp suffix; tests seed them
     * to reach the resume and already-downloaded paths.
     */
    private final File apk = new File(KPSuperConstants.KP_DOWNLOAD_DIR, "update.apk");
    private final File temp = new File(apk + ".temp");
    /** The stand-in holds each request for the APK until pass() lets it through. */
    private final Semaphore gate = new Semaphore(0);

    @Before
    public void gateApk() throws Exception {
        // Clears leftovers from any earlier test before the gated handler is installed.
        reset();
        // StubServer's server field and serve method are private, so both are reached by
        // reflection.
        Field server = StubServer.class.getDeclaredField("server");
        Method serve = StubServer.class.getDeclaredMethod("serve", HttpExchange.class);
        server.setAccessible(true);
        serve.setAccessible(true);
        ((HttpServer) server.get(sdk.server)).createContext("/files/update.apk", ex -> {
            try {
                gate.acquire();
                serve.invoke(sdk.server, ex);
            } catch (Exception e) {
                // An HttpHandler may only throw IOException, so interruption and reflection
                // failures are wrapped.
                throw new IOException(e);
            }
        });
    }

    /** Held requests go through, and the SDK's threads (not the stand-in's) post before the dialogs are reset. */
    @After
    public void finish() throws Exception {
        // A thousand permits let every held or later request pass, so no SDK thread stays blocked
        // on the gate.
        gate.release(1000);
        // Threads running SDK code but no stubserver code are joined for up to five seconds each,
        // so their posts reach the main looper before idle() runs them; server threads are skipped
        // because they may be parked waiting for requests.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            List<String> frames = Arrays.stream(t.getStackTrace()).map(StackTraceElement::getClassName).toList();
            if (t != Thread.currentThread() && frames.stream().anyMatch(c -> c.startsWith("com.beltato.supersdk"))
                    && frames.stream().noneMatch(c -> c.startsWith("stubserver"))) {
                t.join(5000);
            }
        }
        // Runs the posted tasks now, before reset() drops the manager they would use.
        shadowOf(Looper.getMainLooper()).idle();
        reset();
    }

    /** DialogManager keeps its dialogs, AccountManager the login block: no test inherits another's. */
    private void reset() throws Exception {
        Field instance = DialogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The update check blocks login by clearing this flag, so it is set back for the next
        // test.
        AccountManager.getInstance().loginEnabled = true;
        apk.delete();
        temp.delete();
    }

    /** Waits (main looper untouched) until n requests are held, then lets all held ones through. */
    private void pass(int n) throws InterruptedException {
        // getQueueLength counts threads waiting in acquire; polls every 10 ms for at most 1000
        // rounds, about ten seconds, and then fails with no request.
        for (int i = 0; gate.getQueueLength() < n; i++) {
            assertTrue("no request", i < 1000);
            Thread.sleep(10);
        }
        // Releases only as many permits as are waiting now, so a request that arrives later is
        // held again.
        gate.release(gate.getQueueLength());
    }

    private void wifi() {
        // Makes a connected Wi-Fi network active, so the start button skips the mobile data
        // question.
        shadowOf((ConnectivityManager) sdk.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** The dialog on top once fragments have started and faded in (listeners attached). */
    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Fragment> shown = sdk.activity.getFragmentManager().getFragments();
        // Returns null instead of throwing on an empty list, which the same-version test needs.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private View view(Fragment f, String id) {
        return ReflectResource.getInstance(sdk.activity).getWidgetView(f.getView(), id);
    }

    private String text(Fragment f, String id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Auth against a server offering 2.0.0; returns the dialog that opens. */
    private Fragment authWithUpdate() {
        // A server version other than the app's own makes the check offer an update.
        sdk.server.sdkVersion = "2.0.0";
        assertTrue(sdk.auth());
        // The dialog opens after the check answers, so this waits until some fragment is shown.
        sdk.await(() -> top() != null);
        return top();
    }

    /** On Wi-Fi: auth, start the update; returns the loading dialog, its download held. */
    private Fragment loading() throws Exception {
        wifi();
        view(authWithUpdate(), "kp_up_step_one_tv").performClick();
        pass(2); // the size query and connectDownloadTask's check, before the loading dialog starts the download
        return top();
    }

    private State state() {
        // The download state kept in DialogManager's DownloadInfo, used to wait for PAUSED and to
        // check NEW.
        return DialogManager.getInstance().getDownloadInfo().getState().getState();
    }

    @Test
    public void newVersionBlocksLoginDownloadsAndInstalls() throws Exception {
        wifi();
        Fragment start = authWithUpdate();
        assertTrue(start instanceof UpdataStartDialog);
        // Login stays blocked while the update dialog is up.
        assertFalse(AccountManager.getInstance().loginEnabled);
        // Releases the size query; its answer replaces the placeholder text with the game name and
        // size.
        pass(1);
        sdk.await(() -> text(start, "app_info_text_tv").endsWith("《SampleGame》(0MB)"));
        view(start, "kp_up_step_one_tv").performClick(); // on Wi-Fi: no question
        // Releases the connect check, after which the loading dialog is on top.
        pass(1);
        Fragment loading = top();
        assertTrue(loading instanceof UpdateLoadingDialog);
        // Both views are kept before the download ends, so they can still be read after the
        // install dialog covers them.
        TextView button = (TextView) view(loading, "kp_download_info_tv");
        ProgressBar bar = (ProgressBar) view(loading, "kp_download_pb");
        // Releases the download request itself.
        pass(1);
        sdk.await(() -> top() instanceof UpdataInstallDialog);
        assertEquals("下载完成", button.getText().toString());
        assertEquals(100, bar.getProgress());
        // The finished file holds every byte served, and the .temp file is gone.
        assertArrayEquals(sdk.server.apk(), Files.readAllBytes(apk.toPath()));
        assertFalse(temp.exists());
        view(top(), "kp_up_step_install_tv").performClick();
        Intent install = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // Starting the installer also kills the process, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sameVersionOpensNoDialog() {
        // Runs tasks inline so the version check ends inside auth; sdkVersion is not set here, so
        // no update is offered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the version check is done when auth returns
        assertTrue(sdk.auth());
        assertNull(top());
        assertTrue(AccountManager.getInstance().loginEnabled);
    }

    @Test
    public void aFailedOrCancelledCheckIsReportedOnceAndNotSentAgain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertTrue(sdk.auth());
        List<String> got = new ArrayList<>();
        UpdateCallbackHolder.getInstance().setCallback(new UpdataVersionCallBack() {
            public void onSuccess() { got.add("success"); }
            public void onFailure() { got.add("failure"); }
            public void onCancel() { got.add("cancel"); }
        });
        // With the server stopped, the next check fails.
        sdk.server.stop();
        new UpdateChecker(sdk.activity).update();
        // Runs at most five queued main looper tasks to deliver the outcome to the callback.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the check's task calls this when it is cancelled
        new UpdateChecker(sdk.activity).onCancle(null);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // a check sent again ends here
        // got must hold exactly one failure followed by one cancel.
        assertEquals(List.of("failure", "cancel"), got);
    }

    @Test
    public void offWifiAsksFirstCancelKeepsWaitingOkDownloads() throws Exception {
        // wifi() is not called, so the start button asks about mobile data first.
        Fragment start = authWithUpdate();
        // Closing the start dialog opens the pause dialog.
        view(start, "kp_start_down_close_iv").performClick();
        view(top(), "kp_continue_updata_tv").performClick(); // the pause dialog reopens the start dialog
        start = top();
        assertTrue(start instanceof UpdataStartDialog);
        view(start, "kp_up_step_one_tv").performClick();
        view(top(), "kp_btn_download_cancel").performClick();
        // Cancelling the question leaves the same start fragment on top and the download not yet
        // begun.
        assertSame(start, top());
        assertEquals(State.NEW, state());
        view(start, "kp_up_step_one_tv").performClick();
        view(top(), "kp_btn_download_ok").performClick();
        pass(3); // two size queries and the check
        // The loading dialog is up once the size queries and check are through; one more release
        // sends the download.
        assertTrue(top() instanceof UpdateLoadingDialog);
        pass(1);
        sdk.await(() -> top() instanceof UpdataInstallDialog);
    }

    @Test
    public void existingTempFileIsResumed() throws Exception {
        new File(KPSuperConstants.KP_DOWNLOAD_DIR).mkdirs();
        // Eight bytes of partial download, so the next request should ask for the rest.
        Files.write(temp.toPath(), "XXXXXXXX".getBytes());
        wifi();
        assertTrue(authWithUpdate() instanceof UpdateLoadingDialog); // a .temp goes straight on (Wi-Fi check first)
        pass(3);
        sdk.await(() -> top() instanceof UpdataInstallDialog);
        byte[] got = Files.readAllBytes(apk.toPath());
        // The file keeps the eight seeded bytes and the server's bytes from offset 8 on, showing
        // the download resumed from the .temp length instead of starting over.
        assertEquals("XXXXXXXX" + new String(sdk.server.apk()).substring(8), new String(got));
    }

    @Test
    public void existingFileOpensInstallAndPauseContinuesToIt() throws Exception {
        new File(KPSuperConstants.KP_DOWNLOAD_DIR).mkdirs();
        // A complete APK already present skips the download and opens the install dialog directly.
        Files.write(apk.toPath(), "apk".getBytes());
        Fragment install = authWithUpdate();
        assertTrue(install instanceof UpdataInstallDialog);
        view(install, "kp_close_install_iv").performClick();
        view(top(), "kp_continue_updata_tv").performClick();
        // Continue returns to the same install fragment instance, not a new one.
        assertSame(install, top());
    }

    @Test
    public void quitPausesTheDownloadAndTheButtonContinuesIt() throws Exception {
        Fragment loading = loading();
        view(loading, "kp_stop_down_iv").performClick();
        // Quitting kills the process but the download keeps its state: once released it ends as
        // PAUSED with the .temp file kept.
        view(top(), "kp_esc_updata_tv").performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        pass(1);
        sdk.await(() -> state() == State.PAUSED);
        assertTrue(temp.exists());
        // The loading fragment is still usable, and its button resumes the paused download.
        view(loading, "kp_download_info_tv").performClick();
        pass(1);
        sdk.await(() -> top() instanceof UpdataInstallDialog);
        assertArrayEquals(sdk.server.apk(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedDownloadShowsAndTheButtonRetries() throws Exception {
        Fragment loading = loading();
        // With no version set, StubServer stops serving the file, so the released request fails.
        sdk.server.sdkVersion = null; // the stand-in stops serving the file
        pass(1);
        sdk.await(() -> "下载失败".equals(text(loading, "kp_download_info_tv")));
        // The version is restored before the retry so the repeated request succeeds.
        sdk.server.sdkVersion = "2.0.0";
        view(loading, "kp_download_info_tv").performClick();
        pass(1);
        sdk.await(() -> top() instanceof UpdataInstallDialog);
    }
}
