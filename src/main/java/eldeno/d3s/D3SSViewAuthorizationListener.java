/*
 * Every method must be implemented, because D3SView calls each one on its listener without any
 * check.
 */
package eldeno.d3s;

/**
 * Told by D3SView how the 3-D Secure page loads and when it returns to the redirect URL.
 */
public interface D3SSViewAuthorizationListener {

    /**
     * message is never null and becomes the text "null" when absent; the three customer values can
     * be null.
     */
    void onAuthorizationCompleted(String url, String message, String customer_email, String customer_password, String customer_token);

    void onAuthorizationWebPageLoadingProgressChanged(int progress);

    void onAuthorizationStarted(D3SView view);

    void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl);
}
