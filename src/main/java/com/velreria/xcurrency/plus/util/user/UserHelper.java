/*
 * hasUnlimitedCollect ignores its context and returns a private static field that nothing here
 * assigns, so the answer is always false.
 */
package com.velreria.xcurrency.plus.util.user;

import android.content.Context;

/**
 * The user's entitlements. The app has no account or purchase service here, so no user has the
 * unlimited favourites quota.
 */
public class UserHelper {

    private static boolean unlimitedCollect;

    public static boolean hasUnlimitedCollect(Context context) {
        return unlimitedCollect;
    }
}
