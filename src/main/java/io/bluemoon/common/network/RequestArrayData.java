/*
 * Fetches one page of a list for a RequestBundle. The URL is downloaded and parsed by the
 * listener's OnParseData on a shared worker thread. The bundle is updated and OnDownloadSuccess
 * called on the main thread.
 */
package io.bluemoon.common.network;

import android.content.Context;

import java.util.ArrayList;

import io.bluemoon.utils.L;

/** One page of a list: GET on a worker thread, parsed there by the listener, delivered on the main thread. */
public class RequestArrayData {
    private static final RequestArrayData instance = new RequestArrayData();

    public static RequestArrayData get() {
        return instance;
    }

    public void init(Context context) {
    }

    public <T> void request(final String url, final RequestBundle<T> bundle, final RequestArrayDataRetryListener<T> listener) {
        // Set before the worker starts, so isCanGetData turns false at once and a second trigger
        // can't start a duplicate request for the same page.
        bundle.isRefreshing = true;
        RequestData.worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<T> list = new ArrayList<T>();
                Object parsed;
                try {
                    // Any exception from the download or from OnParseData lands here, for example
                    // an IOException or ParseHelper's IllegalStateException.
                    parsed = listener.OnParseData(list, RequestData.download(url));
                } catch (Exception e) {
                    L.p("RequestArrayData " + url + " : " + e);
                    // On failure only isRefreshing is cleared. The listener gets no call and
                    // lastTargetID is unchanged, so the next request asks for the same page again.
                    RequestData.onMain(new Runnable() {
                        @Override
                        public void run() {
                            bundle.isRefreshing = false;
                        }
                    });
                    return;
                }
                final Object fParsed = parsed;
                RequestData.onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The one-time clear happens in the same main-thread step that delivers
                        // the new rows, so old rows disappear only when their replacements arrive.
                        if (bundle.isClearAdapter_BeforeAddAllList_Once) {
                            bundle.isClearAdapter_BeforeAddAllList_Once = false;
                            if (bundle.adapter != null)
                                bundle.adapter.clear();
                        }
                        // With displayCount 20, a page of 13 rows ends the list. A full page of 20
                        // rows doesn't, even if it was the last one; the following request returns
                        // 0 rows and ends it then.
                        bundle.isEndOfList = list.size() < bundle.displayCount;
                        bundle.isRefreshing = false;
                        // lastTargetID isn't updated here; the parser's return value reaches the
                        // listener as additionalDataFromParsing.
                        listener.OnDownloadSuccess(bundle, list, fParsed);
                    }
                });
            }
        });
    }
}
