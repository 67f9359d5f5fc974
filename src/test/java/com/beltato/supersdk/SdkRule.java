package com.beltato.supersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.StubServer;

/** Test support: a fresh stand-in server per test, a game Activity, and waiting for async results. */
public class SdkRule extends ExternalResource {
    public StubServer server;
    public Activity activity;

    @Override
    protected void before() throws Throwable {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StubServer(); // after the activity: a failing setup leaves no server holding the port
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (fails after 15 s). */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Makes the stand-in answer this path with the body given (HTTP 200), whatever is sent. */
    public void answer(String path, Supplier<String> body) throws Exception {
        Field http = StubServer.class.getDeclaredField("server");
        http.setAccessible(true);
        ((HttpServer) http.get(server)).createContext(path, ex -> {
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Runs the game's auth call and waits for its result; returns whether it succeeded. */
    public boolean auth() {
        final Boolean[] result = new Boolean[1];
        KPSuperSDK.auth(activity, null, new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                result[0] = true;
            }

            @Override
            public void onAuthFailed() {
                result[0] = false;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }
}
