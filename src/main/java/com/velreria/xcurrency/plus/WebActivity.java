/*
 * Shows one web page inside the app by passing its starting intent to the custom WebView, which
 * reads the title and address from it; the view is destroyed before the activity's own teardown.
 */
package com.velreria.xcurrency.plus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velreria.xcurrency.plus.web.WebView;

/**
 * In-app web page: shows the KEY_WEB_TITLE and loads the KEY_WEB_URL of its intent.
 */
public class WebActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web);
        webView = (WebView) findViewById(ViewIds.view_web);
        webView.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
