/*
 * Opens the two legal pages of the about screen. Each open method builds an Intent for WebActivity
 * and starts it from the held Context. The Intent carries a localized title and a help URL, which
 * HelpUrls chooses from an index and the Context's language tag. stop cancels any held dialog and
 * drops the Context, so neither open method may run after stop.
 */
package com.velreria.xcurrency.plus.aboutus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.WebActivity;
import com.velreria.xcurrency.plus.util.HelpUrls;
import com.velreria.xcurrency.plus.util.LocaleUtils;

public class AboutUsPresenter extends BasePresenter
        implements AboutUsPresenterContract {

    /**
     * Cleared by stop, and both open methods dereference it.
     */
    private Context context;
    private AlertDialog dialog;

    public AboutUsPresenter(Context context, AboutUsView aboutUsView) {
        this.context = context;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if(dialog != null) {
            dialog.cancel();
        }
        context = null;
    }

    public void openAgreement() {
        Intent intent = new Intent(context, WebActivity.class);
        String title = context.getResources().getString(StringIds.base_service_agreement);
        // KEY_WEB_URL and KEY_WEB_TITLE are the only extras set. openPrivacyPolicy builds the same
        // pair with index 1 and the privacy title.
        intent.putExtra("KEY_WEB_URL", HelpUrls.getHelpUrl(0, LocaleUtils.getLanguageTag(context)));
        intent.putExtra("KEY_WEB_TITLE", title);
        context.startActivity(intent);
    }

    public void openPrivacyPolicy() {
        Intent intent = new Intent(context, WebActivity.class);
        String title = context.getResources().getString(StringIds.base_privacy_policy);
        intent.putExtra("KEY_WEB_URL", HelpUrls.getHelpUrl(1, LocaleUtils.getLanguageTag(context)));
        intent.putExtra("KEY_WEB_TITLE", title);
        context.startActivity(intent);
    }
}
