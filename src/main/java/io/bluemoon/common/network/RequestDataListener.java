package io.bluemoon.common.network;

/** Callbacks of RequestData, all on the main thread. */
public abstract class RequestDataListener {
    /** result: the answer's "result" word (success, duplicatedEmail, ...); rawJson: the whole answer. */
    public abstract void OnDownloadComplete(String result, String rawJson);

    public void OnThreadStart() {
    }

    /** After OnDownloadComplete or OnFail. */
    public void OnThreadEnd() {
    }

    public void OnFail() {
    }
}
