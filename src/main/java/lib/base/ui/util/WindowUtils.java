/*
 * fitStatusBar makes the window paint a transparent status bar itself, then calls setStatusBarMode
 * to lay content under the bar. Finally it marks the view to fit system windows and requests
 * insets again. setStatusBarMode alone only sets the decor's system UI flags.
 */
package lib.base.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar helper: the layout is drawn under a transparent status bar, and the given view takes
 * the status bar's height as padding so its content starts below it.
 */
public class WindowUtils {

    /**
     * Makes the status bar transparent with dark icons and lets the view fit the system windows;
     * a view that overrides fitSystemWindows sees the insets there.
     */
    public static void fitStatusBar(Activity activity, View view) {
        Window window = activity.getWindow();
        // The translucent flag is cleared before the window takes over drawing the bar background,
        // so only the transparent colour set below shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setStatusBarMode(activity, true);
        view.setFitsSystemWindows(true);
        // Requests the insets again so fitsSystemWindows, set just above, applies now rather than
        // at the next inset change.
        view.requestApplyInsets();
    }

    /**
     * Keeps the layout under the status bar; light gives dark icons for a light background (API 23
     * and above), otherwise the icons are light.
     */
    public static void setStatusBarMode(Activity activity, boolean light) {
        // setSystemUiVisibility replaces any earlier flags, so passing false also clears a
        // previous light-status-bar flag.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Below API 23 the light flag is never added, so the icons stay light even when light is
        // true.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
