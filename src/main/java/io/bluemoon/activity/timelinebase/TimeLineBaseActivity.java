package io.bluemoon.activity.timelinebase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.write.UpdateMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;

/**
 * Base of the screens that list messages: opens the message detail (Fm_MessageDetail) in the main
 * container and gives the detail what it needs from its host (showHelper, user page, redraws).
 */
public abstract class TimeLineBaseActivity extends FandomBaseActivity {
    public static int iNotiCount = 0;
    public ShowHelper showHelper = new ShowHelper(this);
    // The main fragment shown before the detail; it is current again once the detail is popped.
    private FragmentWithAllowBackPressed mainBeforeDetail;

    public TimeLineBaseActivity(int contentLayoutResID, int flMain) {
        super(contentLayoutResID, flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getBackStackEntryCount() == 0 && mainBeforeDetail != null && getCurrMainStepFragment() instanceof Fm_MessageDetail) {
                    setCurrMainStepFragment(mainBeforeDetail);
                }
            }
        });
    }

    public void showMessageDetail(MessageDTO dto, boolean refreshHeader) {
        Bundle args = new Bundle();
        args.putParcelable(MessageDTO.CLASS_NAME, dto);
        args.putBoolean("refreshHeader", refreshHeader);

        FragmentWithAllowBackPressed curr = getCurrMainStepFragment();
        if (curr instanceof Fm_MessageDetail) {
            // Already open: render the new message in place.
            Fm_MessageDetail detail = (Fm_MessageDetail) curr;
            detail.lastParentMessageNum = 0;
            detail.clear(true);
            detail.refreshView(args);
            return;
        }
        mainBeforeDetail = curr;
        replaceMainFragment(Fm_MessageDetail.class, args, true);
    }

    public void setUserClickListener(View v, final MessageDTO dto) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageInfoDTO info = new UserPageInfoDTO();
                info.userIndex = dto.userID;
                info.name = dto.userName;
                info.imgUrl = dto.userImg;
                info.artistID = getArtistID();
                Intent intent = new Intent(TimeLineBaseActivity.this, UserPageActivity.class);
                intent.putExtra(UserPageInfoDTO.NAME, info);
                startActivity(intent);
            }
        });
    }

    /** The host drops the message from its lists; the detail closes itself. */
    public void onDeletedMyMessage(MessageDTO dto) {
    }

    /** The host redraws the message's row in its lists with the new counts. */
    public void redrawSingleRow(MessageDTO dto) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited message: the detail fetches it again and the lists redraw its row.
        if (requestCode == UpdateMessageActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            FragmentWithAllowBackPressed curr = getCurrMainStepFragment();
            if (curr instanceof Fm_MessageDetailBase) {
                Fm_MessageDetailBase detail = (Fm_MessageDetailBase) curr;
                detail.clear(false);
                detail.reloadAllViews(false, false);
            }
            MessageDTO dto = data.getParcelableExtra(MessageDTO.CLASS_NAME);
            if (dto != null)
                redrawSingleRow(dto);
        }
    }
}
