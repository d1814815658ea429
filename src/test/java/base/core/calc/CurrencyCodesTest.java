/*
 * Pins the expression-string helpers. endsWithOperator looks only at the last character, while
 * isOperator and hasRateHint are true when any of the four operator keys appears anywhere.
 * Brackets, digits and the point never count, and empty or null input gives false.
 */
package base.core.calc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CurrencyCodesTest {

    @Test
    public void operatorsAreTheFourKeysAndBracketsAreNot() {
        assertTrue(CurrencyCodes.endsWithOperator("(12)÷"));
        assertFalse(CurrencyCodes.endsWithOperator("(12)"));
        assertFalse(CurrencyCodes.endsWithOperator(""));
        assertTrue(CurrencyCodes.isOperator("x"));
        assertTrue(CurrencyCodes.isOperator("(12)-3"));
        // A decimal point is not an operator.
        assertFalse(CurrencyCodes.isOperator("12.5"));
        assertTrue(CurrencyCodes.hasRateHint("12+3"));
        assertFalse(CurrencyCodes.hasRateHint("12"));
        assertFalse(CurrencyCodes.hasRateHint(null));
    }
}
