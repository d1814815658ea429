/*
 * Builds a four-column KeyboardView in a Robolectric activity with the calculator keys and their
 * sixteen icons, and lays it out in a 400 by 400 frame. It checks that a click or long click on a
 * cell reaches the OnKeyListener with the cell's position. The listener maps that position back to
 * a label through getCurrentNumberList. The main looper is idled after attaching, so the cells
 * exist and have their size before they are counted and pressed.
 */
package com.velreria.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.velreria.xcurrency.plus.util.AppResources;
import com.velreria.xcurrency.plus.util.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {

    @Test
    public void clickAndLongClickReportTheCellsLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final KeyboardView keyboardView = new KeyboardView(activity);
        // As MainView.setupKeyboard does, with the icons CalculatorPresenter.initKeyboard names.
        String[] iconNames = {"7", "8", "9", "11", "4", "5", "6", "12", "1", "2", "3", "13", "15", "0", "16", "14"};
        Drawable[] icons = new Drawable[16];
        for (int i = 0; i < 16; i++) {
            // Icons are looked up by resource name, so a missing name fails here rather than
            // showing later as an empty cell.
            icons[i] = AppResources.getDrawableByName(activity, "plus_keyboard_ic_" + iconNames[i]);
            assertEquals(true, icons[i] != null);
        }
        keyboardView.setNumColumns(4);
        keyboardView.setKeys(KeyboardKeys.CALCULATOR, icons);
        keyboardView.setKeyCodePressedColor(ColorUtils.withAlpha(Color.parseColor("#cccccc"), 0.29f));
        final List<String> clicked = new ArrayList<>();
        final List<String> longClicked = new ArrayList<>();
        keyboardView.setListener(new KeyboardAdapter.OnKeyListener() {
            @Override
            public void onKeyClick(int position) {
                // Mapping the position through getCurrentNumberList tests the labels as the view
                // itself holds them.
                clicked.add(keyboardView.getCurrentNumberList()[position]);
            }

            @Override
            public void onKeyLongClick(int position) {
                longClicked.add(keyboardView.getCurrentNumberList()[position]);
            }
        });
        activity.setContentView(keyboardView, new FrameLayout.LayoutParams(400, 400));
        ShadowLooper.idleMainLooper();

        assertEquals(16, keyboardView.getChildCount());
        View seven = keyboardView.getChildAt(0).findViewById(KeyCodeRes.key_code);
        // 400 px split over four columns gives each cell 100 px.
        assertEquals(100, keyboardView.getChildAt(0).getLayoutParams().width);
        seven.performClick();
        // Cell 3 ends the first row, and its label is the division sign.
        View divide = keyboardView.getChildAt(3).findViewById(KeyCodeRes.key_code);
        divide.performClick();
        // Cell 14 is the third cell of the last row, labelled del. It is long-clicked only, so it
        // shows up in longClicked and not in clicked.
        View del = keyboardView.getChildAt(14).findViewById(KeyCodeRes.key_code);
        del.performLongClick();

        assertEquals(List.of("7", "÷"), clicked);
        assertEquals(List.of("del"), longClicked);
    }
}
