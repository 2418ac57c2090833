/*
 * Drives LoginActivity under Robolectric against the shared test server, which is seeded with
 * known accounts. Each test opens the login screen the way a logged-out logonCheck does. It then
 * clicks buttons to show the login or signup dialog fragments, fills in the fields, and polls with
 * waitFor while the server answers on other threads. The paths covered are a successful email
 * login, server refusals of insertUser shown inline or as a toast, local refusal of empty fields,
 * and when logonCheck starts the login screen.
 */
package com.daltator.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import io.bluemoon.TestServer;
import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.db.dto.UserInfoDTO;

import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Seed: alice@example.com / alice1234 (nickname alice); dave@example.com is withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Activity host;

    @Before
    public void setUp() {
        TestServer.start();
        // The flag is static, so tearDown resets it to keep later tests from inheriting it.
        SplashBaseActivity.isAppFromSplash = true;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SplashBaseActivity.isAppFromSplash = false;
    }

    /** Opens the login screen the way logonCheck does and lets the buttons animate in. */
    private LoginActivity openLogin() {
        assertFalse(MainUserCtrl.getInstance().logonCheck(host));
        // logonCheck started LoginActivity for a result, and that same intent is used to build the
        // screen.
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // One second of looper time lets the delayed button animations finish, so the buttons are
        // visible and can be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }


    private static View dialogView(LoginActivity a, int button, String tag) {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a fragment found by its tag; the looper is idled first so the click's
        // fragment transaction has run.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    @Test
    public void emailLoginReturnsOk() throws Exception {
        final LoginActivity a = openLogin();
        assertEquals(View.VISIBLE, a.findViewById(R.id.butLogin).getVisibility());
        View v = dialogView(a, R.id.butLogin, "LogIn");
        type(v, R.id.etEmail, "alice@example.com");
        type(v, R.id.etPassword, "alice1234");
        v.findViewById(R.id.butOk).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(MainUserCtrl.getInstance().isLogon());
        assertEquals("alice", MainUserCtrl.getInstance().userInfo.name);
    }

    private static UserInfoDTO user(String email, String name, String password) {
        UserInfoDTO u = new UserInfoDTO();
        u.email = email;
        u.name = name;
        u.password = password;
        return u;
    }

    /**
     * Clears tv first, so waitFor succeeds only when the new message arrives and not on a leftover
     * from the previous call.
     */
    private static void expectInline(LoginActivity a, UserInfoDTO u, final TextView tv, int msg) throws Exception {
        tv.setText("");
        a.insertUser(u, tv);
        final String expected = a.getString(msg);
        waitFor(() -> expected.equals(tv.getText().toString()));
        assertEquals(View.VISIBLE, tv.getVisibility());
    }

    @Test
    public void insertUserShowsEachRefusal() throws Exception {
        LoginActivity a = openLogin();
        TextView tv = new TextView(a);
        tv.setVisibility(View.GONE);
        expectInline(a, user("alice@example.com", "newName", "pw"), tv, R.string.duplicateEmail);
        expectInline(a, user("new@example.com", "alice", "pw"), tv, R.string.duplicatedID);
        // The seeded refusals are an existing email, an existing nickname, and the withdrawn dave
        // account.
        expectInline(a, user("dave@example.com", null, "dave1234"), tv, R.string.withdrawnID);

        // With isFacebookLoging set, a failed insert shows connectFail as a toast instead of
        // inline, resets the flag, and leaves the activity open and logged out.
        ReflectionHelpers.setField(a, "isFacebookLoging", true);
        a.insertUser(user("alice@example.com", null, "wrong"), tv);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.connectFail), ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.<Boolean>getField(a, "isFacebookLoging"));
        assertFalse(a.isFinishing());
        assertFalse(MainUserCtrl.getInstance().isLogon());
    }

    @Test
    public void dialogsRefuseEmptyFieldsWithoutRequest() {
        LoginActivity a = openLogin();
        View v = dialogView(a, R.id.butSignupEmail, "RegisterToFandom");
        type(v, R.id.etEmail, "new@example.com");
        type(v, R.id.etPassword, "pw");
        // Only the email and password are filled in, so the dialog refuses locally with
        // fillEveryField.
        v.findViewById(R.id.butOk).performClick();
        TextView tv = (TextView) v.findViewById(R.id.tvInvalidInfo);
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertEquals(a.getString(R.string.login_fillEveryField), tv.getText().toString());

        // Removes the signup dialog first so that only the login dialog is on screen.
        a.getSupportFragmentManager().beginTransaction()
                .remove(a.getSupportFragmentManager().findFragmentByTag("RegisterToFandom")).commitNow();
        v = dialogView(a, R.id.butLogin, "LogIn");
        type(v, R.id.etEmail, "alice@example.com");
        v.findViewById(R.id.butOk).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvInvalidInfo).getVisibility());
        // No progress dialog appears, which means no request was started for the incomplete login
        // form.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void logonCheckOpensLoginOnlyWhenAskedAndLoggedOut() throws Exception {
        MainUserCtrl m = MainUserCtrl.getInstance();
        assertFalse(m.logonCheck(host, false));
        assertNull(shadowOf(host).getNextStartedActivity());

        assertFalse(m.logonCheck(host));
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A success reply with a User object is enough to count as logged on, and userIndex 7
        // becomes the signed-in id.
        m.setAllUserData("{\"result\":\"success\",\"User\":{\"userIndex\":7,\"name\":\"x\"}}", new UserInfoDTO());
        assertTrue(m.logonCheck(host));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(m.isMe(7));
    }
}
