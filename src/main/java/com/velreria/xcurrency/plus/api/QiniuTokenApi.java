package com.velreria.xcurrency.plus.api;

import d.k;
import d.o.e_2;

import io.reactivex.j;

/**
 * Endpoint for the Qiniu upload token; the String payload is parsed by the caller.
 */
public interface QiniuTokenApi {

    @e_2("/api/client/qiniu/token")
    j<k<String>> getQiniuToken();

}
