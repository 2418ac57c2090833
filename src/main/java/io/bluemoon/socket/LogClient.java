/*
 * Sends each log line as one HTTP GET to the log_url string, with the line URL-encoded as the
 * "line" parameter. Requests go one at a time on a single daemon thread. init reads the URL and
 * starts the worker, send queues lines, and terminate drops the worker; all three are synchronized
 * on the shared instance.
 */
package io.bluemoon.socket;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.L;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends log lines to the log host (R.string.log_url, "?line=") one by one on a worker thread.
 */
public class LogClient {
    private static final LogClient instance = new LogClient();

    private String logUrl;
    private ExecutorService worker;

    public static LogClient getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        logUrl = context.getString(R.string.log_url);
        // Calling init again keeps the existing worker and only replaces the URL used for lines
        // queued afterwards.
        if (worker == null)
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "LogClient");
                    // As a daemon thread, the worker does not keep the process alive.
                    t.setDaemon(true);
                    return t;
                }
            });
    }

    /** Queues the line; nothing is sent before init or after terminate. */
    public synchronized void send(final String line) {
        if (worker == null) return;
        // The URL is read at queue time, so a line queued before a later init still goes to the
        // old address.
        final String url = logUrl;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + "?line=" + URLEncoder.encode(line, "UTF-8")).openConnection();
                    // Reading the response code is what sends the request. The body is never read,
                    // and an IOException is only logged.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    L.p("LogClient: " + e);
                }
            }
        });
    }

    /** Stops the worker; queued lines are dropped. */
    public synchronized void terminate() {
        if (worker != null) worker.shutdownNow();
        worker = null;
    }
}
