/*
 * Shows the terms of service and privacy policy texts, with the action bar shown and titled from
 * both string resources.
 */
package com.daltator.activity.login;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;

public class Fm_PrivacyPolicy extends FragmentWithAllowBackPressed {

	public Fm_PrivacyPolicy() {
		super(R.layout.fm_privacy_policy);
	}

	@Override
	protected void initViews(LayoutInflater inflater, final View v) {
		// The long texts are set 100 ms after the views are built, and the two progress bars stay
		// up until 300 ms, after the text has been set.
		FandomHandler.with(this).postDelayed(new Runnable() {
			@Override
			public void run() {
				((TextView)v.findViewById(R.id.tvTermsOfPrivacyPolicyContent)).setText(R.string.termsOfPrivacyPolicyContent);
				((TextView)v.findViewById(R.id.tvTermsOfServiceContent)).setText(R.string.termsOfServiceContent);
			}
		}, 100);
		
		FandomHandler.with(this).postDelayed(new Runnable() {
			@Override
			public void run() {
				v.findViewById(R.id.pbTS).setVisibility(View.GONE);
				v.findViewById(R.id.pbPP).setVisibility(View.GONE);
			}
		}, 300);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Title is the two string resources joined with " & "; Fm_LoginMain hides the bar again
		// when it resumes.
		getRealActivity().setTitle(getString(R.string.termsOfService) + " & "+getString(R.string.termsOfPrivacyPolicy));
		getRealActivity().getSupportActionBar().show();
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}
}
