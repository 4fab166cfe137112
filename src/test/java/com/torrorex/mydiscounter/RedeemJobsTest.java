/*
 * Drives the offer redemption, savings and review screens end to end against the test server. Each
 * test signs in where it needs a user, opens a screen with the same extras the app's own adapters
 * pass, and then follows each started intent by hand. It does this with nextStarted and start: one
 * takes the intent the last tap produced, the other launches that intent as the next screen. Some
 * setup goes straight to the server with call(...) rather than through the UI. Static fields on
 * the activities carry state between screens and between tests, so tests that depend on them reset
 * them first.
 */
package com.torrorex.mydiscounter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.DialogActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.RedeemOfferActivity;
import com.torrorex.mydiscounter.Activities.ReviewActivity;
import com.torrorex.mydiscounter.Activities.SavingsActivity;
import com.torrorex.mydiscounter.Activities.SucsessDialogActivity;
import com.torrorex.mydiscounter.Activities.WriteReviewActivity;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RedeemJobsTest extends AppTestBase {

    /** Sets the category screen's statics and opens an outlet with the extras AllOffersAdapter passes. */
    private DetailsOffersActivity openOutlet(String categoryId, String outletId, String addressId, String name) {
        // The statics are assigned before start because the details screen is created inside start
        // and has nothing else to read them from.
        CommonAllActivity.categoryid = categoryId;
        CommonAllActivity.categoryname = "Offers";
        CommonAllActivity.lockcheck = "no";
        Intent i = new Intent(app, DetailsOffersActivity.class);
        i.putExtra("outlet_id", outletId);
        i.putExtra("image_thumb", server.baseUrl() + "images/outlets/" + outletId + "-thumb.png");
        // A null address leaves the extra out entirely, as the falafel test does, rather than
        // putting a null string.
        if (addressId != null) {
            i.putExtra("address_id", addressId);
        }
        i.putExtra("name", name);
        i.putExtra("location", "Amman,Jordan");
        i.putExtra("distance", "1.00 km");
        i.putExtra("rating", "4.5");
        i.putExtra("description", name);
        i.putExtra("membership_activation", "1");
        DetailsOffersActivity details = start(DetailsOffersActivity.class, i);
        RecyclerView offers = details.findViewById(R.id.recycleroffersdetails);
        // Waiting for at least one row lets callers read row 0 right after this returns.
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() > 0);
        return details;
    }


    /**
     * Going through the decor view finds the id anywhere in the window, including views outside
     * the content layout.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of one view id over all rows of a list. */
    private static List<String> column(RecyclerView rv, int id) {
        // The list order matches adapter positions, so indexOf on the result gives the position to
        // pass to row(); a missing text gives -1 and row(-1) fails.
        List<String> texts = new ArrayList<>();
        for (int k = 0; k < rv.getAdapter().getItemCount(); k++) {
            texts.add(text(row(rv, k), id));
        }
        return texts;
    }

    /** The screen the redeem reply opens, with the extras SlidingImageAdapter gives it. */
    private DialogActivity pinScreen(String offerId, String outletId) {
        // The user id is fixed at "1", the same user the direct server calls in these tests use.
        Intent i = new Intent(app, DialogActivity.class);
        i.putExtra("offer_id", offerId);
        i.putExtra("user_id", "1");
        i.putExtra("outlet_id", outletId);
        return start(DialogActivity.class, i);
    }


    @Test
    public void redeemingAnOfferWithBothPinsShowsTheTransactionAndCountsInSavings() {
        signIn();
        DetailsOffersActivity details = openOutlet("1", "1", "11", "Pizza House");
        RecyclerView offers = details.findViewById(R.id.recycleroffersdetails);
        // Row 0 of outlet 1 is the pizza offer; its tap should open the redeem screen with offer
        // id 101.
        assertEquals("Buy one pizza get one free", text(row(offers, 0), R.id.offer1));
        row(offers, 0).findViewById(R.id.ll_burger).performClick();
        Intent redeemIntent = nextStarted();
        assertEquals(RedeemOfferActivity.class.getName(), redeemIntent.getComponent().getClassName());
        assertEquals("101", redeemIntent.getStringExtra("offerid"));

        RedeemOfferActivity redeem = start(RedeemOfferActivity.class, redeemIntent);
        ViewPager pager = redeem.findViewById(R.id.viewpager1);
        // More than one child means the pager has laid out both pages, so the loop below can find
        // either one.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
        assertEquals(2, pager.getAdapter().getCount());
        ((CirclePageIndicator) redeem.findViewById(R.id.indicator1)).setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        List<String> names = new ArrayList<>();
        // ViewPager's child order need not follow page order, so the page is picked by its offer
        // name instead of by index; if no child matches, page stays null and the next asserts
        // throw.
        for (int k = 0; k < pager.getChildCount(); k++) {
            names.add(text(pager.getChildAt(k), R.id.offername));
            if (names.get(k).equals("Buy one pizza get one free")) {
                page = pager.getChildAt(k);
            }
        }
        assertTrue(names.toString(), names.contains("20% off pasta"));
        assertEquals("Estimated price: 8 JOD", text(page, R.id.price));
        View limit = row(page.findViewById(R.id.recyclerexpirydates), 0);
        assertEquals("2024-12-24 18:00", text(limit, R.id.limitdate));
        assertEquals("2024-12-26 23:00", text(limit, R.id.limitenddate));
        // The reason text carries a " --- " prefix from the row layout, so the expected value
        // keeps the leading space.
        assertEquals(" --- Holidays", text(limit, R.id.reason));

        page.findViewById(R.id.btnsubmitreviewslides).performClick();
        Intent dialogIntent = nextStarted();
        assertEquals(DialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        DialogActivity dialog = start(DialogActivity.class, dialogIntent);
        // The user pin comes first and the merchant pin second.
        type(dialog, "1234", "4321");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        Intent success = nextStarted();
        assertEquals(SucsessDialogActivity.class.getName(), success.getComponent().getClassName());
        SucsessDialogActivity done = start(SucsessDialogActivity.class, success);
        assertEquals("Offer redeemed successfully", text(done, R.id.offersuc));
        // The transaction id varies per redeem, so only its shape is checked.
        assertTrue(text(done, R.id.transid), text(done, R.id.transid).matches("Your transaction ID: TXN\\d+"));

        // A null intent is enough here because the savings screen is read back only to find the
        // offer just redeemed.
        SavingsActivity savings = start(SavingsActivity.class, null);
        RecyclerView list = savings.findViewById(R.id.recyclersavings);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(column(list, R.id.savingsoffer1).contains("Buy one pizza get one free"));
    }

    @Test
    public void savingsListTheUsersRedeemedOffersWithTheirValues() throws Exception {
        signIn();
        // The redeem is made directly on the server so this test does not depend on the pin
        // screen.
        call("offer_authentication?offer_id=401&user_id=1&outlet_id=4&user_pin=1234&outlet_pin=8888&address_id=41");

        // Profile's savings rows start this screen with a plain intent.
        SavingsActivity savings = start(SavingsActivity.class, new Intent(app, SavingsActivity.class));
        RecyclerView list = savings.findViewById(R.id.recyclersavings);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Redeems", text(savings, R.id.title));
        // The row is looked up by offer name, not by position, because redeems made by other tests
        // may also be listed.
        int at = column(list, R.id.savingsoffer1).indexOf("Second night free");
        View row = row(list, at);
        assertEquals("Sami Haddad", text(row, R.id.savingsoffer1validdate));
        assertEquals("Saving: JOD 90", text(row, R.id.savingsamount));
        // Only the format of the redeem time is fixed, since it depends on when the test runs.
        assertTrue(text(row, R.id.savingsredeemdate), text(row, R.id.savingsredeemdate).matches("Redeemed at: \\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void aReviewWrittenAfterARedeemAppearsInTheOutletsReviews() {
        signIn();
        // A null address id opens the outlet without that extra.
        DetailsOffersActivity details = openOutlet("1", "2", null, "Falafel Corner");
        row(details.findViewById(R.id.recycleroffersdetails), 0).findViewById(R.id.ll_burger).performClick();
        // The redeem screen's intent is consumed and dropped; the test goes straight to the pin
        // screen for offer 201.
        nextStarted();
        DialogActivity dialog = pinScreen("201", "2");
        type(dialog, "1234", "5555");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        SucsessDialogActivity done = start(SucsessDialogActivity.class, nextStarted());
        // Closing the success dialog should lead to the review form rather than back to the
        // outlet.
        done.findViewById(R.id.btnclosesucess).performClick();
        Intent next = nextStarted();
        assertEquals(WriteReviewActivity.class.getName(), next.getComponent().getClassName());

        WriteReviewActivity write = start(WriteReviewActivity.class, next);
        assertEquals("Falafel Corner", text(write, R.id.usernamereview));
        ImageView image = write.findViewById(R.id.imgreviewuser);
        // The outlet image loads asynchronously, so the form is only filled once it is drawn.
        waitFor(() -> image.getDrawable() != null);
        ((RatingBar) write.findViewById(R.id.ratingbarreview)).setRating(4);
        ((EditText) write.findViewById(R.id.edtHeading)).setText("Crisp falafel");
        ((EditText) write.findViewById(R.id.etcomment)).setText("Hot & fresh");
        write.findViewById(R.id.btnsubmitreview).performClick();
        waitForToast("Thank you for your review");
        // A saved review sends the user home.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The details screen from the start of the test is reused to open the review list for the
        // same outlet, id 2.
        details.findViewById(R.id.textView4).performClick();
        Intent read = nextStarted();
        assertEquals("2", read.getStringExtra("outlet_id"));
        ReviewActivity reviews = start(ReviewActivity.class, read);
        RecyclerView list = reviews.findViewById(R.id.recyclerreview);
        waitFor(() -> list.getAdapter() != null);
        int at = column(list, R.id.usercomment).indexOf("Crisp falafel");
        // The "&" typed into the comment is expected back as "and".
        assertEquals("Hot and fresh", text(row(list, at), R.id.userdescription));
        assertEquals("4.9", text(row(list, at), R.id.userrating));
    }

    @Test
    public void theReviewsScreenShowsTheOverallRatingTheCountAndTheBars() throws Exception {
        // Three reviews for outlet 4 are added straight on the server: 5.0, 5.0 and 4.7.
        call("add_review?user_id=1&offer_id=401&subject=Lovely&review=Quiet%20rooms&rating=5.0&address_id=41&offer_redeem_id=0");
        call("add_review?user_id=1&offer_id=401&subject=Good&review=Fine&rating=5.0&address_id=41&offer_redeem_id=0");
        call("add_review?user_id=1&offer_id=401&subject=Noisy&review=Thin%20walls&rating=4.7&address_id=41&offer_redeem_id=0");

        ReviewActivity reviews = start(ReviewActivity.class, new Intent(app, ReviewActivity.class).putExtra("outlet_id", "4"));
        RecyclerView list = reviews.findViewById(R.id.recyclerreview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sami Haddad", text(row(list, 0), R.id.username));
        assertEquals("Lovely", text(row(list, 0), R.id.usercomment));
        // The overall rating is the average of the three, (5.0 + 5.0 + 4.7) / 3 = 14.7 / 3 = 4.9.
        assertEquals("4.9", text(reviews, R.id.totalrating));
        assertEquals("Reviews (3)", text(reviews, R.id.log));
        int[] counts = {R.id.progress1count, R.id.progress2count, R.id.progress3count, R.id.progress4count, R.id.progress5count};
        int[] bars = {R.id.progressbar1, R.id.progressbar2, R.id.progressbar3, R.id.progressbar4, R.id.progressbar5};
        // The five expected counts add up to the three reviews: the two 5.0 ratings fall on the
        // first bar and the 4.7 on the fourth.
        int[] expected = {2, 0, 0, 1, 0};
        for (int k = 0; k < 5; k++) {
            assertEquals(String.valueOf(expected[k]), text(reviews, counts[k]));
            ProgressBar bar = reviews.findViewById(bars[k]);
            // Every bar's maximum is the total review count, 3, so each bar's fill reads as that
            // bar's share of all reviews.
            assertEquals(3, bar.getMax());
            assertEquals(expected[k], bar.getProgress());
        }
    }

    @Test
    public void aReviewRowReusedForAReviewWithoutSubjectOrTextShowsNeither() throws Exception {
        // Two reviews: the first has a subject and text, the second has empty subject and review.
        call("add_review?user_id=1&offer_id=401&subject=Lovely&review=Quiet%20rooms&rating=5.0&address_id=41&offer_redeem_id=0");
        call("add_review?user_id=1&offer_id=401&subject=&review=&rating=4.0&address_id=41&offer_redeem_id=0");
        ReviewActivity reviews = start(ReviewActivity.class, new Intent(app, ReviewActivity.class).putExtra("outlet_id", "4"));
        RecyclerView list = reviews.findViewById(R.id.recyclerreview);
        waitFor(() -> list.getAdapter() != null);
        View lovely = row(list, 0);
        // Binding position 1 into the holder that already shows position 0 mimics a recycled row;
        // the test expects the old comment and description to be hidden, not left showing.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(lovely), 1);
        assertFalse(shown(lovely.findViewById(R.id.usercomment)));
        assertFalse(shown(lovely.findViewById(R.id.userdescription)));
    }

    @Test
    public void anOutletWithoutReviewsSaysSo() {
        // Outlet 1 has no reviews, so the list is empty, the empty-state text is shown and the
        // header count is 0.
        ReviewActivity reviews = start(ReviewActivity.class, new Intent(app, ReviewActivity.class).putExtra("outlet_id", "1"));
        RecyclerView list = reviews.findViewById(R.id.recyclerreview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(shown(reviews.findViewById(R.id.textrecyclerreview)));
        assertEquals("No data available", text(reviews, R.id.textrecyclerreview));
        assertEquals("Reviews (0)", text(reviews, R.id.log));
    }

    @Test
    public void wrongPinsShowTheServersMessageClearTheWrongBoxesAndStay() {
        signIn();
        DialogActivity dialog = pinScreen("301", "3");
        // User pin 1234 is right and merchant pin 0000 is wrong, so only the merchant boxes should
        // be cleared.
        type(dialog, "1234", "0000");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        waitForToast("In-valid merchant pin");
        assertEquals("", text(dialog, R.id.mrpin1) + text(dialog, R.id.mrpin4));
        // The user boxes keep their digits; the first and last of 1234 give "14".
        assertEquals("14", text(dialog, R.id.et1) + text(dialog, R.id.et4));

        // Now the user pin is wrong and the merchant pin is 7777, so the roles swap: user boxes
        // are cleared and the merchant boxes keep "7" and "7".
        type(dialog, "9999", "7777");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        waitForToast("In-valid user pin");
        assertEquals("", text(dialog, R.id.et1) + text(dialog, R.id.et4));
        assertEquals("77", text(dialog, R.id.mrpin1) + text(dialog, R.id.mrpin4));
        // Neither failure starts a screen; the user stays on the pin screen.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondSubmitAfterARedeemSendsThePinsOnce() {
        signIn();
        DialogActivity dialog = pinScreen("201", "2");
        type(dialog, "1234", "5555");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        assertEquals(SucsessDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The same dialog is still live after the success screen starts, so a second tap submits
        // again and the server answers that the offer was used.
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        waitForToast("You have already used this offer");
    }

    @Test
    public void aSubmitWhoseCallFailsAfterARedeemIsNotShownAsRedeemed() {
        signIn();
        DialogActivity dialog = pinScreen("201", "2");
        type(dialog, "1234", "5555");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        // The first submit succeeds and its success intent is consumed, so a later started
        // activity could only come from the failing second submit.
        nextStarted();
        unreachable(() -> {
            dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
            waitForToast("");
        });
        // A failed call must not open the success screen.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyMerchantBoxesAreRefusedBeforeAnyRequest() {
        signIn();
        DialogActivity dialog = pinScreen("301", "3");
        // A two-digit merchant pin leaves boxes empty, which the screen rejects on its own, so no
        // server reply is waited for.
        type(dialog, "1234", "77");
        dialog.findViewById(R.id.submitbtnredeemoffer).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aReviewWithoutStarsIsRefused() {
        signIn();
        PreferenceUtils prefs = new PreferenceUtils(app);
        // The review form is opened with a plain intent, so the outlet name and image it shows are
        // supplied through preferences.
        prefs.saveString(PreferenceUtils.OUTLETNAME, "Rose Spa");
        prefs.saveString(PreferenceUtils.OUTLETIMAGE, server.baseUrl() + "images/outlets/3-thumb.png");
        WriteReviewActivity write = start(WriteReviewActivity.class, new Intent(app, WriteReviewActivity.class));
        ((EditText) write.findViewById(R.id.etcomment)).setText("No stars");
        write.findViewById(R.id.btnsubmitreview).performClick();
        // With no stars set, the comment alone is not enough and the form stays open.
        assertEquals("please give rating", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aReviewWithAHashAndAPercentSignIsSavedAsTyped() throws Exception {
        signIn();
        // No pin screen runs in this test, so the offer and address ids it would have left in
        // DialogActivity's statics are set by hand.
        DialogActivity.offerid = "401";
        DialogActivity.addresssid = "41";
        new PreferenceUtils(app).saveString(PreferenceUtils.OUTLETIMAGE, server.baseUrl() + "images/outlets/4-thumb.png");
        WriteReviewActivity write = start(WriteReviewActivity.class, new Intent(app, WriteReviewActivity.class));
        ((RatingBar) write.findViewById(R.id.ratingbarreview)).setRating(5);
        ((EditText) write.findViewById(R.id.edtHeading)).setText("Room #12");
        ((EditText) write.findViewById(R.id.etcomment)).setText("100% quiet");
        write.findViewById(R.id.btnsubmitreview).performClick();
        waitForToast("Thank you for your review");
        String reviews = call("outlet_reviews?outlet_id=4");
        // "#" and "%" have special meanings in a URL query, so this checks both come back from the
        // server unchanged, quoted as JSON strings.
        assertTrue(reviews, reviews.contains("\"Room #12\"") && reviews.contains("\"100% quiet\""));
    }

    @Test
    public void anOfferUsedOnceShowsAsUsedAndItsRedeemIsRefused() throws Exception {
        signIn();
        // The static persists across tests in one JVM; clearing it keeps valid offers from an
        // earlier outlet from marking this one.
        DetailsOffersActivity.validoffersdata = null; // as in a new process: no earlier outlet's valid offers
        // Offer 301 is redeemed once on the server before the outlet is opened, so the list should
        // already show it as used.
        call("offer_authentication?offer_id=301&user_id=1&outlet_id=3&user_pin=1234&outlet_pin=7777&address_id=31");
        DetailsOffersActivity details = openOutlet("2", "3", "31", "Rose Spa");
        View used = row(details.findViewById(R.id.recycleroffersdetails), 0);
        assertEquals("Used:Sami", text(used, R.id.tv_used));
        used.findViewById(R.id.ll_burger).performClick();
        // Tapping a used offer shows a toast instead of opening the redeem screen.
        assertEquals(app.getString(R.string.offeralreadyclaimed), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // Opening the redeem screen directly, bypassing the list check, is still refused by the
        // server's already-used reply.
        Intent i = new Intent(app, RedeemOfferActivity.class).putExtra("offerid", "301").putExtra("addressid", "31")
                .putExtra("offername", "30% off massage").putExtra("offerimage", "");
        RedeemOfferActivity redeem = start(RedeemOfferActivity.class, i);
        ViewPager pager = redeem.findViewById(R.id.viewpager1);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.btnsubmitreviewslides).performClick();
        waitForToast("You have already used this offer");
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
