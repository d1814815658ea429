/*
 * Checks how a Currency evaluates the typed expression. setFilter holds the text, and
 * formatSelected shows its value with the given number of decimals. formatUnselected converts that
 * value at the currency's rate, or converts the given default amount when there is no expression.
 */
package base.lib.currency;

import static org.junit.Assert.assertEquals;

import com.velreria.xcurrency.plus.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    private Currency eur;

    @Before
    public void takeCurrency() {
        // Resetting the manager gives each test a fresh EUR, with no filter or rate left over from
        // another test.
        AppTestSupport.resetSingletons(CurrencyManager.class);
        eur = CurrencyManager.getInstance().getCurrency("EUR");
    }

    @Test
    public void expressionsEvaluateTimesAndDivideFirstAndBracketsBeforeThat() {
        eur.setFilter("1+2x3-8÷4");
        // Example: 2x3 = 6 and 8÷4 = 2 are done first, then 1 + 6 - 2 = 5.
        assertEquals("5.00", eur.formatSelected("100", 2));
        // A long press on x or ÷ brackets what was typed before it.
        eur.setFilter("(1+2)x3");
        assertEquals("9.00", eur.formatSelected("100", 2));
    }

    @Test
    public void incompleteExpressionsCountAsFarAsTheyAreTyped() {
        eur.setFilter("(12)x");
        // The trailing x is ignored, so (12) alone gives 12.
        assertEquals("12.00", eur.formatSelected("100", 2));
        eur.setFilter("12+3-");
        // The trailing minus is dropped: 12 + 3 = 15.
        assertEquals("15.00", eur.formatSelected("100", 2));
        eur.setFilter("0.");
        assertEquals("0.00", eur.formatSelected("100", 2));
        // On the way to 5÷0.5.
        eur.setFilter("5÷0");
        // Dividing by the zero typed so far shows 0 rather than failing.
        assertEquals("0.00", eur.formatSelected("100", 2));
        eur.setFilter("2÷3");
        // 2/3 = 0.6666…, rounded at eight places to 0.66666667.
        assertEquals("0.66666667", eur.formatSelected("100", 8));
    }

    @Test
    public void otherRowsConvertTheExpressionOrTheDefaultAmountAtTheRate() {
        eur.setRate(0.5);
        eur.setFilter("(1000+1)x3");
        // (1000+1)x3 = 3003, times the rate 0.5 = 1501.5, shown with grouping and four decimals.
        assertEquals("1,501.5000", eur.formatUnselected("100", 4));
        // The amount a tap hands on is plain text, as shown.
        assertEquals("1501.5", eur.getAmount());
        eur.setFilter(null);
        // With no filter the default amount is converted: 100 x 0.5 = 50.
        assertEquals("50.00", eur.formatUnselected("100", 2));
    }
}
