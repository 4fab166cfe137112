/*
 * Exercises the sign-up form that LoginActivity shows in a JoinTabFragment: filling it through its
 * server-fed pick lists, validating it, registering, and logging the new user in. Most tests call
 * openForm, then fillForm to pick region, country, nationality, referral source and birth date and
 * to type the fixed password and phone. Gender and terms are left to each test so it can check
 * those refusals. registerAndLogIn then submits and logs in with the same password that fillForm
 * typed. The login field holds the current activity and is replaced when the login screen is
 * started again.
 */
package com.torrorex.mydiscounter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.Privacy_policy;
import com.torrorex.mydiscounter.Fragments.Help;
import com.torrorex.mydiscounter.Fragments.JoinTabFragment;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RegisterJobsTest extends AppTestBase {
    /**
     * Reassigned by registerAndLogIn, so the private helpers always act on the latest login
     * screen.
     */
    private LoginActivity login;

    /** A device whose location the geocoder places in Jordan. */
    @Implements(Geocoder.class)
    public static class JordanGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.US);
            a.setCountryCode("JO");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }

    @After
    public void signOutOfSocialAccounts() {
        LoginManager.setTestAccount(null, null, null);
        GoogleSignInApi.setTestAccount(null, null, null);
        TwitterAuthClient.setTestAccount(null, null);
    }

    private void openForm() {
        login = start(LoginActivity.class, null);
        // The login screen may not have its layout in place right after start, so the test waits
        // for the sign-up link before tapping it.
        waitFor(() -> login.findViewById(R.id.tv_signup) != null);
        login.findViewById(R.id.tv_signup).performClick();
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof JoinTabFragment);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) login.findViewById(id)).setText(value);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /** Taps the field; when its list was not loaded yet (the tap asks the server), taps again once the reply is in. */
    private void choose(int field, int list, String item) {
        // The first tap may only start a server request for the list instead of showing it.
        click(field);
        if (!listShown(list)) {
            CountDownLatch tasksEnded = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs one task at a time in order, so this countdown runs only after
            // the AsyncTasks queued before it, including the list request, are done.
            AsyncTask.SERIAL_EXECUTOR.execute(tasksEnded::countDown);
            waitFor(() -> tasksEnded.getCount() == 0);
            click(field);
        }
        assertTrue(listShown(list));
        ListView items = ShadowDialog.getLatestDialog().findViewById(list);
        // Items are matched by equals against the adapter item, so the list must hold plain
        // strings; if nothing matches, the test fails with the missing item's name.
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail(item + " not offered");
    }

    private static boolean listShown(int list) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and it must be showing and contain the list, so a
        // dismissed earlier picker does not count.
        return d != null && d.isShowing() && d.findViewById(list) != null;
    }

    /** Fills what the form asks for but gender and terms; null name or e-mail are left as they are. */
    private void fillForm(String name, String email) {
        choose(R.id.region, R.id.regregions, "Asia");
        choose(R.id.country, R.id.regcountries, "Jordan");
        // Picking the country fills its dialing code; for Jordan that is 962.
        assertEquals("962", text(R.id.dailingcode));
        choose(R.id.nationality, R.id.regnationalities, "Jordanian");
        choose(R.id.howyouheared, R.id.regheared, "Whatsapp");
        click(R.id.tv_day);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.simpleDatePicker)).updateDate(1995, 4, 20);
        date.findViewById(R.id.tv_ok).performClick();
        assertEquals("20 5 1995", text(R.id.tv_day) + " " + text(R.id.tv_month) + " " + text(R.id.tv_year));
        if (name != null) {
            type(R.id.et_firstname, name);
        }
        if (email != null) {
            type(R.id.txtregemail, email);
        }
        // registerAndLogIn logs in with this same password.
        type(R.id.et_regpassword, "secret9");
        type(R.id.phonenumber, "795551234");
    }

    private void registerAndLogIn(String email) {
        registerAndLogIn(email, MemberShipActivity.class);
    }

    private void registerAndLogIn(String email, Class<?> then) {
        click(R.id.btnreg);
        // A successful registration sends the user back to the login screen, whose intent is
        // started next.
        waitFor(() -> "Registration successful, please sign in".equals(ShadowToast.getTextOfLatestToast()));
        login = start(LoginActivity.class, nextStarted());
        waitFor(() -> login.findViewById(R.id.btnlogin) != null);
        type(R.id.et_username, email);
        type(R.id.et_password, "secret9");
        click(R.id.btnlogin);
        // New users land on the membership screen; callers pass another class when they expect a
        // different first screen.
        assertEquals(then.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerFromTheSignUpLinkThenTheNewUserLogsIn() {
        openForm();
        // The nanoTime suffix gives every run a new address, since the server refuses one already
        // registered.
        String email = "nadia" + System.nanoTime() + "@example.com";
        fillForm("Nadia & Rose", email);
        // The dialing code's flag is loaded asynchronously; the test waits for it before going on.
        waitFor(() -> ((TextView) login.findViewById(R.id.dailingcode)).getCompoundDrawables()[0] != null);
        click(R.id.rv_male);
        ((CheckBox) login.findViewById(R.id.chktandc)).setChecked(true);

        registerAndLogIn(email);
        PreferenceUtils prefs = new PreferenceUtils(app);
        // The country is stored as a code, JO, and the name keeps its "&" as typed.
        assertEquals("JO", prefs.getStringFromPreference(PreferenceUtils.USERCOUNTRY, ""));
        assertEquals("Nadia & Rose", prefs.getStringFromPreference(PreferenceUtils.USERFIRSTNAME, ""));
    }

    @Test
    public void aSecondTapOnTheSignUpLinkStillOpensTheForm() {
        login = start(LoginActivity.class, null);
        waitFor(() -> login.findViewById(R.id.tv_signup) != null);
        click(R.id.tv_signup);
        // Two quick taps must still leave the join fragment in the container, not drop back to
        // login.
        click(R.id.tv_signup);
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof JoinTabFragment);
    }

    @Test
    public void aRegistrationCallThatFailsIsNotShownAsDone() {
        openForm();
        fillForm("Nadia", "nadia" + System.nanoTime() + "@example.com");
        click(R.id.rv_male);
        ((CheckBox) login.findViewById(R.id.chktandc)).setChecked(true);
        // Earlier started intents are cleared so that the final assert looks only at what the
        // failing call might start.
        shadowOf(app).clearNextStartedActivities();
        unreachable(() -> {
            click(R.id.btnreg);
            waitForToast("Please check Internet Connection");
        });
        // The looper is advanced three seconds so that any navigation posted with a delay would
        // have been started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anInvitedSubUserCompletesTheAccountFromTheLoginFormThenLogsIn() throws Exception {
        String email = "kid" + System.nanoTime() + "@example.com";
        // The invite is made straight on the server; the invited address then logs in with the
        // password the test server hands out for it.
        call("add_user_members?user_id=1&emails=" + email + "&add_users=3");
        login = start(LoginActivity.class, null);
        waitFor(() -> login.findViewById(R.id.btnlogin) != null);
        type(R.id.et_username, email);
        type(R.id.et_password, server.invitePasswordFor(email));
        click(R.id.btnlogin);
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof JoinTabFragment);
        assertEquals(email, text(R.id.txtregemail));
        // The invited e-mail is filled in and locked, which is why fillForm below gets a null
        // e-mail.
        assertFalse(login.findViewById(R.id.txtregemail).isFocusable());

        fillForm("Kid", null);
        click(R.id.btnreg);
        // Gender is checked before the request is sent, so the toast is there right after the tap.
        assertEquals(login.getString(R.string.pleaseselectgender), ShadowToast.getTextOfLatestToast());
        click(R.id.rv_female);
        ((CheckBox) login.findViewById(R.id.chktandc)).setChecked(true);
        // A failed call first, then a retry that succeeds, shows a failure does not block a later
        // registration; invited users then land on the home screen.
        unreachable(() -> {
            click(R.id.btnreg);
            waitForToast("Please check Internet Connection");
        });
        registerAndLogIn(email, HomeActivity.class);
    }

    @Test
    public void aMissingPartIsRefusedWithItsOwnMessageAndAKnownAddressByTheServer() {
        openForm();
        // The empty form is refused first; the next steps fix one thing at a time to show each
        // check's own message in order: e-mail format, gender, terms.
        click(R.id.btnreg);
        assertEquals(login.getString(R.string.pleasefillallfields), ShadowToast.getTextOfLatestToast());
        fillForm("Sami", "not-an-address");
        click(R.id.btnreg);
        assertEquals(login.getString(R.string.invaildemail), ShadowToast.getTextOfLatestToast());
        type(R.id.txtregemail, "user@example.com");
        click(R.id.btnreg);
        assertEquals(login.getString(R.string.pleaseselectgender), ShadowToast.getTextOfLatestToast());
        click(R.id.rv_female);
        click(R.id.btnreg);
        assertEquals(login.getString(R.string.pleasechecktermsconditions), ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.chktandc)).setChecked(true);
        click(R.id.btnreg);
        // Everything passes on the device, so this last refusal comes from the server for an
        // address that already exists.
        waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = JordanGeocoder.class)
    public void theDevicesCountryPrefillsRegionCountryAndDialingCode() {
        openForm();
        // The prefill happens asynchronously once the shadowed geocoder reports Jordan, so the
        // test waits for the dialing code before checking region and country.
        waitFor(() -> "962".equals(text(R.id.dailingcode)));
        assertEquals("Asia", text(R.id.region));
        assertEquals("Jordan", text(R.id.country));
        // Picking another country replaces the prefilled dialing code; the United Arab Emirates
        // gives 971.
        choose(R.id.country, R.id.regcountries, "United Arab Emirates");
        assertEquals("971", text(R.id.dailingcode));
    }

    @Test
    public void theTermsLinkShowsTheLicenceAndHelpOpensHelp() {
        openForm();
        click(R.id.termsandservices);
        Intent terms = nextStarted();
        // The "register" status is what the terms screen receives from the form.
        assertEquals("register", terms.getStringExtra("status"));
        Privacy_policy policy = start(Privacy_policy.class, terms);
        WebView page = policy.findViewById(R.id.webviewhelp);
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Licence agreement"));

        // Help replaces the join fragment in the same container rather than opening a new screen.
        click(R.id.tv_needhelp);
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof Help);
        WebView help = login.findViewById(R.id.webviewhelp);
        waitFor(() -> shadowOf(help).getLastLoadData() != null);
        assertTrue(shadowOf(help).getLastLoadData().data.contains("Help of MyDiscounter for Jordan"));
    }

    @Test
    public void socialSignInIsCancelledUnlessTheServiceGivesAnAccount() {
        openForm();
        // With no test account set, the Facebook tap does nothing visible, while Twitter shows
        // "failure".
        click(R.id.image_fb);
        click(R.id.image_twitter);
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        click(R.id.img_google);
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled Google result must leave the name and e-mail fields empty.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertEquals("", text(R.id.et_firstname) + text(R.id.txtregemail));

        TwitterAuthClient.setTestAccount("tw_omar", "omar@example.com");
        click(R.id.image_twitter);
        assertEquals("tw_omar omar@example.com", text(R.id.et_firstname) + " " + text(R.id.txtregemail));
        GoogleSignInApi.setTestAccount("g-1", "Gina Green", "gina@example.com");
        click(R.id.img_google);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Gina Green gina@example.com", text(R.id.et_firstname) + " " + text(R.id.txtregemail));
        // Started intents from the social sign-ins are cleared so that registerAndLogIn's
        // nextStarted reads the login intent.
        shadowOf(app).clearNextStartedActivities();

        String email = "fay" + System.nanoTime() + "@example.com";
        LoginManager.setTestAccount("10", "Fay Book", email);
        click(R.id.image_fb);
        // The Facebook sign-in fills the fields asynchronously, unlike the two above, so the test
        // waits for the e-mail.
        waitFor(() -> text(R.id.txtregemail).equals(email));
        assertEquals("Fay Book", text(R.id.et_firstname));
        // Nulls keep the name and e-mail the social sign-in filled, and the test then registers
        // with them.
        fillForm(null, null);
        click(R.id.rv_female);
        ((CheckBox) login.findViewById(R.id.chktandc)).setChecked(true);
        registerAndLogIn(email);
    }
}
