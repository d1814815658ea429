/*
 * Inflates the about layout, keeps its AboutUsView and hands that view's teardown to onDestroy.
 */
package com.velreria.xcurrency.plus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velreria.xcurrency.plus.aboutus.AboutUsView;

/**
 * About screen: hosts AboutUsView, which shows the version and opens the agreement and privacy
 * pages.
 */
public class AboutUsActivity extends AppCompatActivity {

    private AboutUsView aboutUsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_about_us);
        aboutUsView = (AboutUsView) findViewById(ViewIds.aboutus_view);
    }

    @Override
    protected void onDestroy() {
        // The view's destroy runs before super.onDestroy, while the activity is still intact.
        aboutUsView.destroy();
        super.onDestroy();
    }
}
