/*
 * Shows the upgrade prompt. The constructor inflates the layout and binds its views.
 * loadUpgradeInfo fills the views from the config string saved by AppConfigStore, but only when
 * its upgrade section targets the key given at construction. onCreate runs on first show, styles
 * the buttons and hooks up clicks. The upgrade button opens the app's store page through
 * MarketUtils, and cancel cancels the dialog. UpgradeAppPresenter calls loadUpgradeInfo before
 * each show and shows the dialog only when it returns true.
 */
package com.velreria.xcurrency.plus.appconfig;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.util.AppConfigStore;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.GsonProvider;
import com.velreria.xcurrency.plus.util.MarketUtils;

/**
 * Upgrade prompt filled from the stored app config. When the upgrade is enforced there is no
 * cancel button, no outside-touch or back cancel, and the upgrade button leaves the dialog open.
 */
public class UpgradeAppDialog extends CenteredDialog implements View.OnClickListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.txtVersion)
    TextView txtVersion;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.upgrade)
    TextView upgradeTextView;
    @BindView(R.id.cancel)
    TextView cancelTextView;

    private UpgradeInfo upgradeInfo;
    /**
     * Compared with UpgradeInfo.way, and a config whose way differs yields no prompt.
     */
    private String upgradeKey;

    public UpgradeAppDialog(Context context, String key) {
        super(context);

        View contentView = LayoutInflater.from(getContext())
                .inflate(LayoutRes.plus_dialog_upgrade, null);
        setContentView(contentView);
        // Binding here rather than in onCreate lets loadUpgradeInfo set the texts before the
        // dialog is first shown.
        ButterKnife.bind(this, contentView);
        upgradeKey = key;
    }

    public boolean loadUpgradeInfo() {
        String appConfig = AppConfigStore.getAppConfig(getContext());
        if (!TextUtils.isEmpty(appConfig)) {
            Gson gson = GsonProvider.getInstance().getGson();
            // The config is parsed again on every call, so each call reflects the most recently
            // saved string.
            AppConfig config = gson.fromJson(appConfig, AppConfig.class);
            this.upgradeInfo = config.upgrade;
            // TextUtils.equals treats two nulls as equal, so a null key matches an upgrade that
            // has no way.
            if (this.upgradeInfo != null && TextUtils.equals(upgradeKey, upgradeInfo.way)) {
                title.setText(upgradeInfo.title);
                txtVersion.setText(upgradeInfo.version);
                description.setText(upgradeInfo.text);
                upgradeTextView.setText(upgradeInfo.okButtonText);
                cancelTextView.setText(getContext().getResources().getString(StringIds.plus_cancel));
                if (upgradeInfo.isEnforced()) {
                    // 强制更新时，取消按钮不可见
                    cancelTextView.setVisibility(View.GONE);
                } else {
                    cancelTextView.setVisibility(View.VISIBLE);
                }
                // Back cancels only an upgrade that is not enforced.
                setCancelable(!upgradeInfo.isEnforced());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == upgradeTextView) {
            if (upgradeInfo != null) {
                // Passes the app's own package name and the market package that
                // MarketUtils.getMarketPackage returns for this Context.
                MarketUtils.openMarketDetail(getContext(), getContext().getPackageName(), MarketUtils.getMarketPackage(getContext()));
                // 未强制更新时
                if (!upgradeInfo.isEnforced()) {
                    dismiss();
                }
            }
        } else if (v == cancelTextView) {
            // Unlike the dismiss above, cancel also fires any cancel listener.
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setTypeface(FontUtil.getLocalizedFont());
        // Lets a long description scroll inside its TextView.
        description.setMovementMethod(new ScrollingMovementMethod());

        upgradeTextView.setBackgroundDrawable(
                getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));

        cancelTextView.setBackgroundDrawable(
                getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));

        upgradeTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        // Set on every creation whatever the enforce flag, so outside touches never cancel this
        // dialog.
        setCanceledOnTouchOutside(false);
    }
}
