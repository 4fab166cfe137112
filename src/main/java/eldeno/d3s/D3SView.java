/*
 * Sends a form POST into the web view, either the MD, PaReq and TermUrl trio or the long vpc_
 * field list, and remembers the redirect URL. Each page start and each navigation is checked
 * against that URL; the first match stops loading and reports completion, and the completed flag
 * limits that report to one call per view. Progress, page starts and load errors are passed to the
 * listener as they happen.
 */
package eldeno.d3s;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Posts the card's 3-D Secure request to the issuer page and tells the listener once a page
 * returns to the redirect URL, with that URL's message and customer_* query values.
 */
public class D3SView extends WebView {
    public ProgressDialog pbar;
    private D3SSViewAuthorizationListener listener;
    private String redirectUrl;
    /**
     * Never reset, so one view handles one authorization; after completion, URLs that match are
     * treated as ordinary pages.
     */
    private boolean completed;

    public D3SView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the redirect page itself.
                return complete(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also catches a redirect page reached without going through
                // shouldOverrideUrlLoading; pages that don't match are reported as started.
                if (!complete(url)) {
                    listener.onAuthorizationStarted(D3SView.this);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onAuthorizationWebPageLoadingError(errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onAuthorizationWebPageLoadingProgressChanged(newProgress);
            }
        });
    }

    /**
     * Must be called before authorize, because every web view callback uses listener directly.
     */
    public void setAuthorizationListener(D3SSViewAuthorizationListener listener) {
        this.listener = listener;
    }

    public void authorize(String acsUrl, String xid, String paReq, String redirectUrl) {
        // TermUrl is the same redirect URL, so the issuer's return is the page that complete
        // watches for.
        post(acsUrl, redirectUrl, "MD", xid, "PaReq", paReq, "TermUrl", redirectUrl);
    }

    public void authorizeMigs(String migs3dUrl, String redirectUrl, String vpc_AccessCode, String vpc_Amount, String vpc_CardExp,
                              String vpc_CardNum, String vpc_CardSecurityCode, String vpc_Command, String vpc_Currency,
                              String vpc_MerchTxnRef, String vpc_Merchant, String vpc_OrderInfo, String vpc_ReturnURL,
                              String vpc_Version, String vpc_card, String vpc_gateway, String vpc_SecureHash, String vpc_SecureHashType) {
        post(migs3dUrl, redirectUrl, "vpc_AccessCode", vpc_AccessCode, "vpc_Amount", vpc_Amount, "vpc_CardExp", vpc_CardExp,
                "vpc_CardNum", vpc_CardNum, "vpc_CardSecurityCode", vpc_CardSecurityCode, "vpc_Command", vpc_Command,
                "vpc_Currency", vpc_Currency, "vpc_MerchTxnRef", vpc_MerchTxnRef, "vpc_Merchant", vpc_Merchant,
                "vpc_OrderInfo", vpc_OrderInfo, "vpc_ReturnURL", vpc_ReturnURL, "vpc_Version", vpc_Version, "vpc_card", vpc_card,
                "vpc_gateway", vpc_gateway, "vpc_SecureHash", vpc_SecureHash, "vpc_SecureHashType", vpc_SecureHashType);
    }

    private void post(String url, String redirectUrl, String... fields) {
        this.redirectUrl = redirectUrl;
        Uri.Builder form = new Uri.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.appendQueryParameter(fields[i], fields[i + 1]);
        }
        // The encoded query string becomes the form body: fields MD and "a b" give "MD=a%20b", and
        // each pair is joined with '&'.
        postUrl(url, form.build().getEncodedQuery().getBytes());
    }

    private boolean complete(String url) {
        // redirectUrl is null until authorize or authorizeMigs runs, so no page may load through
        // this client before then.
        if (completed || !url.startsWith(redirectUrl)) {
            return false;
        }
        completed = true;
        Uri uri = Uri.parse(url);
        listener.onAuthorizationCompleted(url, String.valueOf(uri.getQueryParameter("message")),
                uri.getQueryParameter("customer_email"), uri.getQueryParameter("customer_password"), uri.getQueryParameter("customer_token"));
        return true;
    }
}
