package io.bluemoon;

import java.lang.reflect.InvocationTargetException;

/**
 * Starts the server replacement (stubs/server/FandomServer, default package) once per JVM and puts it back to its
 * seed. Loaded through the system class loader so every Robolectric sandbox shares the one server.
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
}
