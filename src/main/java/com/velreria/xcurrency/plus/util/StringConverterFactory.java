/*
 * Lets Retrofit return response bodies as plain String values by reading the whole body as text
 * when the declared type is exactly String.
 */
package com.velreria.xcurrency.plus.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
        // Null tells Retrofit this factory does not handle the type, so later factories are tried.
        return null;
    }
}
