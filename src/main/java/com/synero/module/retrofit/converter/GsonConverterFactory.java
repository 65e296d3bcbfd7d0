/*
 * Converts Retrofit bodies with one Gson. Requests are serialized to UTF-8 JSON. Responses are
 * read whole, parsed into a tree, checked for a token result code, and only then mapped to the
 * declared type. The token exceptions pass through unchanged, while malformed or mismatched JSON
 * becomes an IOException, so callers see two kinds of failure.
 */
package com.synero.module.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.synero.module.retrofit.exception.TokenInvalidException;
import com.synero.module.retrofit.exception.TokenNotExistException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter of the older Retrofit clients. Bodies are JSON both ways. Before a response is
 * parsed, its "code" is checked: 20002 (token expired) fails the call with TokenInvalidException
 * and 21020 (login required) with TokenNotExistException, which the token proxy reacts to.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final int CODE_TOKEN_EXPIRED = 20002;
    private static final int CODE_LOGIN_REQUIRED = 21020;

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once per declared type, when Retrofit asks for the converter, not per
        // response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    String text = value.string();
                    // Parsing to a tree first lets the code be checked even when the declared type
                    // has no code field.
                    JsonElement tree = JsonParser.parseString(text);
                    checkToken(tree);
                    return adapter.fromJsonTree(tree);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    throw new IOException("response is not the expected JSON: " + e.getMessage(), e);
                } finally {
                    // Releases the body on success and on every exception.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Passing the declared type keeps generic parameters, such as a List of beans, in
                // the output.
                return RequestBody.create(JSON, gson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void checkToken(JsonElement tree) {
        if (!tree.isJsonObject()) {
            return;
        }
        JsonObject object = tree.getAsJsonObject();
        JsonElement code = object.get("code");
        // A response without a code, or whose code is an object or array, passes unchecked.
        if (code == null || !code.isJsonPrimitive()) {
            return;
        }
        JsonPrimitive primitive = code.getAsJsonPrimitive();
        int value;
        try {
            // The code may be a number or a string: " 20002 " is trimmed and matches like 20002,
            // while "ok" fails to parse and is ignored.
            value = primitive.isNumber() ? primitive.getAsInt() : Integer.parseInt(primitive.getAsString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (value == CODE_TOKEN_EXPIRED) {
            throw new TokenInvalidException();
        }
        if (value == CODE_LOGIN_REQUIRED) {
            throw new TokenNotExistException();
        }
    }
}
