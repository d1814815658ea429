/*
 * Shows a dialog with a title, seven radio options and a cancel button, and reports the text of
 * the option the user checks. Callers must call setValues with at least seven labels, and may call
 * setCheckedIndex, before the dialog is first shown, because onCreate reads both. onCreate loads
 * the typeface, then setup binds the views, fills the labels and checks the stored option, and
 * only then attaches listeners, so the initial check never reaches the listener. A choice goes out
 * through CryptoCurrencyListener.onSelected, and the cancel button only dismisses. The window
 * width is set to 80% of the screen width.
 */
package com.velreria.xcurrency.plus.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.util.ColorUtils;

/**
 * The dialog is its own checked-change listener for all seven options.
 */
public class CryptoCurrencyDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {

    private AppCompatRadioButton option1;
    private AppCompatRadioButton option2;
    private AppCompatRadioButton option3;
    private AppCompatRadioButton option4;
    private AppCompatRadioButton option5;
    private AppCompatRadioButton option6;
    private AppCompatRadioButton option7;

    private TextView titleView;
    private Button cancelButton;

    private RadioGroup radioGroup;

    private String title;
    private String[] values;
    /**
     * This holds a stored setting, not a position: checkSelected maps 0, 2, ... 12 to the seven
     * options, and if it is never set, 0 checks the first option.
     */
    private int checkedIndex;

    /**
     * Loaded in onCreate before setup, because bindViews applies it to every option.
     */
    private Typeface typeface;

    public interface CryptoCurrencyListener {
        void onSelected(String value);
    }

    /**
     * May stay null, and onCheckedChanged then drops the selection.
     */
    private CryptoCurrencyListener listener;

    public CryptoCurrencyDialog(Context context) {
        super(context);
        // The layout is inflated with no parent and passed to setView before the dialog is
        // created, so findViewById in bindViews finds its children once onCreate runs.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.currency_values_cypto_dialog, null, false);
        setView(view);
    }

    @SuppressLint("RestrictedApi")
    private void bindViews() {
        titleView = (TextView) findViewById(ViewIds.currency_values_title);

        radioGroup = (RadioGroup) findViewById(ViewIds.currency_values_radiogroup);

        option1 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_1);
        option2 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_2);
        option3 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_3);
        option4 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_4);
        option5 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_5);
        option6 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_6);
        option7 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_7);
        cancelButton = (Button) findViewById(ViewIds.currency_values_cancel);

        option1.setTypeface(typeface);
        option2.setTypeface(typeface);
        option3.setTypeface(typeface);
        option4.setTypeface(typeface);
        option5.setTypeface(typeface);
        option6.setTypeface(typeface);
        option7.setTypeface(typeface);

        // colors[i] pairs with states[i]: the first color tints a checked button and the second an
        // unchecked one.
        int[] colors = new int[]{Color.parseColor("#2b3038"), Color.parseColor("#cbcfd3")};
        int[][] states = new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}};

        ColorStateList stateList = new ColorStateList(states, colors);
        option1.setSupportButtonTintList(stateList);
        option2.setSupportButtonTintList(stateList);
        option3.setSupportButtonTintList(stateList);
        option4.setSupportButtonTintList(stateList);
        option5.setSupportButtonTintList(stateList);
        option6.setSupportButtonTintList(stateList);
        option7.setSupportButtonTintList(stateList);

        cancelButton.setTextColor(Color.parseColor("#a1a7ab"));
        cancelButton.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
    }

    /**
     * The order matters: options are filled and checked before listeners are attached, so setting
     * the initial selection does not call onSelected.
     */
    private void setup() {
        bindViews();
        fillViews();
        bindListeners();
    }

    private void fillViews() {
        titleView.setText(title);

        // Indexes 0 to 6 are read, so an array shorter than seven throws
        // ArrayIndexOutOfBoundsException here, and a null array throws NullPointerException.
        option1.setText(buildLabel(values[0]));
        option2.setText(buildLabel(values[1]));
        option3.setText(buildLabel(values[2]));
        option4.setText(buildLabel(values[3]));
        option5.setText(buildLabel(values[4]));
        option6.setText(buildLabel(values[5]));
        option7.setText(buildLabel(values[6]));

        checkSelected();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        option1.setOnCheckedChangeListener(this);
        option2.setOnCheckedChangeListener(this);
        option3.setOnCheckedChangeListener(this);
        option4.setOnCheckedChangeListener(this);
        option5.setOnCheckedChangeListener(this);
        option6.setOnCheckedChangeListener(this);
        option7.setOnCheckedChangeListener(this);
    }

    public void setListener(CryptoCurrencyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The RadioGroup unchecks the old button and checks the new one, so this method runs twice
        // per change, and only the checked call is passed on. The listener gets the label's plain
        // text without its color spans, not an index.
        if (isChecked) {
            if (listener != null) {
                listener.onSelected(buttonView.getText().toString());

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setup, since bindViews applies the typeface to the options.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DINRoundPro-Regular.otf");
        setup();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The attributes object is edited in place. On a screen 1080 pixels wide, the width
        // becomes (int) 864.0 = 864.
        layoutParams.width = (int) (screenWidth * 0.8);
    }

    /**
     * Colors the text from its start up to the first space at 87% black, and from the first double
     * space to the end at 32% black. For "AB  cd", indexOf(" ") and indexOf("  ") are both 2, so
     * "AB" is dark and "  cd" is light. A value with no space or no double space gives -1, and
     * setSpan throws.
     */
    private CharSequence buildLabel(String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        builder.setSpan(new ForegroundColorSpan(ColorUtils.withAlpha(Color.BLACK, 0.87f)), 0, value.indexOf(" "),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ColorUtils.withAlpha(Color.BLACK, 0.32f)), value.indexOf("  "), value.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Stores the array reference; it is read only when the dialog is first created, in fillViews.
     */
    public void setValues(String title, String[] data) {
        this.title = title;
        this.values = data;
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    // Stored values go in steps of two, one step per option.
    private void checkSelected() {
        // Any value other than these seven even ones, including odd and negative numbers, leaves
        // no option checked.
        switch (checkedIndex) {
            case 0:
                radioGroup.check(option1.getId());
                break;
            case 2:
                radioGroup.check(option2.getId());
                break;
            case 4:
                radioGroup.check(option3.getId());
                break;
            case 6:
                radioGroup.check(option4.getId());
                break;
            case 8:
                radioGroup.check(option5.getId());
                break;
            case 10:
                radioGroup.check(option6.getId());
                break;
            case 12:
                radioGroup.check(option7.getId());
                break;
            default:
                break;
        }
    }
}
