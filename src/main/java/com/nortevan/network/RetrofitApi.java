/*
 * Builds one Retrofit service per backend domain, caches it by interface class and hands it to
 * GoatHttpApi. init must run before getService. It stores the context that the header interceptor
 * reads, sets body logging only for debuggable apps, and fills apiMaps. Each service gets its own
 * OkHttpClient with the same header interceptor. That interceptor copies a BaseReq built from the
 * context into request headers, adding a signature and, on token refresh URLs, an authorization
 * value.
 */
package com.nortevan.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortevan.network.http.BaseReq;
import com.nortevan.network.service.ADService;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MsgService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.RetrofitService;
import com.nortevan.network.service.UserService;
import com.nortevan.network.utils.GsonUtils;
import com.nortevan.network.utils.ParameterUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("unchecked")
class RetrofitApi {

    /**
     * Read on every intercepted request to build BaseReq; it is null before init.
     */
    private static Context context;

    static void init(Context context, String env) {
        RetrofitApi.context = context;
        // The level is set before the services are created, and since all clients share this
        // interceptor it applies to all of them.
        logging.level(isDebuggable(context) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        apiMaps.put(AuthService.class, createServiceByDomain(AuthService.class, env, Domain.AUTH));
        apiMaps.put(ConfigService.class, createServiceByDomain(ConfigService.class, env, Domain.CONFIG));
        apiMaps.put(LogService.class, createServiceByDomain(LogService.class, env, Domain.LOG));
        apiMaps.put(OrderService.class, createServiceByDomain(OrderService.class, env, Domain.ORDER));
        apiMaps.put(UserService.class, createServiceByDomain(UserService.class, env, Domain.USER));
        // AddictionService is served from the REPORT domain, not from a domain of its own.
        apiMaps.put(AddictionService.class, createServiceByDomain(AddictionService.class, env, Domain.REPORT));
        apiMaps.put(MsgService.class, createServiceByDomain(MsgService.class, env, Domain.MSG));
        apiMaps.put(ADService.class, createServiceByDomain(ADService.class, env, Domain.AD));
        GoatWsApi.init(env);
    }

    private final static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    /**
     * Filled only by init; a class missing from this map makes getService return null.
     */
    private final static Map<Class<? extends RetrofitService>, RetrofitService> apiMaps = new HashMap<>();

    /**
     * Connect, write and read timeouts in seconds, read by index 0, 1 and 2 in createClient.
     */
    private static int[] timeouts = {60, 60, 60};

    /**
     * Returns false rather than throwing when the context or its application info is null.
     */
    private static boolean isDebuggable(Context context) {
        return context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    /**
     * Each call builds a new OkHttpClient through createClient, so services do not share a client
     * or its connection pool.
     */
    private static <T> T createServiceByDomain(Class<T> service, String env, Domain domain) {
        return new Retrofit.Builder()
                .baseUrl(domain.getURL(env))
                .addConverterFactory(GsonConverterFactory.create())
                .client(createClient(env))
                // Replies are handled on the main thread, as Retrofit does by default on Android.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(service);
    }

    /**
     * Unchecked cast from the map; it is correct only because init stores each service under its
     * own interface class.
     */
    static <T extends RetrofitService> T getService(Class<T> service) {
        return (T) apiMaps.get(service);
    }

    private static OkHttpClient createClient(final String env) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        try {
                            BaseReq req = new BaseReq(context);

                            // On token refresh URLs, the authorization query parameter is copied
                            // into BaseReq with a single gt prefix: abc becomes gt abc, while gt
                            // abc stays unchanged.
                            if (chain.request().url().toString().contains(AuthService.TOKEN_REFRESH)) {
                                String authorization = chain.request().url().queryParameter("authorization");
                                if (!TextUtils.isEmpty(authorization)) {
                                    if (!authorization.startsWith("gt ")) {
                                        authorization = "gt " + authorization;
                                    }
                                    req.setAuthorization(authorization);
                                }
                            }

                            // Runs after authorization is set, so req already holds it when passed
                            // to generateSign; an empty sign leaves the sign field unset.
                            String sign = ParameterUtils.generateSign(env, chain.request(), req);

                            if (!TextUtils.isEmpty(sign)) {
                                req.setSign(sign);
                            }

                            // Each field of BaseReq becomes a header; addHeader appends, so an
                            // existing header with the same name is kept alongside it.
                            Map<String, String> itemMap = GsonUtils.Object2MapString(req);

                            for (Map.Entry<String, String> entry : itemMap.entrySet()) {
                                builder.addHeader(entry.getKey(), entry.getValue());
                            }

                            builder.addHeader("Content-Type", "application/json");

                            ParameterUtils.sandboxLog(env, chain.request(), itemMap);

                        } catch (Exception e) {
                            // A failure here is only printed: the request still proceeds, carrying
                            // whatever headers were added before the exception.
                            e.printStackTrace();
                        }

                        // The logging interceptor is added after this one, so its output includes
                        // the headers added here.
                        return chain.proceed(builder.build());
                    }
                })
                .addInterceptor(logging)
                .connectTimeout(timeouts[0], TimeUnit.SECONDS)
                .writeTimeout(timeouts[1], TimeUnit.SECONDS)
                .readTimeout(timeouts[2], TimeUnit.SECONDS)
                .build();
    }
}
