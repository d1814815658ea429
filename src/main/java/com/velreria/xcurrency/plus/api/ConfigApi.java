package com.velreria.xcurrency.plus.api;

import d.k;
import d.o.e_2;

import io.reactivex.j;

/**
 * Client config endpoint; its payload type is String, so any parsing is left to the caller.
 */
public interface ConfigApi {

    @e_2("/api/client/v3/config")
    j<k<String>> getConfig();

}
