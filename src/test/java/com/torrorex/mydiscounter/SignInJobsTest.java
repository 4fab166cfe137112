/*
 * Runs the sign-in journeys against the test server: login, language choice, device verification,
 * forgotten password, PIN change and sign-out. Each test starts screens from the intents the
 * previous one launched and checks toasts, stored preferences and the next started activity. State
 * shared between screens lives in PreferenceUtils and in statics such as Profile.userpin,
 * MainHome.userpin, HomeActivity.rv_settinglist and HomeActivity.languageDialog, so tests reset
 * those or wait on them before acting. The server accounts are shared too: restorePin runs after
 * every test to put user 1's PIN back to 1234, which the PIN tests change to 4567.
 */
package com.torrorex.mydiscounter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrorex.mydiscounter.Activities.ChangePinActivity;
import com.torrorex.mydiscounter.Activities.DialogActivity;
import com.torrorex.mydiscounter.Activities.ForgotPasswordActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.Activities.SplashActivity;
import com.torrorex.mydiscounter.Activities.VerificationCodeActivity;
import com.torrorex.mydiscounter.Fragments.MainHome;
import com.torrorex.mydiscounter.Fragments.Profile;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInJobsTest extends AppTestBase {

    /**
     * Starts the splash screen, then login from the intent it launched. It waits for the login
     * button because the form is not there right after start.
     */
    private LoginActivity openLogin() {
        start(SplashActivity.class, null);
        LoginActivity login = start(LoginActivity.class, nextStarted());
        waitFor(() -> login.findViewById(R.id.btnlogin) != null);
        return login;
    }

    /**
     * Only fills the form and clicks; any server reply is waited for by the caller.
     */
    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
    }

    /**
     * A fresh PreferenceUtils per call, so each read shows what the app has stored by then.
     */
    private PreferenceUtils prefs() {
        return new PreferenceUtils(app);
    }

    @Test
    public void logInOpensHomeAndTheNextStartGoesStraightHome() {
        LoginActivity login = openLogin();
        ImageView background = login.findViewById(R.id.img_background);
        // Picasso swaps its placeholder for the image loaded from the basic reply's login_image.
        waitFor(() -> background.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));

        // With both fields empty the click only toasts.
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals(login.getString(R.string.enterallfields), ShadowToast.getTextOfLatestToast());

        // A wrong password shows the server's message, starts nothing and leaves the form open.
        logIn(login, "user@example.com", "wrong");
        waitForToast("Invalid e-mail or password");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // A correct login must open Home, finish the form and store the user id, the country, the
        // first-login flag and the remember flag.
        logIn(login, "user@example.com", "secret1");
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals("1", prefs().getStringFromPreference(PreferenceUtils.USERID, ""));
        assertEquals("JO", prefs().getStringFromPreference(PreferenceUtils.USERCOUNTRY, ""));
        assertEquals("true", prefs().getStringFromPreference(PreferenceUtils.FIRSTTIMELOGIN, ""));
        assertEquals(1, prefs().getIntFromPreference(PreferenceUtils.IS_REMEMBER, 0));

        start(HomeActivity.class, next);
        // The splash check below runs only once Home has stored USERSTATUS as 1, so it judges a
        // complete session.
        waitFor(() -> prefs().getIntFromPreference(PreferenceUtils.USERSTATUS, 0) == 1);
        start(SplashActivity.class, null);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRememberedLoginGoesFromTheLoginFormStraightHome() {
        // The remember flag alone makes the login form forward to Home, with no sign-in done here.
        prefs().saveInt(PreferenceUtils.IS_REMEMBER, 1);
        start(LoginActivity.class, null);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Checks a language (radio0 English, radio1 Arabic) in the shown language dialog and applies it. */
    private static void choose(Dialog languages, int radio) {
        // The dialog must be showing. Button b2 applies the checked language.
        assertTrue(languages.isShowing());
        ((RadioButton) languages.findViewById(radio)).setChecked(true);
        languages.findViewById(R.id.b2).performClick();
    }

    /**
     * Reads a view's text anywhere in the activity's window by handing its decor view to the
     * view-based text helper.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void choosingArabicShowsTheFormsHomeAndDrawerInArabicAndEnglishBringsEnglishBack() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnselectlang).performClick();
        // Choosing Arabic stores "ar", finishes the form and launches the login screen again,
        // which is started from that intent.
        choose(ShadowDialog.getLatestDialog(), R.id.radio1);
        assertEquals("ar", prefs().getStringFromPreference(PreferenceUtils.LANGUAGE, ""));
        assertTrue(login.isFinishing());
        LoginActivity again = start(LoginActivity.class, nextStarted());
        waitFor(() -> again.findViewById(R.id.btnlogin) != null);
        // Both the login label and, after switching to sign-up, the register button must show
        // their Arabic text.
        assertEquals("تذكرني", text(again, R.id.checkboxlogin));
        again.findViewById(R.id.tv_signup).performClick();
        waitFor(() -> again.findViewById(R.id.btnreg) != null);
        assertEquals("تسجيل", text(again, R.id.btnreg));

        // A fresh splash-to-login start keeps Arabic. From there, choosing radio0 brings the
        // English label back.
        LoginActivity arabic = openLogin();
        arabic.findViewById(R.id.btnselectlang).performClick();
        choose(ShadowDialog.getLatestDialog(), R.id.radio0);
        LoginActivity english = start(LoginActivity.class, nextStarted());
        waitFor(() -> english.findViewById(R.id.btnlogin) != null);
        assertEquals("Remember me", text(english, R.id.checkboxlogin));

        signIn();
        HomeActivity inEnglish = start(HomeActivity.class, null);
        waitFor(() -> HomeActivity.rv_settinglist.getAdapter() != null);
        ((NavigationView) inEnglish.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_language, 0);
        choose(HomeActivity.languageDialog, R.id.radio1);
        HomeActivity home = start(HomeActivity.class, nextStarted());
        // The relaunched Home reassigns the static drawer list, and its adapter must be set before
        // its rows are read.
        waitFor(() -> HomeActivity.rv_settinglist.getAdapter() != null);
        // Arabic must reach the custom drawer list, the navigation menu and the home screen text
        // alike.
        assertEquals("المفضلة", text(row(HomeActivity.rv_settinglist, 0), R.id.tv_nav));
        assertEquals("العروض", ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle());
        assertEquals("العروض المجانية", text(home, R.id.tv_free));
    }

    @Test
    @Config(qualifiers = "ar")
    public void englishChosenOnAnArabicPhoneShowsHomeAndItsDrawerInEnglishAfterARestart() {
        signIn();
        prefs().saveString(PreferenceUtils.LANGUAGE, "en");
        HomeActivity home = start(HomeActivity.class, null);
        assertEquals("Offers", ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void logInFromAnotherDeviceAsksForTheMailedCodeThenOpensHome() {
        // The nanoTime suffix makes the address new on each run, so registration never meets an
        // existing account.
        String email = "moved" + System.nanoTime() + "@example.com";
        // a password with the characters a query gives a meaning to
        jsonparserget.makeHttpPost(server.baseUrl() + "webservices/registration", "firstname", "Mona", "email", email,
                "password", "se&cret+2%", "country", "Jordan", "imei", "null");
        LoginActivity login = openLogin();
        // Login reports a device id other than the registered one, which makes the server ask for
        // a verification code.
        shadowOf((TelephonyManager) login.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-2");
        logIn(login, email, "se&cret+2%");
        Intent next = nextStarted();
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, next.getStringExtra("email"));

        VerificationCodeActivity verify = start(VerificationCodeActivity.class, next);
        // The code screen reports the same second device through the shadow of its own context.
        shadowOf((TelephonyManager) verify.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-2");
        EditText code = verify.findViewById(R.id.verificatecode);
        // "x" is refused and nothing is started.
        code.setText("x");
        verify.findViewById(R.id.sbmtbtnverification).performClick();
        waitForToast("Invalid verification code");
        assertNull(shadowOf(app).getNextStartedActivity());

        // resetKeyFor returns the code the server issued for this address.
        code.setText(server.resetKeyFor(email));
        verify.findViewById(R.id.sbmtbtnverification).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Device verified", ShadowToast.getTextOfLatestToast());
        assertEquals("JO", prefs().getStringFromPreference(PreferenceUtils.USERCOUNTRY, ""));
    }

    @Test
    public void forgotPasswordMailsAKnownAddressAndGoesBackToLogin() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.frgtpswd).performClick();
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted());
        EditText email = forgot.findViewById(R.id.et_frgemail);
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.btnforgot).performClick();
        // An unknown address only toasts and keeps the screen open. A known one returns to login
        // and finishes it.
        waitForToast("No account with this e-mail");
        assertFalse(forgot.isFinishing());

        email.setText("user@example.com");
        forgot.findViewById(R.id.btnforgot).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("A password reset mail has been sent to user@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordSendsAnAddressWithAPlusAsTyped() throws Exception {
        call("registration?firstname=Mona&email=mona%2Bdeals%40example.com&password=secret2&country=Jordan&imei=null");
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, null);
        ((EditText) forgot.findViewById(R.id.et_frgemail)).setText("mona+deals@example.com");
        forgot.findViewById(R.id.btnforgot).performClick();
        waitForToast("A password reset mail has been sent to mona+deals@example.com");
    }

    /**
     * Starts the code screen directly for an address and gives its telephony shadow the device id
     * "device-2".
     */
    private VerificationCodeActivity verifyOn(String email) {
        VerificationCodeActivity verify = start(VerificationCodeActivity.class, new Intent(app, VerificationCodeActivity.class).putExtra("email", email));
        shadowOf((TelephonyManager) verify.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-2");
        return verify;
    }

    @Test
    public void theCodeIsSentOnceThePhonePermissionIsGrantedOnTheCodeScreen() {
        // The permission is denied when the screen starts and granted before submit. The server's
        // rejection of "x" then proves a request still went out.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        VerificationCodeActivity verify = verifyOn("user@example.com");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ((EditText) verify.findViewById(R.id.verificatecode)).setText("x");
        verify.findViewById(R.id.sbmtbtnverification).performClick();
        waitForToast("Invalid verification code");
    }

    @Test
    public void theCodeScreenSendsAnAddressWithAPlusAsTyped() throws Exception {
        // Registering on device-1 and logging in from device-2 makes the server issue a code for
        // this address before the screen opens.
        call("registration?firstname=Mona&email=mona%2Bnew%40example.com&password=secret2&country=Jordan&imei=device-1");
        call("login?username=mona%2Bnew%40example.com&password=secret2&imei=device-2");
        VerificationCodeActivity verify = verifyOn("mona+new@example.com");
        ((EditText) verify.findViewById(R.id.verificatecode)).setText(server.resetKeyFor("mona+new@example.com"));
        verify.findViewById(R.id.sbmtbtnverification).performClick();
        waitForToast("Device verified");
    }

    @After
    public void restorePin() {
        // Changes user 1's PIN from 4567 back to 1234 after each test, so tests that wait for 1234
        // find it.
        jsonparserget.makeHttpRequest(server.baseUrl() + "webservices/change_user_pin?user_id=1&old_user_pin=4567&new_user_pin=1234&password=secret1");
    }

    private static void submitPin(ChangePinActivity change, String pin, String password) {
        ((EditText) change.findViewById(R.id.userpinchange)).setText(pin);
        ((EditText) change.findViewById(R.id.userpassword)).setText(password);
        change.findViewById(R.id.sbmtbtnchangepin).performClick();
    }

    /**
     * Joins the two four-digit PINs and puts one character in each box: user digits in et1 to et4,
     * outlet digits in mrpin1 to mrpin4. For example, "4567" + "0000" fills 4,5,6,7,0,0,0,0. A
     * joined string shorter than eight characters makes substring throw.
     */
    private static void redeem(DialogActivity dialog, String userPin, String outletPin) {
        int[] ids = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.mrpin1, R.id.mrpin2, R.id.mrpin3, R.id.mrpin4};
        String pins = userPin + outletPin;
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(pins.substring(i, i + 1));
        }
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
    }

    @Test
    public void changePinFromProfileMakesTheNewPinTheOneRedeemingChecks() {
        signIn();
        // Cleared so the wait below sees the PIN that Profile loads now, not a value left from an
        // earlier test.
        Profile.userpin = null;
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 1122));
        waitFor(() -> "1234".equals(Profile.userpin));
        home.findViewById(R.id.tv_changepin).performClick();
        Intent next = nextStarted();
        // From the profile the change screen gets changepin 0. The position 1122 passed to Home
        // must come back after the change.
        assertEquals(0, next.getIntExtra("changepin", -1));

        ChangePinActivity change = start(ChangePinActivity.class, next);
        submitPin(change, "4567", "secret1");
        assertEquals(1122, nextStarted().getIntExtra("position", 0));
        assertEquals("PIN changed successfully", ShadowToast.getTextOfLatestToast());

        DialogActivity dialog = start(DialogActivity.class, new Intent(app, DialogActivity.class)
                .putExtra("offer_id", "101").putExtra("user_id", "1").putExtra("outlet_id", "1"));
        // The old PIN 1234 is refused. With 4567 the user check passes and the failure moves to
        // the outlet PIN "0000".
        redeem(dialog, "1234", "0000");
        waitForToast("In-valid user pin");
        redeem(dialog, "4567", "0000");
        waitForToast("In-valid merchant pin");
    }

    @Test
    public void changePinRefusesAShortPinAndAWrongPasswordAndEndsTheFirstPinPrompt() {
        signIn();
        // Profile status 1 with changepin 1 makes the screen act as the first-PIN prompt, which a
        // success must end by storing status 0.
        prefs().saveInt(PreferenceUtils.PROFILESTATUS, 1);
        Profile.regpin = "9876";
        Profile.userpin = "1234";
        ChangePinActivity change = start(ChangePinActivity.class, new Intent(app, ChangePinActivity.class).putExtra("changepin", 1));
        // "45" is refused locally by length, before any request.
        submitPin(change, "45", "secret1");
        assertEquals("Pin Length should be 4 digits", ShadowToast.getTextOfLatestToast());
        submitPin(change, "4567", "nope");
        waitForToast("Wrong password");
        assertNull(shadowOf(app).getNextStartedActivity());

        submitPin(change, "4567", "secret1");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, prefs().getIntFromPreference(PreferenceUtils.PROFILESTATUS, 1));
    }

    @Test
    public void changePinTakesAPasswordWithSymbolsAndAFailedRetryIsNoSuccess() throws Exception {
        signIn();
        // Sets user 1's password to one with "&" and "+", sent encoded, so the change screen must
        // pass it through intact.
        call("user_settings?user_id=1&email=user@example.com&firstname=Rana&password=rock%26roll%2B1");
        Profile.userpin = "1234";
        ChangePinActivity change = start(ChangePinActivity.class, new Intent(app, ChangePinActivity.class).putExtra("changepin", 0));
        submitPin(change, "4567", "rock&roll+1");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        unreachable(() -> {
            submitPin(change, "4567", "rock&roll+1");
            waitForToast("");
        });
        // Retrying after a success must not start Home a second time.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private HomeActivity openHome() {
        // Clears MainHome.userpin and waits until Home has loaded 1234 into it, so the session is
        // complete before signing out.
        signIn();
        MainHome.userpin = null;
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> "1234".equals(MainHome.userpin));
        return home;
    }

    private void assertSignedOut() {
        // Login must open with CLEAR_TOP, and the user id and first-login flag must be emptied.
        // USERPIN must stay 1234, PROFILESTATUS must be 0 and MyService must be stopped. A fresh
        // splash must then lead to login.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", prefs().getStringFromPreference(PreferenceUtils.USERID, ""));
        assertEquals("", prefs().getStringFromPreference(PreferenceUtils.FIRSTTIMELOGIN, ""));
        assertEquals("1234", prefs().getStringFromPreference(PreferenceUtils.USERPIN, ""));
        assertEquals(0, prefs().getIntFromPreference(PreferenceUtils.PROFILESTATUS, -1));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        start(SplashActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signOutFromTheDrawerClearsTheSessionAndTheNextStartOpensLogin() {
        HomeActivity home = openHome();
        RecyclerView drawer = home.findViewById(R.id.rv_settinglist);
        waitFor(() -> drawer.getAdapter() != null);
        // Sign-out is the drawer's last row, and its label is checked before it is clicked.
        TextView signOut = row(drawer, drawer.getAdapter().getItemCount() - 1).findViewById(R.id.tv_nav);
        assertEquals(home.getString(R.string.SIGNOUT), signOut.getText().toString());
        signOut.performClick();
        assertTrue(home.isFinishing());
        assertSignedOut();
    }

    @Test
    public void signOutFromTheHomeMenuCallsLogoutTimeAndClearsTheSession() {
        HomeActivity home = openHome();
        NavigationView menu = home.findViewById(R.id.nav_view);
        // The menu listener is called directly, with no tap.
        home.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_signout));
        assertTrue(home.isFinishing());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The checks wait until the dialog shown during sign-out has closed.
        waitFor(() -> !progress.isShowing());
        assertSignedOut();
    }
}
