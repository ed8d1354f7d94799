// Stand-in for OkHttpPlus (com.talnono.okhttpplus.parser.OkJsonParser): reads a successful
// response body as JSON into T, the type argument of the (anonymous) subclass, with Gson.
package com.talnono.okhttpplus.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class OkJsonParser<T> {
    private final Type type;

    protected OkJsonParser() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public T parse(Response response) throws IOException {
        if (!response.isSuccessful())
            throw new IOException("Unexpected response " + response.code());
        try {
            return new Gson().fromJson(response.body().string(), type);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
