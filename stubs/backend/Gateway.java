// Stand-in for the eldeno card gateway (billing): declines unless a test sets it to pay.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import static backend.Services.o;
import static backend.Services.s;

/**
 * Stands in for the eldeno card gateway (apiv2/..., apiv3/...): transactions in memory; every
 * payment is declined unless a test sets it to pay (BackendServer.setGatewayPays).
 */
class Gateway {
    private static final String MERCHANT = "10021";
    private final BackendServer server;
    private final Map<String, JsonObject> transactions = new HashMap<>();
    private final Map<String, JsonObject> receipts = new HashMap<>();
    private final Random random = new Random(7);
    private int nextId = 70000;
    private Map<String, List<String>> p;
    boolean pays;

    Gateway(BackendServer server) {
        this.server = server;
    }

    String call(String path, Map<String, List<String>> params) {
        p = params;
        switch (path) {
            case "apiv2/create_pay_page": return createPayPage().toString();
            case "apiv3/acs": return acsPage();
            case "apiv2/verify_payment_transaction": return verify().toString();
            case "apiv3/amex_ksa_auth": return amexAuth().toString();
            case "apiv3/complete_transaction": return complete().toString();
            case "apiv3/sent_payment_receipt": return receipt().toString();
            default: return null;
        }
    }

    JsonObject receiptFor(String transactionId) {
        return receipts.get(transactionId);
    }

    String pinFor(String id) {
        return s(transactions.get(id), "pin");
    }

    private String q(String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0).trim();
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return number.matches("\\d{13,19}") && sum % 10 == 0;
    }

    private JsonObject createPayPage() {
        String number = q("cc_number").replace(" ", "");
        if (Stream.of("merchant_email", "secret_key", "amount", "currency", "cc_first_name", "cc_last_name", "cc_cvv")
                .anyMatch(k -> q(k).isEmpty()) || !q("cc_exp").matches("\\d\\d/\\d\\d") || !luhn(number)) {
            return o("response_code", "4001", "result", "Invalid card details");
        }
        String id = String.valueOf(nextId++);
        JsonObject t = o("id", id, "amount", q("amount"), "currency", q("currency"), "title", q("title"), "order_id", q("order_id"),
                "holder", q("cc_first_name") + " " + q("cc_last_name"), "status", "pending");
        transactions.put(id, t);
        if (number.matches("3[47]\\d{13}")) {
            t.addProperty("pin", String.format("%04d", random.nextInt(10000)));
            return o("response_code", "4013", "result", "Enter the PIN sent to the card holder", "local_transaction_id", id,
                    "amex_pin_id", id, "merchant_id", MERCHANT);
        }
        return o("response_code", "4012", "result", "3-D Secure check", "processor", 1, "local_transaction_id", id,
                "merchant_id", MERCHANT, "acsUrl", server.baseUrl() + "apiv3/acs", "xid", id,
                "paReq", Base64.getEncoder().encodeToString((id + ":" + number.substring(number.length() - 4)).getBytes(StandardCharsets.UTF_8)));
    }

    /** The issuer's 3-D Secure page: confirming returns to TermUrl with MD, PaRes and a message. */
    private String acsPage() {
        return "<html><body><p>Confirm the payment</p><form method=\"get\" action=\"" + q("TermUrl") + "\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + q("MD") + "\"><input type=\"hidden\" name=\"PaRes\" value=\"" + q("PaReq")
                + "\"><input type=\"hidden\" name=\"message\" value=\"Authenticated\"><button>Confirm</button></form></body></html>";
    }

    private JsonObject settle(JsonObject t) {
        if (t != null && s(t, "status").equals("pending")) {
            t.addProperty("status", pays ? "paid" : "declined");
            if (pays) {
                server.orderPaid(s(t, "order_id"), s(t, "id"));
            }
        }
        return t;
    }

    private boolean paid(JsonObject t) {
        return t != null && s(t, "status").equals("paid");
    }

    private JsonObject verify() {
        JsonObject t = settle(transactions.get(q("transaction_id")));
        return t == null ? o("result", "Transaction not found", "response_code", "4002")
                : paid(t) ? o("result", "Payment is completed successfully", "response_code", "100")
                : o("result", "The payment was declined", "response_code", "481");
    }

    private JsonObject amexAuth() {
        JsonObject t = transactions.get(q("amex_pin_id"));
        if (t == null) {
            return o("response_code", "2", "result", "Transaction not found");
        }
        if (!q("amex_pin").equals(s(t, "pin"))) {
            return o("response_code", "0", "result", "invalid_pin");
        }
        return paid(settle(t)) ? o("response_code", "1", "result", "Payment is completed successfully", "transaction_id", s(t, "id"))
                : o("response_code", "0", "result", "The payment was declined");
    }

    private JsonObject complete() {
        JsonObject t = settle(transactions.get(q("transaction_id")));
        return paid(t) ? o("result", "Payment is completed successfully", "error_code", "0")
                : o("result", t == null ? "Transaction not found" : "The payment was declined", "error_code", t == null ? "4002" : "481");
    }

    private JsonObject receipt() {
        JsonObject t = transactions.get(q("transaction_id"));
        if (!paid(t) || q("customer_email").isEmpty() && q("customer_phone").isEmpty()) {
            return o("result", "No receipt sent", "response_code", "4003");
        }
        receipts.put(s(t, "id"), o("customer_email", q("customer_email"), "customer_phone", q("customer_phone"), "msg", q("msg"), "lang", q("lang")));
        return o("result", "Receipt sent", "response_code", "100");
    }
}
