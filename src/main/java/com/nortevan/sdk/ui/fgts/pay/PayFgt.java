/*
 * A payment screen where the player picks WeChat or Alipay, asks the server to create an order,
 * and hands the reply to the matching pay client. This fragment is its own create-order callback
 * and its own order-query callback. The radio listener and initView write payWay and customData,
 * and createOrder reads them. onSuccess stores orderId for queryOrder. createOrder reads goatPay,
 * which initData loads from CallbackManager, so initData must have run before a continue click.
 * Create-order failure codes lead to a real-name screen, a warning dialog, or a failure result
 * that closes the activity.
 */
package com.nortevan.sdk.ui.fgts.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.ProgressHUD;
import com.nortevan.bean.GoatPay;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.alipay.AliPayApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.ipaynow.IPayNowCallBack;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.JsonObject;

public class PayFgt extends BasicFgt implements GoatIDispatcherCallback<JsonObject>, QueryOrderManager.QueryOrderCallback {
    /**
     * Pending pay request taken from CallbackManager in initData; createOrder dereferences it, so
     * it is null until initData runs.
     */
    private GoatPay goatPay;
    /**
     * Set only in onSuccess from the server reply; a queryOrder call before that passes null to
     * verifyOrder.
     */
    private String orderId;

    /**
     * Sent to the server and used by onSuccess to pick the pay client; it is IPAYNOW whenever
     * IPayNow is enabled, and the chosen channel then lives in customData.
     */
    private String payWay;
    /**
     * Stays empty unless IPayNow is enabled; it then holds a one-field JSON object naming the
     * chosen channel.
     */
    private String customData = "";

    public PayFgt() {
        super();
    }

    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_patment_check");
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    protected void initView() {
        super.initView();
        TextView cancelPayBtn = findViewById(Resource.getId(getActivity(), "btn_cancel_payment"), TextView.class);
        TextView continuePayBtn = findViewById(Resource.getId(getActivity(), "btn_continue_payment"), TextView.class);

        RadioGroup paymentTypeGroup = findViewById(Resource.getId(getActivity(), "rg_payment_choose"), RadioGroup.class);
        // Maps the checked radio id to a channel; any id other than the two pay-way radios throws.
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == Resource.getId(getActivity(), "pay_way_wechat")) {
                    payWay = Constants.PayWay.WECHAT;
                } else if (checkedId == Resource.getId(getActivity(), "pay_way_alipay")) {
                    payWay = Constants.PayWay.ALIPAY;
                } else {
                    throw new IllegalArgumentException("Check Radio exception");
                }

                // With IPayNow on, the choice moves into customData and payWay is replaced.
                // Choosing Alipay, for example, gives customData {"sub_pay_way":"<ALIPAY value>"}
                // and payWay IPAYNOW.
                if (GoatApi.getInstance().iPayNowEnable()) {
                    customData = String.format("{\"sub_pay_way\":\"%s\"}", payWay);
                    payWay = Constants.PayWay.IPAYNOW;
                }
            }
        };
        // The listener is attached before the default check, so that check can run through it.
        paymentTypeGroup.setOnCheckedChangeListener(listener);
        //默认微信支付
        paymentTypeGroup.check(Resource.getId(getActivity(), "pay_way_wechat"));

//        如果有新的支付方式，此处设置默认支付方式为新的支付方式
        if (GoatApi.getInstance().iPayNowEnable()) {
            // Sets the same values the listener gives for WeChat, so the default holds whether or
            // not the check call fired the listener.
            payWay = Constants.PayWay.IPAYNOW;

            customData = String.format("{\"sub_pay_way\":\"%s\"}", Constants.PayWay.WECHAT);
        } else {
            payWay = Constants.PayWay.WECHAT;
        }

        setOnClickListener(cancelPayBtn, continuePayBtn);
        // Lets QueryOrderManager call queryOrder on this instance.
        QueryOrderManager.getInstance().setQueryOrderCallback(this);
    }

    public void initData() {
        super.initData();
        goatPay = CallbackManager.getInstance().getGoatPay();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_cancel_payment")) {
            // Cancel reports PAY_FAILURE with empty data, then finishes the activity only if it is
            // still attached.
            CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "支付取消", new JsonObject(), new UiActionCallback() {
                @Override
                public void action() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        } else if (id == Resource.getId(getActivity(), "btn_continue_payment")) {
            // The WeChat checks run only for direct WeChat. With IPayNow on, payWay is IPAYNOW and
            // they are skipped. Any exception thrown while probing the WeChat API is also reported
            // as a failure.
            if (payWay.equals(Constants.PayWay.WECHAT)) {
                try {
                    if (WxApi.getInstance().api == null) {
                        createOrderFailed("微信appid不能为空");
                        return;
                    }

                    if (!WxApi.getInstance().api.isWXAppInstalled()) {
                        createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
                        return;
                    }
                } catch (Exception e) {
                    createOrderFailed("未正确接入微信插件");
                    return;
                }
            }

            // The progress dialog shown here is dismissed by whichever create-order callback
            // answers.
            createOrder();
        }
    }

    @Override
    public void onSuccess(String message, JsonObject data) {
        ProgressHUD.dismiss(activity);
        // A missing or wrongly typed field, or an unknown payWay, throws inside this block. Every
        // such case becomes the generic create-order failure.
        try {
            orderId = data.get("orderId").getAsString();
            if (GoatApi.getInstance().iPayNowEnable()) {
                // The IPayNow path reads pay_way_data as a string and reports the outcome itself
                // through CallbackManager.
                GoatIPayNow.getInstance().pay(getContext(), data.get("pay_way_data").getAsString(), new IPayNowCallBack() {
                    @Override
                    public void onSuccess() {
                        // Verifies the order with the server via orderId, then reports success at
                        // once without waiting for that check.
                        queryOrder();

                        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_SUCCESS, "支付成功", new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, message, new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_ERROR, e.getMessage(), new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                getActivity().finish();
                            }
                        });
                    }
                });
            } else {
                // On the direct path, WeChat takes pay_way_data as a JSON object and Alipay as a
                // string. This method reports no pay result for either.
                if (payWay.equals(Constants.PayWay.WECHAT)) {
                    WxApi.getInstance().pay(data.getAsJsonObject("pay_way_data"));
                } else if (payWay.equals(Constants.PayWay.ALIPAY)) {
                    AliPayApi.getInstance().pay(getActivity(), data.get("pay_way_data").getAsString());
                } else {
                    throw new IllegalArgumentException("Pay way invalid");
                }
            }
        } catch (Exception e) {
            createOrderFailed("Create Order Failure");
        }
    }

    @Override
    public void onFailure(int errCode, String message) {
        ProgressHUD.dismiss(activity);

        switch (errCode) {
            // A player without real-name verification gets a new GoatActivity in PayRealNameFgt
            // mode. No pay result is sent, and this screen stays open.
            case Constants.CreateOrderResultType.N_REAL_NAME:
                Intent intent = new Intent(activity, GoatActivity.class);
                intent.putExtra("UiMode", PayRealNameFgt.class.getSimpleName());
                activity.startActivity(intent);
                break;
            case Constants.CreateOrderResultType.UNDERAGE_CANNOT_RECHARGE:
                // Each underage limit case only shows its warning dialog. No pay result is sent,
                // so the player stays on this screen.
                showWarnDialog("goat_payment_years_alert");
                break;
            case Constants.CreateOrderResultType.UNDERAGE_16_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_18_RECHARGE_OVER:
                showWarnDialog("goat_payment_over_alert");
                break;
            case Constants.CreateOrderResultType.UNDERAGE_16_MON_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_18_MON_RECHARGE_OVER:
                showWarnDialog("goat_payment_quota_alert");
                break;
            default:
                // A toast appears only for RECHARGE_OVER with a non-empty message. Every code
                // reaching default, including RECHARGE_OVER, reports PAY_FAILURE and closes the
                // activity.
                if (errCode == Constants.CreateOrderResultType.RECHARGE_OVER && !TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, message, new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        getActivity().finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Only hides the progress dialog; no pay result is reported and the screen stays.
        ProgressHUD.dismiss(activity);
    }

    @Override
    public void queryOrder() {
        QueryOrderManager.getInstance().verifyOrder(orderId);
    }

    /**
     * warnStr is a string resource name looked up through Resource. The dialog's button just
     * closes it.
     */
    private void showWarnDialog(String warnStr) {
        GoatTextDialog goatTextDialog = new GoatTextDialog(activity, Resource.getStringValue(getContext(), warnStr),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        goatTextDialog.show();
    }

    private void createOrder() {
        ProgressHUD.show(activity);
        // Sends every field of the pending request with the current payWay and customData; this
        // fragment receives the reply.
        GoatHttpApi.createOrder(getActivity(), goatPay.getSkuId(), goatPay.getAmount(), goatPay.getCurrency(), goatPay.getServerId(),
                goatPay.getServerName(), goatPay.getRoleId(), goatPay.getRoleName(), goatPay.getCpOrderId(), goatPay.getExt(), payWay, customData, this);
    }

    private void createOrderFailed(String msg) {
        // A toast plus a PAY_FAILURE result carrying the same text, then the activity is finished.
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, msg, new JsonObject(), new UiActionCallback() {
            @Override
            public void action() {
                getActivity().finish();
            }
        });
    }
}
