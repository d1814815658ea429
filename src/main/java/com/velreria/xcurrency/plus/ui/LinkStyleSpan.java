package com.velreria.xcurrency.plus.ui;

import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * Span whose text is drawn in the paint's link colour with no underline, like a link that is not
 * underlined.
 */
public class LinkStyleSpan extends StyleSpan {
    /**
     * Creates a style span that draws its text in the link color, without underline.
     *
     * @param style An integer constant describing the style for this span. Examples
     *              include bold, italic, and normal.
     */
    public LinkStyleSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null != ds) {
            // The style is drawn as it is measured.
            super.updateDrawState(ds);
            // The paint's own linkColor is used, so the colour follows the text view's link
            // colour.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
