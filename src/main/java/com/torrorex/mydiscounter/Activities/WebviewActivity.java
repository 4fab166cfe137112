/*
 * Shows the page given in the "loadurl" extra in a WebView, with JavaScript on, Back stepping
 * through the WebView's history, and pull-to-refresh reloading it. If isNetworkAvailable from
 * BaseActivity returns false, it toasts and returns before any WebView setup, so the screen stays
 * empty and has no refresh listener.
 */
package com.torrorex.mydiscounter.Activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrorex.mydiscounter.R;

public class WebviewActivity extends BaseActivity {

    SwipeRefreshLayout swipeRefresh;
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        webView = (WebView) findViewById(R.id.webview_amazon);

        if(!isNetworkAvailable()) {
            showToast("Please check your network connection!");
            // Clears any spinner before the early return; nothing is loaded in this case.
            swipeRefresh.setRefreshing(false);

            return;
        }

        String url = getIntent().getStringExtra("loadurl");

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);                         //keep scroll bars from fading

        webView.loadUrl(url);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Passing true also deletes the WebView's disk cache, so every opening of this screen
        // fetches fresh content.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Back press steps back one page and not two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                // Returning false when there is no history left lets the activity handle Back
                // normally and close the screen.
                return false;
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is cleared right away, not when the reload finishes.
                swipeRefresh.setRefreshing(false);

            }
        });
    }
}
