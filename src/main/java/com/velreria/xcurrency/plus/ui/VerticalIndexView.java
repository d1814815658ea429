/*
 * Draws a string as a vertical column of single characters, each centered in the view's width, and
 * turns touches into the character under the finger. setIndex stores the string, caches each
 * character's width and requests layout. onMeasure sizes the view from those characters, onDraw
 * stacks them one textHeight plus verticalSpace apart, and onTouchEvent maps the touch y through
 * indexAt to a character for the listener. Until setIndex is given a non-empty string, the view
 * measures 0 by 0 and draws nothing.
 */
package com.velreria.xcurrency.plus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.StyleableIds;
import com.velreria.xcurrency.plus.util.FontUtil;

public class VerticalIndexView extends View {

    public interface OnIndexTouchListener {
        void onMove(char index, float x, float y);

        void onDown(char c, float x, float y);

        void onUp();
    }

    // paint object
    private Paint paint;
    // the color of text
    private int textColor;
    // the mininum spacing between to texts
    private int verticalSpace;
    /**
     * This is the str will be displayed by this view, it should be a sequence
     * of char like this: ABCDEFGHIJKLMNOPQRSTUVWXYZ
     */
    private String indexText;

    // the array to store the width of each text
    private float[] textWidths;

    // the height of each text, in pixels
    private int textHeight;

    /**
     * Compared with each char's code in onDraw; the first char equal to it is drawn in
     * highlightColor.
     */
    private long highlightChar = 48;
    private int highlightColor;

    // listener for touch event
    private OnIndexTouchListener touchListener = null;

    public VerticalIndexView(Context context) {
        this(context, null);
    }

    public VerticalIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.VerticalIndexView);
        int textSize = array.getDimensionPixelSize(StyleableIds.VerticalIndexView_viv_textSize, DensityUtil.dpToPx(context,12.0f));
        textColor = array.getColor(StyleableIds.VerticalIndexView_viv_textColor, 0xFF000000);
        verticalSpace = array.getDimensionPixelSize(StyleableIds
                .VerticalIndexView_viv_textVerticalSpace, DensityUtil.dpToPx(context,1.0f));
        array.recycle();
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTypeface(FontUtil.getRegularFont());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent + leading is the full line height; for example
        // ascent -11.2, descent 2.9 and leading 0 give 14.1, which rounds up to 15.
        textHeight = (int) Math.ceil(metrics.descent - metrics.ascent + metrics.leading);
        // Being clickable makes View.onTouchEvent return true for the down event, so the view
        // keeps getting the move and up events that onTouchEvent reports.
        setClickable(true);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (TextUtils.isEmpty(indexText)) {
            setMeasuredDimension(0, 0);
            return;
        }
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight
                (heightMeasureSpec));
    }

    private int measureHeight(int heightMeasureSpec) {
        // Content height is the padding plus n rows and n - 1 gaps: 26 chars with textHeight 14
        // and verticalSpace 4 give 364 + 100 = 464 px. EXACTLY takes the parent's size, AT_MOST
        // caps the content height at it, and UNSPECIFIED keeps the content height.
        int height = getPaddingTop() + getPaddingBottom() + textHeight * indexText.length() + (indexText.length() - 1) * verticalSpace;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSize, height);
                break;

        }
        return height;
    }

    private int measureWidth(int widthMeasureSpec) {
        int paddingLeft;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paddingLeft = getPaddingStart();
        } else {
            paddingLeft = getPaddingLeft();
        }
        int paddingRight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paddingRight = getPaddingEnd();
        } else {
            paddingRight = getPaddingRight();
        }
        // Width is the widest single glyph plus start and end padding, with the same EXACTLY,
        // AT_MOST and UNSPECIFIED handling as the height.
        int textWidth = getIndexTextWidth();
        int width = paddingLeft + paddingRight + textWidth;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSize, width);
                break;
        }
        return width;
    }

    private int getIndexTextWidth() {
        int textWidth = 0;
        if (!TextUtils.isEmpty(indexText)) {
            float[] widths = new float[indexText.length()];
            paint.getTextWidths(indexText, widths);
            textWidth = (int) Math.ceil(maxWidth(widths));
        }
        return textWidth;
    }

    private float maxWidth(float[] widths) {
        // Float.MIN_VALUE is the smallest positive float, so if every width is 0 it is returned
        // and the caller's ceil turns it into 1.
        float max = Float.MIN_VALUE;
        for (float ch : widths) {
            if (ch > max) {
                max =ch;
            }
        }
        return max;
    }

    /**
     * The view is invalidated so the new highlight shows on the next draw.
     */
    public void setHighlight(long highlight, int highlightColor) {
        this.highlightChar = highlight;
        this.highlightColor = highlightColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(indexText)) {
            return;
        }

        int paddingLeft;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paddingLeft = getPaddingStart();
        } else {
            paddingLeft = getPaddingLeft();
        }
        int paddingRight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paddingRight = getPaddingEnd();
        } else {
            paddingRight = getPaddingRight();
        }
        float availableWidth = getWidth() - paddingLeft - paddingRight;

        float top = getPaddingTop();
        boolean isHightLight = false;
        // The paint color is reset for each char, and once one char has been highlighted the flag
        // stops any later match, so at most one char takes highlightColor.
        for (int i = 0; i < indexText.length(); i++) {
            paint.setColor(textColor);
            if(!isHightLight) {
                if (indexText.charAt(i) == highlightChar) {
                    paint.setColor(highlightColor);
                    isHightLight = true;
                } else {
                    // a '★' highlight always marks the first entry
                    if (highlightChar == '★') {
                        paint.setColor(highlightColor);
                        isHightLight = true;
                    }
                }
            }
            // A glyph as wide as the space or wider starts at the left padding, and a narrower one
            // is centered: a width of 8 in 20 px starts 6 px in. Drawing at top - ascent puts the
            // glyph's ascent line at top. textWidths must match indexText, which holds because
            // setIndex sets both.
            if (textWidths[i] >= availableWidth) {
                canvas.drawText(indexText, i, i + 1, paddingLeft, top - paint.ascent(), paint);
            } else {
                canvas.drawText(indexText, i, i + 1, paddingLeft + (availableWidth - textWidths[i]) /
                        2.f, top - paint.ascent(), paint);
            }
            top += textHeight + verticalSpace;
        }
    }

    /**
     * set the string to be displayed
     */
    public void setIndex(String content) {
        // content must not be null, as its length is read at once; the widths cached here are the
        // ones onDraw uses.
        this.indexText = content;
        textWidths = new float[indexText.length()];
        paint.getTextWidths(indexText, textWidths);
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        char index = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    // A down outside every slot still reaches the listener, with index 0.
                    index = indexAt(y);
                    touchListener.onDown(index, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    index = indexAt(y);
                    // Moves are reported only while a character is found; indexAt returns 0
                    // otherwise.
                    if (index > 0) {
                        touchListener.onMove(index, x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onUp();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the character whose slot contains y, or 0 when the string is empty, y is negative,
     * or y is at or past the view's height. Middle slots are one row plus one full gap, and the
     * last slot runs down to the view's bottom edge, padding included. With a single character
     * only the first-slot rule applies.
     */
    private char indexAt(float y) {
        if (TextUtils.isEmpty(indexText)) {
            return 0;
        }
        char index = 0;

        float top = 0;
        for (int i = 0; i < indexText.length(); i++) {
            if (i == 0) {
                // Slot edges use integer halving, so a verticalSpace of 3 adds 1 px. With
                // textHeight 14, verticalSpace 4 and no padding, the first slots are [0,16),
                // [16,34) and [34,52); the first slot takes in the top padding.
                if (y >= top && y < getPaddingTop() + textHeight + top + verticalSpace / 2) {
                    index = indexText.charAt(i);
                    break;
                }
                top += getPaddingTop() + textHeight + verticalSpace / 2;
            } else if (i >= indexText.length() - 1) {
                if (y >= top && y < getHeight()) {
                    index = indexText.charAt(i);
                }
            } else {
                if (y >= top && y < textHeight + top + verticalSpace) {
                    index = indexText.charAt(i);
                    break;
                }
                top += textHeight + verticalSpace;
            }
        }
        return index;
    }

    /**
     * A null listener turns off all callbacks; touches are still handled by View.
     */
    public void setTouchEventListener(OnIndexTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
