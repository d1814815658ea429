package com.velreria.xcurrency.plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.WebActivity;
import com.velreria.xcurrency.plus.ui.LinkStyleSpan;
import com.velreria.xcurrency.plus.ui.TextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The consent dialog as MainActivity shows it at start (the stand-in is not needed for it).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogUtilTest {

    @Test
    public void firstStartAsksUntilAgreedAndLinksOpenTheTerms() {
        AppTestSupport.resetAppSingletons();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TextDialog dialog = (TextDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Spanned message = (Spanned) ((TextView) dialog.findViewById(ViewIds.dialog_message)).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(null);
        Intent web = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HelpUrls.getHelpUrl(0, "en"), web.getStringExtra("KEY_WEB_URL"));

        dialog.findViewById(ViewIds.ok_buttton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrivacyDialogUtil.isPrivacyDialogShown(first.get(), PrivacyDialogUtil.getFirstInstallTime(first.get())));
        first.pause().stop().destroy();

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStyledLinkIsDrawnAsItIsMeasured() {
        LinkStyleSpan link = new LinkStyleSpan(Typeface.BOLD_ITALIC);
        TextPaint measured = new TextPaint();
        TextPaint drawn = new TextPaint();
        drawn.linkColor = Color.BLUE;
        link.updateMeasureState(measured);
        link.updateDrawState(drawn);
        assertEquals(measured.getTypeface(), drawn.getTypeface());
        assertEquals(measured.isFakeBoldText(), drawn.isFakeBoldText());
        assertEquals(measured.getTextSkewX(), drawn.getTextSkewX(), 0f);
        assertEquals(Color.BLUE, drawn.getColor());
        assertFalse(drawn.isUnderlineText());
    }

    @Test
    public void consentIsKeptPerTimePrefix() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(PrivacyDialogUtil.isPrivacyDialogShown(context, "100"));
        PrivacyDialogUtil.setPrivacyDialogShown(context, false, "100");
        assertFalse(PrivacyDialogUtil.isPrivacyDialogShown(context, "100"));
        assertTrue("an update asks again", PrivacyDialogUtil.isPrivacyDialogShown(context, "200"));
    }
}
