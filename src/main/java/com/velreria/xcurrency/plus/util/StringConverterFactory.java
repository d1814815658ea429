package com.velreria.xcurrency.plus.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class StringConverterFactory extends d.d_2.a_2 {
    static {
        MediaType.parse("text/plain");
    }

    @Override
    public d.d_2<ResponseBody, ?> a(Type type, Annotation[] annotations, d.l retrofit) {
        // Handles only String targets and returns null for every other type.
        if (String.class.equals(type)) {
            return new d.d_2<ResponseBody, String>() {
                @Override
                public String a(ResponseBody value) throws IOException {
                    // Reads the whole body into memory as text.
                    return value.string();
                }
            };
        }
        return null;
    }
}
