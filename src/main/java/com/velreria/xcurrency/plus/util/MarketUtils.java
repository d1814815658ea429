/*
 * Finds an installed app store and opens this app's listing in it. getMarketPackage first scans
 * system package names and then falls back to the app-market category query. The package it
 * returns can be passed to openMarketDetail as the market.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    private static String findMarketPackage(Context context) {
        if (context == null) {
            return null;
        }

        String pkgName = null;
        String tempPkg = null;
        // A null context already returned null above, so this list is never null, and it holds
        // only system apps.
        List<String> apps = listSystemPackages(context);
        int len = apps.size();

        for (int i = 0; i < len; i++) {
            tempPkg = apps.get(i);
            if (TextUtils.isEmpty(tempPkg)) {
                continue;
            }
            // A name containing market, or equal to either listed package, ends the search at
            // once. The next check only remembers a match and keeps scanning, so a later hit of
            // either kind replaces it.
            if (tempPkg.contains("market")
                    || tempPkg.equals("com.sec.android.app.samsungapps")
                    || tempPkg.equals("com.meizu.mstore")) {
                pkgName = tempPkg;
                break;
            }
            if (tempPkg.equals("com.smartisanos.appstore")
                    || tempPkg.equals("com.bbk.appstore")) {
                pkgName = tempPkg;
            }
        }

        return pkgName;
    }

    private static String findSystemMarketPackage(Context context) {
        if (context == null) {
            return null;
        }

        String pkgName = null;
        String pName = null;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);

        PackageManager pManager = context.getPackageManager();
        // Only activities declaring ACTION_MAIN with CATEGORY_APP_MARKET are considered, and the
        // first one from a system app wins; an empty result leaves null.
        List<ResolveInfo> appList = pManager.queryIntentActivities(intent, 0);
        if (appList != null && appList.size() != 0) {
            for (int i = 0, len = appList.size(); i < len; i++) {
                try {
                    ResolveInfo info = appList.get(i);
                    pName = info.activityInfo.packageName;
                    if (TextUtils.isEmpty(pName)) {
                        continue;
                    }
                    if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        pkgName = pName;
                        Log.e("pkgName", "getSystemMarket: " + pName + "\n");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pkgName;
    }

    private static List<String> listSystemPackages(Context context) {
        if (context == null) {
            return null;
        }

        List<String> sysApps = new ArrayList<String>();
        final PackageManager pManager = context.getPackageManager();
        List<PackageInfo> apps = pManager.getInstalledPackages(0);
        for (int i = 0, s = apps.size(); i < s; i++) {
            PackageInfo info = apps.get(i);
            String packageName = null;
            try {
                packageName = info.packageName;
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }

                // Only packages flagged FLAG_SYSTEM are kept, so the name scan never returns a
                // store the user installed.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    sysApps.add(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sysApps;
    }

    public static String getMarketPackage(Context context) {
        // The name scan takes precedence, and the category query runs only when it found nothing;
        // null comes back when both fail.
        String pkg = findMarketPackage(context);
        if (pkg == null) {
            pkg = findSystemMarketPackage(context);
        }
        return pkg;
    }

    public static void openMarketDetail(Context context, String appId, String market) {
        try {
            if (TextUtils.isEmpty(appId)) {
                return;
            }

            String url = "market://details?id=" + appId;
            Uri uri;
            // One store package gets a web detail address instead of the market scheme. Every
            // other value, empty included, uses the market details URI with the app id.
            if (!TextUtils.isEmpty(market) && market.equals("com.sec.android.app.samsungapps")) {
                uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
            } else {
                uri = Uri.parse(url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(market)) {
                // With a market set, the intent is limited to that app; without one, any handler
                // of the URI may be offered.
                intent.setPackage(market);
            }
            // NEW_TASK allows starting from a non-activity context. A missing handler throws
            // inside the try and is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
