/*
 * Opens the star's main screen by placing Fm_EachStarMain in the main frame and choosing its first
 * tab from the intent. Depending on extraRun, it then opens a linked message's detail or the post
 * screen with shared content. The floating button opens the same post screen, and a post that
 * returns RESULT_OK tells the main fragment that messages changed. A deleted or edited message is
 * passed to the board of every POST_FILTER before the base class handles it. The static starters
 * build the intent from any given args and the fandom info.
 */
package io.bluemoon.activity.eachStar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.values.POST_FILTER;

/**
 * The star's main screen: hosts Fm_EachStarMain and opens message details inside itself.
 */
public class EachStarActivity extends TimeLineBaseActivity {
    /**
     * Request code of the post screen; onActivityResult reacts to it only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_ADD_MESSAGE = 41;

    public FloatingActionButton vPost;
    /** The tab to open first; null lets TabType.getDefault decide. */
    public TabType startTab;

    public EachStarActivity() {
        super(R.layout.activity_each_star, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FandomBaseActivity reads isTop inside its onCreate.
        isTop = getIntent().getBooleanExtra("isTop", false);
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, and then the views are not
        // touched.
        if (isFinishing()) return;

        vPost = (FloatingActionButton) findViewById(R.id.vPost);
        vPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddMessage(null);
            }
        });

        Bundle extras = getIntent().getExtras();
        // A tab ordinal from the intent picks the first tab. The missing value -1 leaves startTab
        // null.
        int pos = getIntent().getIntExtra("startTabTypeOrdinal", -1);
        if (pos >= 0) startTab = TabType.fromPos(this, pos);

        // 4: a link (message, schedule, board, image), 5: a shared image or link, 8: settings (the main screen here)
        MessageDTO linkedMessage = null;
        if (extraRun == 4) {
            linkedMessage = extras.getParcelable(MessageDTO.CLASS_NAME);
            // Schedule is checked before board and image, so when several flags are set the first
            // one found decides. An image link also sets the data tab's static filter to PHOTO
            // before the data tab is built.
            if (extras.getBoolean("StartSchedule")) startTab = TabType.SCHEDULE;
            else if (extras.getBoolean("StartBoard")) startTab = TabType.BOARD;
            else if (extras.getBoolean("StartImage")) {
                Fm_HomeData.selectTab = Fm_HomeData.DATA_FILTER.PHOTO;
                startTab = TabType.DATA;
            }
            // StartNAS and StartTalk name no screen of this app: the main screen opens.
        }

        // The main fragment is placed before any detail opens so that the detail lies above it.
        // refreshHeader defaults to true when the link does not give it.
        replaceMainFragment(Fm_EachStarMain.class, false);

        if (linkedMessage != null)
            showMessageDetail(linkedMessage, extras.getBoolean("refreshHeader", true));
        else if (extraRun == 5)
            startAddMessage(extras);
    }

    /** Opens the post screen, with the shared image or link when extras hold one. */
    private void startAddMessage(Bundle extras) {
        Intent intent = new Intent(this, AddMessageActivity.class);
        if (extras != null) {
            intent.putExtra(Intent.EXTRA_STREAM, AddMessageActivity.getExternalImageItem(extras));
            intent.putExtra(Intent.EXTRA_TEXT, AddMessageActivity.getExternalLinkItem(extras));
        }
        startActivityForResult(intent, REQUEST_ADD_MESSAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_MESSAGE && resultCode == RESULT_OK)
            getMain().onMessageChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The main fragment gets the key first only while no fragment is on the back stack, and
        // when it does not consume the key the base class handles it.
        if (getBackStackEntryCount() == 0 && getMain().onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDeletedMyMessage(MessageDTO messageDTO) {
        // A message may be listed under several filters, so each board drops its row, which does
        // nothing where the message is absent, before the base class handles the deletion.
        for (POST_FILTER pf : POST_FILTER.values())
            getMain().getTimeLineFm(pf).removeRow(messageDTO);
        super.onDeletedMyMessage(messageDTO);
    }

    @Override
    public void redrawSingleRow(MessageDTO messageDTO) {
        // Each board replaces its row with the same messageID by the new object before the base
        // class redraws its own copy.
        for (POST_FILTER pf : POST_FILTER.values())
            getMain().getTimeLineFm(pf).redrawRow(messageDTO);
        super.redrawSingleRow(messageDTO);
    }

    private Fm_EachStarMain getMain() {
        // Looks the fragment up by class; the callers rely on onCreate having placed it.
        return (Fm_EachStarMain) getFragment(Fm_EachStarMain.class);
    }

    /** Opens the main screen as the top activity, clearing the activities above it. */
    public static void startActivityWithTOP(Context context, FandomInfoBaseDTO fandomInfoBaseDTO, Bundle args) {
        Intent intent = getIntent(context, fandomInfoBaseDTO, args);
        // CLEAR_TOP removes the activities above an existing instance of this screen. isTop is
        // read back in onCreate before the base class starts.
        intent.putExtra("isTop", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, FandomInfoBaseDTO fandomInfoBaseDTO, Bundle args) {
        context.startActivity(getIntent(context, fandomInfoBaseDTO, args));
    }

    private static Intent getIntent(Context context, FandomInfoBaseDTO fandomInfoBaseDTO, Bundle args) {
        Intent intent = new Intent(context, EachStarActivity.class);
        // The args extras are copied first, so the fandom info put after them wins over an extra
        // with the same key.
        if (args != null) intent.putExtras(args);
        if (fandomInfoBaseDTO != null) intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
        return intent;
    }
}
