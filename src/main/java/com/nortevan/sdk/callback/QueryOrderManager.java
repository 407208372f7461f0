/*
 * Tracks payment orders until the backend confirms them. verifyOrder saves an order with its
 * creation time and queries it six seconds later. verifyLocalOrders re-queries each saved order
 * younger than five minutes and drops older ones. A query whose status is payment or complete
 * reports revenue through the plugin dispatcher and removes the saved order. Any other status, a
 * failed request or an unparseable reply leaves the order saved for a later pass.
 */
package com.nortevan.sdk.callback;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

public class QueryOrderManager {
    public static final String TAG = "CnPlay";
    private static volatile QueryOrderManager INSTANCE;
    private QueryOrderCallback queryOrderCallback;

    public static QueryOrderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (QueryOrderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QueryOrderManager();
                }
            }
        }
        return INSTANCE;
    }

    public QueryOrderCallback getQueryOrderCallback() {
        return queryOrderCallback;
    }

    public void setQueryOrderCallback(QueryOrderCallback queryOrderCallback) {
        this.queryOrderCallback = queryOrderCallback;
    }

    /**
     * 保存该笔订单，延迟6秒后向后台查询订单状态
     *
     * @param orderId 订单号
     */
    public void verifyOrder(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            GoatVerifyOrder goatVerifyOrder = new GoatVerifyOrder(orderId, System.currentTimeMillis());
            PurchaseStorage.getInstance(ContextManager.getActivity()).add(goatVerifyOrder); //临时保存该笔订单，用于验证未完成时再次查询
            // new Handler() binds to the calling thread's Looper, so verifyOrder must be called on
            // a thread that has one. After 6000 ms the query is moved to the UI thread of
            // whichever activity ContextManager holds at that moment.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContextManager.getActivity()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    queryOrder(orderId, goatVerifyOrder);
                                }
                            });
                }
            }, 6 * 1000);
        }
    }

    private void queryOrder(String orderId, GoatVerifyOrder goatVerifyOrder) {
        GoatHttpApi.queryOrder(ContextManager.getActivity(), orderId, "", new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String desc, JsonObject data) {
                // Stays null if Gson cannot map the reply, in which case nothing is tracked or
                // deleted.
                GoatQueryOrder goatQueryOrder = null;
                try {
                    goatQueryOrder = new Gson().fromJson(data, GoatQueryOrder.class);
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Goat_QueryOrder", "查询订单异常");
                }
                if (goatQueryOrder != null)  {
                    if (goatQueryOrder.getStatus().equals("payment")
                    || goatQueryOrder.getStatus().equals("complete")) {
                        // 获取到支付结果验证成功后，就可以把该笔支付数据清掉，防止一直在验证
                        PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(ContextManager.getActivity(), goatQueryOrder, null);
                        PurchaseStorage.getInstance(ContextManager.getActivity()).del(goatVerifyOrder);
                    } else {
                        Log.i("Goat_QueryOrder", "上报未完成：" + "orderId：" + orderId + "，status：" + goatQueryOrder.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(int code, String desc) {
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * 对本地没有完成验证的订单执行后台查询，超时的订单直接删除
     */
    public void verifyLocalOrders() {
        List<GoatVerifyOrder> purchases = PurchaseStorage.getInstance(ContextManager.getActivity()).getLocalData();

        if (purchases != null && purchases.size() > 0) {
            Log.d(TAG, "Local Purchase size : " + purchases.size());

            for (GoatVerifyOrder localOrder : purchases) {
                //超过5分钟的订单自动删除，不再查询
                if (System.currentTimeMillis() - localOrder.getTime() > 1000 * 60 * 5) {
                    PurchaseStorage.getInstance(ContextManager.getActivity()).del(localOrder);
                    continue;
                }

                // On confirmation, each query's success callback deletes its own order.
                queryOrder(localOrder.getOrderId(), localOrder);
            }
        }
    }

    /**
     * Invoked by AliPayApi after a successful Alipay result; this class only stores it.
     */
    public interface QueryOrderCallback {
        void queryOrder();
    }
}
