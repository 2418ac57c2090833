/*
 * Wires a detail fragment's comment box to the server. Posting sends etComment's text as a comment
 * on parentID and calls the listener on success, and requestCommentList loads comment pages into a
 * RequestBundle's adapter. show or setParentID must set parentID before a post. staticMentions is
 * shared by every instance and holds author names for mentions until clearStaticMention runs.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.ArrayList;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.DialogUtil;

/**
 * The comment box of a detail fragment (etComment, butPosting in its view) and the comment list
 * requests. Posting needs a logged-in user.
 */
public class CommentHelper {
    /** Names that can be mentioned in any comment box: the author of the open message. */
    public static final ArrayList<String> staticMentions = new ArrayList<>();

    public MentionsEditText etComment;
    private final View butPosting;
    /**
     * The box is etComment's parent view, which show and hide show and hide as a whole.
     */
    private final View box;
    private final Fragment fm;
    private final AddCommentListener listener;
    /**
     * The message that comments are posted to; it stays 0 until show or setParentID sets it.
     */
    private long parentID;

    public interface AddCommentListener {
        void onSuccess();
    }

    /**
     * Must run after the fragment has its view, because every view is looked up through
     * fm.getView().
     */
    public CommentHelper(Fragment fm, CommentDTO.MessageType messageType, AddCommentListener listener) {
        this.fm = fm;
        this.listener = listener;
        View v = fm.getView();
        etComment = (MentionsEditText) v.findViewById(R.id.etComment);
        butPosting = v.findViewById(R.id.butPosting);
        box = (View) etComment.getParent();
        butPosting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public void show(long messageId) {
        parentID = messageId;
        box.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // The soft keyboard is hidden before the box goes, so it does not stay open over the list.
        InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        box.setVisibility(View.GONE);
    }

    private void postComment() {
        String text = etComment.getText().toString().trim();
        // A text that is empty after trimming, such as three spaces, posts nothing, and logonCheck
        // gates the post when no user is signed in.
        if (text.length() == 0 || !MainUserCtrl.getInstance().logonCheck(fm.getActivity(), true))
            return;
        // Disabled until OnThreadEnd, so a second tap cannot send the same comment twice while the
        // request runs.
        butPosting.setEnabled(false);
        RequestData.get().request(InitUrlHelper.insertComment(parentID, text), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result)) {
                    // The box is cleared only on success, so a failed post keeps the typed text
                    // for another try.
                    etComment.setText("");
                    listener.onSuccess();
                } else {
                    DialogUtil.getInstance().showToast(etComment.getContext(), R.string.unKnownErr);
                }
            }

            @Override
            public void OnFail() {
                DialogUtil.getInstance().showToast(etComment.getContext(), R.string.connectFail);
            }

            @Override
            public void OnThreadEnd() {
                butPosting.setEnabled(true);
            }
        });
    }

    /** Loads the next page of comments (from bundle.lastTargetID) into the bundle's adapter. */
    public void requestCommentList(long messageId, RecyclerView lv, RequestBundle<CommentDTO> bundle) {
        RequestArrayData.get().request(InitUrlHelper.getCommentList(messageId, bundle), bundle, new RequestArrayDataRetryListener<CommentDTO>() {
            @Override
            public void OnDownloadSuccess(RequestBundle<CommentDTO> requestBundle, ArrayList<CommentDTO> arrTemp, Object additionalDataFromParsing) {
                // Appends to the list rather than replacing it, and stores what OnParseData
                // returned as the start of the next page.
                requestBundle.adapter.addAll(arrTemp);
                requestBundle.lastTargetID = (Integer) additionalDataFromParsing;
                // The fragment's view may be gone by the time the page arrives, so the refresh
                // spinner is stopped only when the view still exists.
                if (fm.getView() != null)
                    ((SwipeRefreshLayout) fm.getView().findViewById(R.id.swipe_container)).setRefreshing(false);
            }

            @Override
            public Object OnParseData(ArrayList<CommentDTO> arrTemp, String rawJson) {
                return ParseHelper.getCommentList(arrTemp, rawJson);
            }
        });
    }

    public void addStaticLocalMention(MessageDTO dto) {
        // Adds each author once; calling it again for the same userName leaves the list unchanged.
        if (!staticMentions.contains(dto.userName))
            staticMentions.add(dto.userName);
    }

    public void clearStaticMention() {
        staticMentions.clear();
    }
}
