package com.velreria.xcurrency.plus.api;

import d.k;
import d.o.e_2;
import d.o.h;
import d.o.q;

import io.reactivex.j;

/**
 * Rate endpoints. Every method returns a String payload, so the JSON is parsed by the caller.
 */
public interface RateApi {

    /**
     * The annotation names are spelled differently across methods ('countrycode' vs 'countryCode',
     * 'language' vs 'lan'). They are sent exactly as written, so keep each one as it is.
     */
    @e_2("/api/ver2/exchange/currency/latest")
    j<k<String>> getCurrencyLatest(@h("countrycode") String countrycode,
                                   @h("appkey") String appkey,
                                   @h("language") String language,
                                   @q("from") String from,
                                   @q("to") String to);

    @e_2("/api/ver2/exchange/crypto/special/latest")
    j<k<String>> getCryptoLatest(@h("appkey") String appkey,
                                 @h("lan") String lan,
                                 @q("from") String from,
                                 @q("to") String to);

    /**
     * This path has no leading slash, unlike the paths around it.
     */
    @e_2("api/ver2/exchange/yahoo/history")
    j<k<String>> getYahooHistory(@q("range") String range,
                                 @q("currency") String currency,
                                 @q("label") String label);

    @e_2("/api/ver2/exchange/yahoo/latest")
    j<k<String>> getYahooLatest(@h("countryCode") String countryCode,
                                @h("language") String language);

    @e_2("/api/ver2/exchange/coin/history")
    j<k<String>> getCoinHistory(@q("range") String range,
                                @q("currency") String currency);
}
