package com.nortevan.base.advertising;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Receives ids from MdidSdkHelper; the listener is called only from OnSupport and only when OAID
 * is non-empty.
 */
public class OaIdClient implements IIdentifierListener {
    private static final String TAG = "OaIdClient";
    private AppIdsUpdater _listener;
    private String oaid;
    private String vaid;
    private String aaid;

    public OaIdClient(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        long timeb = System.currentTimeMillis();

        int nres = CallFromReflect(cxt);

        long timee = System.currentTimeMillis();
        // offset is computed but not logged or used.
        long offset = timee - timeb;
        // These result codes are only logged; the call returns no status, and on 1008614 the ids
        // arrive later through OnSupport, possibly on a worker thread.
        if (nres == 1008612) {
            Log.e(TAG, "不支持的设备");
        } else if (nres == 1008613) {
            Log.e(TAG, "加载配置文件出错");
        } else if (nres == 1008611) {
            Log.e(TAG, "不支持的设备厂商");
        } else if (nres == 1008614) {
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (nres == 1008615) {
            Log.e(TAG, "反射调用出错");
        }

        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(nres));
    }


    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier leaves the earlier oaid, vaid and aaid unchanged and fires no callback.
        if (_supplier == null) {
            return;
        }
        oaid = _supplier.getOAID();
        vaid = _supplier.getVAID();
        aaid = _supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idstext = builder.toString();
        Log.i(TAG, idstext);
        // VAID and AAID may be empty or null even when the listener is called.
        if (_listener != null && !TextUtils.isEmpty(oaid)) {
            _listener.onIdsAvalid(oaid, vaid, aaid);
        }
    }

    public String getOaid() {
        return oaid;
    }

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
     * ids come in the order oaid, vaid, aaid.
     */
    public interface  AppIdsUpdater {
        void  onIdsAvalid(String... ids);
    }
}
