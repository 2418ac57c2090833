package io.bluemoon.common.network;

import java.util.ArrayList;

/** Callbacks of RequestArrayData: OnParseData on the worker thread, OnDownloadSuccess on the main thread. */
public interface RequestArrayDataRetryListener<T> {
    void OnDownloadSuccess(RequestBundle<T> requestBundle, ArrayList<T> arrTemp, Object additionalDataFromParsing);

    /** Fills arrTemp from rawJson; the value returned arrives as additionalDataFromParsing. */
    Object OnParseData(ArrayList<T> arrTemp, String rawJson);
}
