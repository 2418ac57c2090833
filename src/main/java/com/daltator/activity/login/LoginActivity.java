/*
 * Hosts the login screen, runs the Facebook sign-in, and registers a Facebook or Google account
 * with the server through insertUser. A successful server reply stores the user through
 * MainUserCtrl and DBHandler, then finishes with RESULT_OK for the caller that used
 * startActivityForResult. The isFacebookLoging flag blocks a second Facebook attempt while one is
 * running. It is set in facebookLogin and cleared on each failure path: session errors, Graph
 * errors, request failure, any rejected server result and showInvaildInfo.
 */
package com.daltator.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import io.bluemoon.activity.eachStar.Fm_EachStarMain;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.GoogleLogin;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends FandomBaseActivity {

	/**
	 * Kept from onCreate so Google results and the withdrawn case in insertUser can reach the
	 * fragment and its googleLogin.
	 */
	private Fm_LoginMain fmLoginMain;
	private boolean isFacebookLoging = false;


	public LoginActivity() {
		super(R.layout.activity_login ,R.id.flLoginMain);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setTitle(R.string.login);
		
		fmLoginMain = (Fm_LoginMain) replaceMainFragment(Fm_LoginMain.class, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000: result of the Google sign-in flow
		if(requestCode == GoogleLogin.REQUEST_CODE) {
			fmLoginMain.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			// Results other than Google's go to the base class and then to the active Facebook
			// session, so the login dialog's result reaches the session opened in
			// openActiveSession.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Called through the handler post in insertUser after setAllUserData succeeded; it records the
	 * email as last used, passes the user to MainUserCtrl, refreshes the Fm_EachStarMain profile
	 * image and then returns RESULT_OK to the caller.
	 */
	protected void loginSuccess(UserInfoDTO userInfoDTO) {
		DBHandler.getInstance().insertLastLoginedEmail(userInfoDTO.email);
		MainUserCtrl.getInstance().loginSuccess(this, userInfoDTO, true);
		((Fm_EachStarMain) getFragment(Fm_EachStarMain.class)).resetProfileImg();
		
		setResult(Activity.RESULT_OK);
		finish();
	}

	public void weiboLogin() {
	}

	public void facebookLogin() {
        // Ignores taps while a Facebook attempt is running; the flag is reset only on failure,
        // since success finishes the activity.
        if(isFacebookLoging == false) {
            isFacebookLoging = true;

            List<String> permissions = new ArrayList<String>(); permissions.add("email");

            openActiveSession(this, true, new Session.StatusCallback() {
                @Override
                public void call(final Session session, SessionState state, Exception exception) {
                    // An exception clears the flag, but the open-state check below still runs.
                    if(exception != null) {
                        isFacebookLoging = false;
                        L.p("facebook openActiveSession Error : " + exception);
                    }

                    if (session.isOpened()) {
                        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                            public void onCompleted(GraphUser user, Response response) {
                                if(response.getError() != null) {
                                    // Error code -1 is reported as missing network, any other
                                    // error as a connection failure.
                                    if(response.getError().getErrorCode() == -1) {
                                        DialogUtil.getInstance().showToast(LoginActivity.this, R.string.NeedInternet);
                                    } else {
                                        DialogUtil.getInstance().showToast(LoginActivity.this, R.string.connectFail);
                                    }
                                    isFacebookLoging = false;
                                } else {
                                    if (user != null) {
                                        // Only the access token and login type are sent;
                                        // insertUser gets no TextView, so its messages appear as
                                        // toasts.
                                        UserInfoDTO userInfoDTO = new UserInfoDTO();
                                        userInfoDTO.fbAccessToken = session.getAccessToken();
                                        userInfoDTO.loginType = UserInfoDTO.LoginType.Facebook;
                                        insertUser(userInfoDTO, null);
                                    } else {
                                        isFacebookLoging = false;
                                    }
                                }
                            }
                        });

                        L.p("facebook api version = " + request.getVersion());
                        request.executeAsync();
                    } else {
                        L.p("Facebook session is not opened");
                    }
                }
            }, permissions);
        }
	}

	/**
	 * Builds a new Session on each call and opens it for read when a cached token was loaded or
	 * the login UI is allowed, otherwise returns null. facebookLogin passes true, so from there
	 * the session is always made active and opened.
	 */
	private Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
        Session session = new Session.Builder(activity).build();

        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
        	Session.setActiveSession(session);
        	session.openForRead(openRequest);
        	return session;
        } else {
        	return null;
		}
    }

	public void insertUser(final UserInfoDTO userInfoDTO, final TextView tvInvailInfo) {
		// The progress dialog shown here is dismissed in OnThreadEnd, whatever the outcome.
		DialogUtil.getInstance().showProgressDialog(this, R.string.registering);
		RequestData.get().request(InitUrlHelper.insertUserWith(userInfoDTO), new RequestDataListener() {
			@Override
			public void OnThreadStart() {
			}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void OnFail() {
				isFacebookLoging = false;
			}
			
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// Server results are checked in order: success, duplicate email, duplicate
				// nickname, withdrawn account, then anything else as a generic connection failure.
				if(RequestDataHelper.isSuccess(result)) {
					try {
						MainUserCtrl.getInstance().setAllUserData(rawJson, userInfoDTO);
						// loginSuccess is posted through FandomHandler rather than called from the
						// request callback. If setAllUserData throws, no login happens and the
						// failure is shown.
						FandomHandler.with(LoginActivity.this).post(new Runnable() {
							@Override
							public void run() {
								loginSuccess(userInfoDTO);
							}
						});
					} catch (Exception e) {
						L.p("insertUser success handler Error : "+e);
						showInvaildInfo(tvInvailInfo, R.string.connectFail);
					}
				} else if (RequestDataHelper.isDuplicatedEmail(result)) {
					showInvaildInfo(tvInvailInfo, R.string.duplicateEmail);
				} else if (RequestDataHelper.isDuplicatedNickName(result)) {
					showInvaildInfo(tvInvailInfo, R.string.duplicatedID);
				} else if(RequestDataHelper.isWithdraw(result)) {
					showInvaildInfo(tvInvailInfo , R.string.withdrawnID);
					// For a withdrawn account the stored sign-ins are dropped: Google is logged
					// out when this was a Google login, and any Facebook session is closed with
					// its token cleared before the active session is unset.
					if(fmLoginMain.isUseGoogleLogin && userInfoDTO.loginType == UserInfoDTO.LoginType.GooglePlus) {
						fmLoginMain.googleLogin.googlePlusLogout();
					}
					if(Session.getActiveSession() != null) {
						Session.getActiveSession().closeAndClearTokenInformation();
					}
					Session.setActiveSession(null);
				} else {
					isFacebookLoging = false;
					DialogUtil.getInstance().showToast(LoginActivity.this, R.string.connectFail);
				}
			}
		});
	}
	
	/**
	 * Messages go to the given TextView when one is passed, otherwise to a toast; either way the
	 * Facebook guard flag is cleared so the user can retry.
	 */
	private void showInvaildInfo(TextView tvInvailInfo, int stringID) {
		isFacebookLoging = false;
		if(tvInvailInfo != null) {
			if(tvInvailInfo.isShown() == false) {
				tvInvailInfo.setVisibility(View.VISIBLE);
			}
			tvInvailInfo.setText(stringID);
		} else {
			DialogUtil.getInstance().showToast(this, stringID);
		}
	}
	
	public static void startActivityForResult(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task, clearing what is
		// above it, instead of stacking a new one; the result comes back under request code 30.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, 30);
	}
}
