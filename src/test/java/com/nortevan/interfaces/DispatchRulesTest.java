/*
 * Checks, under Robolectric, two rules of the event layer. The first is how GoatIDispatcherManager
 * routes a result to each listener form and to the global GoatListener. The second is which fields
 * LogUtils puts into every log entry. The first test swaps the global listener for a recording
 * proxy and puts the old one back afterwards. Both tests compare a joined string, so order and
 * count are checked in one assertion.
 */
package com.nortevan.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevan.bean.GoatUser;
import com.nortevan.event.LogBody;
import com.nortevan.event.LogUtils;
import com.nortevan.open.interfaces.GoatListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatchRulesTest {
    /**
     * Log of every call in order; the listeners and the proxy all append here, so one assertion
     * checks how they interleave.
     */
    private final List<String> calls = new ArrayList<>();

    /** Implements every listener form, so only the dispatch order decides which call it gets. */
    private class All implements GoatIDispatcherCallback<Object>, GoatIDispatcherSuccess<Object>,
            GoatIDispatcherFailure<Object>, GoatIDispatcherError<Object> {
        public void onSuccess(String message, Object data) { calls.add("all success"); }
        public void onFailure(int errCode, String message) { calls.add("all failure"); }
        public void onError(Exception e) { calls.add("all error"); }
    }

    @Test
    public void dispatchCallsCallbackOnceSingleMethodFormsOnlyTheirOwnAndUpdatesUser() {
        GoatIDispatcherManager manager = GoatIDispatcherManager.getInstance();
        GoatListener previous = manager.getGoatListener();
        // Each GoatListener method called on the proxy records only its name, so updateUserInfo
        // entries show when the manager informs the global listener.
        manager.setGoatListener((GoatListener) Proxy.newProxyInstance(GoatListener.class.getClassLoader(),
                new Class<?>[]{GoatListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        try {
            All all = new All();
            GoatIDispatcherSuccess<Object> success = (message, data) -> calls.add("success");
            GoatIDispatcherFailure<Object> failure = (code, message) -> calls.add("failure " + code);
            GoatIDispatcherError<Object> error = e -> calls.add("error " + e.getMessage());
            // All gets exactly one entry per call and no updateUserInfo, since its data is a
            // JsonObject, not a GoatUser.
            manager.onSuccess(all, "ok", new JsonObject());
            manager.onFailure(all, 1, "no");
            manager.onError(all, new Exception("x"));
            // Each single-method form gets only the result it implements, and onSuccess with a
            // GoatUser adds updateUserInfo even for the failure and error forms; for the success
            // form it follows the listener's own entry.
            for (GoatIDispatcher<Object> one : new GoatIDispatcher[]{success, failure, error}) {
                manager.onSuccess(one, "ok", new GoatUser());
                manager.onFailure(one, 2, "no");
                manager.onError(one, new Exception("y"));
            }
            // A null dispatcher adds nothing, not even updateUserInfo, so the expected list ends
            // with error y.
            manager.onSuccess(null, "ok", new GoatUser());
            assertEquals("[all success, all failure, all error, success, updateUserInfo, updateUserInfo, "
                    + "failure 2, updateUserInfo, error y]", calls.toString());
        } finally {
            manager.setGoatListener(previous);
        }
    }

    @Test
    public void logEntityListFillsCommonParamsAlsoWithCustomParams() {
        Context context = RuntimeEnvironment.getApplication();
        LogUtils utils = new LogUtils();
        // The result is a JSON array whose first element holds eventName, timestamp and a value
        // object of common parameters.
        JsonObject entity = JsonParser.parseString(utils.generateLogEntityList(context, "evt", new LogBody(context)))
                .getAsJsonArray().get(0).getAsJsonObject();
        JsonObject value = entity.getAsJsonObject("value");
        String common = entity.get("eventName").getAsString();
        for (String key : new String[]{"cid", "aid", "oid", "gameId", "platform", "sdkVersion"}) {
            common += " " + value.get(key).getAsString();
        }
        assertEquals("evt 0 0 0 1001 oppo 3.2.45", common);
        // The timestamp is in seconds and must lie within a minute of the clock.
        assertTrue(Math.abs(entity.get("timestamp").getAsLong() - System.currentTimeMillis() / 1000) < 60);

        HashMap<String, String> custom = new HashMap<>();
        custom.put("roleId", "r1");
        custom.put("gameId", "9");
        // Custom keys are added and a custom gameId ("9") replaces the common one, while cid and
        // platform keep their common values.
        value = JsonParser.parseString(utils.generateLogEntityList(context, "evt", new LogBody(context), custom))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("value");
        assertEquals("r1 9", value.get("roleId").getAsString() + " " + value.get("gameId").getAsString());
        assertEquals("0 oppo", value.get("cid").getAsString() + " " + value.get("platform").getAsString());
    }
}
