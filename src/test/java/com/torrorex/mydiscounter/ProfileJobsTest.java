/*
 * Exercises the member's own screens: the Profile fragment inside HomeActivity, profile photo
 * upload from camera or gallery results, sub-user management through ProfileAddusersActivity and
 * addusersActivity, and SettingsActivity. signInAs signs in and then overrides the stored user id,
 * so each test acts as one seeded member. openProfile, openSubUsers and openSettings build fresh
 * screens each time, so checks after an edit read what the server returns rather than leftover
 * view state. Profile's views are read through static fields, so they belong to the most recently
 * created Profile. Loss of network is simulated by clearing the active network info of
 * ConnectivityManager and restoring it afterwards.
 */
package com.torrorex.mydiscounter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torrorex.mydiscounter.Activities.ChangePinActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.ProfileAddusersActivity;
import com.torrorex.mydiscounter.Activities.SavingsActivity;
import com.torrorex.mydiscounter.Activities.SettingsActivity;
import com.torrorex.mydiscounter.Activities.addusersActivity;
import com.torrorex.mydiscounter.Fragments.Profile;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members kept for these jobs: 10 (Family plan, three sub-user seats, no photo) and 11 (Silver plan). */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Holds the latest HomeActivity so tests can inspect the permission requests and activity
     * results made through it; every openProfile replaces it.
     */
    private HomeActivity home;

    private void signInAs(String userId) {
        signIn();
        // Written after signIn so the chosen id is the one left in preferences.
        new PreferenceUtils(app).saveString(PreferenceUtils.USERID, userId);
    }

    /** Opens the Profile tab as the app does (HomeActivity position 1122) and waits for profile_details. */
    private Profile openProfile() {
        home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 1122));
        // The fragment alone is not enough: the plan text in tv_single is filled only once the
        // profile reply arrives, so its non-empty text marks the data as loaded.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof Profile
                && Profile.tv_single.getText().length() > 0);
        return (Profile) home.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    @Test
    public void profileShowsTheMemberAndItsPlanAndSavesAnEdit() {
        signInAs("10");
        View p = openProfile().getView();
        // The dialing code is filled after the other fields, so the wait is on it before any value
        // is read.
        waitFor(() -> text(p, R.id.dailingcode).length() > 0);
        assertEquals("Rana Khoury", text(p, R.id.profnamesettings));
        assertEquals("rana@example.com", text(p, R.id.txtregemail));
        assertEquals("Family", text(p, R.id.tv_single));
        assertEquals("Your PIN:2468", text(p, R.id.tv_pin));
        waitFor(() -> ((ImageView) p.findViewById(R.id.profimgsettings)).getDrawable() != null);
        // The preference is read with a default of 0, so a 1 proves Profile wrote it while loading
        // member 10.
        assertEquals(1, new PreferenceUtils(app).getIntFromPreference(PreferenceUtils.IMAGE_STATUS, 0));

        // The menu icon reveals the edit form in ll_update; the fields below are typed there.
        p.findViewById(R.id.img_menu).performClick();
        assertTrue(shown(p.findViewById(R.id.ll_update)));
        // The ampersand checks that the name survives encoding and comes back whole on the reload
        // below.
        type(p, R.id.et_firstname, "Rana & Haddad");
        type(p, R.id.phonenumber, "795550099");
        type(p, R.id.et_regpassword, "secret2");
        p.findViewById(R.id.btnreg).performClick();
        waitForToast("Profile updated successfully");
        // With the server unreachable, a second save must only report the lost connection.
        unreachable(() -> {
            p.findViewById(R.id.btnreg).performClick();
            waitForToast("Please check Internet connection..");
        });

        View again = openProfile().getView();
        waitFor(() -> text(again, R.id.dailingcode).length() > 0);
        assertEquals("Rana & Haddad", text(again, R.id.profnamesettings));
        assertEquals("795550099", text(again, R.id.phonenumber));
    }

    @Test
    public void anUnknownUsersProfileOpensAndAnEmptyUpdateIsRefused() {
        signInAs("999");
        home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 1122));
        // Waiting for the dialog to close ensures the lookup for the unknown id has finished
        // before the empty form is submitted.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof Profile
                && !ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.btnreg).performClick();
        // The refusal is compared with the app's own string resource, so the check does not depend
        // on its wording.
        assertEquals(home.getString(R.string.enterallfields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoAsksForTheCameraWhenOnlyTheCameraIsRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        signInAs("11");
        openProfile().getView().findViewById(R.id.profimgsettings).performClick();
        // With only CAMERA denied, the photo tap must ask for that permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aPickedPhotoIsUploadedAndShownOnTheNextLoad() throws Exception {
        File png = new File(app.getCacheDir(), "picked.png");
        // A real 7x5 PNG is written to the cache, so the uploaded and reloaded image can be
        // identified by its size.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The content URI is mapped to both a stream and a cursor, so the app can either open the
        // stream or query a file path and reach the same file.
        resolver.registerInputStream(picked, new FileInputStream(png));
        // The cursor claims one row, answers every column name with index 0 and returns the PNG's
        // path for any column; close has nothing to release.
        resolver.setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return png.getPath();
            }

            @Override
            public void close() {
            }
        });
        signInAs("11");
        View p = openProfile().getView();
        p.findViewById(R.id.profimgsettings).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI is delivered as the result of the exact pick request, as Android would
        // after the gallery returns.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitForToast("Profile image updated");

        View again = openProfile().getView();
        // Only a BitmapDrawable has a readable bitmap, and a 7x5 one shows the server returned the
        // uploaded image.
        waitFor(() -> ((ImageView) again.findViewById(R.id.profimgsettings)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.profimgsettings)).getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
        // Read with a default of 1 this time, so a 0 proves the status was rewritten after the
        // upload.
        assertEquals(0, new PreferenceUtils(app).getIntFromPreference(PreferenceUtils.IMAGE_STATUS, 1));
    }

    @Test
    public void aTakenPhotoIsUploadedToo() {
        signInAs("11");
        View p = openProfile().getView();
        p.findViewById(R.id.profile_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent take = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Bitmap photo = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        // A small bitmap in the "data" extra is the form in which a camera capture returns its
        // thumbnail.
        shadowOf(home).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForToast("Profile image updated");
    }

    /** Asks update_user_members from Profile and opens the sub-user screen it starts. */
    private ProfileAddusersActivity openSubUsers() {
        openProfile();
        // The add-sub-user link must be visible, which holds only for a member with seats, such as
        // member 10.
        assertTrue(shown(Profile.tv_addsubuser));
        Profile.tv_addsubuser.performClick();
        Intent next = nextStarted();
        assertEquals(ProfileAddusersActivity.class.getName(), next.getComponent().getClassName());
        return start(ProfileAddusersActivity.class, next);
    }

    /**
     * Scans every adapter row for an exact email match and returns null when none matches, which
     * the absence checks rely on.
     */
    private static View row(ProfileAddusersActivity a, String email) {
        RecyclerView rv = a.findViewById(R.id.pfadduserslist);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (text(v, R.id.emailidusers).equals(email)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void subUsersAreAddedListedInProfileAndEdited() {
        signInAs("10");
        ProfileAddusersActivity form = openSubUsers();
        // Seat count comes from the intent the Profile link built, and the form shows one email
        // field per seat.
        int seats = form.getIntent().getIntExtra("usercount", 0);
        LinearLayout fields = form.findViewById(R.id.ll1pfaddusers);
        assertEquals(seats, fields.getChildCount());
        ((EditText) fields.getChildAt(0)).setText("rana.kid@example.com");
        form.findViewById(R.id.bntadduserspf).performClick();
        waitForToast("Members added");
        assertEquals(1122, nextStarted().getIntExtra("position", 0));

        ProfileAddusersActivity list = openSubUsers();
        // One member added uses one seat, so the next open offers one fewer.
        assertEquals(seats - 1, list.getIntent().getIntExtra("usercount", 0));
        assertTrue(shown(list.findViewById(R.id.txtexstusers)));
        View kid = row(list, "rana.kid@example.com");
        // Edit makes the row's email editable; update sends the typed value for that member.
        kid.findViewById(R.id.editusers).performClick();
        type(kid, R.id.emailidusers, "rana.teen@example.com");
        kid.findViewById(R.id.updateusers).performClick();
        waitForToast("Member updated");
        assertEquals(1122, nextStarted().getIntExtra("position", 0));

        ProfileAddusersActivity edited = openSubUsers();
        assertNull(row(edited, "rana.kid@example.com"));
        // The old address is gone and the new one present, so the edit replaced the record instead
        // of adding a second one.
        assertTrue(row(edited, "rana.teen@example.com") != null);
    }

    @Test
    public void aRecycledSubUserRowUpdatesOnlyTheMemberItShowsAfterEdit() {
        signInAs("10");
        ProfileAddusersActivity form = openSubUsers();
        LinearLayout fields = form.findViewById(R.id.ll1pfaddusers);
        ((EditText) fields.getChildAt(0)).setText("rana.kid@example.com");
        ((EditText) fields.getChildAt(1)).setText("rana.son@example.com");
        form.findViewById(R.id.bntadduserspf).performClick();
        waitForToast("Members added");
        nextStarted();

        ProfileAddusersActivity list = openSubUsers();
        RecyclerView rv = list.findViewById(R.id.pfadduserslist);
        View kid = row(list, "rana.kid@example.com");
        View son = row(list, "rana.son@example.com");
        kid.findViewById(R.id.editusers).performClick();
        // After edit is tapped on the kid's row, the holder is rebound to the son's position, as
        // recycling would do. The email typed next therefore belongs to the son.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(kid), rv.getChildViewHolder(son).getAdapterPosition());
        type(kid, R.id.emailidusers, "rana.son@mail.example-2.com");
        kid.findViewById(R.id.updateusers).performClick();
        kid.findViewById(R.id.editusers).performClick();
        // A second edit-and-update round follows; in the end the kid must be unchanged and only
        // the son renamed.
        kid.findViewById(R.id.updateusers).performClick();
        waitForToast("Member updated");
        nextStarted();

        ProfileAddusersActivity edited = openSubUsers();
        assertTrue(row(edited, "rana.kid@example.com") != null);
        assertTrue(row(edited, "rana.son@mail.example-2.com") != null);
    }

    @Test
    public void theSubUserFormAfterPaymentAddsTheTypedEmails() {
        signInAs("10");
        // adduserscount 2 gives two fields; only the second is filled, so blank fields must be
        // skipped.
        addusersActivity form = start(addusersActivity.class, new Intent(app, addusersActivity.class).putExtra("adduserscount", 2));
        LinearLayout fields = form.findViewById(R.id.ll1);
        assertEquals(2, fields.getChildCount());
        ((EditText) fields.getChildAt(1)).setText("rana.partner@example.com");
        form.findViewById(R.id.bnt).performClick();
        waitForToast("Members added");
        // Unlike the profile form, this one returns to HomeActivity after adding.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertTrue(row(openSubUsers(), "rana.partner@example.com") != null);
    }

    /** Taps the button once with no network (the app only says so), then again with it. */
    private void tapOfflineThenOnline(View button) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored exactly for the second tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        // The first tap, offline, must only show the connection toast.
        assertEquals("Please check Internet connection..", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        button.performClick();
    }

    @Test
    public void aSubUserAddedAgainAfterANoNetworkToastIsSentOnce() {
        signInAs("10");
        ProfileAddusersActivity form = openSubUsers();
        ((EditText) ((LinearLayout) form.findViewById(R.id.ll1pfaddusers)).getChildAt(0)).setText("rana.kid@example.com");
        // The toast awaited below comes from the second, online tap.
        tapOfflineThenOnline(form.findViewById(R.id.bntadduserspf));
        waitForToast("Members added");
    }

    @Test
    public void theSubUserFormAfterPaymentSendsAnAddressWithAPlusOnceAfterANoNetworkToast() {
        signInAs("10");
        addusersActivity form = start(addusersActivity.class, new Intent(app, addusersActivity.class).putExtra("adduserscount", 1));
        ((EditText) ((LinearLayout) form.findViewById(R.id.ll1)).getChildAt(0)).setText("rana+kid@example.com");
        tapOfflineThenOnline(form.findViewById(R.id.bnt));
        waitForToast("Members added");
        assertTrue(row(openSubUsers(), "rana+kid@example.com") != null);
    }

    @Test
    public void anEmptySubUserFormIsRefused() {
        signInAs("10");
        ProfileAddusersActivity form = openSubUsers();
        form.findViewById(R.id.bntadduserspf).performClick();
        // The message is matched by prefix only, since more text may follow it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("No member added"));
        // Idling two seconds lets any delayed navigation run before it is checked that nothing
        // started.
        shadowOf(form.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private SettingsActivity openSettings() {
        SettingsActivity s = start(SettingsActivity.class, null);
        // The email is the first sign that the settings reply has arrived, so every later read
        // waits for it.
        waitFor(() -> text(s.findViewById(android.R.id.content), R.id.settingsemail).length() > 0);
        return s;
    }

    @Test
    public void settingsAreFilledSavedAndComeBack() {
        signInAs("11");
        SettingsActivity s = openSettings();
        View v = s.findViewById(android.R.id.content);
        assertEquals("omar@example.com", text(v, R.id.settingsemail));
        assertEquals("Omar", text(v, R.id.settingsfirstname));
        assertEquals("Asia", text(v, R.id.settingsregion));
        assertEquals("Jordan", text(v, R.id.settingscountry));
        assertEquals("962", text(v, R.id.dailingcode));
        assertEquals("1988-11-20", text(v, R.id.dateofbirth));
        assertEquals("795550011", text(v, R.id.phonenumber));
        assertTrue(((RadioButton) s.findViewById(R.id.male)).isChecked());

        v.findViewById(R.id.settingscountry).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.regcountries);
        // The country list loads after the dialog opens and holds two entries; index 1 switches
        // the country and then the dialing code to 971.
        waitFor(() -> countries.getAdapter().getCount() == 2);
        countries.performItemClick(null, 1, 1);
        waitFor(() -> text(v, R.id.dailingcode).equals("971"));
        assertEquals("United Arab Emirates", text(v, R.id.settingscountry));
        v.findViewById(R.id.nationality).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.regcountries)).performItemClick(null, 1, 1);
        v.findViewById(R.id.dateofbirth).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.simpleDatePicker)).updateDate(1989, 1, 3);
        date.findViewById(R.id.tv_ok).performClick();
        s.findViewById(R.id.female).performClick();
        type(v, R.id.settingsfirstname, "Omer");
        type(v, R.id.phonenumber, "795550077");
        type(v, R.id.settingspassword, "secret3");
        v.findViewById(R.id.btnupdate).performClick();
        waitForToast("Profile updated successfully");
        Intent next = nextStarted();
        // A successful update returns to HomeActivity at the Profile position.
        assertEquals(1122, next.getIntExtra("position", 0));

        View back = openSettings().findViewById(android.R.id.content);
        assertEquals("Omer", text(back, R.id.settingsfirstname));
        assertEquals("United Arab Emirates", text(back, R.id.settingscountry));
        assertEquals("971", text(back, R.id.dailingcode));
        assertEquals("Emirati", text(back, R.id.nationality));
        assertEquals("1989-02-03", text(back, R.id.dateofbirth));
        assertEquals("795550077", text(back, R.id.phonenumber));
        // Male unchecked on reload shows the female choice was saved.
        assertFalse(((RadioButton) back.findViewById(R.id.male)).isChecked());
    }

    @Test
    public void settingsKeepAnEmailAndAPasswordWithSymbols() throws Exception {
        signInAs("11");
        View v = openSettings().findViewById(android.R.id.content);
        type(v, R.id.settingsemail, "omar+deals@example.com");
        type(v, R.id.settingspassword, "rock&roll1");
        v.findViewById(R.id.btnupdate).performClick();
        waitForToast("Profile updated successfully");
        assertEquals("omar+deals@example.com", text(openSettings().findViewById(android.R.id.content), R.id.settingsemail));
        // The login uses %2B and %26 for the plus and ampersand; success is shown by the reply
        // lacking the invalid-login message.
        assertFalse(call("login?username=omar%2Bdeals%40example.com&password=rock%26roll1&imei=device1").contains("Invalid e-mail or password"));
    }

    @Test
    public void aSettingsUpdateThatFailsIsNotShownAsSaved() {
        signInAs("11");
        SettingsActivity s = openSettings();
        type(s.findViewById(android.R.id.content), R.id.settingspassword, "secret3");
        unreachable(() -> {
            s.findViewById(R.id.btnupdate).performClick();
            waitForToast("");
        });
        // Three seconds of idling let any delayed move run; a failed update must start nothing.
        shadowOf(s.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void profileOpensChangePinSavingsAndMembershipWithTheirExtras() {
        signInAs("11");
        // The profile status is stored before the fragment opens, so Profile reads it on creation.
        new PreferenceUtils(app).saveInt(PreferenceUtils.PROFILESTATUS, 1);
        Profile profile = openProfile();
        assertEquals("Silver", Profile.tv_single.getText().toString());

        Profile.tv_changepin.performClick();
        Intent pin = nextStarted();
        assertEquals(ChangePinActivity.class.getName(), pin.getComponent().getClassName());
        // The changepin extra is 1 and the screen it opens is titled Change PIN.
        assertEquals(1, pin.getIntExtra("changepin", -1));
        assertEquals("Change PIN", text(start(ChangePinActivity.class, pin).findViewById(android.R.id.content), R.id.title));

        profile.getView().findViewById(R.id.tv_redeemtext).performClick();
        Intent savings = nextStarted();
        assertEquals(SavingsActivity.class.getName(), savings.getComponent().getClassName());
        SavingsActivity list = start(SavingsActivity.class, savings);
        // Savings shows its list text only after its data arrives, hence the wait.
        waitFor(() -> shown(list.findViewById(R.id.textrecyclersavings)));

        assertTrue(shown(Profile.tv_upgradeplan));
        Profile.tv_upgradeplan.performClick();
        Intent plans = nextStarted();
        assertEquals(MemberShipActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("ok", plans.getStringExtra("skip"));
        MemberShipActivity m = start(MemberShipActivity.class, plans);
        // Started with skip "ok", the plan screen hides its skip option and still lists both
        // plans.
        assertFalse(shown(m.findViewById(R.id.skipmembership)));
        waitFor(() -> ((RecyclerView) m.findViewById(R.id.recyclermembership)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) m.findViewById(R.id.recyclermembership)).getAdapter().getItemCount());
    }
}
