/*
 * Builds the result screen from the extras of the intent that started it. Whether an "amount"
 * extra is present decides the icon, the activity result, the extra lines of text and whether the
 * receipt button shows. The composed text is passed on as the receipt's "sms" extra. Both buttons
 * finish the screen, which delivers the result already set in onCreate.
 */
package eldeno.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the outcome of a card payment. Only the paid branches of SecurePayment,
 * AmexKSAPINActivity and CompleteTransaction pass the amount, so it marks a paid transaction,
 * which offers to send the receipt and answers RESULT_OK to the screen that started the payment.
 */
public class TransactionResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_result);
        final Intent result = getIntent();
        // Only the presence of the key counts, not its value, so an "amount" extra with a null
        // value still marks the payment as paid.
        boolean paid = result.hasExtra("amount");
        // The result is set at once, so leaving by the back button reports the same outcome as
        // either button.
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        ((ImageView) findViewById(R.id.imageViewResult)).setImageResource(paid ? R.drawable.sucess : R.drawable.fail);
        // If there is no "result" extra, the screen falls back to the generic unknown-error
        // string.
        String text = result.getStringExtra("result") == null ? getString(R.string.err_unknown) : result.getStringExtra("result");
        if (paid) {
            // String concatenation prints a missing currency or transaction_id extra as the word
            // null.
            text += "\n" + result.getStringExtra("amount") + " " + result.getStringExtra("currency") + "\n" + result.getStringExtra("transaction_id");
        }
        ((TextView) findViewById(R.id.textviewResult)).setText(text);
        // Copied into a final local so the anonymous listener below can capture it.
        final String sms = text;

        View receiptButton = findViewById(R.id.btnReceipt);
        receiptButton.setVisibility(paid ? View.VISIBLE : View.GONE);
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent receipt = new Intent(TransactionResultActivity.this, ReceiptActivity.class);
                // Every extra of the incoming intent is copied to the receipt screen, and then
                // "sms" is added.
                receipt.putExtras(result);
                receipt.putExtra("sms", sms);
                startActivity(receipt);
                // Finishing here means the back button on the receipt does not return to this
                // screen, and the caller gets the RESULT_OK set earlier.
                finish();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
