/*
 * Lists the messages of one POST_FILTER in a RecyclerView and loads them page by page through a
 * RequestBundle tied to the list and its adapter. Each page is parsed into MessageDTOs and
 * appended to the adapter. The last target ID that the parse returns is kept on the bundle for the
 * next request. Binding the last row asks for the next page. removeRow and redrawRow let the
 * activity drop or replace a message by its messageID, and tapping a row opens its detail in the
 * TimeLineBaseActivity.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.values.POST_FILTER;

import java.util.ArrayList;

/**
 * The messages of one POST_FILTER, newest first, paged from the server.
 */
public class Fm_EachStarBoard extends FragmentBase {
    public RecyclerView lvMessage;
    private POST_FILTER filter = POST_FILTER.ALL;
    private final Adapter adapter = new Adapter();
    private RequestBundle<MessageDTO> bundle;

    public Fm_EachStarBoard() {
        super(R.layout.fm_each_star_board);
    }

    public static Fm_EachStarBoard newInstance(POST_FILTER pf) {
        Fm_EachStarBoard fm = new Fm_EachStarBoard();
        // The filter is set on the field for immediate use and in the arguments, so
        // setThrowArguments restores it when the fragment is recreated.
        fm.filter = pf;
        Bundle args = new Bundle();
        args.putString("filter", pf.name());
        fm.setArguments(args);
        return fm;
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        filter = POST_FILTER.valueOf(args.getString("filter", filter.name()));
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        lvMessage = (RecyclerView) v.findViewById(R.id.lvMessage);
        lvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        // The bundle needs the list and the adapter, so it exists only after initViews, which is
        // why reloadData checks for null.
        bundle = new RequestBundle<>(getContext(), lvMessage, adapter);
        lvMessage.setAdapter(adapter);
        lvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The filter bar hides while scrolling down and comes back when scrolling up.
                if (getParentFragment() instanceof Fm_HomePostList && dy != 0)
                    ((Fm_HomePostList) getParentFragment()).setTopUiVisible(dy < 0);
            }
        });
        loadMessages();
    }

    /** Loads the first page again; the rows are replaced when it arrives. */
    public void reloadData() {
        if (bundle == null) return;
        bundle.reset(false, false);
        bundle.isClearAdapter_BeforeAddAllList_Once = true;
        loadMessages();
    }

    private void loadMessages() {
        // getMessageList receives the bundle, which holds the lastTargetID of the previous page.
        RequestArrayData.get().request(InitUrlHelper.getMessageList(filter.name(), bundle), bundle,
                new RequestArrayDataRetryListener<MessageDTO>() {
                    @Override
                    public void OnDownloadSuccess(RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp, Object lastTargetID) {
                        adapter.addAll(arrTemp);
                        // The value returned by OnParseData arrives here as lastTargetID and is
                        // stored on the bundle for the next page.
                        requestBundle.lastTargetID = (Integer) lastTargetID;
                    }

                    @Override
                    public Object OnParseData(ArrayList<MessageDTO> arrTemp, String rawJson) {
                        return ParseHelper.getMessageList(arrTemp, rawJson);
                    }
                });
    }

    /**
     * Matching is by messageID, so a different object for the same message is still found, and the
     * stored object is the one removed.
     */
    void removeRow(MessageDTO dto) {
        MessageDTO row = findRow(dto);
        if (row != null) adapter.remove(row);
    }

    void redrawRow(MessageDTO dto) {
        MessageDTO row = findRow(dto);
        if (row == null) return;
        // The new object takes the old one's index, which keeps the order, and then the whole list
        // is redrawn.
        adapter.arrBody.set(adapter.arrBody.indexOf(row), dto);
        adapter.notifyDataSetChanged();
    }

    private MessageDTO findRow(MessageDTO dto) {
        // A linear scan that returns the first row with the same messageID, or null when there is
        // none.
        for (MessageDTO row : adapter.arrBody)
            if (row.messageID == dto.messageID) return row;
        return null;
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    /**
     * This adapter never adds headers or footers, so every row is a body row and the header bind
     * stays empty.
     */
    private class Adapter extends RecyclerArrayAdapter<MessageDTO> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_board_message, parent, false)) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int i) {
        }

        @Override
        public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
            // The last row asks for the next page.
            if (bundle.isCanGetData() && position == getBodyCount() - 1)
                loadMessages();

            final MessageDTO dto = getItem(position);
            ((TextView) vh.itemView.findViewById(R.id.tvUserName)).setText(dto.userName);
            ((TextView) vh.itemView.findViewById(R.id.tvText)).setText(dto.getText());
            // The listener captures this row's message, so a reused holder gets a fresh listener
            // on each bind.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TimeLineBaseActivity) getActivity()).showMessageDetail(dto, false);
                }
            });
        }
    }
}
