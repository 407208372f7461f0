/*
 * Persists purchase orders as one JSON list in the file cache, matched by order id. getLocalData
 * reads and parses the list, and get and change both start from it. add and del call change, which
 * removes any entry with the same id, appends the order when adding, and rewrites the whole list.
 * Unlike the login store, new orders go to the end and there is no size limit.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.bean.GoatVerifyOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PurchaseStorage
{

    private static final String KEY = "IN_APP_PURCHASE";
    private static PurchaseStorage INSTANCE;
    private SharePreferenceOperator sharePreferenceOperator;

    private Gson gson;

    private PurchaseStorage()
    {
    }

    /**
     * The context is only used on the first call, to obtain the file cache.
     */
    public static PurchaseStorage getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            synchronized(PurchaseStorage.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new PurchaseStorage();
                    INSTANCE.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    INSTANCE.gson = new Gson();
                }
            }
        }
        return INSTANCE;
    }

    public List<GoatVerifyOrder> getLocalData()
    {
        List<GoatVerifyOrder> ret;
        String json = sharePreferenceOperator.readString(KEY);
        // Missing, empty or malformed JSON gives a fresh empty list.
        if (TextUtils.isEmpty(json))
        {
            ret = new ArrayList<>();
        }
        else
        {
            try
            {
                Type type = new TypeToken<List<GoatVerifyOrder>>()
                {
                }.getType();
                ret = gson.fromJson(json, type);
            }
            catch (Exception e)
            {
                ret = new ArrayList<>();
            }
        }

        return ret;
    }

    public void add(GoatVerifyOrder order)
    {
        change(order, true);
    }

    public void del(GoatVerifyOrder order)
    {
        change(order, false);
    }

    /**
     * Returns the first order whose id equals orderId. When none matches it returns a new empty
     * GoatVerifyOrder, so a miss is not signalled by null.
     */
    public GoatVerifyOrder get(String orderId)
    {
        List<GoatVerifyOrder> orders = getLocalData();
        for (GoatVerifyOrder order : orders)
        {
            if (order.getOrderId().equals(orderId))
            {
                return order;
            }
        }

        return new GoatVerifyOrder();
    }

    public void change(GoatVerifyOrder order, boolean isAdd)
    {
        List<GoatVerifyOrder> orders = getLocalData();
        for (GoatVerifyOrder item : orders)
        {
            // Removing and then re-adding moves an updated order to the end. A del with an unknown
            // id rewrites the list unchanged.
            if (item.getOrderId().equals(order.getOrderId()))
            {
                orders.remove(item);
                break;
            }
        }

        if (isAdd)
        {
            orders.add(order);
        }

        try
        {
            // Serialization or write errors are only printed.
            String json = gson.toJson(orders);
            sharePreferenceOperator.writeString(KEY, json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
