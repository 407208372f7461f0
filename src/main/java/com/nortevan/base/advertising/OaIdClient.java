/*
 * Asks MdidSdkHelper for the device's OAID, VAID and AAID, registering this object as the
 * listener. The ids arrive in OnSupport, which stores them in the fields and forwards them to the
 * AppIdsUpdater only when the OAID is non-empty. getDeviceIds itself only logs the code InitSdk
 * returns.
 */
package com.nortevan.base.advertising;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaIdClient implements IIdentifierListener {
    private static final String TAG = "OaIdClient";
    /**
     * May be null, in which case OnSupport only stores and logs the ids.
     */
    private AppIdsUpdater listener;
    private String oaid;
    private String vaid;
    private String aaid;

    public OaIdClient(AppIdsUpdater callback) {
        listener = callback;
    }

    public void getDeviceIds(Context context) {
        int resultCode = initSdk(context);

        // Codes other than these five reach only the debug log below.
        if (resultCode == 1008612) {
            Log.e(TAG, "不支持的设备");
        } else if (resultCode == 1008613) {
            Log.e(TAG, "加载配置文件出错");
        } else if (resultCode == 1008611) {
            Log.e(TAG, "不支持的设备厂商");
        } else if (resultCode == 1008614) {
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (resultCode == 1008615) {
            Log.e(TAG, "反射调用出错");
        }

        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(resultCode));
    }


    private int initSdk(Context context) {
        // Passing this makes OnSupport the callback for the request.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no supplier the fields keep their old values and no callback is made.
        if (supplier == null) {
            return;
        }
        oaid = supplier.getOAID();
        vaid = supplier.getVAID();
        aaid = supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        Log.i(TAG, builder.toString());
        // VAID and AAID are forwarded as they are, even if empty; the order is always OAID, VAID,
        // AAID.
        if (listener != null && !TextUtils.isEmpty(oaid)) {
            listener.onIdsValid(oaid, vaid, aaid);
        }
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * The setters only change the cached fields; the next OnSupport overwrites them.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    /**
     * Declared as varargs, though OnSupport always passes exactly three ids.
     */
    public interface  AppIdsUpdater {
        void  onIdsValid(String... ids);
    }
}
