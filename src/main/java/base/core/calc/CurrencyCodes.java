/*
 * Character tests on calculator text; Currency uses endsWithOperator to trim unfinished input, and
 * hasRateHint decides whether a row shows its expression.
 */
package base.core.calc;

/**
 * Tests on the calculator's expression text, whose operators are "+", "-", "x" and "÷".
 */
public class CurrencyCodes {

    /**
     * 'x' is the letter x, as on the calculator keypad.
     */
    private static final String OPERATORS = "+-x÷";

    /**
     * True when the last character is an operator: "12+" yes, "12" and "" no.
     */
    public static boolean endsWithOperator(String text) {
        // The length test keeps charAt off empty text.
        return text.length() > 0 && OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0;
    }

    /**
     * True when the text holds an operator anywhere: a single key, or a whole expression such as
     * "(12)x3".
     */
    public static boolean isOperator(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (OPERATORS.indexOf(text.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an expression, which the calculator row shows as a hint above its value; a plain
     * amount, or no text (null), has none.
     */
    public static boolean hasRateHint(String text) {
        // The null test comes first, since isOperator reads the text's length.
        return text != null && isOperator(text);
    }
}
