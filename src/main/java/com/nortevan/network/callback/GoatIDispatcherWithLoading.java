/*
 * Wraps a dispatcher so a progress overlay covers a request. The constructor shows the overlay on
 * the given activity right away. Each outcome method dismisses it, then forwards the result
 * through the dispatcher manager singleton to the wrapped dispatcher. Failure and error outcomes
 * also pop a short toast with the message.
 */
package com.nortevan.network.callback;

import android.app.Activity;
import android.widget.Toast;

import com.nortevan.base.view.ProgressHUD;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;

/**
 * @description 需要加载框
 */
public class GoatIDispatcherWithLoading<T> implements GoatIDispatcherCallback<T> {
    private GoatIDispatcher<T> iDispatcher;
    private Activity activity;

    /**
     * The overlay stays visible from construction until one of the outcome methods runs, so build
     * this only when the request starts.
     */
    public GoatIDispatcherWithLoading(Activity activity, GoatIDispatcher<T> iDispatcher) {
        this.iDispatcher = iDispatcher;
        this.activity = activity;
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String message, T data) {
        ProgressHUD.dismiss(activity);
        GoatIDispatcherManager.getInstance().onSuccess(iDispatcher, message, data);
    }

    @Override
    public void onFailure(int errCode, String message) {
        ProgressHUD.dismiss(activity);
        toast(message);
        GoatIDispatcherManager.getInstance().onFailure(iDispatcher, errCode, message);
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        toast(e.getMessage());
        GoatIDispatcherManager.getInstance().onError(iDispatcher, e);
    }

    private void toast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
