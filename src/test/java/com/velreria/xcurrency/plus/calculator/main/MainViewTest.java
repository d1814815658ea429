package com.velreria.xcurrency.plus.calculator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.core.util.BaseUtils;
import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;

import com.daimajia.swipe.SwipeLayout;
import com.sun.net.httpserver.HttpServer;
import com.velreria.keyboard.KeyCodeRes;
import com.velreria.keyboard.KeyboardKeys;
import com.velreria.keyboard.KeyboardView;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.update.RateUpdater;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The calculator panel in MainActivity; the test takes MainActivity's place as its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainViewTest implements MainView.MainViewListener {

    private HttpServer server;
    private MainActivity activity;
    private MainView mainView;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void openPanel() throws Exception {
        ReflectionHelpers.setStaticField(RateUpdater.class, "instance", null);
        ReflectionHelpers.setStaticField(EventTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(CurrencyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DrawerManager.class, "instance", null);
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainView = activity.findViewById(R.id.main_view);
        mainView.setListener(this);
        // The refresh timer's first run fetches the rates.
        awaitTitle("Updated: ");
        idle(2600);
    }

    @After
    public void closePanel() {
        server.stop(0);
        mainView.destroy();
    }

    @Test
    public void theCalculatorButtonOpensThePanelAndALiveRateRowPicksItsCurrency() {
        onClose();
        assertEquals(View.GONE, mainView.getVisibility());
        // RealRateView.onMenuClicked.
        mainView.showAnimated(true);
        idle(400);
        assertEquals(View.VISIBLE, mainView.getVisibility());
        assertEquals(0f, mainView.getTranslationY(), 0);
        // RealRateView.onRateClicked.
        mainView.onCurrencyPicked("GBP", "USD");
        idle(400);
        assertEquals("GBP", text(0, R.id.txtUnit));
        assertEquals("GBP", CurrencySettings.getCommonCurrencies(activity).get(0).getCode());
    }

    @Test
    public void typingConvertsTheExpressionIntoEveryRowAndLimitsShake() {
        press("1", "2", "+", "3");
        longPress("x");
        press("2");
        // (12+3)x2 in US dollars, the first row, with the fiat decimals.
        assertEquals("30.0000", text(0, R.id.txtResult));
        assertEquals("(12+3)x2", text(0, R.id.txtCal));
        assertEquals(BaseUtils.format(30 * EventTracker.getInstance().getRate("USD", "CNY", "en"), 4), text(1, R.id.txtResult));
        key(".").performClick();
        // A second point in one number shakes the selected row's expression.
        key(".").performClick();
        assertNotNull(row(0).findViewById(R.id.txtCal).getAnimation());
        longPress("del");
        assertEquals("100.00", text(0, R.id.txtResult));
    }

    @Test
    public void bitcoinRowsShowCryptoDecimals() {
        int btc = CurrencySettings.getMainShowItemCount(activity) - 1;
        assertEquals("BTC", text(btc, R.id.txtUnit));
        assertEquals(BaseUtils.format(100 * EventTracker.getInstance().getRate("USD", "BTC", "en"), 8), text(btc, R.id.txtResult));
        press("5");
        assertEquals(BaseUtils.format(5 * EventTracker.getInstance().getRate("USD", "BTC", "en"), 8), text(btc, R.id.txtResult));
        assertEquals("5.0000", text(0, R.id.txtResult));
    }

    @Test
    public void tappingARowMakesItTheBaseAndSavesIt() {
        press("8");
        swipeLayout(1).getSurfaceView().performClick();
        idle(400);
        assertEquals("CNY", PreferenceHelper.getStringOrEmpty(activity, "SHARE_LAST_INPUT_CURRENCY_KEY"));
        longPress("del");
        press("5");
        assertEquals("5.0000", text(1, R.id.txtResult));
        assertEquals(BaseUtils.format(5 * EventTracker.getInstance().getRate("CNY", "USD", "en"), 4), text(0, R.id.txtResult));
    }

    @Test
    public void tappingTheTitleRefreshesTheRates() throws Exception {
        server.stop(0);
        title().performClick();
        assertEquals("Loading...", title().getText().toString());
        awaitTitle("Update failed, check the network");
        idle(2600);
        assertEquals("XCurrency", title().getText().toString());
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        title().performClick();
        awaitTitle("Updated: Today ");
    }

    @Test
    public void dragDownTheExitButtonAndBackCloseThePanel() {
        int height = mainView.getHeight();
        long now = SystemClock.uptimeMillis();
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100 + height / 6 + 10, 0));
        assertEquals(Arrays.asList("onDragStart", "onClose"), calls);
        assertEquals(View.GONE, mainView.getVisibility());
        assertFalse(mainView.handleBackPressed());
        mainView.showAnimated(true);
        idle(400);
        activity.findViewById(R.id.exitMain).performClick();
        assertEquals(View.GONE, mainView.getVisibility());
        mainView.showAnimated(true);
        idle(400);
        assertTrue(mainView.handleBackPressed());
        assertEquals(View.GONE, mainView.getVisibility());
    }

    @Test
    public void swipingARowHandsTheVisibleCodesOnAndTheHintsGo() {
        int rows = CurrencySettings.getMainShowItemCount(activity);
        assertEquals(View.VISIBLE, row(rows - 1).findViewById(R.id.guideLayout).getVisibility());
        swipe(rows - 1, 200);
        assertEquals("onRightSlide [USD, CNY, SGD, EUR, BTC] 4", calls.get(calls.size() - 1));
        assertEquals(View.GONE, row(rows - 1).findViewById(R.id.guideLayout).getVisibility());
        // The chooser closes again.
        mainView.updateItem(rows - 1);
        idle(400);
        swipe(0, -200);
        assertEquals("onLeftSlide USD [CNY, SGD, EUR, BTC] 0", calls.get(calls.size() - 1));
        assertEquals(View.GONE, row(rows - 2).findViewById(R.id.guideLayout).getVisibility());
    }

    private void swipe(int position, int dx) {
        View surface = swipeLayout(position).getSurfaceView();
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        int[] origin = new int[2];
        mainView.getLocationInWindow(origin);
        float x = at[0] - origin[0] + surface.getWidth() / 2f;
        float y = at[1] - origin[1] + surface.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            mainView.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(400);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private void awaitTitle(String start) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!title().getText().toString().startsWith(start) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(title().getText().toString(), title().getText().toString().startsWith(start));
    }

    private void press(String... keys) {
        for (String key : keys) {
            key(key).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private void longPress(String key) {
        key(key).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    private View key(String key) {
        KeyboardView keyboard = activity.findViewById(R.id.mainKeyboardView);
        return keyboard.getChildAt(Arrays.asList(KeyboardKeys.CALCULATOR).indexOf(key)).findViewById(KeyCodeRes.key_code);
    }

    private TextView title() {
        return activity.findViewById(R.id.titleImage);
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.currencyListview);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private SwipeLayout swipeLayout(int position) {
        return row(position).findViewById(R.id.swipe);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    // MainActivity's part.

    @Override
    public void onCurrencyPicked(String newCode, String originCode) {
        mainView.updateRate(CurrencyManager.getInstance().getCurrency(newCode), 0);
        mainView.showAnimated(true);
    }

    @Override
    public void onLeftSlide(String dest, List<String> compared, int index) {
        calls.add("onLeftSlide " + dest + " " + compared + " " + index);
    }

    @Override
    public void onRightSlide(List<String> codes, int index) {
        calls.add("onRightSlide " + codes + " " + index);
    }

    @Override
    public void onDragStart() {
        calls.add("onDragStart");
    }

    @Override
    public void onClose() {
        calls.add("onClose");
        mainView.hide();
        idle(400);
    }
}
