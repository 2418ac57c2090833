/*
 * Lists one user's messages of one type in a RecyclerView. setThrowArguments reads the user and
 * the type; initViews then builds the list, adapter and RequestBundle and requests the first page.
 * Each reply is parsed by ParseHelper into the rows plus a number, which becomes the bundle's
 * lastTargetID. The URL builder reads that same bundle for the next page. Binding a row near the
 * end requests again while the bundle reports more data.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;

/**
 * A user page tab listing the user's messages: "type" 0 the user's posts, 1 the posts the user
 * liked (2, the scrapped ones, is Fm_Collection). Pages are asked for while binding near the end.
 */
public class Fm_PostList extends FragmentBase {

    /**
     * getList reads userIndex from this, so a page opened without the parcel fails on the first
     * request.
     */
    protected UserPageInfoDTO userPageInfoDTO;
    /**
     * Subclasses overwrite this after calling super.setThrowArguments, as Fm_Collection does with
     * 2.
     */
    protected int type;
    public RecyclerView lvPost;
    public RequestBundle<MessageDTO> requestBundle;
    protected AdapPost adapter;

    public Fm_PostList() {
        super(R.layout.fm_each_star_board);
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        userPageInfoDTO = args.getParcelable(UserPageInfoDTO.NAME);
        // Defaults to 0 when no type argument is given.
        type = args.getInt("type", 0);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        lvPost = (RecyclerView) v.findViewById(R.id.lvMessage);
        lvPost.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapPost();
        lvPost.setAdapter(adapter);
        // Created before getList, because getList builds the URL from this bundle's paging state.
        requestBundle = new RequestBundle<MessageDTO>(getActivity(), lvPost, adapter);
        getList();
    }

    public void getList() {
        // The bundle goes both to the URL builder and to the request, which ties each page to the
        // paging state it holds.
        String url = InitUrlHelper.getUserMessageList(userPageInfoDTO.userIndex, type, requestBundle);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataRetryListener<MessageDTO>() {
            @Override
            public void OnDownloadSuccess(RequestBundle<MessageDTO> bundle, ArrayList<MessageDTO> arrTemp, Object parseResult) {
                adapter.addAll(arrTemp);
                // parseResult is whatever OnParseData returned, so this cast requires
                // ParseHelper.getMessageList to return an Integer. The rows are added before the
                // id is stored.
                bundle.lastTargetID = (Integer) parseResult;
            }

            @Override
            public Object OnParseData(ArrayList<MessageDTO> arrTemp, String rawJson) {
                return ParseHelper.getMessageList(arrTemp, rawJson);
            }
        });
    }

    @Override
    protected UserPageActivity getRealActivity() {
        return (UserPageActivity) getActivity();
    }

    class AdapPost extends RecyclerArrayAdapter<MessageDTO> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // An anonymous holder is enough because binding looks up its views on itemView each
            // time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_board_message, parent, false)) {};
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int i) {
        }

        @Override
        public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With 20 rows, binding positions 16 to 19 (20 - position < 5) calls getList, so the
            // next page starts before the last row shows. Each such bind requests again for as
            // long as isCanGetData is true.
            if (requestBundle.isCanGetData() && getBodyCount() - position < 5)
                getList();
            MessageDTO dto = getItem(position);
            ((TextView) holder.itemView.findViewById(R.id.tvUserName)).setText(dto.userName);
            ((TextView) holder.itemView.findViewById(R.id.tvText)).setText(dto.getText());
        }
    }
}
