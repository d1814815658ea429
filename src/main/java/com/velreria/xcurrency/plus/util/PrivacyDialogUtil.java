/*
 * Shows a terms-of-service and privacy consent dialog whose state is kept in preferences under a
 * key prefixed by a package timestamp. showPrivacyDialog picks the timestamp by channel, and
 * createPrivacyDialog checks the stored flag and builds the dialog. buildAgreementText and
 * linkifySpan make the message with two tappable links, and agreeing writes false under the same
 * prefix so later checks skip the dialog. A new timestamp means a fresh key, whose default is to
 * show again.
 */
package com.velreria.xcurrency.plus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.WebActivity;
import com.velreria.xcurrency.plus.ui.LinkStyleSpan;
import com.velreria.xcurrency.plus.ui.TextDialog;

public class PrivacyDialogUtil {

    public static TextDialog showPrivacyDialog(Activity activity, String channel, TextDialog.TextDialogListener listener) {
        TextDialog textDialog;
        // On the "googleplay" channel the install time is used, so consent lasts for the install;
        // other channels use the last update time, so each update asks again.
        if (TextUtils.equals(channel, "googleplay")) {
            textDialog = createPrivacyDialog(activity, getFirstInstallTime(activity), listener);
        } else {
            textDialog = createPrivacyDialog(activity, getLastUpdateTime(activity), listener);
        }
        return textDialog;
    }

    /**
     * 根据保存的状态决定是否弹出服务条款与隐私政策对话框，不弹出时返回 null
     */
    public static TextDialog createPrivacyDialog(Activity activity, String prefix, TextDialog.TextDialogListener listener) {
        // A false flag means consent was already recorded for this prefix, so callers get null and
        // must handle having no dialog.
        if (!isPrivacyDialogShown(activity, prefix)) {
            return null;
        }
        String positive = activity.getString(StringIds.xc_app_open_protocol_agree);
        String negative = activity.getString(StringIds.xc_app_open_protocol_notinuse);
        SpannableStringBuilder message = buildAgreementText(activity);
        // The title is empty, the positive button shows the agree text, and the negative button
        // shows the decline text.
        TextDialog textDialog = new TextDialog(activity, "", message, positive, negative);
        textDialog.enableMessageLinks();
        textDialog.setMessageTextSize(14);
        // Touching outside the dialog cannot dismiss it, so the user has to pick a button.
        textDialog.setCanceledOnTouchOutside(false);
        textDialog.setOkButtonTextColor(Color.parseColor("#4692ff"));

        // Agreeing records the consent under the same prefix, so the dialog is not shown again.
        textDialog.setListener(new TextDialog.TextDialogListener() {
            @Override
            public void onOk() {
                setPrivacyDialogShown(activity, false, prefix);
                listener.onOk();
            }

            @Override
            public void onCancel() {
                // Declining stores nothing, so the dialog is shown again on the next check.
                listener.onCancel();
            }
        });

        textDialog.show();

        return textDialog;
    }

    /**
     * 拼接带有服务条款和隐私政策链接的提示文字
     */
    private static SpannableStringBuilder buildAgreementText(Context context) {
        // The base text is followed by the service link, a line break, then the privacy link.
        String content = context.getResources().getString(StringIds.plus_service_privacy);
        String service = context.getResources().getString(StringIds.plus_mini_service);
        SpannableString serviceSpan = linkifySpan(service, 0, service.length(), new ClickableSpan() {
            @Override public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                String title = context.getResources().getString(StringIds.base_service_agreement);
                // Index 0 is paired with the service-agreement title and index 1 with the
                // privacy-policy title, each resolved for the current language tag and opened in
                // WebActivity.
                intent.putExtra("KEY_WEB_URL", HelpUrls.getHelpUrl(0,
                    LocaleUtils.getLanguageTag(context)));
                intent.putExtra("KEY_WEB_TITLE", title);
                context.startActivity(intent);
            }
        });
        String privacy = context.getResources().getString(StringIds.plus_mini_privacy);
        SpannableString privacySpan = linkifySpan(privacy, 0, privacy.length(), new ClickableSpan() {
            @Override public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                String title = context.getResources().getString(StringIds.base_privacy_policy);
                intent.putExtra("KEY_WEB_URL", HelpUrls.getHelpUrl(1,
                    LocaleUtils.getLanguageTag(context)));
                intent.putExtra("KEY_WEB_TITLE", title);
                context.startActivity(intent);
            }
        });
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder
            .append(serviceSpan)
            .append("\n")
            .append(privacySpan);

        return spannableStringBuilder;
    }

    public static SpannableString linkifySpan(String text, int start, int end, ClickableSpan listener) {
        SpannableString ss = new SpannableString(text);
        // The click, link-style and colour spans all cover [start, end); EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside them.
        ss.setSpan(listener, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new LinkStyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#347cff")), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The key is the prefix plus a fixed suffix, so prefix "123" gives
     * "123_KEY_SHOW_SERVICE_PRIVACY_DIALOG_STATUS".
     */
    public static boolean isPrivacyDialogShown(Context context, String prefix) {
        // getBooleanOrTrue defaults to true, so a key never written means the dialog should still show.
        return PreferenceHelper.getBooleanOrTrue(context, prefix + "_KEY_SHOW_SERVICE_PRIVACY_DIALOG_STATUS");
    }

    public static void setPrivacyDialogShown(Context context, boolean state, String prefix) {

        PreferenceHelper.putBoolean(context, prefix + "_KEY_SHOW_SERVICE_PRIVACY_DIALOG_STATUS", state);
    }

    public static String getLastUpdateTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // lastUpdateTime is milliseconds since the epoch, written here as a decimal string.
            return String.valueOf(packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package is not found the prefix is "", so the key is just the suffix starting
        // with an underscore.
        return "";
    }

    public static String getFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
