/*
 * Looks only at the decor view's direct children and compares their ids with the platform's
 * navigationBarBackground id.
 */
package lib.base.ui.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Tells whether the navigation bar is shown, from the window's decor view: while the bar is shown,
 * the decor holds a visible navigationBarBackground view.
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Activity activity, Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            View child = decorView.getChildAt(i);
            // Both the id and VISIBLE must match, so a bar that is present but invisible or gone
            // counts as absent.
            if (child.getId() == android.R.id.navigationBarBackground && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        // Also false when no child carries that id.
        return false;
    }
}
