/*
 * Scraps a message. startActivityScrapItem packs the DTO's id, text and user name into the intent.
 * onCreate shows the name and text, then sends the insert request straight away. Both callbacks
 * show a toast and finish, so the screen lasts only as long as the request.
 */
package io.bluemoon.activity.scrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

/**
 * Adds a message to the signed-in user's collection on the server, then closes with a message.
 */
public class ScrapActivity extends FandomBaseActivity {

    public ScrapActivity() {
        super(R.layout.activity_scrap);
    }

    public static void startActivityScrapItem(Activity activity, ScrapItemDTO dto) {
        Intent intent = new Intent(activity, ScrapActivity.class);
        // Only these three fields travel, and onCreate reads them back under the same keys.
        intent.putExtra("messageID", dto.messageID);
        intent.putExtra("text", dto.text);
        intent.putExtra("userName", dto.userName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished this instance, the views and the request are
        // skipped.
        if (isFinishing())
            return;
        setTitle(R.string.scrap);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tvScrapUser)).setText(intent.getStringExtra("userName"));
        ((TextView) findViewById(R.id.tvScrapText)).setText(intent.getStringExtra("text"));

        // A missing messageID extra sends 0 to the server.
        RequestData.get().request(InitUrlHelper.insertScrap(intent.getLongExtra("messageID", 0)), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Any reply that isSuccess rejects shows the generic error text instead of the
                // scrapped message.
                DialogUtil.getInstance().showToast(ScrapActivity.this, RequestDataHelper.isSuccess(result) ? R.string.scrapped : R.string.unKnownErr);
                finish();
            }

            @Override
            public void OnFail() {
                // A network failure gets its own message and also closes the screen.
                DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.connectFail);
                finish();
            }
        });
    }
}
