/*
 * Restyles a support SearchView once its layout is inflated. ButterKnife binds its inner plate,
 * icon, text field and clear button. setupViews then keeps the view expanded, hides the search
 * icon and sets its colors, text, hint, font, cursor and clear icon. openSearch and closeSearch
 * show and hide it; closeSearch first hides the keyboard and logs the typed text, then clears it.
 * unbindViews releases the bindings and does nothing if binding never ran.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import lib.base.ui.util.DensityUtil;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.KeyboardUtil;

import java.lang.reflect.Field;

public class ChooseCurrencySearchView extends android.support.v7.widget.SearchView {
    @BindView(R.id.search_plate)
    View underline;

    @BindView(R.id.search_mag_icon)
    ImageView searchViewIcon;

    @BindView(R.id.search_src_text)
    EditText editText;

    @BindView(R.id.search_close_btn)
    ImageView closeButton;

    private Unbinder unbinder;

    public ChooseCurrencySearchView(Context context) {
        this(context, null);
    }

    public ChooseCurrencySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseCurrencySearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before setupViews, which uses every bound field.
        unbinder = ButterKnife.bind(this, this);
        setupViews();
    }

    public void unbindViews() {
        if (null != unbinder)
            unbinder.unbind();
    }

    private void clearText() {
        editText.setText("");
    }

    private void setupViews() {
        // Puts the view in its expanded state right away, together with
        // setIconifiedByDefault(false) below.
        onActionViewExpanded();

        setIconifiedByDefault(false);
        setBackgroundColor(Color.WHITE);
        searchViewIcon.setVisibility(View.INVISIBLE);
        setSubmitButtonEnabled(true);
        editText.setTextSize(20);
        editText.setTextColor(Color.parseColor("#2b3038"));
        editText.setHint(StringIds.currency_name_country);
        editText.setHintTextColor(Color.parseColor("#cbcfd3"));
        editText.setTextSize(16);
        editText.setTypeface(FontUtil.getDefaultFont());

        // replace the cursor drawable through the hidden TextView field
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, DrawableRes.plus_shape_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeButton.setImageResource(DrawableRes.plus_search_ic_clear);

        closeButton.setPadding(closeButton.getPaddingLeft(), closeButton.getPaddingTop(),
                -DensityUtil.dpToPx(getContext(), 5.0F), closeButton.getPaddingBottom());
    }

    public void hideKeyboard() {
        // getContext() must be an Activity here, or the cast throws ClassCastException.
        KeyboardUtil.hideKeyboard((Activity) getContext(), editText);
    }

    public void closeSearch() {
        hideKeyboard();
        // The text is read for logging before clearText empties it; in the other order an empty
        // string would be logged.
        AnalyticsEvents.logCalculatorSearchContent(editText.getText().toString());
        setVisibility(View.GONE);
        clearText();
        setClickable(false);
    }

    public void openSearch() {
        this.setVisibility(View.VISIBLE);
        this.setIconified(false);
        this.setClickable(true);
    }
}
