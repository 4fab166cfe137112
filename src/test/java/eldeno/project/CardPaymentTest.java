/*
 * Drives the card payment screens end to end under Robolectric against the server the base class
 * provides. Each test opens the payment form with fixed merchant extras and types a card. It then
 * follows every screen the app starts by taking its intent with nextStarted and starting that
 * activity by hand. The order of calls matters: the form must create a payment before its PIN or
 * receipt can be read back from the server. Replies from the server are awaited with waitFor
 * instead of asserted at once.
 */
package eldeno.project;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrorex.mydiscounter.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardPaymentTest extends AppTestBase {

    /**
     * Puts the gateway back to declining after each test, so a test that switched paying on cannot
     * turn a later test's expected decline into a payment.
     */
    @After
    public void declineAgain() {
        server.setGatewayPays(false);
    }

    /**
     * Opens the payment form with every extra it reads; the amount 25 and currency JOD are what
     * the result screen later shows as "25 JOD".
     */
    private PayTabActivity form() {
        return start(PayTabActivity.class, new Intent(app, PayTabActivity.class).putExtra("merchant_email", "payments@mydiscounter.example")
                .putExtra("secret_key", "mydiscounter-merchant-key").putExtra("store_name", "MyDiscounter").putExtra("amount", "25")
                .putExtra("currency", "JOD").putExtra("title", "Silver").putExtra("order_id", "1"));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theFormRefusesMissingDetailsAndTheGatewayAnInvalidCard() {
        PayTabActivity form = form();
        // Pay with every field empty is refused with the err_card_details toast.
        form.findViewById(R.id.btnPay).performClick();
        assertEquals(form.getString(R.string.err_card_details), ShadowToast.getTextOfLatestToast());
        // 4111111111111112 fails the Luhn checksum: doubling every second digit from the right
        // gives a sum of 31 instead of the 30 of 4111111111111111. The refusal expected is the
        // gateway's "Invalid card details" text rather than the form's own message.
        fillCard(form, "4111111111111112");
        waitFor(() -> "Invalid card details".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open after a refusal so the card can be corrected.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPaidCardPaymentSendsTheReceiptToTheGivenContact() {
        // Only with paying switched on does this run reach a successful result; the default
        // declines.
        server.setGatewayPays(true);
        PayTabActivity form = form();
        // 4111 1111 1111 1111 passes the Luhn check (sum 30) and is not an American Express
        // number, so the next screen started is the 3-D Secure page.
        fillCard(form, "4111 1111 1111 1111");
        Intent secure = nextStarted();
        String id = secure.getStringExtra("local_transaction_id");
        SecurePayment page = start(SecurePayment.class, secure);
        // The return URL the 3-D Secure page loads once the issuer confirms: base URL,
        // payer_auth_complete, the local transaction id and the merchant id. Handing it straight
        // to the WebViewClient plays that redirect without loading the issuer's page.
        String back = server.baseUrl() + "apiv3/payer_auth_complete/" + id + "/" + secure.getStringExtra("merchant_id");
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, back);

        // The result text has three lines: the gateway's message, the amount with the currency
        // from the form's extras, and the transaction id.
        TransactionResultActivity result = start(TransactionResultActivity.class, nextStarted());
        assertEquals("Payment is completed successfully\n25 JOD\n" + id, text(result.findViewById(R.id.textviewResult)));
        result.findViewById(R.id.btnReceipt).performClick();
        ReceiptActivity receipt = start(ReceiptActivity.class, nextStarted());
        assertEquals("MyDiscounter", text(receipt.findViewById(R.id.textviewStore)));
        EditText email = receipt.findViewById(R.id.edtEmail);
        EditText phone = receipt.findViewById(R.id.edtCustomerPhone);
        // Finish with both contact fields empty is refused with an alert, not with field errors.
        receipt.findViewById(R.id.btnFinish).performClick();
        assertEquals(receipt.getString(R.string.err_email_or_mobile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An e-mail with no domain and a phone with letters each get their own field error on the
        // same tap.
        email.setText("rana@");
        phone.setText("07912ab");
        receipt.findViewById(R.id.btnFinish).performClick();
        assertEquals(receipt.getString(R.string.err_invalid_blank_email), email.getError().toString());
        assertEquals(receipt.getString(R.string.err_invalid_blank_mobile), phone.getError().toString());

        email.setText("rana@example.com");
        phone.setText("0791234567");
        ((Spinner) receipt.findViewById(R.id.spinnerCountries)).setSelection(4);
        // Idling the main looper delivers the spinner's selection before Finish reads the chosen
        // country.
        shadowOf(Looper.getMainLooper()).idle();
        receipt.findViewById(R.id.btnFinish).performClick();
        waitFor(() -> receipt.getString(R.string.receipt_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Reads what the gateway recorded for this transaction. "0791234567" with the country at
        // index 4 is expected to go out as "962791234567": the leading zero is dropped and the
        // country code put in front.
        JsonObject sent = server.gatewayReceipt(id);
        assertEquals("rana@example.com", sent.get("customer_email").getAsString());
        assertEquals("962791234567", sent.get("customer_phone").getAsString());
    }

    @Test
    public void anAmexCardAsksForThePinAndRefusesAWrongOne() {
        // 378282246310005 is 15 digits starting with 37, an American Express number, so the form
        // starts the PIN screen instead of 3-D Secure.
        fillCard(form(), "378282246310005");
        Intent amex = nextStarted();
        assertEquals(AmexKSAPINActivity.class.getName(), amex.getComponent().getClassName());
        AmexKSAPINActivity pinScreen = start(AmexKSAPINActivity.class, amex);
        EditText pin = pinScreen.findViewById(R.id.edtpin);
        // Continue with no PIN sets a field error on the PIN box.
        pinScreen.findViewById(R.id.btnContinue).performClick();
        assertEquals(pinScreen.getString(R.string.err_enter_pin), pin.getError().toString());

        // Reads the PIN the gateway issued for this transaction and types one that surely differs:
        // 1111 when the right one is 0000, else 0000.
        String right = server.gatewayPin(amex.getStringExtra("amex_pin_id"));
        pin.setText(right.equals("0000") ? "1111" : "0000");
        pinScreen.findViewById(R.id.btnContinue).performClick();
        // The progress dialog is an AlertDialog too: the wait is for the reply's dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(pinScreen.getString(R.string.err_pin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(pinScreen.isFinishing());

        // The right PIN with paying still off ends in a decline: the result intent carries an
        // empty transaction id and the PIN screen closes.
        pin.setText(right);
        pinScreen.findViewById(R.id.btnContinue).performClick();
        Intent outcome = nextStarted();
        assertEquals("", outcome.getStringExtra("transaction_id"));
        TransactionResultActivity result = start(TransactionResultActivity.class, outcome);
        assertEquals("The payment was declined", text(result.findViewById(R.id.textviewResult)));
        assertTrue(pinScreen.isFinishing());
    }

    @Test
    public void anAmexReplyOtherThanPaidOrDeclinedShowsTheResultAndFreesThePinScreen() {
        fillCard(form(), "378282246310005");
        AmexKSAPINActivity pinScreen = start(AmexKSAPINActivity.class, nextStarted());
        server.reset(); // the gateway no longer knows the transaction
        ((EditText) pinScreen.findViewById(R.id.edtpin)).setText("1234");
        // With the transaction gone, the gateway's answer is neither paid nor declined. The result
        // screen is still started with an empty transaction id, and the progress dialog no longer
        // shows, so the PIN screen is not left blocked.
        pinScreen.findViewById(R.id.btnContinue).performClick();
        assertEquals("", nextStarted().getStringExtra("transaction_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The receipt screen of a paid 3-D Secure payment. */
    private ReceiptActivity receiptOfAPaidPayment() {
        // Repeats the paid 3-D Secure path of the test above up to the receipt screen, so each
        // receipt test starts from a paid transaction.
        server.setGatewayPays(true);
        fillCard(form(), "4111 1111 1111 1111");
        Intent secure = nextStarted();
        SecurePayment page = start(SecurePayment.class, secure);
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, server.baseUrl() + "apiv3/payer_auth_complete/"
                + secure.getStringExtra("local_transaction_id") + "/" + secure.getStringExtra("merchant_id"));
        start(TransactionResultActivity.class, nextStarted()).findViewById(R.id.btnReceipt).performClick();
        return start(ReceiptActivity.class, nextStarted());
    }

    @Test
    public void theReceiptGoesToTheContactsOfTheLastTapAndToALongMobileNumber() {
        ReceiptActivity receipt = receiptOfAPaidPayment();
        EditText email = receipt.findViewById(R.id.edtEmail);
        EditText phone = receipt.findViewById(R.id.edtCustomerPhone);
        email.setText("rana@example.com");
        // The first tap carries a phone with letters. The assertions below expect only the second
        // tap's empty e-mail and ten-digit number to reach the gateway.
        phone.setText("98765ab");
        receipt.findViewById(R.id.btnFinish).performClick();
        email.setText("");
        phone.setText("9876543210");
        ((Spinner) receipt.findViewById(R.id.spinnerCountries)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        receipt.findViewById(R.id.btnFinish).performClick();
        waitFor(() -> receipt.getString(R.string.receipt_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The transaction id is read from the receipt screen's own intent. "9876543210" with the
        // country at index 3 is expected as "919876543210", with all ten digits kept behind the
        // country code.
        JsonObject sent = server.gatewayReceipt(receipt.getIntent().getStringExtra("transaction_id"));
        assertEquals("", sent.get("customer_email").getAsString());
        assertEquals("919876543210", sent.get("customer_phone").getAsString());
    }

    @Test
    public void aReceiptThatCannotBeSentSaysSoAndKeepsTheScreen() {
        ReceiptActivity receipt = receiptOfAPaidPayment();
        ((EditText) receipt.findViewById(R.id.edtEmail)).setText("rana@example.com");
        // The gateway address is a static field shared by every activity and test, so it is saved
        // here and put back in finally even when the wait fails.
        String gateway = PayTabActivity.gateway;
        PayTabActivity.gateway = "http://127.0.0.1:9/"; // the gateway cannot be reached
        try {
            receipt.findViewById(R.id.btnFinish).performClick();
            waitFor(() -> receipt.getString(R.string.err_unknown).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTabActivity.gateway = gateway;
        }
        // A failed send leaves the receipt screen open with the err_unknown toast, so the user can
        // try again.
        assertFalse(receipt.isFinishing());
    }
}
