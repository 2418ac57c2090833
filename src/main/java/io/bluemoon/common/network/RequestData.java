/*
 * Runs a single request: request() downloads the URL on a shared worker pool, reads the answer's
 * "result" field and calls back on the main thread. download() and onMain() are package helpers
 * that RequestArrayData also uses, so both kinds of request share one thread pool.
 */
package io.bluemoon.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.bluemoon.utils.L;

/** One JSON request: HTTP GET on a worker thread, answer handed to the listener on the main thread. */
public class RequestData {
    private static final RequestData instance = new RequestData();
    /**
     * A cached pool starts threads as needed and reuses idle ones, so requests run in parallel.
     */
    static final ExecutorService worker = Executors.newCachedThreadPool();

    /** Runs r on the main thread. */
    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static RequestData get() {
        return instance;
    }

    public void init(Context context) {
    }

    public void request(final String url, final RequestDataListener listener) {
        // Called directly on the caller's thread, before the download is queued.
        listener.OnThreadStart();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String raw = null, result = null;
                try {
                    raw = download(url);
                    // An answer with no "result" string counts as a failure, the same as a network
                    // error.
                    result = new JSONObject(raw).getString("result");
                } catch (Exception e) {
                    L.p("RequestData " + url + " : " + e);
                }
                final String fRaw = raw, fResult = result;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of OnFail and OnDownloadComplete runs, and OnThreadEnd
                        // always follows it.
                        if (fResult == null)
                            listener.OnFail();
                        else
                            listener.OnDownloadComplete(fResult, fRaw);
                        listener.OnThreadEnd();
                    }
                });
            }
        });
    }

    /** GET url, the body as UTF-8 text; an HTTP error status is an IOException. */
    static String download(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // The connection fails after 10 s without connecting, or after 15 s with no data while
        // reading.
        con.setConnectTimeout(10000);
        con.setReadTimeout(15000);
        try {
            // getResponseCode sends the request. A status such as 404 or 500 becomes an
            // IOException, which callers treat as a failure.
            if (con.getResponseCode() >= 400)
                throw new IOException("HTTP " + con.getResponseCode());
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read() returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs even when an exception is thrown, so the connection is released on every path.
            con.disconnect();
        }
    }
}
