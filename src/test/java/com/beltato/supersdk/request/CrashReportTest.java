package com.beltato.supersdk.request;

import static org.junit.Assert.*;

import android.os.Environment;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.utils.SuperSDKParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    /** KPSuperSDK/Crash/<package> on the SD card. */
    private File dir;

    @Before
    public void setUp() {
        // Storage has to be mounted before dir is computed and before any test writes under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), KPSuperConstants.KP_CRASH_PATH + KPSuperConstants.PACKAGE_NAME);
    }

    @Test
    public void aCrashIsWrittenAndUploadedAndOldSentFilesAreDeleted() throws Exception {
        File old = new File(dir, "hassend/crash_old.log");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // 16 days back is 16 × 24 × 3600 × 1000 = 1,382,400,000 ms, old enough that the test
        // expects the file to be gone after the upload.
        old.setLastModified(System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
        // an uncaught exception in a game thread; the handler's process exit is refused
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the JVM working while this manager
            // is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Refusing exit makes the crash handler's System.exit throw, so the test JVM
                // survives and join returns.
                throw new SecurityException();
            }
        });
        try {
            Thread game = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            game.start();
            game.join();
        } finally {
            // Clearing the manager in finally restores normal exit for the other tests even if the
            // thread fails.
            System.setSecurityManager(null);
        }
        File[] written = new File(dir, "nosend").listFiles();
        // Exactly one crash file is expected for the one uncaught exception.
        assertEquals(1, written.length);

        assertTrue(sdk.auth());
        File sent = new File(dir, "hassend/" + written[0].getName());
        // The uploader moves the file under the same name, so its appearance in "hassend" marks a
        // finished upload.
        sdk.await(sent::exists);
        assertTrue(sdk.server.crashLogs.get(0).get("sdkdata").contains("java.lang.IllegalStateException: boom"));
        assertFalse(old.exists());
    }

    @Test
    public void withoutAFolderToListNothingIsSentAndNothingCrashes() throws Exception {
        dir.mkdirs();
        // "nosend" is made a plain file, so File.listFiles on it returns null instead of an array.
        assertTrue(new File(dir, "nosend").createNewFile());
        // Starting from false lets the await below detect the moment the SDK turns the switch on.
        SuperSDKParams.SWITCH_CRASH_UPLOAD = false;
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception escaping a thread is collected here instead of going to the default
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            assertTrue(sdk.auth());
            // the switch is set just before the upload starts
            sdk.await(() -> SuperSDKParams.SWITCH_CRASH_UPLOAD);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Matching on the name prefix also catches nested or anonymous uploader thread
                // classes, and each is joined for up to 5 s so that a late crash is recorded
                // before the assertion.
                if (t.getClass().getName().startsWith(CrashLogUploader.class.getName())) {
                    t.join(5000);
                }
            }
        } finally {
            // The previous handler is restored even when auth or the wait fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
        assertTrue(sdk.server.crashLogs.isEmpty());
    }

    @Test
    public void withTheSwitchOffCrashFilesStay() throws Exception {
        File log = new File(dir, "nosend/crash_1.log");
        log.getParentFile().mkdirs();
        Files.writeString(log.toPath(), "{\"crashtitle\":\"x\"}\n");
        sdk.server.sdkParams.put("1002002", "0");
        // Presetting true lets the await detect when the server's "0" has been applied.
        SuperSDKParams.SWITCH_CRASH_UPLOAD = true;
        assertTrue(sdk.auth());
        sdk.await(() -> !SuperSDKParams.SWITCH_CRASH_UPLOAD);
        // "hassend" exists while the log is still present, which shows that the folders were
        // prepared but nothing was moved.
        assertTrue(new File(dir, "hassend").isDirectory());
        assertTrue(log.exists());
        assertTrue(sdk.server.crashLogs.isEmpty());
    }
}
