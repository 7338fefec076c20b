/*
 * Screen that shows a page in a WebView: it sets the title text from its intent, finishes on the
 * back button and loads the url extra.
 */
package com.telnozo.starfactory.main.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;

/**
 * 网页：extras "url"、"title"
 */
public class ActivityWebView extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wv_content = (WebView) findViewById(R.id.wv_content);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing the URL
        // to another app.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.loadUrl(getIntent().getStringExtra("url"));
    }
}
