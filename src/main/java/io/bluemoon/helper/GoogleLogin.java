/*
 * Wraps the Google sign-in client for one activity. The constructor builds a client that asks for
 * the email, and googlePlusLogin opens the sign-in screen. The host must pass its own
 * onActivityResult calls on to onActivityResult here, which turns a signed-in account into a
 * UserInfoDTO for the listener. Results under other request codes are ignored, so the host can
 * forward every result.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.L;

/**
 * Google sign-in (GoogleSignIn API). The sign-in activity answers under REQUEST_CODE, which the host
 * activity forwards to onActivityResult; a signed-in account goes to the listener as a GooglePlus user.
 */
public class GoogleLogin {
    /**
     * Host activities must keep this request code for sign-in, because any result that arrives
     * with it is read as a sign-in answer.
     */
    public static final int REQUEST_CODE = 1000;

    public interface GoogleLoginListener {
        public void success(UserInfoDTO userInfoDTO);
    }

    private Activity activity;
    private GoogleSignInClient client;
    private GoogleLoginListener listener;

    public GoogleLogin(Activity activity, GoogleLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void googlePlusLogin() {
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE);
    }

    public void googlePlusLogout() {
        client.signOut();
    }

    public void googlePlusDestroy(Activity activity) {
        this.activity = null;
        client = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE)
            return;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. In that case the
            // status code is only logged and the listener is not called, so success only ever
            // receives a real account.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            UserInfoDTO userInfoDTO = new UserInfoDTO();
            userInfoDTO.loginType = UserInfoDTO.LoginType.GooglePlus;
            userInfoDTO.googleId = account.getId();
            userInfoDTO.email = account.getEmail();
            userInfoDTO.name = account.getDisplayName();
            listener.success(userInfoDTO);
        } catch (ApiException e) {
            L.p("Google sign-in failed : " + e.getStatusCode());
        }
    }
}
