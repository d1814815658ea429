/*
 * Exercises the calculator panel inside MainActivity on a fixed screen size, against the server
 * the rule manages. Setup waits until the rates have been fetched and the status title has
 * settled. Tests type on the panel's keyboard by locating each key's index in
 * KeyboardKeys.CALCULATOR, and they read rows by adapter position. They check the converted
 * results and decimals, the selection of the input row, refresh by tapping the title, and each way
 * of closing the panel. They also check swipes that open the chooser or the rate details, and
 * layouts with more or fewer rows than the screen holds. After each test the panel is destroyed.
 */
package com.velreria.xcurrency.plus.calculator.main;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static com.velreria.xcurrency.plus.AppTestSupport.idle;
import static com.velreria.xcurrency.plus.AppTestSupport.swipeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import base.core.util.BaseUtils;
import base.lib.rate.data.EventTracker;

import com.daimajia.swipe.SwipeLayout;
import com.velreria.keyboard.KeyCodeRes;
import com.velreria.keyboard.KeyboardKeys;
import com.velreria.keyboard.KeyboardView;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The calculator panel in MainActivity, opened from the live rates' calculator button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainViewTest {

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainView mainView;

    @Before
    public void startApp() throws Exception {
        AppTestSupport.resetAppSingletons();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        mainView = activity.findViewById(R.id.main_view);
        // The refresh timer's first run fetches the rates.
        awaitTitle("Updated: ");
        idle(2600);
    }

    @After
    public void destroyMainView() {
        // The panel is destroyed after each test so that it stops its work before the next
        // activity is built.
        mainView.destroy();
    }

    // The live rates' calculator button.
    private void open() {
        activity.findViewById(R.id.calculator).performClick();
        // The 400 ms idle covers the open animation, after which translationY is 0.
        idle(400);
    }

    @Test
    public void theCalculatorButtonOpensThePanel() {
        // The panel starts INVISIBLE, but closing it sets GONE.
        assertEquals(View.INVISIBLE, mainView.getVisibility());
        open();
        assertEquals(View.VISIBLE, mainView.getVisibility());
        assertEquals(0f, mainView.getTranslationY(), 0);
    }

    @Test
    public void typingConvertsTheExpressionIntoEveryRowAndLimitsShake() {
        // The long press on "x" brackets 12+3, as txtCal shows, giving (12+3)x2 = 30.
        press("1", "2", "+", "3");
        longPress("x");
        press("2");
        // (12+3)x2 in US dollars, the first row, with the fiat decimals.
        assertEquals("30.0000", text(0, R.id.txtResult));
        assertEquals("(12+3)x2", text(0, R.id.txtCal));
        // The CNY row is 30 times the stored USD-to-CNY rate, also to four decimals.
        assertEquals(BaseUtils.format(30 * EventTracker.getInstance().getRate("USD", "CNY", "en"), 4), text(1, R.id.txtResult));
        key(".").performClick();
        // A second point in one number shakes the selected row's expression.
        key(".").performClick();
        // A non-null animation on txtCal shows that the shake started.
        assertNotNull(row(0).findViewById(R.id.txtCal).getAnimation());
        longPress("del");
        // A long press on del clears the input, and the row falls back to 100 at two decimals.
        assertEquals("100.00", text(0, R.id.txtResult));
    }

    @Test
    public void bitcoinRowsShowCryptoDecimals() {
        // BTC is in the last row at this screen size.
        int btc = CurrencySettings.getMainShowItemCount(activity) - 1;
        assertEquals("BTC", text(btc, R.id.txtUnit));
        // BTC shows eight decimals, both at rest (100) and while typing.
        assertEquals(BaseUtils.format(100 * EventTracker.getInstance().getRate("USD", "BTC", "en"), 8), text(btc, R.id.txtResult));
        press("5");
        assertEquals(BaseUtils.format(5 * EventTracker.getInstance().getRate("USD", "BTC", "en"), 8), text(btc, R.id.txtResult));
        // The USD input row reads 5.0000 while the BTC row is converted.
        assertEquals("5.0000", text(0, R.id.txtResult));
    }

    @Test
    public void tappingARowMakesItTheBaseAndSavesIt() {
        press("8");
        // Tapping row 1's surface makes CNY the input row and saves it under the last-input key.
        swipeLayout(1).getSurfaceView().performClick();
        idle(400);
        assertEquals("CNY", PreferenceHelper.getStringOrEmpty(activity, "SHARE_LAST_INPUT_CURRENCY_KEY"));
        longPress("del");
        press("5");
        // After clearing, 5 goes into the CNY row, and USD becomes 5 times the CNY-to-USD rate.
        assertEquals("5.0000", text(1, R.id.txtResult));
        assertEquals(BaseUtils.format(5 * EventTracker.getInstance().getRate("CNY", "USD", "en"), 4), text(0, R.id.txtResult));
        // Laid out anew, as after Settings, the calculator keeps CNY as the input row.
        activity = controller.recreate().get();
        mainView = activity.findViewById(R.id.main_view);
        idle(400);
        // lfocusView marks the input row; after rebuilding it is still on row 1.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.lfocusView).getVisibility());
    }

    @Test
    public void tappingTheTitleRefreshesTheRates() throws Exception {
        // With the server stopped the refresh fails, and idle(2600) returns the title to plain
        // text before the second try.
        standIn.stop();
        title().performClick();
        assertEquals("Loading...", title().getText().toString());
        awaitTitle("Update failed, check the network");
        idle(2600);
        assertEquals("XCurrency", title().getText().toString());
        standIn.start();
        title().performClick();
        awaitTitle("Updated: Today ");
    }

    @Test
    public void dragDownTheExitButtonAndBackCloseThePanel() {
        DrawerLayout drawer = DrawerManager.getInstance().getDrawer().getDrawerLayout();
        // Each pass reopens the panel and closes it one way: a drag, the exit button, or back.
        for (Runnable close : new Runnable[]{this::dragDown, activity.findViewById(R.id.exitMain)::performClick, activity::onBackPressed}) {
            open();
            // While the panel is open, the start drawer is locked closed.
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
            close.run();
            idle(400);
            assertEquals(View.GONE, mainView.getVisibility());
            // The live rates' drawer is free again.
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        }
    }

    @Test
    public void aCancelledShortDragSpringsBackAndTheRowIsNoLongerPressed() {
        open();
        View surface = swipeLayout(1).getSurfaceView();
        int[] at = new int[2];
        // The surface's window position aims the touch at row 1 itself.
        surface.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 20, 0));
        // Idling 200 ms gives the press state time to show before the move.
        idle(200);
        assertTrue(surface.isPressed());
        // The move is only 5 px, then the gesture is cancelled; the panel must spring back to 0
        // and the row lose its press.
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_MOVE, at[0] + 50, at[1] + 25, 0));
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_CANCEL, at[0] + 50, at[1] + 25, 0));
        idle(500);
        assertEquals(0f, mainView.getTranslationY(), 0);
        assertFalse(surface.isPressed());
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void aScreenWithRoomForMoreRowsThanCurrenciesStartsAndTheRowsTakeTapsAndSwipes() throws Exception {
        // Eleven rows fit; the ten common currencies fill all but the last.
        assertEquals(11, CurrencySettings.getMainShowItemCount(activity));
        assertEquals("BTC", text(9, R.id.txtUnit));
        open();
        swipeLayout(10).getSurfaceView().performClick();
        swipe(2, 200);
        View chooser = activity.findViewById(R.id.choose_currency_view);
        assertEquals(View.VISIBLE, chooser.getVisibility());
    }

    @Test
    public void aListLongerThanTheScreenAnimatesOneSelectionAndFillsAndPicksTheRowsScrolledTo() {
        // Twelve common currencies: more rows than the screen holds.
        PreferenceHelper.putString(activity, "COMMON_CURRENCY_LIST",
                "[\"USD\",\"CNY\",\"SGD\",\"EUR\",\"BTC\",\"GBP\",\"MXN\",\"JPY\",\"HKD\",\"AUD\",\"CAD\",\"KRW\"]");
        activity = controller.recreate().get();
        mainView = activity.findViewById(R.id.main_view);
        idle(400);
        open();
        // Selecting a row animates the heights once; typing does not start the animation again.
        swipeLayout(1).getSurfaceView().performClick();
        idle(400);
        press("5");
        Animation resize = row(0).getAnimation();
        // After the first selection, typing must not restart the height animation: it is either
        // gone or ended.
        assertTrue(resize == null || resize.hasEnded());
        ListView list = activity.findViewById(R.id.currencyListview);
        // Scrolling to 11 lays out the KRW row so that row() can reach it.
        list.setSelection(11);
        idle(400);
        assertEquals("KRW", text(11, R.id.txtUnit));
        // CNY was selected, so KRW is 5 times the CNY-to-KRW rate.
        assertEquals(BaseUtils.format(5 * EventTracker.getInstance().getRate("CNY", "KRW", "en"), 4), text(11, R.id.txtResult));
        // Typing fills each row for the position it shows, and a tap picks that row's currency.
        press("7");
        assertEquals("KRW", text(11, R.id.txtUnit));
        // Typing 7 after 5 gives 57, and the row that was scrolled to is refreshed for its own
        // position.
        assertEquals(BaseUtils.format(57 * EventTracker.getInstance().getRate("CNY", "KRW", "en"), 4), text(11, R.id.txtResult));
        // Row 10 in the twelve-code list is CAD, so tapping it saves CAD.
        swipeLayout(10).getSurfaceView().performClick();
        idle(400);
        assertEquals("CAD", PreferenceHelper.getStringOrEmpty(activity, "SHARE_LAST_INPUT_CURRENCY_KEY"));
    }

    private void dragDown() {
        long now = SystemClock.uptimeMillis();
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The move drags down by a sixth of the panel's height plus 10 px, which the test expects
        // to close the panel.
        mainView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100 + mainView.getHeight() / 6 + 10, 0));
    }

    @Test
    public void swipingARowOpensTheChooserOrTheDetailsWithTheVisibleCodesAndTheHintsGo() throws Exception {
        open();
        int rows = CurrencySettings.getMainShowItemCount(activity);
        // The hint shows on the last row until the first right swipe.
        assertEquals(View.VISIBLE, row(rows - 1).findViewById(R.id.guideLayout).getVisibility());
        swipe(rows - 1, 200);
        assertEquals(View.GONE, row(rows - 1).findViewById(R.id.guideLayout).getVisibility());
        // The chooser marks the visible codes in green.
        View chooser = activity.findViewById(R.id.choose_currency_view);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        ListView listed = ((ViewPager) chooser.findViewById(R.id.view_paper)).getChildAt(0).findViewById(R.id.section_list);
        await(() -> listed.getChildCount() > 0);
        // Rows for codes shown in the calculator are drawn in #00ae76; the set compares them
        // regardless of order.
        assertEquals(new TreeSet<>(Arrays.asList("USD", "CNY", "SGD", "EUR", "BTC")), IntStream.range(0, listed.getChildCount()).mapToObj(listed::getChildAt)
                .filter(r -> ((TextView) r.findViewById(R.id.name)).getCurrentTextColor() == Color.parseColor("#00ae76"))
                .map(r -> ((TextView) r.findViewById(R.id.symbol)).getText().toString()).collect(Collectors.toCollection(TreeSet::new)));
        activity.onBackPressed();
        idle(400);
        // A left swipe on row 0 opens the details and also hides the hint on row rows - 2.
        swipe(0, -200);
        assertEquals(View.GONE, row(rows - 2).findViewById(R.id.guideLayout).getVisibility());
        // The details show one tab per other visible code.
        TabLayout tabs = activity.findViewById(R.id.rate_detail_view).findViewById(R.id.tab_layout);
        // The details have one tab for each visible code except the swiped USD row.
        assertEquals(Arrays.asList("CNY", "SGD", "EUR", "BTC"), IntStream.range(0, tabs.getTabCount())
                .mapToObj(i -> ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString()).collect(Collectors.toList()));
    }

    private void swipe(int position, int dx) {
        // Idling afterwards lets the opened view finish its animation before it is checked.
        swipeRow(mainView, swipeLayout(position).getSurfaceView(), dx);
        idle(400);
    }

    private void awaitTitle(String start) {
        await(() -> title().getText().toString().startsWith(start));
    }

    private void press(String... keys) {
        for (String key : keys) {
            key(key).performClick();
        }
        // Idling the main looper runs updates posted by the key clicks, so the row texts are
        // current.
        ShadowLooper.idleMainLooper();
    }

    private void longPress(String key) {
        key(key).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    private View key(String key) {
        KeyboardView keyboard = activity.findViewById(R.id.mainKeyboardView);
        // The keyboard's children follow the order of KeyboardKeys.CALCULATOR, so a key's index
        // there is its child index.
        return keyboard.getChildAt(Arrays.asList(KeyboardKeys.CALCULATOR).indexOf(key)).findViewById(KeyCodeRes.key_code);
    }

    private TextView title() {
        return activity.findViewById(R.id.titleImage);
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.currencyListview);
        // getChildAt takes an on-screen index, so the first visible position is subtracted from
        // the adapter position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private SwipeLayout swipeLayout(int position) {
        return row(position).findViewById(R.id.swipe);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }
}
