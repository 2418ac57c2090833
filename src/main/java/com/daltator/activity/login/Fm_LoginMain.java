/*
 * Shows the login entry screen: email login and sign-up buttons, a terms link and social login
 * rows, revealed by a short staggered animation. initValuesBeforeInitviews sets isUseGoogleLogin,
 * and that flag then steers initViews, onActivityCreated, the reveal code and onDestroyView. Taps
 * are routed by view id to dialogs, the hosting LoginActivity or the GoogleLogin helper. A
 * successful Google sign-in hands the account to LoginActivity.insertUser.
 */
package com.daltator.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.externalsource.AnimationListener_Appear;
import io.bluemoon.helper.GoogleLogin;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;

public class Fm_LoginMain extends FragmentWithAllowBackPressed implements View.OnClickListener {
	
	/**
	 * View references filled in initViews; llKakao and llWeibo are only looked up there to be
	 * hidden.
	 */
	private View butLogin, butSignupEmail, tvAgree, tvLoginOneSec ,llFacebook ,llGoogle ,llKakao, llWeibo, flLineThrough;
	
	/**
	 * Loaded fresh in initAnims each time the delayed reveal runs, one instance per view, so each
	 * view can have its own start offset.
	 */
	private Animation anim_appear_down_1 ,anim_appear_down_2 ,anim_appear_down_3, 
		anim_appear_up_1, anim_appear_up_2, anim_appear_up_3, anim_appear_up_4, anim_fade_out ,anim_appear_up_5;

	/**
	 * Also read by LoginActivity.insertUser; googleLogin is created only when this is true.
	 */
	boolean isUseGoogleLogin = false;
	protected GoogleLogin googleLogin;
	
	public Fm_LoginMain() {
		super(R.layout.fm_login_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The title and action bar are cleared on every resume because Fm_PrivacyPolicy shows them
		// while it is on screen.
		if(getActivity() != null) {
			getRealActivity().setTitle("");
			getRealActivity().getSupportActionBar().hide();			
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(isUseGoogleLogin) {
			// The listener passes the account to insertUser with no error TextView, so any
			// rejection from the server is shown as a toast.
			googleLogin = new GoogleLogin(getActivity(), new GoogleLogin.GoogleLoginListener() {
				@Override
				public void success(UserInfoDTO userInfoDTO) {
					getRealActivity().insertUser(userInfoDTO, null);
				}
			});			
		}
		
		// API level 11 and above get the animated reveal, posted 100 ms later; older versions show
		// the views at once. The run re-checks getActivity because the fragment may be detached
		// before the delay ends.
		if(Build.VERSION.SDK_INT > 10) {
			FandomHandler.with(this).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getActivity() != null) {
						initAnims();
						startAnims();						
					}
				}
			}, 100);
			
		} else {
			showAll();
		}
	}
	
	@Override
	protected void initValuesBeforeInitviews() {
		super.initValuesBeforeInitviews();
		
		// Google login is offered unless LocaleUtil.isChinaStoreBuild() is true; the flag must be
		// set before initViews reads it to size llGoogle and attach its listener.
		if(LocaleUtil.isChinaStoreBuild()) {
			isUseGoogleLogin = false;
		} else {
			isUseGoogleLogin = true;
		}
	}
	
	@Override
	public void onDestroyView() {
		// googleLogin exists only when the flag is set; it is released before super.onDestroyView.
		if(isUseGoogleLogin) {
			googleLogin.googlePlusDestroy(getRealActivity());
		}
		
		super.onDestroyView();
	}

	/**
	 * Reveal without animation for older API levels; llGoogle is made visible only when Google
	 * login is on, since otherwise it must stay GONE.
	 */
	private void showAll() {
		butLogin.setVisibility(View.VISIBLE);
		butSignupEmail.setVisibility(View.VISIBLE);
		tvAgree.setVisibility(View.VISIBLE);
		tvLoginOneSec.setVisibility(View.VISIBLE);
		llFacebook.setVisibility(View.VISIBLE);
		flLineThrough.setVisibility(View.VISIBLE);
		
		if(isUseGoogleLogin) {
			llGoogle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Starts each view's animation and binds an AnimationListener_Appear to the same view;
	 * llGoogle is skipped when Google login is off.
	 */
	private void startAnims() {
		butLogin.startAnimation(anim_appear_down_1);
		butSignupEmail.startAnimation(anim_appear_down_2);
		tvAgree.startAnimation(anim_appear_down_3);
		tvLoginOneSec.startAnimation(anim_appear_up_1);
		llFacebook.startAnimation(anim_appear_up_2);

		if(isUseGoogleLogin) {
			llGoogle.startAnimation(anim_appear_up_3);			
		} 
		flLineThrough.startAnimation(anim_fade_out);
		
		anim_appear_down_1.setAnimationListener(new AnimationListener_Appear(butLogin));
		anim_appear_down_2.setAnimationListener(new AnimationListener_Appear(butSignupEmail));
		anim_appear_down_3.setAnimationListener(new AnimationListener_Appear(tvAgree));
		anim_appear_up_1.setAnimationListener(new AnimationListener_Appear(tvLoginOneSec));
		anim_appear_up_2.setAnimationListener(new AnimationListener_Appear(llFacebook));
		
		if(isUseGoogleLogin) {
			anim_appear_up_3.setAnimationListener(new AnimationListener_Appear(llGoogle));
		}
		anim_fade_out.setAnimationListener(new AnimationListener_Appear(flLineThrough));
	}

	/**
	 * Offsets stagger the reveal from the moment startAnims runs: tvLoginOneSec and the line fade
	 * start at 0 ms, llFacebook at 50, llGoogle at 80, butLogin at 140, and butSignupEmail and
	 * tvAgree together at 170. With the 100 ms post in onActivityCreated, the last ones begin
	 * about 270 ms after onActivityCreated.
	 */
	private void initAnims() {
		anim_appear_down_1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
		anim_appear_down_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
		anim_appear_down_3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
		anim_appear_up_1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_appear_up_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_appear_up_3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_appear_up_4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out_2);
		anim_appear_up_5 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		
		anim_appear_up_2.setStartOffset(50);
		anim_appear_up_3.setStartOffset(80);
		anim_appear_up_4.setStartOffset(110);
		
		anim_appear_up_5.setStartOffset(140);
		anim_appear_down_1.setStartOffset(140);
		anim_appear_down_2.setStartOffset(170);
		anim_appear_down_3.setStartOffset(170);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		flLineThrough = v.findViewById(R.id.flLineThrough);
		tvLoginOneSec = v.findViewById(R.id.tvLoginOneSec);
		
		tvAgree = v.findViewById(R.id.tvAgree);
		
		butSignupEmail = v.findViewById(R.id.butSignupEmail);
		butLogin = v.findViewById(R.id.butLogin);
		
		llFacebook = v.findViewById(R.id.llFacebook);
		
		llGoogle = v.findViewById(R.id.llGoogle);
		llKakao = v.findViewById(R.id.llKakao);
		llWeibo = v.findViewById(R.id.llWeibo);
		
		// INVISIBLE keeps the Google row's space so the reveal can bring it in; GONE removes the
		// row and its space when Google login is off.
		if(isUseGoogleLogin) {
			llGoogle.setVisibility(View.INVISIBLE);			
		} else {
			llGoogle.setVisibility(View.GONE);
		}
		
		llKakao.setVisibility(View.GONE);
		llWeibo.setVisibility(View.GONE);
		
		tvAgree.setOnClickListener(this);
		
		butSignupEmail.setOnClickListener(this);
		butLogin.setOnClickListener(this);
		
		llFacebook.setOnClickListener(this);		
		if(isUseGoogleLogin) {
			llGoogle.setOnClickListener(this);
		}
		
		ViewUtil.setHtmlText(getActivity(), tvLoginOneSec, R.string.loginOneSec_html);
		ViewUtil.setHtmlText(getActivity(), butSignupEmail, R.string.signupEmail_html);
		ViewUtil.setHtmlText(getActivity(), tvAgree, R.string.agreeWithSignup_html);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; only views given this listener in initViews reach here, so a
		// llGoogle tap happens only when googleLogin exists.
		int clickedId = v.getId();
		if(clickedId == R.id.tvAgree) {
			getRealActivity().replaceMainFragment(Fm_PrivacyPolicy.class, true);
		} else if(clickedId == R.id.butSignupEmail) {
			new Fm_dlg_RegisterToFandom().show(getFragmentManager(), "RegisterToFandom");
		} else if(clickedId == R.id.butLogin) {
			new Fm_dlg_Login().show(getFragmentManager(), "LogIn");
		} else if(clickedId == R.id.llFacebook) {
			getRealActivity().facebookLogin();
		} else if(clickedId == R.id.llGoogle) {
			googleLogin.googlePlusLogin();
		} else if(clickedId == R.id.llKakao) {
			
		} else if(clickedId == R.id.llWeibo) {
			getRealActivity().weiboLogin();
		}
	}
	
	@Override
	public LoginActivity getRealActivity() {
		// Assumes the host is LoginActivity, which supplies insertUser, facebookLogin and
		// weiboLogin.
		return (LoginActivity) getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// LoginActivity forwards only results carrying GoogleLogin.REQUEST_CODE here, letting the
		// helper finish its sign-in.
		googleLogin.onActivityResult(requestCode, responseCode, intent);
	}
}
