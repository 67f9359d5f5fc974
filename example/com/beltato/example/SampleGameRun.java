package com.beltato.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyjh.pay.main.BeltatoMainPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Starts the example game under Robolectric (README: "Start"), against the stand-in server that the
 * README starts first, and runs its main looper until the game has exited.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleGameRun {
    @Test
    public void run() throws InterruptedException {
        ActivityController<SampleGameActivity> game = Robolectric.buildActivity(SampleGameActivity.class).setup();
        long end = System.currentTimeMillis() + 60000;
        while (!game.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        game.pause().stop().destroy();
        SampleGameActivity.print("role at the pay SDK: " + Arrays.toString(BeltatoMainPay.getUserGameRole()));
        SampleGameActivity.print(game.get().isFinishing() ? "done" : "stopped waiting after 60 s");
    }
}
