package com.velreria.ui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that narrows its text horizontally when the text is wider than the room it
 * is given, so long prices and names still show whole.
 */
public class AdjustScaleTextView extends TextView {

    public AdjustScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            float room = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            getPaint().setTextScaleX(1f);
            float width = getPaint().measureText(getText().toString());
            getPaint().setTextScaleX(width > room && room > 0 ? room / width : 1f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
