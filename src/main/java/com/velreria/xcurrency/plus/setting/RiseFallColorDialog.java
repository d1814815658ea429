/*
 * Offers two radio options for the rise/fall color style, saves the choice as soon as one is
 * checked, and reports its label and a selection code to a listener. The caller sets the title,
 * labels, selection code and listener before showing the dialog. On creation it looks up and
 * styles its views, fills in the labels, checks the stored option and then attaches listeners. The
 * first option pairs with code 2 and true for LanguageUtil.setRedUpGreenDownSign, the second with
 * code 0 and false; checkSelectedOption and onCheckedChanged both keep this pairing.
 */
package com.velreria.xcurrency.plus.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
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
import com.velreria.xcurrency.plus.util.LanguageUtil;

public class RiseFallColorDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private RadioGroup radioGroup;
    private AppCompatRadioButton option1;
    private AppCompatRadioButton option2;
    private Button cancelButton;

    private String title;
    private String[] optionLabels;
    /**
     * Code 2 means option1 and 0 means option2. Unlike the caller-set value alone, this is also
     * rewritten by onCheckedChanged whenever the user checks an option.
     */
    private int selectedIndex;

    private OnStyleSelectedListener listener;

    public RiseFallColorDialog(Context context) {
        super(context);
        // This layout must provide the same view ids that bindViews looks up, including the
        // currency_values ones.
        View dialogView = LayoutInflater.
                from(getContext()).
                inflate(LayoutRes.red_up_green_down_dialog, null, false);
        setView(dialogView);
    }

    @SuppressLint("RestrictedApi")
    private void bindViews() {
        titleView = (TextView) findViewById(ViewIds.currency_values_title);
        radioGroup = (RadioGroup) findViewById(ViewIds.currency_values_radiogroup);
        option1 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_1);
        option2 = (AppCompatRadioButton) findViewById(ViewIds.currency_values_2);
        cancelButton = (Button) findViewById(ViewIds.currency_values_cancel);

        // Colors pair with the states below by position: the first tints a checked button and the
        // second an unchecked one.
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
        cancelButton.setTextColor(Color.parseColor("#a1a7ab"));
        cancelButton.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
    }

    /**
     * Order matters: populate checks the stored option before listeners exist, so opening the
     * dialog neither saves the sign nor notifies the listener.
     */
    private void setupViews() {
        bindViews();
        populate();
        bindListeners();
    }

    /**
     * Requires setData with at least two labels; labels 0 and 1 go to option1 and option2.
     */
    private void populate() {
        titleView.setText(title);
        option1.setText(optionLabels[0]);
        option2.setText(optionLabels[1]);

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
    }

    public void setOnStyleSelectedListener(OnStyleSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // Saved here, before the listener is told, so it gets the new index.
            LanguageUtil.setRedUpGreenDownSign(getContext(), button == option1);
            // Example: checking option1 saves true, sets selectedIndex to 2 and reports option1's
            // text with 2; checking option2 saves false and reports 0. The uncheck of the other
            // option arrives with checked false and does nothing.
            setSelectedIndex(button == option1 ? 2 : 0);

            if (listener != null) listener.onStyleSelected(button.getText().toString(), selectedIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        WindowManager m = (WindowManager) getContext().
                getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        int width = display.getWidth();

        // Dialog width is 80% of the screen width
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a 1440-pixel display gives (int) (1440 * 0.8) = 1152.
        p.width = (int) (((double) width) * 0.8);
    }

    public void setData(String title, String[] labels) {
        this.title = title;
        this.optionLabels = labels;
    }

    /**
     * Read by checkSelectedOption only while onCreate runs; afterwards, only onCheckedChanged
     * changes what it holds.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public interface OnStyleSelectedListener {
        /**
         * newSelectedstyle receives the code, 2 or 0, that was just stored in selectedIndex.
         */
        void onStyleSelected(String label, int newSelectedstyle);
    }

    public void clearListener() {
        this.listener = null;
    }

    // 0 selects the second option, 2 the first
    private void checkSelectedOption() {
        // Any other value, such as 1, leaves both options unchecked; no listener fires either way,
        // since listeners are attached after this runs.
        switch (selectedIndex) {
            case 0:
                radioGroup.check(option2.getId());
                break;
            case 2:
                radioGroup.check(option1.getId());
                break;
        }
    }
}
