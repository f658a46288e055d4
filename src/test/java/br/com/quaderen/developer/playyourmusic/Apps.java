/*
 * Support shared by the Robolectric tests. startServer launches the stub server once per JVM and
 * points JsonUtil's setting at it. startMain registers MusicService's binder so Main's bind
 * succeeds, then builds Main through its full startup. idle alternates real sleeps with
 * main-looper runs so background threads can finish and post back.
 */
package br.com.quaderen.developer.playyourmusic;

import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import br.com.quaderen.developer.playyourmusic.services.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stub server (stubs/server.py on a free port, which the setting points the app
 * at), and Main started as Android starts it, with its MusicService bound.
 */
public class Apps {
    private static Process server;

    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), "0").redirectErrorStream(true).start();
            // Every non-digit of the first printed line is stripped to get the port, so that line
            // must contain only the port's digits: "port 41234" gives 41234. Standard error is
            // merged in, so an error message printed first would be taken for the port line.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty("playyourmusic.server", "http://127.0.0.1:" + line.replaceAll("\\D", ""));
            // The hook ends the server process when the JVM exits. server stays set, so later
            // calls reuse the same process.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
    }

    public static Main startMain() {
        // The service is created first and its binder is registered with the shadow application,
        // so Main's bindService for MusicService receives this binder.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(null));
        // setup drives the activity through create, start, postCreate, resume and visible; idle
        // then runs the work posted during startup.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    /**
     * Lets the worker threads finish and runs what they posted to the UI thread.
     */
    public static void idle() {
        // 40 rounds of 50 ms real sleep give worker threads about two seconds, and each round also
        // runs 20 ms of main-looper time for what they posted.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final idle.
                return;
            }
        }
        // A last full idle runs whatever was posted after the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
