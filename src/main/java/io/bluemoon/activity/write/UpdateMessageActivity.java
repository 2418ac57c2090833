/*
 * Lets the user edit the text of one of their messages and sends the change to the server.
 * startActivityForResult puts the message into the intent, and onCreate reads it back under the
 * same key and fills the edit box. Save trims the text and requests the update URL. Only after a
 * success answer is the local copy changed and returned with RESULT_OK. A failed answer or
 * connection shows a toast and leaves the screen open, so the user can try again.
 */
package io.bluemoon.activity.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

/**
 * Edits the text of one's own message on the server and returns it (RESULT_OK, the message under
 * MessageDTO.CLASS_NAME).
 */
public class UpdateMessageActivity extends FandomBaseActivity {
    /**
     * The caller's onActivityResult tells this screen's answer apart by this request code.
     */
    public static final int REQUEST_CODE = 42;
    private MessageDTO dto;
    private EditText etMessage;

    public UpdateMessageActivity() {
        super(R.layout.activity_update_message);
    }

    public static void startActivityForResult(Activity activity, MessageDTO dto) {
        Intent intent = new Intent(activity, UpdateMessageActivity.class);
        intent.putExtra(MessageDTO.CLASS_NAME, dto);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped when the activity is already finishing after the base onCreate.
        if (isFinishing())
            return;
        setTitle(R.string.editPost);
        dto = getIntent().getParcelableExtra(MessageDTO.CLASS_NAME);
        etMessage = (EditText) findViewById(R.id.etMessage);
        etMessage.setText(dto.getText());
        findViewById(R.id.butSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped, so "  hi \n" is sent as "hi". Text that trims
                // to empty is still sent.
                save(etMessage.getText().toString().trim());
            }
        });
    }

    private void save(final String text) {
        RequestData.get().request(InitUrlHelper.updateMessage(dto.messageID, text), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Any result word that RequestDataHelper.isSuccess rejects counts as an error. The
                // local copy stays unchanged and the screen stays open.
                if (!RequestDataHelper.isSuccess(result)) {
                    DialogUtil.getInstance().showToast(UpdateMessageActivity.this, R.string.unKnownErr);
                    return;
                }
                // The local copy is changed only after the server confirms, so the returned
                // message matches what the server stores.
                setText(text);
                setResult(RESULT_OK, new Intent().putExtra(MessageDTO.CLASS_NAME, dto));
                finish();
            }

            @Override
            public void OnFail() {
                DialogUtil.getInstance().showToast(UpdateMessageActivity.this, R.string.connectFail);
            }
        });
    }

    /** The first text content takes the new text (one is added when the message had none). */
    private void setText(String text) {
        for (Content c : dto.getContents()) {
            if (c.getViewType() == Content.TYPE_TEXT) {
                c.value = text;
                // Only the first text content takes the new text; any later text contents keep
                // their old values.
                return;
            }
        }
        // The new text goes in at index 0 so it shows before the other parts, for example [IMAGE,
        // LINK] becomes [TEXT, IMAGE, LINK].
        dto.contents.add(0, new Content(Content.TYPE_TEXT, text));
    }
}
