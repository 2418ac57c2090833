package io.bluemoon.helper;

import android.app.Activity;
import android.content.Intent;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.MessageDTO;

/**
 * Shares a message through Android's share sheet: its text and the message link that
 * SplashActivity opens (https://sec.share.example/message/<messageID>). onShared runs once the
 * sheet has been handed the message (the caller records the share).
 */
public class SNSShareHelper {
    private static final SNSShareHelper instance = new SNSShareHelper();

    public static SNSShareHelper getInstance() {
        return instance;
    }

    public void shareMessage(Activity activity, MessageDTO dto, Runnable onShared) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, dto.getText() + "\nhttps://sec.share.example/message/" + dto.messageID);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.shareVia)));
        onShared.run();
    }
}
