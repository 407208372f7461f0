/*
 * Checks, under Robolectric, several rules of the network layer. ResponseCallback turns each
 * Retrofit outcome into one dispatcher call, and AccessUserStorage keeps the stored user in step
 * with the request path. Domain and MetaData pick values per environment, and GsonUtils turns
 * header values into text. Calls are faked with a dynamic proxy and responses built with
 * Retrofit's Response factories, so no server is contacted.
 */
package com.nortevan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevan.base.cache.Cache;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.callback.ResponseCallback;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.utils.GsonUtils;
import com.nortevan.open.GoatEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private static final Gson GSON = new Gson();
    private final Context host = RuntimeEnvironment.getApplication();

    private static class Heard implements GoatIDispatcherCallback<GoatUser> {
        final List<String> calls = new ArrayList<>();
        public void onSuccess(String message, GoatUser data) { calls.add("success " + message); }
        public void onFailure(int errCode, String message) { calls.add("failure " + errCode); }
        public void onError(Exception e) { calls.add("error " + e.getMessage()); }
    }

    /**
     * The TypeToken keeps the generic type, so data is parsed into a GoatUser rather than a map.
     */
    private static Resp<GoatUser> resp(String json) {
        return GSON.fromJson(json, new TypeToken<Resp<GoatUser>>() { }.getType());
    }

    @SuppressWarnings("unchecked")
    private static Call<Resp<GoatUser>> call(String path) {
        Request request = new Request.Builder().url("http://127.0.0.1" + path).build();
        return (Call<Resp<GoatUser>>) Proxy.newProxyInstance(Call.class.getClassLoader(),
                new Class<?>[]{Call.class}, (proxy, method, args) -> request);
    }

    @Test
    public void responseCallbackRoutesByStatusAndErrCode() {
        Heard heard = new Heard();
        ResponseCallback<GoatUser> callback = new ResponseCallback<>(host, heard);
        Call<Resp<GoatUser>> login = call("/api/v1/login");
        // Outcomes in order: errCode 0 gives onSuccess with the message. A non-zero errCode gives
        // onFailure with that code. A null body gives onError "Body is NULL". An HTTP error gives
        // onError with the error body text. A transport failure gives onError with the exception
        // message.
        callback.onResponse(login, Response.success(resp("{errCode:0,message:'ok',data:{token:'t1'}}")));
        callback.onResponse(login, Response.success(resp("{errCode:1002,message:'bad'}")));
        callback.onResponse(login, Response.success(null));
        callback.onResponse(login, Response.error(500, ResponseBody.create("x", MediaType.get("text/plain"))));
        callback.onFailure(login, new IOException("offline"));
        assertEquals("[success ok, failure 1002, error Body is NULL, error x, error offline]", heard.calls.toString());
        // The successful answer on the login path also stored its user, so its token is readable
        // afterwards.
        assertEquals("t1", AccessUserStorage.getAuthUser(host).getToken());
    }

    @Test
    public void upsertReplacesOnLoginMergesOnUserPathsAndClearsOnLogout() {
        // smsLogin replaces the stored user. binding then merges, changing nick and adult but
        // keeping token a. The token in the getUserInfo answer does not replace it, as the
        // expected "a" shows.
        AccessUserStorage.upsertFromNetwork(host, "http://127.0.0.1/api/v1/smsLogin", Response.success(resp("{data:{token:'a',nick:'n1'}}")));
        AccessUserStorage.upsertFromNetwork(host, "http://127.0.0.1/api/v1/binding", Response.success(resp("{data:{nick:'n2',adult:true}}")));
        AccessUserStorage.upsertFromNetwork(host, "http://127.0.0.1/api/v1/getUserInfo", Response.success(resp("{data:{token:'z'}}")));
        GoatUser user = AccessUserStorage.getAuthUser(host);
        assertEquals("a n2 true", user.getToken() + " " + user.getNick() + " " + user.isAdult());
        // A token an older version stored does not outlive the logout.
        Cache.getInstance().getFileCache(host).writeString("goat_user_token", "gt old");
        AccessUserStorage.upsertFromNetwork(host, "http://127.0.0.1/api/v1/logOut", Response.success(resp("{}")));
        assertFalse(AccessUserStorage.exist(host));
    }

    @Test
    public void domainFallsBackToRelease() {
        // The goat.domain property is saved and cleared for the assertions, then restored only if
        // it was set.
        String local = System.getProperty("goat.domain");
        System.clearProperty("goat.domain");
        try {
            // Environment names match regardless of case, as the mixed spellings show; a name that
            // is no environment throws IllegalArgumentException.
            assertEquals("https://apisandbox.sdkvendor.example", Domain.AUTH.getURL("Sandbox"));
            assertEquals("wss://ws.sdkvendor.example:9090", Domain.REPORT_WS.getURL("prepare"));
            assertEquals("https://msgservice.sdkvendor.example", Domain.MSG.getURL("FEATURE"));
            assertThrows(IllegalArgumentException.class, () -> Domain.AUTH.getURL("beta"));
        } finally {
            if (local != null) System.setProperty("goat.domain", local);
        }
    }

    @Test
    public void gameKeyIsFirstPartForSandboxAndFeatureSecondOtherwise() throws Exception {
        String keys = "";
        // SANDBOX and FEATURE share one key, and RELEASE and PREPARE the other.
        for (GoatEnv env : GoatEnv.values()) keys += env + "=" + MetaData.getInstance(host).getGameKey(env) + " ";
        assertEquals("RELEASE=releasekey SANDBOX=sandboxkey PREPARE=releasekey FEATURE=sandboxkey ", keys);

        // A game whose manifest has no meta-data at all gets empty values.
        PackageInfo bare = new PackageInfo();
        bare.packageName = "com.bare.game";
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = bare.packageName;
        // Registers a package without any meta-data in Robolectric's package manager.
        shadowOf(host.getPackageManager()).installPackage(bare);
        // The constructor is not public, so it is reached by reflection; the ContextWrapper
        // reports the bare package's name, so MetaData reads that package's manifest.
        Constructor<MetaData> create = MetaData.class.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        MetaData none = create.newInstance(new ContextWrapper(host) {
            @Override
            public String getPackageName() {
                return bare.packageName;
            }
        });
        // Both lookups give empty text, so their concatenation is empty.
        assertEquals("", none.getValue("GOAT_GAME_ID") + none.getGameKey(GoatEnv.RELEASE));
    }

    @Test
    public void headerMapGivesEveryValueAsText() {
        // LinkedHashMap keeps insertion order, so the joined text below has a fixed order.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("gameId", 7);
        fields.put("adult", true);
        fields.put("role", Map.of("level", "3"));
        // The number and the boolean become their plain text, and the nested map becomes its JSON
        // text.
        Map<String, String> headers = GsonUtils.Object2MapString(fields);
        String text = "";
        for (String key : fields.keySet()) text += headers.get(key) + " ";
        assertEquals("7 true {\"level\":\"3\"} ", text);
    }
}
