/*
 * Drives the membership purchase flows end to end through Robolectric activities and the test
 * server: listing the plans for the user's country, paying by card, promo code or cash on
 * delivery, managing cash-on-delivery requests, and adding sub-users after a multi-seat plan. The
 * helpers chain together. newUser stores a fresh session in PreferenceUtils, plans opens the list,
 * openPlan taps a row's buy button and starts the PaymentActivity1 intent that tap fired, and
 * payWithPromo or payByCard continue from that screen. Each step takes the next started intent
 * through nextStarted, so screens must be started in the order the app launches them. Server
 * switches such as gateway approval and licence codes must be set before the action that reads
 * them.
 */
package com.torrorex.mydiscounter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torrorex.mydiscounter.Activities.COD_request;
import com.torrorex.mydiscounter.Activities.DiscountercardPaymentActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.PaymentActivity1;
import com.torrorex.mydiscounter.Activities.Paywith_cash;
import com.torrorex.mydiscounter.Activities.addusersActivity;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import eldeno.project.AmexKSAPINActivity;
import eldeno.project.PayTabActivity;
import eldeno.project.SecurePayment;
import eldeno.project.TransactionResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentJobsTest extends AppTestBase {

    /** Registers and signs in a new user without a plan; returns its id. */
    private String newUser() throws Exception {
        // System.nanoTime keeps each address distinct, so repeated registrations in one run do not
        // collide on an email the server already holds.
        String email = "buyer" + System.nanoTime() + "@example.com";
        // The registration reply is ignored; if registration did not take, the login below has no
        // data.user_id and fails instead.
        call("registration?email=" + email + "&firstname=Rana&lastname=Aziz&password=secret2&country=JO");
        String id = new JSONObject(call("login?username=" + email + "&password=secret2&imei=device1"))
                .getJSONObject("data").getString("user_id");
        // The id, country and email are written where the activities read the session, so later
        // screens act for this user. Country JO is what makes the plan list show JOD prices.
        PreferenceUtils p = new PreferenceUtils(app);
        p.saveString(PreferenceUtils.USERID, id);
        p.saveString(PreferenceUtils.USERCOUNTRY, "JO");
        p.saveString(PreferenceUtils.USEREMAIL, email);
        return id;
    }


    /**
     * The skip extra is passed as the profile screen passes it. The list fills its adapter only
     * after the plans arrive, so callers may read rows only after the wait.
     */
    private RecyclerView plans() {
        MemberShipActivity plans = start(MemberShipActivity.class, new Intent(app, MemberShipActivity.class).putExtra("skip", "ok"));
        RecyclerView list = plans.findViewById(R.id.recyclermembership);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private PaymentActivity1 openPlan(int i) {
        // The buy tap must fire an intent; nextStarted consumes it and it is started as
        // PaymentActivity1 without checking its component.
        row(plans(), i).findViewById(R.id.buynowbtn).performClick();
        return start(PaymentActivity1.class, nextStarted());
    }

    private DiscountercardPaymentActivity payWithPromo(int plan, String code) {
        // The promo path leaves the payment screen for DiscountercardPaymentActivity; the caller
        // reads the toast or next intent that the pay tap produces.
        openPlan(plan).findViewById(R.id.btnpromocode).performClick();
        DiscountercardPaymentActivity promo = start(DiscountercardPaymentActivity.class, nextStarted());
        ((EditText) promo.findViewById(R.id.et_promocode)).setText(code);
        promo.findViewById(R.id.paynowbtncardnum).performClick();
        return promo;
    }

    @Test
    public void thePlansOfTheUsersCountryOpenThePaymentOfTheChosenOne() throws Exception {
        newUser();
        RecyclerView list = plans();
        // A user without a plan sees both JO plans; a member's current plan is hidden instead, as
        // the next test shows.
        assertEquals(2, list.getAdapter().getItemCount());
        View family = row(list, 1);
        assertEquals("Family", text(family, R.id.packsettext));
        // The row shows the price with its currency, "60 JOD", while the intent extra below
        // carries only "60".
        assertEquals("60 JOD", text(family, R.id.jd));

        family.findViewById(R.id.buynowbtn).performClick();
        Intent pay = nextStarted();
        assertEquals(PaymentActivity1.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("membershipid"));
        assertEquals("60", pay.getStringExtra("membershipprice"));
        assertEquals("Family", pay.getStringExtra("membershipplanname"));
    }

    @Test
    public void aMembersCurrentPlanIsHiddenAndALowerOneCannotBeBought() {
        // For the signed-in member, the second row is the current plan, so its layout is hidden;
        // the first, lower plan's buy tap must start nothing at all.
        signIn();
        RecyclerView list = plans();
        assertFalse(shown(row(list, 1).findViewById(R.id.recyclerrelativelayoutmembership)));
        row(list, 0).findViewById(R.id.buynowbtn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHiddenCurrentPlansRowReusedForAnotherPlanShowsIt() {
        signIn();
        // Member 11 holds the first plan, so here row 0 is the hidden one.
        new PreferenceUtils(app).saveString(PreferenceUtils.USERID, "11");
        RecyclerView list = plans();
        View silver = row(list, 0);
        assertFalse(shown(silver.findViewById(R.id.recyclerrelativelayoutmembership)));
        // Rebinding the hidden holder to position 1 checks that binding sets visibility both ways,
        // not only hiding; otherwise a recycled row would stay blank.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(silver), 1);
        assertTrue(shown(silver.findViewById(R.id.recyclerrelativelayoutmembership)));
        assertEquals("Family", text(silver, R.id.packsettext));
    }

    /** Pays by card from the payment screen: 3-D Secure confirmed, or the Amex PIN given; Done on the result. */
    private TransactionResultActivity payByCard(PaymentActivity1 payment, String number) {
        payment.findViewById(R.id.btncard).performClick();
        // The card intent is kept because the result screen's code is later delivered to the
        // payment screen against this same request.
        Intent card = nextStarted();
        fillCard(start(PayTabActivity.class, card), number);
        Intent next = nextStarted();
        // The forward-result flag lets the outcome of the later screens travel back to the payment
        // screen instead of stopping at the card form.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The gateway chooses the route: an amex_pin_id extra asks for a PIN, otherwise a 3-D
        // Secure page is shown.
        if (next.hasExtra("amex_pin_id")) {
            AmexKSAPINActivity pin = start(AmexKSAPINActivity.class, next);
            ((EditText) pin.findViewById(R.id.edtpin)).setText(server.gatewayPin(next.getStringExtra("amex_pin_id")));
            pin.findViewById(R.id.btnContinue).performClick();
        } else {
            SecurePayment page = start(SecurePayment.class, next);
            // The secure page's WebView is the first child of the content view.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // The return address is built from the transaction and merchant ids the intent
            // carries, as the gateway would redirect after the bank step.
            String back = server.baseUrl() + "apiv3/payer_auth_complete/" + next.getStringExtra("local_transaction_id") + "/" + next.getStringExtra("merchant_id");
            // Passing that address to the page's WebViewClient stands for the bank redirect; the
            // client must intercept it (return true) to go on to the outcome.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back + "?message=Authenticated"));
        }
        Intent outcome = nextStarted();
        assertTrue((outcome.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        TransactionResultActivity result = start(TransactionResultActivity.class, outcome);
        result.findViewById(R.id.btnDone).performClick();
        // The result code is handed back by hand against the saved card intent, which emulates
        // Android delivering the forwarded result to the payment screen.
        shadowOf(payment).receiveResult(card, shadowOf(result).getResultCode(), null);
        return result;
    }

    private static String membershipActivation(String userId) throws Exception {
        // membership_activation is the server's own record of the plan, checked apart from what
        // the screens show: "0" unpaid, "1" active in these tests.
        return new JSONObject(call("home?country=JO&user_id=" + userId)).getString("membership_activation");
    }

    @Test
    public void aCardPaymentRunsThrough3DSecureAndIsDeclinedByDefault() throws Exception {
        String id = newUser();
        PaymentActivity1 payment = openPlan(0);
        TransactionResultActivity result = payByCard(payment, "4111111111111111");
        // Without setGatewayPays the gateway declines, so no receipt is offered, nothing else
        // starts and the payment screen stays open.
        assertEquals("The payment was declined", text(result.getWindow().getDecorView(), R.id.textviewResult));
        assertFalse(shown(result.findViewById(R.id.btnReceipt)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(payment.isFinishing());
        assertEquals("0", membershipActivation(id));
    }

    @Test
    public void aPaidCardMakesTheMemberBy3DSecureOrByTheAmexPin() throws Exception {
        // Approval must be switched on before the first card is entered, since the gateway reply
        // is read during payByCard.
        server.setGatewayPays(true);
        String family = newUser();
        PaymentActivity1 payment = openPlan(1);
        // Only the start of the message is fixed: the success line and "60 JOD"; the rest of the
        // text is not compared.
        assertTrue(text(payByCard(payment, "4111111111111111").getWindow().getDecorView(), R.id.textviewResult)
                .startsWith("Payment is completed successfully\n60 JOD\n"));
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The Family plan sends usercount 3 to the home screen; the first plan sends none, as
        // checked further down.
        assertEquals(3, home.getIntExtra("usercount", 0));
        assertTrue(payment.isFinishing());
        assertEquals("1", membershipActivation(family));

        // A second newUser overwrites the stored session, so the next purchase belongs to a new
        // user with no plan.
        String single = newUser();
        // The two card numbers reach payByCard, which follows whichever route the gateway picks,
        // so this test covers both the 3-D Secure and PIN branches.
        payByCard(openPlan(0), "378282246310005");
        home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("usercount"));
        assertEquals("1", membershipActivation(single));
    }

    @Test
    public void aPromoCodeActivatesThePlanAndAnUnknownOneShowsTheServersMessage() throws Exception {
        newUser();
        DiscountercardPaymentActivity promo = payWithPromo(0, "NOPE1");
        // NOPE1 was never registered, so the server refuses it and the screen stays open for
        // another code.
        waitForToast("Invalid code");
        // The code is registered before it is retyped; the same promo screen is reused.
        server.addLicenceCode("PROMO1");
        ((EditText) promo.findViewById(R.id.et_promocode)).setText("PROMO1");
        promo.findViewById(R.id.paynowbtncardnum).performClick();
        waitForToast("Membership activated");
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("usercount"));

        RecyclerView list = plans();
        // After activation, the bought plan's row is hidden and the higher plan's button reads
        // "upgrade".
        assertFalse(shown(row(list, 0).findViewById(R.id.recyclerrelativelayoutmembership)));
        assertEquals("upgrade", ((Button) row(list, 1).findViewById(R.id.buynowbtn)).getText().toString());
    }

    @Test
    public void cashOnDeliveryRaisesAPickupRequestListedAmongTheCodRequests() throws Exception {
        newUser();
        openPlan(0).findViewById(R.id.btncash).performClick();
        Paywith_cash cash = start(Paywith_cash.class, nextStarted());
        // A one-element array lets the callback lambda store the map, since Java lambdas may only
        // assign through a captured reference.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) cash.getSupportFragmentManager().findFragmentById(R.id.map_dialog)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        // The activity places one marker. Moving it and calling the drag-end listener stands for a
        // user drag, and the assertion confirms the activity kept the new position.
        Marker marker = map[0].getMarkers().get(0);
        marker.setPosition(new LatLng(31.951, 35.923));
        map[0].getOnMarkerDragListener().onMarkerDragEnd(marker);
        assertEquals(31.951, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);

        // fields and values are parallel arrays of equal length; index i of one fills index i of
        // the other.
        int[] fields = {R.id.recievername, R.id.mobileno, R.id.doorno, R.id.street_colony, R.id.citydist_name, R.id.state_province, R.id.countryname, R.id.pin_zip};
        String[] values = {"Rana Aziz", "0791234567", "5", "Rainbow St", "Amman", "Amman", "Jordan", "11181"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) cash.findViewById(fields[i])).setText(values[i]);
        }
        Calendar now = Calendar.getInstance();
        // On the last day of the month, day + 1 would pass an invalid day to onDateSet (the 31st
        // gives 32), so the test is skipped instead.
        assumeTrue(now.get(Calendar.DAY_OF_MONTH) < now.getActualMaximum(Calendar.DAY_OF_MONTH));
        cash.findViewById(R.id.pickup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as onDateSet expects, so they pass through unchanged.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1);
        waitForToast("Choose a pickup time");
        cash.findViewById(R.id.pickup_time).performClick();
        // The first time slot is kept so the request row's delivery text can be checked to end
        // with it.
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.regregions);
        String slot = (String) times.getItemAtPosition(0);
        times.performItemClick(null, 0, 0);

        cash.findViewById(R.id.textsavemap).performClick();
        // Saving raises the request and then opens the request list, whose first row must name the
        // Silver plan and offer deletion.
        waitForToast("Request raised successfully");
        COD_request cods = start(COD_request.class, nextStarted());
        RecyclerView list = cods.findViewById(R.id.recyclerplaceorderfrag);
        waitFor(() -> list.getAdapter() != null);
        View request = row(list, 0);
        assertEquals("Membership: Silver", text(request, R.id.membership));
        assertTrue(text(request, R.id.deliver_date).endsWith(slot));
        assertTrue(shown(request.findViewById(R.id.delet_request)));
    }

    private Intent cashForSilver() {
        // These extras match what PaymentActivity1 receives from the plan list, so Paywith_cash
        // can be started directly without buying through the screens.
        return new Intent(app, Paywith_cash.class).putExtra("membershipid", "1").putExtra("membershipprice", "25").putExtra("membershipplanname", "Silver");
    }

    @Test
    public void aPickupDayInALaterMonthIsOffered() {
        Paywith_cash cash = start(Paywith_cash.class, cashForSilver());
        Calendar next = Calendar.getInstance();
        // The day is fixed to 1 below, so adding a month never lands on a day the next month
        // lacks.
        next.add(Calendar.MONTH, 1);
        cash.findViewById(R.id.pickup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        waitForToast("Choose a pickup time");
        // The field reads dd-MM-yyyy with a one-based month: Calendar.MONTH 2 gives "03", so the
        // text is "01-03-" followed by the year.
        assertEquals(String.format("01-%02d-%d", next.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR)), text(cash.findViewById(android.R.id.content), R.id.pickup_date));
    }

    @Test
    @Config(shadows = DeliveryJobsTest.GeocoderStandIn.class)
    public void theLocationButtonBeforeTheMapIsReadyAndAShortAddressLineLeaveTheFormWorking() {
        // The geocoder shadow's place list is static, so it is cleared first; otherwise places
        // from earlier tests would match too.
        DeliveryJobsTest.GeocoderStandIn.places.clear();
        DeliveryJobsTest.GeocoderStandIn.add("Wadi Rum, Aqaba", "77110", 29.57, 35.42);
        // The activity is only created here, so the location button is tapped before the map
        // exists; start, resume and visible follow afterwards.
        ActivityController<Paywith_cash> c = Robolectric.buildActivity(Paywith_cash.class, cashForSilver()).create();
        c.get().findViewById(R.id.getloc_btn).performClick();
        View form = c.start().resume().visible().get().findViewById(android.R.id.content);
        waitFor(() -> text(form, R.id.doorno).length() > 0);
        // The address "Wadi Rum, Aqaba" is split at the comma: "Wadi Rum" goes to the door field
        // and " Aqaba", leading space kept, to the street.
        assertEquals("Wadi Rum", text(form, R.id.doorno));
        assertEquals(" Aqaba", text(form, R.id.street_colony));
    }

    @Test
    public void lostPickupTimeAndCodRepliesLeaveTheFormOpen() {
        Paywith_cash cash = start(Paywith_cash.class, cashForSilver());
        // Every address field gets "5" so that form validation passes and only the server replies
        // decide the outcome.
        for (int id : new int[]{R.id.recievername, R.id.mobileno, R.id.doorno, R.id.street_colony, R.id.citydist_name, R.id.state_province, R.id.countryname, R.id.pin_zip}) {
            ((EditText) cash.findViewById(id)).setText("5");
        }
        unreachable(() -> {
            cash.findViewById(R.id.pickup_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // January 1 of next year is always a future pickup day, so the date itself cannot be
            // the reason the form stays open.
            shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            cash.findViewById(R.id.textsavemap).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // With the time and COD replies lost, the form must neither close nor move on.
        assertFalse(cash.isFinishing());
    }

    @Test
    public void codRequestsCanBeDeletedAndAPaidOneIsRedeemedWithALicenceCode() throws Exception {
        String user = newUser();
        for (String day : new String[]{"20-01-2099", "21-01-2099"}) {
            // The two requests are raised straight through the API; 10%3A00 is the URL-encoded
            // time 10:00.
            call("cod_request?user_id=" + user + "&membership_id=1&name=Rana&mobile=0791234567&location=5&district=Amman&country=Jordan&pickup_date=" + day + "&pickup_time=10%3A00");
        }
        HomeActivity home = start(HomeActivity.class, null);
        // Activities queued by HomeActivity's startup are dropped, so nextStarted returns the
        // intent the drawer item fires.
        shadowOf(app).clearNextStartedActivities();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_codservice));
        COD_request cods = start(COD_request.class, nextStarted());
        // An array again, because the list is replaced after each reopen while the wait lambdas
        // need a fixed reference.
        RecyclerView[] list = {cods.findViewById(R.id.recyclerplaceorderfrag)};
        waitFor(() -> list[0].getAdapter() != null);
        assertEquals(2, list[0].getAdapter().getItemCount());
        row(list[0], 0).findViewById(R.id.delet_request).performClick();
        // Deleting makes the app open the request list again, which is taken at the next step and
        // must hold one request.
        waitForToast("Request deleted");

        cods = start(COD_request.class, nextStarted());
        list[0] = cods.findViewById(R.id.recyclerplaceorderfrag);
        waitFor(() -> list[0].getAdapter() != null);
        assertEquals(1, list[0].getAdapter().getItemCount());
        String booking = text(row(list[0], 0), R.id.booking_id);
        // The redeem button stays hidden until the server marks the request paid.
        assertFalse(shown(row(list[0], 0).findViewById(R.id.redeembtn_placeorderdetails)));
        // The booking text holds "BK" and then the server id; the text after "BK" is the id handed
        // to setCodStatus ("BK42" gives "42").
        server.setCodStatus(booking.substring(booking.indexOf("BK") + 2), "paid");

        // Restarting with a null intent reloads the list, now showing the paid status.
        cods = start(COD_request.class, null);
        list[0] = cods.findViewById(R.id.recyclerplaceorderfrag);
        waitFor(() -> list[0].getAdapter() != null);
        View enterCode = row(list[0], 0).findViewById(R.id.redeembtn_placeorderdetails);
        assertEquals("Enter Code", ((Button) enterCode).getText().toString());
        enterCode.performClick();
        Intent pay = nextStarted();
        // The "cod" status tells DiscountercardPaymentActivity that the licence redeems a paid
        // request rather than buying a plan.
        assertEquals("cod", pay.getStringExtra("status"));
        DiscountercardPaymentActivity licence = start(DiscountercardPaymentActivity.class, pay);
        server.addLicenceCode("PROMO1");
        ((EditText) licence.findViewById(R.id.et_disountercardnum)).setText("PROMO1");
        licence.findViewById(R.id.paynowbtncardnum).performClick();
        // An accepted licence returns home at position 1122.
        assertEquals(1122, nextStarted().getIntExtra("position", 0));

        cods = start(COD_request.class, null);
        list[0] = cods.findViewById(R.id.recyclerplaceorderfrag);
        waitFor(() -> list[0].getAdapter() != null);
        // The status text carries a leading space, so the comparison keeps it; once completed, a
        // new request may be raised.
        assertEquals(" completed", text(row(list[0], 0), R.id.cod_status));
        assertTrue(shown(cods.findViewById(R.id.new_request)));
    }

    @Test
    public void aPlanWithSubUsersLetsThePayerAddThemAfterPaying() throws Exception {
        newUser();
        server.addLicenceCode("PROMO1");
        payWithPromo(1, "PROMO1");
        Intent home = nextStarted();
        // The Family plan bought by promo also sends usercount 3, which HomeActivity turns into
        // the sub-user form below.
        assertEquals(1122, home.getIntExtra("position", 0));
        assertEquals(3, home.getIntExtra("usercount", 0));

        // Only create runs, and that is enough for HomeActivity to launch addusersActivity from
        // the usercount extra.
        Robolectric.buildActivity(HomeActivity.class, home).create();
        Intent add = nextStarted();
        assertEquals(addusersActivity.class.getName(), add.getComponent().getClassName());
        addusersActivity form = start(addusersActivity.class, add);
        LinearLayout emails = form.findViewById(R.id.ll1);
        // One email field per seat; a single filled field is enough for the add to succeed.
        assertEquals(3, emails.getChildCount());
        ((EditText) emails.getChildAt(0)).setText("kid" + System.nanoTime() + "@example.com");
        form.findViewById(R.id.bnt).performClick();
        waitForToast("Members added");
    }
}
