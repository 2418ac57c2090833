// Stand-in for com.linkedin.android.spyglass.ui.MentionsEditText (spyglass <= 1.3.0, whose MentionWatcher has the two
// methods the app implements; the served 3.0.1 adds a third).
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.linkedin.android.spyglass.mentions.Mentionable;

import java.util.ArrayList;
import java.util.List;

public class MentionsEditText extends EditText {

    public interface MentionWatcher {
        void onMentionAdded(Mentionable mention, String text, int start, int end);

        void onMentionDeleted(Mentionable mention, String text, int start, int end);
    }

    private final List<MentionWatcher> mentionWatchers = new ArrayList<>();

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Watchers are stored but never called, unlike spyglass, which notifies them when mentions are
     * added or deleted.
     */
    public void addMentionWatcher(MentionWatcher watcher) {
        if (!mentionWatchers.contains(watcher))
            mentionWatchers.add(watcher);
    }
}
