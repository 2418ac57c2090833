package io.bluemoon.fileuploader;

import android.app.Activity;
import android.content.Intent;

/**
 * Gets every activity result (FandomBaseActivity.onActivityResult) to finish a pending file pick.
 * No screen of this code starts an upload, so there is never one pending and nothing is done.
 */
public class FileUploader {
    private static final FileUploader instance = new FileUploader();

    public static FileUploader get() {
        return instance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
