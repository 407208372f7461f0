/*
 * Tests of two local storage rules that run on a plain Activity, without the harness. The login
 * account cache keeps at most ten accounts per type, newest first, with re-adds moved to the
 * front. Pending orders are checked against a MockWebServer pointed to by the goat.domain
 * property. The test records which orders are queried and which stay stored.
 */
package com.nortevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.nortevan.base.context.ContextManager;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.storage.PurchaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {
    /**
     * A bare Activity serves only as the Context for the storages and the HTTP setup.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private static GoatLoginAccount account(String username, String pwd) {
        GoatLoginAccount account = new GoatLoginAccount();
        account.setUsername(username);
        account.setPwd(pwd);
        return account;
    }

    @Test
    public void loginCacheKeepsTenNewestFirstWithoutDuplicates() {
        LoginAccountStorage storage = LoginAccountStorage.getInstance(host);
        // Adds acc0 through acc10, eleven in all. With ten kept, acc0, the oldest, is dropped.
        for (int i = 0; i < 11; i++) {
            storage.add(account("acc" + i, "pw" + i), Constants.LoginCacheType.TYPE_ACCOUNT);
        }
        // Re-adding acc5 moves it to the front with its new password instead of adding a second
        // acc5.
        storage.add(account("acc5", "new5"), Constants.LoginCacheType.TYPE_ACCOUNT);
        // Phone entries go into their own list, so this one takes no place among the ten accounts.
        storage.add(account("13800000000", null), Constants.LoginCacheType.TYPE_PHONE);
        List<GoatLoginAccount> accounts = storage.getLocalData(Constants.LoginCacheType.TYPE_ACCOUNT);
        List<String> names = new ArrayList<>();
        for (GoatLoginAccount account : accounts) {
            names.add(account.getUsername());
        }
        // Newest first: acc5 from the re-add, then acc10 down to acc6, then acc4 down to acc1,
        // with acc0 gone.
        assertEquals("[acc5, acc10, acc9, acc8, acc7, acc6, acc4, acc3, acc2, acc1]", names.toString());
        assertEquals("new5 pw10", accounts.get(0).getPwd() + " " + accounts.get(1).getPwd());
        // Deleting the head leaves acc10 first.
        storage.del(accounts.get(0), Constants.LoginCacheType.TYPE_ACCOUNT);
        assertEquals("acc10", storage.getLocalData(Constants.LoginCacheType.TYPE_ACCOUNT).get(0).getUsername());
        GoatLoginAccount phone = storage.getLocalData(Constants.LoginCacheType.TYPE_PHONE).get(0);
        assertEquals("13800000000 null", phone.getUsername() + " " + phone.getPwd());
    }

    @Test
    public void pendingOrdersOlderThanFiveMinutesAreDroppedUnqueried() throws Exception {
        PurchaseStorage storage = PurchaseStorage.getInstance(host);
        // The nanoTime suffix keeps these ids from matching entries left in the same storage by
        // other tests or runs.
        String stale = "stale" + System.nanoTime();
        String fresh = "fresh" + System.nanoTime();
        // One second past five minutes old, so it must be dropped; the one below is four minutes
        // old and must be queried.
        storage.add(new GoatVerifyOrder(stale, System.currentTimeMillis() - 5 * 60 * 1000 - 1000));
        storage.add(new GoatVerifyOrder(fresh, System.currentTimeMillis() - 4 * 60 * 1000));
        // Saved so the property can be put back exactly, including being unset, in the finally
        // block.
        String local = System.getProperty("goat.domain");
        MockWebServer web = new MockWebServer();
        QueueDispatcher replies = new QueueDispatcher();
        // With nothing queued, every request gets this fail-fast reply.
        replies.setFailFast(new MockResponse().setBody("{\"errCode\":1005}"));
        web.setDispatcher(replies);
        String queried = "";
        try {
            // The domain must be set before GoatHttpApi.init, so that init picks up the mock
            // server's URL.
            System.setProperty("goat.domain", web.url("/").toString());
            ContextManager.set(host);
            GoatHttpApi.init(host, "RELEASE");
            QueryOrderManager.getInstance().verifyLocalOrders();
            // Collects request bodies until two seconds pass with no new request.
            for (RecordedRequest r; (r = web.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
                queried += r.getBody().readUtf8();
            }
        } finally {
            if (local == null) System.clearProperty("goat.domain");
            else System.setProperty("goat.domain", local);
            web.shutdown();
        }
        // Only the fresh order's id appears in any request body.
        assertEquals("true false", queried.contains(fresh) + " " + queried.contains(stale));
        assertNull(storage.get(stale).getOrderId());
        // The fresh order stays stored after the server's reply.
        assertEquals(fresh, storage.get(fresh).getOrderId());
    }
}
