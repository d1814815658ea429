/*
 * Opens AboutUsActivity and checks three things: its version text, that the privacy control starts
 * WebActivity with the help URL and title as extras, and that the exit arrow finishes the
 * activity.
 */
package com.velreria.xcurrency.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velreria.xcurrency.plus.util.HelpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersionOpensAgreementAndArrowFinishes() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(ViewIds.version)).getText().toString());

        activity.findViewById(ViewIds.privacyIv).performClick();
        // The started intent is taken from the shadow, so no web page actually opens.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is whatever HelpUrls gives for index 1 in English, so the test follows
        // that helper rather than a fixed address.
        assertEquals(HelpUrls.getHelpUrl(1, "en"), web.getStringExtra("KEY_WEB_URL"));
        assertEquals(activity.getString(StringIds.base_privacy_policy), web.getStringExtra("KEY_WEB_TITLE"));

        activity.findViewById(ViewIds.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
