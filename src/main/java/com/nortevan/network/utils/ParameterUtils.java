package com.nortevan.network.utils;

import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.BaseReq;
import com.nortevan.open.GoatEnv;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okio.Buffer;

/**
 * Request signing and debug logging for the shared interceptor in RetrofitApi.
 */
public class ParameterUtils {
    private static final String TAG = "GoatHttp";

    private ParameterUtils() {
    }

    /**
     * MD5 (lower-case hex) of method + encoded path + body bytes + gameId + game key, where the
     * game key is the manifest GOAT_GAME_KEY part for env. The server checks it the same way.
     */
    public static String generateSign(String env, Request request, BaseReq req) throws IOException {
        // env must name a GoatEnv in any case, e.g. "sandbox". Other text throws
        // IllegalArgumentException, and null throws NullPointerException.
        GoatEnv goatEnv = GoatEnv.valueOf(env.toUpperCase(Locale.ROOT));
        String gameKey = MetaData.getInstance(ContextManager.getApplicationContext()).getGameKey(goatEnv);

        // The parts are joined with no separator, so the server must concatenate them in exactly
        // this order.
        Buffer buffer = new Buffer();
        buffer.writeUtf8(request.method());
        buffer.writeUtf8(request.url().encodedPath());
        // A request without a body (e.g. a GET) adds nothing between the path and gameId.
        if (request.body() != null) {
            // The body is serialized again here, so it must produce the same bytes that are sent.
            request.body().writeTo(buffer);
        }
        // writeUtf8 fails on a null gameId, so gameId must be set before signing.
        buffer.writeUtf8(req.getGameId());
        buffer.writeUtf8(gameKey);
        return buffer.md5().hex();
    }

    /**
     * Logs the outgoing headers, except in the release environment.
     */
    public static void sandboxLog(String env, Request request, Map<String, String> headers) {
        // The check ignores case. Any env other than release is logged, including an unknown name.
        if (!GoatEnv.RELEASE.toString().equalsIgnoreCase(env)) {
            Log.d(TAG, request.method() + " " + request.url() + " headers: " + headers);
        }
    }
}
