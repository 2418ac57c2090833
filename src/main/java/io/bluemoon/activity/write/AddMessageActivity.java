/*
 * Composes a post from typed text, plus a shared image URI and the first web link in shared text
 * when the launching intent carries them. onCreate pulls both from the extras and shows whichever
 * is present. The post button builds one insert URL from the text, link and image string and sends
 * it. A successful reply sets RESULT_OK and finishes; a refused reply or a network failure only
 * shows a toast and keeps the screen open.
 */
package io.bluemoon.activity.write;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a post: a text, with the shared image or link when one came in. Returns RESULT_OK once the
 * server has the post.
 */
public class AddMessageActivity extends FandomBaseActivity {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private EditText etText;
    /**
     * Stays null when no image was shared, and post then sends null in its place.
     */
    private Uri image;
    private String link;

    public AddMessageActivity() {
        super(R.layout.activity_add_message);
    }

    /** The shared image (EXTRA_STREAM), or null. */
    public static Uri getExternalImageItem(Bundle extras) {
        // An EXTRA_STREAM that is not a Uri gives null rather than a failed cast.
        Object stream = extras.get(Intent.EXTRA_STREAM);
        return stream instanceof Uri ? (Uri) stream : null;
    }

    /** The first http(s) link in the shared text (EXTRA_TEXT), or null: text without a link is no link share. */
    public static String getExternalLinkItem(Bundle extras) {
        CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
        if (text == null) return null;
        Matcher matcher = LINK.matcher(text);
        // find takes the first match only, so any later links in the text are dropped.
        return matcher.find() ? matcher.group() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        etText = (EditText) findViewById(R.id.etText);
        Bundle extras = getIntent().getExtras();
        // A plain launch with no extras leaves both image and link null.
        if (extras != null) {
            image = getExternalImageItem(extras);
            link = getExternalLinkItem(extras);
        }
        if (image != null) {
            ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
            ivImage.setImageURI(image);
            ivImage.setVisibility(View.VISIBLE);
        }
        if (link != null) {
            TextView tvLink = (TextView) findViewById(R.id.tvLink);
            tvLink.setText(link);
            tvLink.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.butPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    private void post() {
        // The text is read when the button is tapped, so every edit up to the tap is sent,
        // including an empty text.
        String url = InitUrlHelper.insertMessage(etText.getText().toString(), link, image == null ? null : image.toString());
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result)) {
                    // The result is set before finish so that the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else
                    DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.unKnownErr);
            }

            @Override
            public void OnFail() {
                // Unlike the success path this does not finish, so the typed text is kept for
                // another try.
                DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.connectFail);
            }
        });
    }
}
