/*
 * Starts WebActivity with a title and a URL in its intent extras, then checks that the title view
 * shows the title, that the WebView was asked to load that URL, and that tapping the exit view
 * finishes the activity.
 */
package com.velreria.xcurrency.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTitleLoadsUrlAndExitFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("KEY_WEB_TITLE", "Tips")
                .putExtra("KEY_WEB_URL", "https://help.example/page/tips");
        // setup() takes the activity through create, start and resume, so the layout is inflated
        // and the load has been issued before any assert runs.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("Tips", ((TextView) activity.findViewById(ViewIds.web_title)).getText().toString());
        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(ViewIds.web);
        // Robolectric's WebView shadow records the last URL passed to it, so the check needs no
        // network.
        assertEquals("https://help.example/page/tips", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(ViewIds.web_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
