/*
 * Drives the login, forgotten-password and password-change screens with Robolectric against the
 * local SchoolServer that ServerRule provides to each test. The helpers type into the
 * EditTextLoginInput fields, click buttons, then wait either for a toast or, through
 * AppTestSupport.next, for the screen that was started. In this way each test walks the screens in
 * the order a user would. Outcomes are read back from UserPreferences, which the app fills after a
 * login or an accepted identity check, and from the fields that a newly built LoginActivity
 * restores. The last test also posts to the server over plain HTTP to open a second session.
 */
package com.app.clceducation;

import static com.app.clceducation.AppTestSupport.PASSWORD;
import static com.app.clceducation.AppTestSupport.UID;
import static com.app.clceducation.AppTestSupport.dialogWith;
import static com.app.clceducation.AppTestSupport.next;
import static com.app.clceducation.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.LoginActivity;
import com.app.clceducation.activity.PasswordForgetActivity;
import com.app.clceducation.activity.PasswordResetActivity;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.view.EditTextLoginInput;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Logging in, the forgotten password and the change of password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * As a JUnit rule it wraps every test, and server.get() gives the running server, whose
     * baseUrl the last test uses for a direct request.
     */
    @Rule
    public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /**
     * The ids name the custom EditTextLoginInput view, so the cast throws ClassCastException if a
     * layout puts another view type under that id.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditTextLoginInput) activity.findViewById(id)).setText(text);
    }

    /**
     * getText on this view yields a String here, so it can go straight into assertEquals against
     * the expected uid or password.
     */
    private static String field(Activity activity, int id) {
        return ((EditTextLoginInput) activity.findViewById(id)).getText();
    }

    /** Clicks the button and waits for the toast to show the text. */
    private static void clickForToast(Activity activity, int button, String toast) {
        // Clearing the recorded toasts first stops an identical toast from an earlier click from
        // satisfying the wait. Without it, repeated texts such as "Login Failed" would pass before
        // the new click was handled.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        // The click may start server work off the main thread, so this polls until the latest
        // toast matches. Calling equals on the expected text also copes with a null latest toast.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens "forget password" on a new login screen. */
    private static PasswordForgetActivity forgetScreen() {
        // setup() runs create, start and resume, so the views exist before the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_forget_pwd).performClick();
        // Hands back the PasswordForgetActivity that the login screen started, so the later
        // helpers act on that screen.
        return next(login, PasswordForgetActivity.class);
    }

    /** Sends the student's uid, email and parent name and waits for the change of password. */
    private static PasswordResetActivity forgetPassword(PasswordForgetActivity forget) {
        type(forget, R.id.edit_reset_password_user, UID);
        type(forget, R.id.edit_reset_password_mail, "amy@school.example");
        type(forget, R.id.edit_reset_password_custodian, "Grace Chen");
        // Once the server accepts, the screen moves on to PasswordResetActivity, which next waits
        // for.
        forget.findViewById(R.id.btn_reset_password_reset).performClick();
        return next(forget, PasswordResetActivity.class);
    }

    @Test
    public void logsInAndRemembers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toasts come in the order ID, then password, then server reply, so each empty field
        // is rejected before any request is made.
        clickForToast(login, R.id.btn_login, "Enter Your ID");
        type(login, R.id.edit_login_account, UID);
        clickForToast(login, R.id.btn_login, "Enter Your Password");
        type(login, R.id.edit_login_pwd, "wrong");
        clickForToast(login, R.id.btn_login, "Login Failed");
        // Running the queued main-thread tasks lets any navigation posted after the failure happen
        // before the two checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.chk_remeber)).performClick();
        AppTestSupport.login(login, UID, PASSWORD, HomeActivity.class);
        UserPreferences user = new UserPreferences(login);
        // Joining the nine stored profile values with "/" lets one assert cover everything the
        // login reply saved.
        assertEquals("1/s1001/Amy Chen/amy@school.example/Grace Chen/Sunrise Primary/3A/3/2017-04-05",
                user.getId() + "/" + user.getUid() + "/" + user.getName() + "/" + user.getEmail() + "/"
                        + user.getParentName() + "/" + user.getSchool() + "/" + user.getSchoolClass() + "/"
                        + user.getGrade() + "/" + user.getBirthday());
        // Only the token's length, 36 characters, is checked, because its value changes with each
        // session.
        assertEquals(36, user.getToken().length());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(UID, field(again, R.id.edit_login_account));
        assertEquals(PASSWORD, field(again, R.id.edit_login_pwd));
    }

    @Test
    public void forgottenPasswordOpensTheChange() {
        PasswordForgetActivity forget = forgetScreen();
        // With every field empty, the screen answers with the information toast and sends nothing.
        clickForToast(forget, R.id.btn_reset_password_reset, "Please input you information");
        type(forget, R.id.edit_reset_password_user, UID);
        type(forget, R.id.edit_reset_password_mail, "other@school.example");
        type(forget, R.id.edit_reset_password_custodian, "Grace Chen");
        // The uid and parent name are correct but the email differs, so the server refuses and the
        // screen stays put with its mismatch toast.
        clickForToast(forget, R.id.btn_reset_password_reset, "資料不符，請重新輸入。");

        forgetPassword(forget);
        // An accepted check stores the uid and a 36-character token, as a login does, without
        // passing through the login screen.
        UserPreferences user = new UserPreferences(forget);
        assertEquals(UID, user.getUid());
        assertEquals(36, user.getToken().length());
    }

    @Test
    public void mailFieldTakesAnEmailAddress() {
        // The input type sits on the inner edit_login_input EditText of the compound mail field,
        // so that child is looked up.
        EditText mail = forgetScreen().findViewById(R.id.edit_reset_password_mail).findViewById(R.id.edit_login_input);
        // The expected value is the bitwise OR of the text class and the email-address variation
        // flags.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, mail.getInputType());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        PasswordResetActivity reset = forgetPassword(forgetScreen());
        type(reset, R.id.edit_forget_password_mail, "amy@school.example");
        // With only the email filled in, the new-password fields count as missing and the
        // information toast appears.
        clickForToast(reset, R.id.btn_forget_password_login, "Please input you information");
        type(reset, R.id.edit_forget_password_pwd_new, "amy2002");
        type(reset, R.id.edit_forget_password_pwd_new_check, "amy2003");
        // Differing new and confirmation values are rejected with a toast before any request is
        // made.
        clickForToast(reset, R.id.btn_forget_password_login, "密碼與確認密碼不一致。");
        type(reset, R.id.edit_forget_password_pwd_new_check, "amy2002");
        clickForToast(reset, R.id.btn_forget_password_login, "更新成功");
        LoginActivity login = next(reset, LoginActivity.class);

        type(login, R.id.edit_login_account, UID);
        type(login, R.id.edit_login_pwd, PASSWORD);
        // The old password no longer works after the change, while the new one logs in on the next
        // line.
        clickForToast(login, R.id.btn_login, "Login Failed");
        AppTestSupport.login(login, UID, "amy2002", HomeActivity.class);

        // The student logs in elsewhere: the token of this device goes stale.
        HttpURLConnection elsewhere = (HttpURLConnection) new URL(server.get().baseUrl() + "user/session.json").openConnection();
        // setDoOutput makes the request a POST that carries the form body written next.
        elsewhere.setDoOutput(true);
        elsewhere.getOutputStream().write(("uid=" + UID + "&password=amy2002").getBytes(StandardCharsets.UTF_8));
        // A 200 reply means the server opened a new session for the uid, which is what invalidates
        // the device's stored token.
        assertEquals(200, elsewhere.getResponseCode());
        // A freshly built reset screen sends the now stale token from UserPreferences with its
        // change request.
        reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        type(reset, R.id.edit_forget_password_pwd_new, "amy3003");
        type(reset, R.id.edit_forget_password_pwd_new_check, "amy3003");
        reset.findViewById(R.id.btn_forget_password_login).performClick();
        ((AlertDialog) dialogWith("Login Failed")).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        next(reset, LoginActivity.class);
    }
}
