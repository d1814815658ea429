package com.velreria.xcurrency.plus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velreria.xcurrency.plus.appconfig.UpgradeAppPresenter;
import com.velreria.xcurrency.plus.calculator.main.MainView;
import com.velreria.xcurrency.plus.realrate.main.RealRateView;
import com.velreria.xcurrency.plus.realrate.search.RealRateSearchView;
import com.velreria.xcurrency.plus.util.LocatedCurrencyFinder;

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
    private LocatedCurrencyFinder locatedCurrencyFinder;
    private UpgradeAppPresenter upgradeAppPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realRateView = (RealRateView) findViewById(ViewIds.real_rate_view);
        realRateSearchView = (RealRateSearchView) findViewById(ViewIds.real_rate_search_view);
        mainView = (MainView) findViewById(ViewIds.main_view);
        mainView.initViews();
        mainView.setListener(this);
        realRateSearchView.setRateView(realRateView);
        realRateView.init(savedInstanceState, mainView, realRateSearchView);
        locatedCurrencyFinder = new LocatedCurrencyFinder(this);
        locatedCurrencyFinder.start();
        upgradeAppPresenter = new UpgradeAppPresenter();
        upgradeAppPresenter.setListener(this);
        upgradeAppPresenter.fetchUpgradeInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        realRateView.onActivityResumed(this);
    }

    @Override
    public void onBackPressed() {
        if (realRateSearchView.closeIfShown() || mainView.handleBackPressed() || realRateView.isOverlayVisible()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        locatedCurrencyFinder.stop();
        upgradeAppPresenter.release();
        mainView.destroy();
        realRateView.destroy();
        super.onDestroy();
    }

    @Override
    public void onCurrencyPicked(String newCode, String originCode) {
    }

    @Override
    public void onLeftSlide(String dest, List<String> compared, int index) {
    }

    @Override
    public void onRightSlide(List<String> codes, int index) {
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onUpgradeAvailable() {
        upgradeAppPresenter.showUpgradeDialog(this, UPGRADE_KEY);
    }

    @Override
    public void onUpgradeFailed() {
    }
}
