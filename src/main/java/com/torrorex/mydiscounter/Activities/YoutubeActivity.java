/*
 * Shows a video page, taken from an intent extra, in an in-app WebView, with a back button that
 * finishes the screen.
 */
package com.torrorex.mydiscounter.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torrorex.mydiscounter.R;

/**
 * Plays the outlet's video by opening its link (extra youtube_video_link) in a WebView.
 */
public class YoutubeActivity extends AppCompatActivity {

    WebView webView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        backButton = (ImageView) findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webviewyoutube);
        // JavaScript is switched on because video player pages run on scripts, and WebView leaves
        // it off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links and redirects load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("youtube_video_link"));
    }
}
