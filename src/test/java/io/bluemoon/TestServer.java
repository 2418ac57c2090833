package io.bluemoon;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement (stubs/server/FandomServer, default package) once per JVM and puts it back to its
 * seed. Loaded through the system class loader so every Robolectric sandbox shares the one server.
 * waitFor and idle run the main looper while the server answers on worker threads.
 */
public class TestServer {
    public static void start() {
        try {
            Class<?> c = Class.forName("FandomServer", true, ClassLoader.getSystemClassLoader());
            for (int i = 0; ; i++) {
                try {
                    c.getMethod("start", int.class).invoke(null, 18765);
                    break;
                } catch (InvocationTargetException e) {
                    // the port is held by another test run on this machine: wait for it (up to 3 minutes)
                    if (i == 180) throw e;
                    Thread.sleep(1000);
                }
            }
            c.getMethod("reset").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100 && !c.call(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(c.call());
    }

    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
