/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager, and
 * does nothing when that service is unavailable.
 */
package com.velreria.xcurrency.plus.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void showKeyboard(Activity context, EditText editText) {
        // The field is made focusable in touch mode and given focus before showSoftInput is called
        // on it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // The keyboard is first hidden for the field's window and then requested again for the
            // field itself.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            inputManager.showSoftInput(editText, 0);
        }
    }

    public static void hideKeyboard(Activity context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

}
