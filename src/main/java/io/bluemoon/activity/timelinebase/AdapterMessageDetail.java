/*
 * Feeds the message detail list. Header positions hold Content items; each is inflated into one of
 * three layouts by its view type and bound as an image, plain text or a tappable link. Body
 * positions hold CommentDTO rows. Binding the last comment calls the fragment's startAutoRefresh
 * while its requestBundle still allows more, so scrolling drives paging. The activity is the
 * context for inflating, image loading, link intents and the time text.
 */
package io.bluemoon.activity.timelinebase;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;

/**
 * Rows of the message detail: the header holders and one row per content (added by the fragment),
 * then the comments, paged through the fragment's request bundle.
 */
public class AdapterMessageDetail extends RecyclerArrayAdapter<CommentDTO> {
    private final TimeLineBaseActivity activity;
    private final Fm_MessageDetailBase fm;
    private final LayoutInflater inflater;

    public AdapterMessageDetail(TimeLineBaseActivity activity, Fm_MessageDetailBase fm, RecyclerView lv) {
        this.activity = activity;
        this.fm = fm;
        // One inflater, built from the activity, serves every holder this adapter creates.
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Only the image and link types get their own layouts; any other type falls back to the
        // text layout.
        if (viewType == Content.TYPE_IMAGE)
            return new VH_Content(inflater.inflate(R.layout.listitem_content_image, parent, false));
        if (viewType == Content.TYPE_LINK)
            return new VH_Content(inflater.inflate(R.layout.listitem_content_link, parent, false));
        return new VH_Content(inflater.inflate(R.layout.listitem_content_text, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int headerIndex) {
        // The cast requires every header item to be a Content. The holder's itemView is itself the
        // ImageView or TextView, so no child lookup is done.
        final Content content = (Content) getHeaderItem(headerIndex);
        View v = viewHolder.itemView;
        // This branch must follow the same type rule as onCreateHeaderItemViewHolder, since the
        // view is cast to ImageView or TextView on that basis.
        if (content.getViewType() == Content.TYPE_IMAGE) {
            GlideHelper.display(activity, content.value, (ImageView) v);
        } else {
            ((TextView) v).setText(content.value);
            if (content.getViewType() == Content.TYPE_LINK) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // content.value is parsed as a URI and handed to ACTION_VIEW, so link
                        // contents must hold a URI string the system can open.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.value)));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VH_Comment(inflater.inflate(R.layout.listitem_comment, parent, false));
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The last comment bound asks for the next page while there is one.
        if (position == getBodyCount() - 1 && fm.requestBundle.isCanGetData())
            fm.startAutoRefresh(false);

        CommentDTO dto = getItem(position);
        VH_Comment holder = (VH_Comment) viewHolder;
        GlideHelper.displayProfile_M(activity, dto.userImg, holder.ivCommentUser);
        holder.tvCommentName.setText(dto.userName);
        holder.tvCommentText.setText(dto.text);
        // The relative time is computed when the row is bound, so it is only as current as the
        // last bind.
        holder.tvCommentTime.setText(DateUtil.calculateRegTimeToNowAtGmt(dto.registTime, activity));
    }

    /**
     * Holds no child views, because the inflated root is the content view.
     */
    static class VH_Content extends RecyclerView.ViewHolder {
        VH_Content(View v) {
            super(v);
        }
    }

    static class VH_Comment extends RecyclerView.ViewHolder {
        ImageView ivCommentUser;
        TextView tvCommentName, tvCommentText, tvCommentTime;

        VH_Comment(View v) {
            super(v);
            // The four child views are looked up once per holder here, rather than on each bind.
            ivCommentUser = (ImageView) v.findViewById(R.id.ivCommentUser);
            tvCommentName = (TextView) v.findViewById(R.id.tvCommentName);
            tvCommentText = (TextView) v.findViewById(R.id.tvCommentText);
            tvCommentTime = (TextView) v.findViewById(R.id.tvCommentTime);
        }
    }
}
