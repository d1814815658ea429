/*
 * Shows a titled dialog with five radio options whose labels are drawn in two shades, split at
 * each label's first "0", and reports the checked option's plain text to a listener. The caller
 * sets data, the selection code and the listener before showing it. On creation the dialog loads
 * the typeface, looks up and styles its views, builds the spanned labels, checks the stored option
 * and attaches listeners last. Cancel only dismisses, and what the user checks is never written
 * back to selectedIndex.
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
import android.view.Display;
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

public class CurrencyValuesSpannedDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private RadioGroup radioGroup;
    private AppCompatRadioButton option1;
    private AppCompatRadioButton option2;
    private AppCompatRadioButton option3;
    private AppCompatRadioButton option4;
    private AppCompatRadioButton option5;
    private Button cancelButton;

    private String titleText;
    /**
     * Plain label strings; the two-shade spans are built from them in populate, and these strings
     * are never changed.
     */
    private String[] optionLabels;
    /**
     * Selection code read by checkSelectedOption: 0, 2, 4, 6 or 8 pick options one to five in
     * order.
     */
    private int selectedIndex;
    private Typeface typeface;

    /**
     * Null until set; onCheckedChanged tests for null before calling it.
     */
    private OnValueSelectedListener listener;

    public CurrencyValuesSpannedDialog(Context context) {
        super(context);
        // The view is only inflated here; lookups wait for onCreate, because the dialog's
        // findViewById finds these views only once AlertDialog has installed its content there.
        View dialogView = LayoutInflater.
                from(getContext()).
                inflate(LayoutRes.currency_values_dialog, null, false);
        setView(dialogView);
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
        cancelButton = (Button) findViewById(ViewIds.currency_values_cancel);

        // Colors pair with the states below by position: the first tints a checked button and the
        // second an unchecked one, since the negated attribute matches when state_checked is
        // absent.
        int[] colors = new int[]
                {
                        Color.parseColor("#2b3038"),
                        Color.parseColor("#cbcfd3")
                };
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        ColorStateList colorList = new ColorStateList(states, colors);
        option1.setSupportButtonTintList(colorList);
        option2.setSupportButtonTintList(colorList);
        option3.setSupportButtonTintList(colorList);
        option4.setSupportButtonTintList(colorList);
        option5.setSupportButtonTintList(colorList);
        option1.setTypeface(typeface);
        option2.setTypeface(typeface);
        option3.setTypeface(typeface);
        option4.setTypeface(typeface);
        option5.setTypeface(typeface);
        cancelButton.setTextColor(Color.parseColor("#a1a7ab"));
        cancelButton.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
    }

    /**
     * Order matters: populate checks the stored option before bindListeners attaches this class,
     * so that first check is not reported to the listener as a user choice.
     */
    private void setupViews() {
        bindViews();
        populate();
        bindListeners();
    }

    /**
     * Requires setData to have run with at least five labels, and each label must contain a "0"
     * for formatLabel to find its split point.
     */
    private void populate() {
        titleView.setText(titleText);
        option1.setText(formatLabel(optionLabels[0]));
        option2.setText(formatLabel(optionLabels[1]));
        option3.setText(formatLabel(optionLabels[2]));
        option4.setText(formatLabel(optionLabels[3]));
        option5.setText(formatLabel(optionLabels[4]));

        checkSelectedOption();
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
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            if (listener != null) listener.onValueSelected(button.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The typeface must exist before setupViews, because bindViews applies it to every option.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DINRoundPro-Regular.otf");
        setupViews();

        WindowManager m = (WindowManager) getContext().
                getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        // The raw display width in pixels; for example, 720 gives a dialog width of (int) (720 *
        // 0.8) = 576.
        int width = display.getWidth();

        // Dialog width is 80% of the screen width
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (((double) width) * 0.8);
    }

    // Text before the first "0" is dark, the rest from it on is faded
    private CharSequence formatLabel(String label) {
        // Example: for "1,000" the first "0" is at index 2, so "1," gets the 0.87-alpha black and
        // "000" the 0.32-alpha black. Without any "0", indexOf returns -1, which is not a valid
        // span end, so every label must contain one.
        SpannableStringBuilder sb = new SpannableStringBuilder(label);
        ForegroundColorSpan fcs = new ForegroundColorSpan(
                ColorUtils.withAlpha(Color.BLACK, 0.87f));
        sb.setSpan(fcs, 0, label.indexOf("0"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A fresh span object is required, because setting the same span instance again would move
        // it to the new range instead of adding a second one.
        fcs = new ForegroundColorSpan(
                ColorUtils.withAlpha(Color.BLACK, 0.32f));
        sb.setSpan(fcs, label.indexOf("0"), label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    public void setData(String title, String[] labels) {
        this.titleText = title;
        this.optionLabels = labels;
    }

    public void setSelectedIndex(int index) {
        // Only read when onCreate runs, so changing it after the dialog has been created does not
        // move the check.
        this.selectedIndex = index;
    }

    // Selection values map to the options in steps of two
    private void checkSelectedOption() {
        // Example: 8 checks option5. Any value that is odd or outside 0 to 8 matches no case and
        // leaves no option checked by this method.
        switch (selectedIndex) {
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
        }
    }

    public interface OnValueSelectedListener {
        void onValueSelected(String value);
    }
}
