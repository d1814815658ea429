/*
 * Builds the main screen from one layout of stacked panels and wires them together. The calculator
 * reports slides and picks through MainViewListener; the activity then opens the chooser or the
 * rate details and remembers which calculator row asked, so a later close or pick goes back to
 * that row. It also starts the located-currency lookup, the location permission request, the
 * upgrade check and the privacy prompt. On back it asks each panel in turn to close before
 * leaving, and it releases every panel and helper in onDestroy.
 */
package com.velreria.xcurrency.plus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.location.LocationHelper;
import base.lib.currency.Currency;

import com.velreria.xcurrency.plus.appconfig.UpgradeAppPresenter;
import com.velreria.xcurrency.plus.calculator.choosecurrency.ChooseCurrencyView;
import com.velreria.xcurrency.plus.calculator.main.MainView;
import com.velreria.xcurrency.plus.calculator.ratedetails.RateDetailView;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.realrate.main.RealRateView;
import com.velreria.xcurrency.plus.realrate.search.RealRateSearchView;
import com.velreria.xcurrency.plus.ui.TextDialog;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.LocatedCurrencyFinder;
import com.velreria.xcurrency.plus.util.PermissionUtils;
import com.velreria.xcurrency.plus.util.PrivacyDialogUtil;

import java.util.List;

/**
 * The launcher: one layout holding the live-rates screen, its search panel, the calculator, the
 * currency chooser and the rate details, each shown over the live rates when opened.
 */
public class MainActivity extends AppCompatActivity implements MainView.MainViewListener,
        UpgradeAppPresenter.UpgradeListener {

    /** The key of this screen's upgrade prompt: the config's upgrade "way". */
    private static final String UPGRADE_KEY = "main";

    private RealRateView realRateView;
    private RealRateSearchView realRateSearchView;
    private MainView mainView;
    private ChooseCurrencyView chooseCurrencyView;
    private RateDetailView rateDetailView;
    /**
     * The calculator row that was slid right; the chooser's pick and its dismiss both act on this
     * row.
     */
    private int rightSlideIndex;
    /**
     * The row that was slid left; it is closed again when the rate details are dismissed.
     */
    private int leftSlideIndex;
    private LocatedCurrencyFinder locatedCurrencyFinder;
    private UpgradeAppPresenter upgradeAppPresenter;
    /**
     * Kept so its own OK button can dismiss it; onDestroy checks it for null before dismissing.
     */
    private TextDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the views inflated below are built under the saved
        // language.
        LocaleUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_main);
        realRateView = (RealRateView) findViewById(ViewIds.real_rate_view);
        realRateSearchView = (RealRateSearchView) findViewById(ViewIds.real_rate_search_view);
        mainView = (MainView) findViewById(ViewIds.main_view);
        chooseCurrencyView = (ChooseCurrencyView) findViewById(ViewIds.choose_currency_view);
        rateDetailView = (RateDetailView) findViewById(ViewIds.rate_detail_view);
        // mainView is set up first because realRateView.init below receives it, together with the
        // search panel that was just linked.
        mainView.initViews();
        mainView.setListener(this);
        realRateSearchView.setRateView(realRateView);
        realRateView.init(savedInstanceState, mainView, realRateSearchView);
        chooseCurrencyView.init();
        chooseCurrencyView.setListener(new ChooseCurrencyView.ChooseCurrencyListener() {
            @Override
            public void onSelected(List<String> selectedCurrencies, Currency selectedCurrency) {
                // The pick replaces the currency of the row that opened the chooser;
                // selectedCurrencies is not used here.
                mainView.updateRate(selectedCurrency, rightSlideIndex);
            }

            @Override
            public void onDismissed() {
                mainView.closeItem(rightSlideIndex);
            }
        });
        rateDetailView.setupViews();
        rateDetailView.setListener(new RateDetailView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The row whose left slide opened the details slides back.
                mainView.closeItem(leftSlideIndex);
                // Opened from the live rates, closing gives the drawer back, as the chooser's close does.
                if (mainView.getVisibility() != View.VISIBLE && realRateSearchView.getVisibility() != View.VISIBLE) {
                    DrawerManager.getInstance().setDrawerEnabled(true);
                }
            }
        });
        // A home-screen widget's tap tells which widget opened the app (1 switch, 2 price change).
        if (getIntent().getBooleanExtra("START_BY_WIDGET", false)) {
            if (getIntent().getIntExtra("WIDGET_TYPE", 0) == 1) {
                AnalyticsEvents.widgetSwitchOpenApp();
            } else {
                AnalyticsEvents.widgetQuoteChangeOpenApp();
            }
        }
        // Runs from the view's message queue once the window is attached, not inside onCreate. The
        // finder below relies on this and skips its own refresh before layout.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mainView.refreshData();
                mainView.restoreLastInputCurrency();
            }
        });
        // Once the finder has looked, the calculator is laid out again with the currency it found;
        // before the first layout, the start's own refresh above reads it.
        locatedCurrencyFinder = new LocatedCurrencyFinder(this) {
            @Override
            public void onLoadSuccess() {
                // super.onLoadSuccess runs before the calculator refresh that reads the located
                // currency.
                super.onLoadSuccess();
                if (mainView.isLaidOut()) {
                    mainView.refreshData();
                    mainView.restoreLastInputCurrency();
                }
            }
        };
        // Started here and stopped in onDestroy; after a location grant it is started again.
        locatedCurrencyFinder.start();
        // The answer comes back to onRequestPermissionsResult with request 123.
        if (CurrencySettings.isLocationEnabled(this) && PermissionUtils.shouldRequestLocationPermission(this)) {
            LocationHelper.getInstance().requestPermissions(this);
        }
        upgradeAppPresenter = new UpgradeAppPresenter();
        upgradeAppPresenter.setListener(this);
        // The answer comes back through onUpgradeAvailable or onUpgradeFailed, and a failure is
        // ignored.
        upgradeAppPresenter.fetchUpgradeInfo();
        // OK only closes the dialog, while cancel finishes the activity and so leaves the main
        // screen.
        privacyDialog = PrivacyDialogUtil.showPrivacyDialog(this, "googleplay", new TextDialog.TextDialogListener() {
            @Override
            public void onOk() {
                privacyDialog.dismiss();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        realRateView.onActivityResumed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings changed digits, language or colours: the screens are built again with them.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // recreate runs onDestroy and onCreate again, so every panel and helper is released
            // and rebuilt with the new settings.
            recreate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted, the finder looks again; refused, the app carries on without a located currency.
        if (requestCode == 123 && LocationHelper.getInstance().hasPermissions(this)) {
            locatedCurrencyFinder.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Each panel returns true when it handled back by closing itself. Because the checks are
        // joined by ||, the first panel that closes ends the chain, in this order: details,
        // chooser, search, calculator, live-rate overlay. The activity exits only when none of
        // them was open.
        if (rateDetailView.hideIfShown() || chooseCurrencyView.onBackPressed()
                || realRateSearchView.closeIfShown() || mainView.handleBackPressed()
                || realRateView.closeOverlay()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        // Stopped before the panels it refreshes are destroyed.
        locatedCurrencyFinder.stop();
        upgradeAppPresenter.release();
        rateDetailView.destroy();
        chooseCurrencyView.destroy();
        mainView.destroy();
        realRateView.destroy();
        super.onDestroy();
    }

    @Override
    public void onCurrencyPicked(String newCode, String originCode) {
        // A currency picked in the calculator opens the details for the new code against the row's
        // original one.
        rateDetailView.showPair(newCode, originCode);
    }

    @Override
    public void onLeftSlide(String dest, List<String> compared, int index) {
        // Remembered so that dismissing the details closes this row.
        leftSlideIndex = index;
        rateDetailView.showTabs(dest, compared);
    }

    @Override
    public void onRightSlide(List<String> codes, int index) {
        // Remembered so that the chooser's pick or dismiss acts on this row.
        rightSlideIndex = index;
        chooseCurrencyView.showWithCurrencies(codes, 0);
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onClose() {
        // Closing the calculator reveals the live rates underneath and gives the drawer back.
        mainView.hide();
        DrawerManager.getInstance().setDrawerEnabled(true);
    }

    @Override
    public void onUpgradeAvailable() {
        // Called once fetchUpgradeInfo finds an upgrade; the dialog is attached to this activity.
        upgradeAppPresenter.showUpgradeDialog(this, UPGRADE_KEY);
    }

    @Override
    public void onUpgradeFailed() {
    }
}
