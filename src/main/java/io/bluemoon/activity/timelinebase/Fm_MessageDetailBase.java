/*
 * Shows one timeline message with its comment list, pushing header rows (author, time, contents,
 * like/share/scrap bar, optional native ad) into an AdapterMessageDetail while CommentHelper pages
 * comments into the same list through a shared RequestBundle. setThrowArguments must run first to
 * store the MessageDTO. onActivityCreated then builds the helper, adapter and bundle once and
 * calls show(). show() either draws straight away with setAllViews or first refetches the message
 * with reloadAllViews. Like, reply and share counts live on mMessageDTO and are pushed to the host
 * TimeLineBaseActivity through redrawSingleRow, so its timeline row keeps the same numbers.
 */
package io.bluemoon.activity.timelinebase;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.activity.write.UpdateMessageActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.ServerMessageDTO;
import io.bluemoon.dialog.PostMoreDialog;
import io.bluemoon.dialog.PostMoreDialogListener;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.helper.InsertReaction;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.SnsType;
import io.bluemoon.viewholder.VH_EmptyBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment takes the request target through a non-default constructor, which is why the
 * ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class Fm_MessageDetailBase extends FragmentWithAllowBackPressed implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Static ID of the message shown while this fragment is resumed; onPause and allowBackPressed
     * set it to 0, so it reads 0 whenever no detail page is in front.
     */
    public static long mMsgNum = 0;
    public CommentHelper commentHelper;
    public RecyclerView lvDetailMsg;
    public AdapterMessageDetail lvDetailMsgAdapter;
    /**
     * Paging state shared by CommentHelper and the adapter; it carries the "target" value and the
     * isRefreshing, isEndOfList and isClearAdapter_BeforeAddAllList_Once flags used below.
     */
    public RequestBundle<CommentDTO> requestBundle;
    private VH_HeaderTop vhHeaderTop;
    private VH_HeaderBottom vhHeaderBottom;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Ad loaded in onResume; onPause detaches it from its view and drops it.
     */
    private IMNativeAdHelper.IMNativeAdDTO imNativeAdDTO;
    public MessageDTO mMessageDTO;
    /**
     * Holds mMsgNum across a pause so onResume can restore it after onPause has zeroed the static
     * field.
     */
    private long msgNumBackup = 0;
    public boolean isSetTitleToFandomName = false;
    public boolean isFullScreen = false;
    /**
     * ID last drawn by show(); a repeat call for the same ID returns early, and allowBackPressed
     * resets it to 0 so the next message is always drawn.
     */
    long lastParentMessageNum = 0;
    private int target;
    /**
     * Spacer footers of heights 300 and 150; addEmptyFooter picks one by reply count.
     */
    VH_EmptyBox vh300, vh150;
    private IMNativeAdHelper.VH_IMAd vh_imAd;
    /**
     * One-shot flag from the "refreshHeader" argument; when set, the next show() refetches the
     * message before drawing and then clears the flag.
     */
    protected boolean startWithRefreshHeader;

    public Fm_MessageDetailBase(int target) {
        super(R.layout.fm_board_detail);
        this.target = target;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vh300 = VH_EmptyBox.create(LayoutInflater.from(getContext()), lvDetailMsg, 300, R.drawable.common_cell_box_no_padding_fcfafa);
        vh150 = VH_EmptyBox.create(LayoutInflater.from(getContext()), lvDetailMsg, 150, R.drawable.common_cell_box_no_padding_fcfafa);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isReset is inherited; the one-time setup runs only while it is true and clears it first,
        // so recreating the activity does not add a second decoration, helper or adapter.
        if (isReset) {
            isReset = false;

            // After a comment is posted, the reply count is raised by one locally, paging is reset
            // without dropping the adapter, and comments reload with the adapter cleared once
            // before the new list is added.
            commentHelper = new CommentHelper(this, CommentDTO.MessageType.Board, new CommentHelper.AddCommentListener() {
                @Override
                public void onSuccess() {
                    addReplyCount(1);
                    clear(false);
                    startAutoRefresh(true);
                }
            });
            // mMessageDTO must already be set by setThrowArguments here, since its ID becomes the
            // comment parent.
            commentHelper.setParentID(mMessageDTO.messageID);
            commentHelper.etComment.setText("");
            commentHelper.etComment.addMentionWatcher(new MentionsEditText.MentionWatcher() {


                @Override
                public void onMentionAdded(Mentionable mention, String text, int start,
                                           int end) {
                }

                @Override
                public void onMentionDeleted(Mentionable mention, String text, int start,
                                             int end) {

                }

            });

            lvDetailMsgAdapter = new AdapterMessageDetail(getRealActivity(), this, lvDetailMsg);
            lvDetailMsg.setAdapter(lvDetailMsgAdapter);

            // Pulls any row whose view ID is wrapMessageButtons up by 70dp with a negative top
            // offset, so it overlaps the row above; on a 2x density screen that is -140 px.
            lvDetailMsg.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (view.getId() == R.id.wrapMessageButtons) {
                        outRect.top = 0 - (int) DimUtil.getPxByDp(getRealActivity(), 70);
                    }
                }
            });
            // The scrap tooltip is shown one second later, and only if a scrap button is found in
            // the fragment's view at that moment.
            FandomHandler.with(this).postDelayed(new Runnable() {


                @Override
                public void run() {
                    View butScrap = getView().findViewById(R.id.butScrap);
                    if (butScrap != null) {
                        ToolTipHelper.getInstance().show(getRealActivity(), butScrap, R.string.tutorial_scrap_title, R.string.tutorial_scrap_desc, R.id.toolTipRootForMessageButton);
                    }

                }
            }, 1000);

            requestBundle = new RequestBundle<>(getActivity(), lvDetailMsg, lvDetailMsgAdapter);
            requestBundle.put("target", target);

            // The refresh button starts a reload only when neither the request bundle nor the
            // swipe layout is already refreshing, which avoids overlapping requests; the spinner
            // is set by hand because onRefresh is called directly instead of by a swipe.
            View butRefresh = getView().findViewById(R.id.butRefresh);
            butRefresh.setVisibility(View.VISIBLE);
            butRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isRefreshing = requestBundle.isRefreshing||swipeLayout.isRefreshing();
                    if (!isRefreshing) {
                        swipeLayout.setRefreshing(true);
                        onRefresh();
                    }

                }
            });
        }

        // Ads are added on every activity creation, outside the isReset guard.
        getRealActivity().addAds((ViewGroup) getView().findViewById(R.id.ads));

        show();

    }

    /**
     * Reads the message from the arguments; when none is present, the IDs and the refresh flag
     * keep their old values.
     */
    @Override
    protected void setThrowArguments(Bundle arg) {
        mMessageDTO = arg.getParcelable(MessageDTO.CLASS_NAME);

        if (mMessageDTO != null) {
            mMsgNum = mMessageDTO.messageID;
            msgNumBackup = mMsgNum;
            startWithRefreshHeader = arg.getBoolean("refreshHeader");
        }
    }

    /**
     * Reuses this fragment for new arguments; show() still skips the redraw when the new message
     * has the same ID as the last one drawn.
     */
    public void refreshView(Bundle arg) {
        setThrowArguments(arg);
        show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isSetTitleToFandomName) {
            setTitleToFandomName();
        }

        // After a pause, the saved ID is restored into the static field; if no ID was ever saved,
        // the comment input is tied to the current message's ID.
        if (msgNumBackup != 0) {
            mMsgNum = msgNumBackup;
            commentHelper.show(mMsgNum);
        } else {
            commentHelper.show(mMessageDTO.messageID);
        }

        // A fresh ad is requested only if initHeaderViewHolder created the ad holder, which
        // happens only in banner mode 1; a failed load leaves the slot as it is.
        if (vh_imAd != null) {


            IMNativeAdHelper.loadAd(getActivity(), new IMNativeAdHelper.IMAdLoadListener() {
                @Override
                public void onLoaded(IMNativeAdHelper.IMNativeAdDTO dto) {
                    imNativeAdDTO = dto;
                    vh_imAd.show(getRealActivity(), imNativeAdDTO, null);
                }

                @Override
                public void onFailed() {

                }
            });


        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A null fandom name leaves the activity title unchanged.
     */
    private void setTitleToFandomName() {
        String fandomName = getRealActivity().getFandomName();
        if (fandomName != null) {

            getRealActivity().setTitle(StringUtil.removeParenthesisAfter(fandomName));
        }
    }


    /**
     * Hides the comment input, then moves the shown ID into msgNumBackup so the static field reads
     * 0 while paused; the native ad is detached and dropped so onResume can load a new one.
     */
    @Override
    public void onPause() {
        super.onPause();

        commentHelper.hide();
        msgNumBackup = mMsgNum;
        mMsgNum = 0;

        if (imNativeAdDTO != null) {

            imNativeAdDTO.imNative.detachFromView();
            imNativeAdDTO = null;
        }
    }

    /**
     * Binds the list with a vertical LinearLayoutManager and makes this fragment the
     * swipe-to-refresh listener.
     */
    @Override
    protected void initViews(LayoutInflater inflater, View v) {

        lvDetailMsg = (RecyclerView) v.findViewById(R.id.lvDetailMsg);
        lvDetailMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors)); // 스와이프 프로그래스바 색상 지정.
        swipeLayout.setOnRefreshListener(this);


    }


    /**
     * Zeroes the activity's notification count, recreates the adapter and rebinds it to the list
     * and the request bundle if it is missing, then resets paging; withAdapter is passed through
     * to the reset. Any Throwable here closes the whole activity.
     */
    public void clear(boolean withAdapter) {
        try {


            TimeLineBaseActivity.iNotiCount = 0;
            if (lvDetailMsgAdapter == null) {
                lvDetailMsgAdapter = new AdapterMessageDetail(getRealActivity(), this, lvDetailMsg);
                lvDetailMsg.setAdapter(lvDetailMsgAdapter);
                requestBundle.adapter = lvDetailMsgAdapter;
            }
            requestBundle.reset(withAdapter, false);
        } catch (Throwable e) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }


    /**
     * Inflates the header and footer holders only when either is missing, and wires like, share
     * and scrap to this fragment's onClick. The ad holder is built only in banner mode 1, with its
     * icon given a 15dp left margin.
     */
    private void initHeaderViewHolder() {
        if (CommonUtil.hasNull(vhHeaderTop, vhHeaderBottom)) {


            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.listitem_message_header, lvDetailMsg, false);
            vhHeaderTop = new VH_HeaderTop(view);
            View footer = inflater.inflate(R.layout.listitem_message_footer_new, lvDetailMsg, false);
            vhHeaderBottom = new VH_HeaderBottom(footer);
            vhHeaderBottom.butLike.setOnClickListener(this);
            vhHeaderBottom.butShare.setOnClickListener(this);
            vhHeaderBottom.butScrap.setOnClickListener(this);
        }

        if (vh_imAd == null) {
            if (getRealActivity().timeLineBannerMode == 1) {


                vh_imAd = IMNativeAdHelper.getAdViewHolder(getActivity(), R.layout.listitem_native_ad_simple_timeline_detail, lvDetailMsg);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh_imAd.ivAdIcon.getLayoutParams();
                params.leftMargin = (int) DimUtil.getPxByDp(getActivity(), 15);

            }
        }
    }


    /**
     * Adds nothing unless the activity, its showHelper and the message all exist. Rows go in a
     * fixed order: top holder, each content item in its stored order, the button bar, then the ad
     * when present.
     */
    private void addHeaderView() {


        if (getActivity() != null && getRealActivity().showHelper != null && mMessageDTO != null) {
            initHeaderViewHolder();
            getRealActivity().setUserClickListener(vhHeaderTop.tvUserID, mMessageDTO);

            reloadLike_Reply_Share_Time();
            vhHeaderBottom.llHeaderButtons.setVisibility(View.VISIBLE);
            getRealActivity().showHelper.alarmOffViewCheck(vhHeaderTop.ivAlarmMute, mMessageDTO);

            // A starID of 0 is drawn as a user post; any other value is drawn as a star SNS post.
            if (mMessageDTO.starID == 0) {
                setUserContent();
            } else {
                setStarSnsContent();
            }

            GlideHelper.displayProfile_M(getActivity(), mMessageDTO.userImg, vhHeaderTop.ivUser);
            lvDetailMsgAdapter.addHeaderViewHolder(1031, vhHeaderTop);
            lvDetailMsg.scrollToPosition(0);
            for (Content content : mMessageDTO.getContents()) {
                lvDetailMsgAdapter.addHeaderItem(content.getViewType(), content);
            }

            lvDetailMsgAdapter.addHeaderViewHolder(1032, vhHeaderBottom);
            if (vh_imAd != null) {
                lvDetailMsgAdapter.addHeaderViewHolder(8, vh_imAd);
            }


        }
    }

    /**
     * Writes the relative post time; the three add*Count(0) calls leave the counts unchanged and
     * only redraw their labels.
     */
    private void reloadLike_Reply_Share_Time() {
        String regTime = mMessageDTO.registTime;
        regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, getActivity());
        if (regTime != null && vhHeaderTop != null) {
            vhHeaderTop.tvRegistTime.setText(regTime);
        }

        addLikeCount(0);
        addReplyCount(0);
        addShareCount(0);

    }

    /**
     * Selected state and heart drawable follow mMessageDTO.isLiked; it is called again after each
     * like toggle.
     */
    private void printLikeIcon() {
        if (mMessageDTO.isLiked) {
            vhHeaderBottom.tvLikeCount.setSelected(true);
            vhHeaderBottom.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_timeline_heart_color, 0, 0, 0);
        } else {
            vhHeaderBottom.tvLikeCount.setSelected(false);
            vhHeaderBottom.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_timeline_heart, 0, 0, 0);

        }
    }

    /**
     * On the reader's own post, the more button opens a dialog with delete, edit and alarm actions
     * and the name uses the own-post colour; on anyone else's post it opens a dialog with block
     * and alarm actions.
     */
    private void setUserContent() {
        vhHeaderTop.ivMore.setImageResource(R.drawable.but_post_option_selector);
        vhHeaderTop.tvUserID.setText(mMessageDTO.userName);
        long userIndex = mMessageDTO.userID;

        getRealActivity().setUserClickListener(vhHeaderTop.ivUser, mMessageDTO);

        if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) //본인 글일 경우
        {
            vhHeaderTop.tvUserID.setTextColor(getResources().getColor(R.color.myPostName));

            vhHeaderTop.butMore.setClickable(true);
            vhHeaderTop.butMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PostMoreDialog.showMyPost(getRealActivity(), mMessageDTO, getRealActivity(), new PostMoreDialogListener() {

                        @Override
                        public void onDelete() {
                            // After a delete, the activity is told first so it can drop the
                            // message, then the page backs out.
                            if (getActivity() != null) {

                                getRealActivity().onDeletedMyMessage(mMessageDTO);
                                getActivity().onBackPressed();
                            }
                        }

                        @Override
                        public void onEditButtonClicked() {
                            if (getActivity() != null) {
                                UpdateMessageActivity.startActivityForResult(getRealActivity(), mMessageDTO);

                            }
                        }

                        @Override
                        public void onAlarmStatusChanged(int status) {

                            OnAlarmOffClicked_Local(status);

                        }
                    });

                }
            });
        } else {

            vhHeaderTop.tvUserID.setTextColor(getResources().getColor(R.color.black));
            vhHeaderTop.butMore.setClickable(true);
            vhHeaderTop.butMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    PostMoreDialog.showPost(getRealActivity(), mMessageDTO, getRealActivity(), new PostMoreDialogListener() {


                        // After blocking the author, the detail page is closed with a back press.
                        @Override
                        public void onBlockuserButtonClicked() {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onAlarmStatusChanged(int status) {
                            OnAlarmOffClicked_Local(status);
                        }
                    });

                }

            });

        }
    }

    /**
     * Status -1 shows the mute icon; every other status hides it.
     */
    private void OnAlarmOffClicked_Local(int alarmStatus) {
        switch (alarmStatus) {
            case -1:
                vhHeaderTop.ivAlarmMute.setVisibility(View.VISIBLE);
                break;
            default:
                vhHeaderTop.ivAlarmMute.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * The SNS type is parsed from userName, which sets both the icon and the star name; the more
     * button is made non-clickable for these posts.
     */
    private void setStarSnsContent() {
        SnsType snsType = SnsType.fromString(mMessageDTO.userName);
        vhHeaderTop.ivMore.setImageResource(snsType.getIcon_Gray());

        getRealActivity().showHelper.setStarName(vhHeaderTop.tvUserID, mMessageDTO.userName, snsType);

        vhHeaderTop.butMore.setClickable(false);
    }

    /**
     * The three count-change helpers write the new count before asking the activity to redraw its
     * row, so the field is updated even when the redraw throws, for example when the fragment has
     * no activity; such exceptions are ignored.
     */
    private void replyCountChange(int count) {
        try {


            mMessageDTO.replyCount = count;
            getRealActivity().redrawSingleRow(mMessageDTO);
        } catch (Exception e) {

        }
    }

    private void likeCountChange(int count) {
        try {


            mMessageDTO.likeCount = count;
            getRealActivity().redrawSingleRow(mMessageDTO);
        } catch (Exception e) {

        }
    }

    private void shareCountChange(int count) {
        try {

            mMessageDTO.shareCount = count;
            getRealActivity().redrawSingleRow(mMessageDTO);
        } catch (Exception e) {

        }
    }

    /**
     * Refetches the message. If the reply or header is invalid JSON, the spinner stops and dto
     * stays null, so nothing else changes. On success the new DTO replaces mMessageDTO. With
     * isJustReloadLike_Reply_Time, only the labels are redrawn and comments reloaded; otherwise
     * the whole list is rebuilt.
     */
    public void reloadAllViews(final boolean isClearAdapter_BeforeAddAllList_Once, final boolean isJustReloadLike_Reply_Time) {//Refresh Header ..

        if (CommonUtil.hasNull(mMessageDTO, getRealActivity())) {
            swipeLayout.setRefreshing(false);
            return;
        }
        String url = InitUrlHelper.getMessage(mMessageDTO.messageID);


        RequestData.get().request(url, new RequestDataListener() {

            @Override
            public void OnDownloadComplete(String result, String rawString) {

                MessageDTO dto = null;

                try {

                    JSONObject object = new JSONObject(rawString);
                    if (object != null) {
                        dto = JSonMessageUtil.convertServerMsg(ServerMessageDTO.parse(object.getJSONObject("Message")));
                    }

                } catch (JSONException e) {
                    swipeLayout.setRefreshing(false);
                }

                if (dto != null) {

                    // Counts are compared before mMessageDTO is replaced, so the activity's row is
                    // redrawn only for a count that really changed.
                    if (dto.replyCount != mMessageDTO.replyCount) {
                        replyCountChange(dto.replyCount);

                    }

                    if (dto.likeCount != mMessageDTO.likeCount) {

                        likeCountChange(dto.likeCount);

                    }

                    mMessageDTO = dto;
                    if (getActivity() != null) {
                        if (isJustReloadLike_Reply_Time) {
                            reloadLike_Reply_Share_Time();
                            startAutoRefresh(isClearAdapter_BeforeAddAllList_Once);
                        } else {
                            setAllViews(isClearAdapter_BeforeAddAllList_Once);
                        }
                    }

                }

            }

        });

    }





    /**
     * Example: with likeCount 4 and add 1, likeCountChange(5) stores 5 and the label shows "5".
     * add 0 only redraws the label, and a count of 0 shows the plain like text. The label reads
     * the field, not the local value.
     */
    public void addLikeCount(int add) {
        int likeCount = mMessageDTO.likeCount;
        if (add != 0) {
            likeCount += add;
            likeCountChange(likeCount);

        }

        if (mMessageDTO.likeCount == 0) {
            vhHeaderBottom.tvLikeCount.setText(R.string.like);
        } else {

            vhHeaderBottom.tvLikeCount.setText(mMessageDTO.likeCount + "");
        }
    }

    public void addShareCount(int add) {
        int shareCount = mMessageDTO.shareCount;
        if (add != 0) {
            shareCount += add;
            shareCountChange(shareCount);
        }

        if (mMessageDTO.shareCount == 0) {
            vhHeaderBottom.tvShareCount.setText(R.string.share);
        } else {

            vhHeaderBottom.tvShareCount.setText(mMessageDTO.shareCount + "");
        }
    }

    /**
     * The label is chosen by count: 0 gives the no-comment text, 1 the singular format, and any
     * other value the plural format, so 3 fills commentsCount with 3.
     */
    public void addReplyCount(int add) {
        int replyCount = mMessageDTO.replyCount;
        if (add != 0) {
            replyCount += add;
            replyCountChange(replyCount);

        }

        if (mMessageDTO.replyCount == 0) {
            vhHeaderBottom.tvCommentCount.setText(R.string.noComment);
        } else if (mMessageDTO.replyCount == 1) {
            vhHeaderBottom.tvCommentCount.setText(getString(R.string.commentCount, mMessageDTO.replyCount));
        } else {

            vhHeaderBottom.tvCommentCount.setText(getString(R.string.commentsCount, mMessageDTO.replyCount));
        }
    }

    /**
     * Stores the clear-once flag on the bundle before asking CommentHelper to load comments into
     * the list; it does nothing while no message is set.
     */
    public void startAutoRefresh(boolean isClearAdapter_BeforeAddAllList_Once) {
        if (!CommonUtil.hasNull(mMessageDTO)) {
            requestBundle.isClearAdapter_BeforeAddAllList_Once = isClearAdapter_BeforeAddAllList_Once;
            commentHelper.requestCommentList(mMessageDTO.messageID, lvDetailMsg, requestBundle);
        }
    }

    /**
     * Needs the message, the list and the adapter; it runs at most once per message ID until
     * lastParentMessageNum is reset. The message is registered for local mentions before drawing.
     */
    public void show() {

        if (CommonUtil.hasNull(mMessageDTO, lvDetailMsg, lvDetailMsgAdapter)) {
            return;
        }
        if (mMessageDTO.messageID == lastParentMessageNum) {
            return;
        }

        commentHelper.addStaticLocalMention(mMessageDTO);
        lastParentMessageNum = mMessageDTO.messageID;
        if (startWithRefreshHeader) {
            startWithRefreshHeader = false;
            reloadAllViews(false, false);
        } else {
            setAllViews(false);
        }
    }

    /**
     * The adapter is cleared with the inverse of the flag, then the header, the spacer footer and
     * the like icon are added. With no replies, the list is marked ended and the spinner stopped
     * instead of requesting comments.
     */
    public void setAllViews(boolean isClearAdapter_BeforeAddAllList_Once) {

        lvDetailMsgAdapter.clear(!isClearAdapter_BeforeAddAllList_Once);

        addHeaderView();
        addEmptyFooter();
        printLikeIcon();

        if (mMessageDTO.replyCount == 0) {//Comment가 하나도 없는 경우
            requestBundle.isEndOfList = true;

            lvDetailMsgAdapter.clear();
            swipeLayout.setRefreshing(false);
        } else {
            startAutoRefresh(isClearAdapter_BeforeAddAllList_Once);

        }
    }

    /**
     * The shorter spacer is used when comments follow and the taller one when the list has none.
     */
    private void addEmptyFooter() {
        if (mMessageDTO.replyCount > 0) {
            lvDetailMsgAdapter.addFooterViewHolder(35, vh150);
        } else {
            lvDetailMsgAdapter.addFooterViewHolder(36, vh300);
        }

    }


    /**
     * Like toggles a POST_LIKE reaction and moves the count by +1 or -1 with the icon. Share
     * records a POST_SHARE reaction only after sharing completes, and posts the count increment
     * through the fragment's handler. Scrap opens only after a login check passes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.butLike) {
            InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(this), mMessageDTO, ReactionDTO.ReactionType.POST_LIKE, new InsertReaction.InsertReactionListener() {


                @Override
                public void onDeleted() {

                    mMessageDTO.isLiked = false;
                    printLikeIcon();
                    addLikeCount(-1);

                }

                @Override
                public void onAdded() {
                    mMessageDTO.isLiked = true;
                    printLikeIcon();
                    addLikeCount(1);

                }
            });

        } else if (id == R.id.etComment || id == R.id.butPosting) {
            commentHelper.etComment.performClick();

        } else if (id == R.id.butShare) {

            SNSShareHelper.getInstance().shareMessage(getRealActivity(), mMessageDTO, new Runnable() {

                @Override
                public void run() {

                    InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(Fm_MessageDetailBase.this), mMessageDTO, ReactionDTO.ReactionType.POST_SHARE, new InsertReaction.InsertReactionListener() {


                        @Override
                        public void onDeleted() {
                        }

                        @Override
                        public void onAdded() {
                            FandomHandler.with(Fm_MessageDetailBase.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    addShareCount(1);
                                }
                            });

                        }
                    });
                }
            });

        } else if (id == R.id.butScrap) {
            if (MainUserCtrl.getInstance().logonCheck(getRealActivity())) {
                ScrapActivity.startActivityScrapItem(getRealActivity(), new ScrapItemDTO(mMessageDTO));
            }
        }
    }


    /**
     * Casts the host to TimeLineBaseActivity; it returns null when the fragment is detached.
     */
    @Override
    protected TimeLineBaseActivity getRealActivity() {
        return (TimeLineBaseActivity) getActivity();
    }


    /**
     * Resets every stored message ID so the next show() draws even the same message, empties the
     * comment input and its static mentions, and clears the list together with its adapter before
     * the default back handling.
     */
    @Override
    public synchronized boolean allowBackPressed() {
        mMsgNum = 0;
        msgNumBackup = 0;
        lastParentMessageNum = 0;

        if (commentHelper != null) {
            commentHelper.etComment.setText("");
            commentHelper.clearStaticMention();
        }
        this.clear(true);


        return super.allowBackPressed();
    }

    /**
     * Resets paging without dropping the adapter, then refetches the message so the labels refresh
     * and comments reload with the adapter cleared once.
     */
    @Override
    public void onRefresh() {


        clear(false);
        reloadAllViews(true, true);

    }

    /**
     * Views of the header row: author image and name, post time, more button with its icon, and
     * the alarm-mute icon.
     */
    private class VH_HeaderTop extends RecyclerView.ViewHolder {
        ImageView ivUser;
        TextView tvUserID;
        TextView tvRegistTime;
        FrameLayout butMore;
        ImageView ivMore;
        ImageView ivAlarmMute;


        public VH_HeaderTop(View v) {
            super(v);


            ivUser = (ImageView) v.findViewById(R.id.ivUser);
            tvUserID = (TextView) v.findViewById(R.id.tvUserID);
            tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
            butMore = (FrameLayout) v.findViewById(R.id.butMore);
            ivMore = (ImageView) v.findViewById(R.id.ivMore);
            ivAlarmMute = (ImageView) v.findViewById(R.id.ivAlarmMute);

        }
    }

    /**
     * Views of the button bar under the contents; llHeaderButtons is bound to the llButtons layout
     * ID.
     */
    public class VH_HeaderBottom extends RecyclerView.ViewHolder {

        TextView tvLikeCount;
        TextView tvCommentCount;
        TextView tvShareCount;
        LinearLayout llHeaderButtons;
        View vLikeCommentCount;
        View butLike;
        View butShare;
        View butScrap;

        public VH_HeaderBottom(View v) {
            super(v);
            vLikeCommentCount = v.findViewById(R.id.vLikeCommentCount);
            tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
            tvCommentCount = (TextView) v.findViewById(R.id.tvCommentCount);
            tvShareCount = (TextView) v.findViewById(R.id.tvShareCount);
            llHeaderButtons = (LinearLayout) v.findViewById(R.id.llButtons);
            butLike = v.findViewById(R.id.butLike);
            butShare = v.findViewById(R.id.butShare);
            butScrap = v.findViewById(R.id.butScrap);

        }

    }

}
