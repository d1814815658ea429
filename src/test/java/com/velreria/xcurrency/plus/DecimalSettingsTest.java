/*
 * Checks that CurrencySettings stores a chosen decimal-places label as twice its index in the
 * label array and maps it back to the same label. It does this for every fiat and crypto label
 * LanguageUtil supplies.
 */
package com.velreria.xcurrency.plus;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalSettingsTest {

    @Test
    public void eachLabelIsStoredAsTwiceItsIndexAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        String[] fiat = LanguageUtil.getFiatCurrencyNames(context);
        String[] crypto = LanguageUtil.getCryptoCurrencyNames(context);
        // Fiat labels pair a name with a sample, separated by two spaces.
        assertEquals("None  0", fiat[0]);
        assertEquals("2 digits  0.00", fiat[1]);
        for (int i = 0; i < crypto.length; i++) {
            CurrencySettings.saveDefaultCrypto(context, crypto, crypto[i]);
            // The label at index 3, for example, is stored as 6. The name is then found again by
            // searching the same array.
            assertEquals(2 * i, CurrencySettings.getDefaultCryptoValue(context));
            assertEquals(crypto[i], CurrencySettings.getDefaultCryptoName(context, crypto));
        }
        for (int i = 0; i < fiat.length; i++) {
            CurrencySettings.saveDefaultFiat(context, fiat, fiat[i]);
            assertEquals(2 * i, CurrencySettings.getDefaultFiatValue(context));
            assertEquals(fiat[i], CurrencySettings.getDefaultFiatName(context, fiat));
        }
    }
}
