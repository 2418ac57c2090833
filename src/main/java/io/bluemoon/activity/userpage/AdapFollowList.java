/*
 * Shows follow-list rows in a recycler and pulls more rows through the owning Fm_FollowList as the
 * user scrolls. Binding a body row near the end asks the fragment for the next page through the
 * shared request bundle. When a follow action on a row completes, the adapter hands that row's DTO
 * back to the fragment so the other follow tab can be updated.
 */
package io.bluemoon.activity.userpage;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.helper.FollowHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.viewholder.VH_FollowUser;

public class AdapFollowList extends RecyclerArrayAdapter<FollowDTO>{

	LayoutInflater inflater;
	RequestBundle<FollowDTO> bundle;
	UserPageActivity activity;
	Fm_FollowList fm;
	View.OnClickListener listener;
	
	public AdapFollowList(UserPageActivity activity, Fm_FollowList fm, RequestBundle<FollowDTO> bundle, View.OnClickListener listener){
		inflater = LayoutInflater.from(activity);
		this.bundle = bundle;
		this.fm = fm;
		this.activity = activity;
		this.listener = listener;
	}

	@Override public VH_FollowUser onCreateItemViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View vResult = inflater.inflate(R.layout.listitem_follow, parent, false);
		// Each row's click goes to the listener passed in, and the holder is stored as the view's
		// tag so a click handler can find it from the view.
		vResult.setOnClickListener(listener);
		VH_FollowUser viewHolder = new VH_FollowUser(activity, vResult);
		vResult.setTag(viewHolder);
		return viewHolder;
	}

	@Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		
	}

	@Override public void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// Prefetch rule: with 100 body rows, binding position 91 or later (100 - 91 = 9 < 10) asks
		// for the next page. Every such bind calls again unless isCanGetData is false.
		if(bundle.isCanGetData() && getBodyCount() - position < 10){
			fm.getSetFollowList(bundle);
		}

		final FollowDTO dto = getItem(position);
		
		VH_FollowUser holder = (VH_FollowUser)viewHolder;
		// Rows whose item or holder is null are left unbound.
		if(!CommonUtil.hasNull(dto, holder)){
			holder.show(dto, new FollowHelper.OnFollowRequestListener() {
				@Override
				public void onComplete(String result, String rawJson) {
					fm.clearAnother(dto, bundle);
				}

				@Override
				public void onFail() {
					
				}
			});
		}
	}
	
}
