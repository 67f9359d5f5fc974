/*
 * Runs in-game payment. payWithGoodsMapping is the entry point: it refuses a payment while one is
 * flagged in progress, maps the goods id through a table loaded by GoodsPriceMapper, and
 * selectPayMethod then shows a payment-method dialog or calls pay. pay wraps the caller's callback
 * so each outcome also clears the pay-in-progress flag in StatusHelper, and on channels other than
 * beltato it first creates an order through OrderControl, whose result comes back through the
 * callback stored in CallbackManager. pay does nothing before init() has obtained the pay
 * implementation.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPCreateOrderCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pay.PayWaysDialog;
import com.beltato.supersdk.request.GoodsPriceMapper;
import com.beltato.supersdk.request.OrderControl;
import com.beltato.supersdk.request.PayParamControl;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.Map;

public final class PayManager {

    private static PayManager instance;

    private IPay payImpl;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public final void init() {
        payImpl = (IPay) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_PAY);
    }

    /**
     * The in-progress flag is set before any branch; each wrapped outcome, and an order-creation
     * failure, clears it again.
     */
    public final void pay(final Activity activity, final PayParams payParams, final String extra, final KPPayCallBack callBack) {
        if (payImpl == null) {
            return;
        }
        StatusHelper.getInstance(activity).saveBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, true);

        // callBack may be null; in every outcome the flag is cleared after the caller, if any, is
        // told.
        KPPayCallBack wrappedCallBack = new KPPayCallBack() {
            @Override
            public void onPaySuccess() {
                if (callBack != null)
                    callBack.onPaySuccess();
                StatusHelper.getInstance(activity).saveBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, false);
            }

            @Override
            public void onPayFailed() {
                if (callBack != null)
                    callBack.onPayFailed();
                StatusHelper.getInstance(activity).saveBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, false);
            }

            @Override
            public void onPayCancel() {
                if (callBack != null)
                    callBack.onPayCancel();
                StatusHelper.getInstance(activity).saveBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, false);
            }
        };


        String channel = KPSuperSDK.getDeepChannel();
        // The beltato channel pays directly, with no order created first.
        if (channel.equals("beltato")) {
            payImpl.Pay(activity, payParams, wrappedCallBack);
            return;
        }

        // On success the order id, time and deep attach are written into the caller's own
        // payParams object before the channel pay starts.
        KPCreateOrderCallBack createOrderCallBack = new KPCreateOrderCallBack() {

            @Override
            public void onCreateSuccess(String orderId, String orderTime, String deepAttach) {
                payParams.setOrderid(orderId);
                payParams.setOrderTime(orderTime);
                payParams.setDeepattach(deepAttach);
                payImpl.Pay(activity, payParams, wrappedCallBack);
            }

            // A failed order is reported as onPayFailed, never as onPayCancel.
            @Override
            public void onCreateFailed() {
                if (callBack != null) {
                    callBack.onPayFailed();
                }
                StatusHelper.getInstance(activity).saveBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, false);
            }
        };
        // Set before createOrder is issued, so the callback is in place before any response.
        CallbackManager.getInstance().setCreateOrderCallBack(createOrderCallBack);

        // runOnUiThread runs the order request at once when pay is already on the UI thread,
        // otherwise it is queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartupHelper.getInstance();
                OrderControl orderControl = new OrderControl(activity);
                orderControl.createOrder(payParams, extra);
            }
        });

    }

    public final void payWithGoodsMapping(final Activity activity, final PayParams payParams,
                                          final String extra, final KPPayCallBack callBack) {
        CheckSDKUtils.setSuperCheckEnable("kpsuper_pay");
        // The flag is read before the reset thread starts; if a payment is flagged in progress,
        // the request gets onPayCancel and nothing else happens.
        boolean status = StatusHelper.getInstance(activity).loadBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, false);
        Context applicationContext = activity.getApplicationContext();
        // 3 秒后重置支付中状态
        new Thread() {
            // Holds the application context rather than the activity for the sleeping thread.
            private Context context;

            // Returns the thread itself so start() can be chained after the context is set.
            private Thread setParam(Context context) {
                this.context = context;
                return this;
            }

            @Override
            public void run() {
                // Each call starts its own timer, which clears the flag after 3000 ms whatever
                // state the payment is in; if interrupted, the flag is left as it is.
                try {
                    sleep(3000);
                    StatusHelper.getInstance(context).saveBooleanKey(StatusHelper.PAY_INTERFACE_STATUS, false);
                } catch (InterruptedException e) {
                }
            }
        }.setParam(applicationContext).start();
        if (status) {
            if (callBack != null)
                callBack.onPayCancel();
        } else {
            LogUtil.d("csl_goodsid", "商品id:" + payParams.getGoodsId());
            // TextUtils.isEmpty also treats null as empty, so a missing goods id skips the
            // mapping.
            if (TextUtils.isEmpty(payParams.getGoodsId())) {
                selectPayMethod(activity, payParams, extra, callBack);
            } else {
                GoodsPriceMapper priceMapper = new GoodsPriceMapper(activity);
                //加载价格点对照表
                priceMapper.loadPriceMap(new GoodsPriceMapper.PriceMapCallback() {

                    @Override
                    public void onPriceMapLoaded(Map<String, String> priceMap) {
                        // Example: goods id "g1" with a map holding g1 to "p9" becomes "p9"; an id
                        // missing from the map stays unchanged, and both continue to
                        // selectPayMethod.
                        if (priceMap != null) {
                            String goodsId = payParams.getGoodsId();
                            if (priceMap.containsKey(goodsId)) {
                                //已归档的需转换
                                payParams.setGoodsId(priceMap.get(goodsId));
                                CLog.d("goodsid", "商品id转换成功" + ":" + goodsId + "->" + payParams.getGoodsId());
                            } else {
                                //未归档的不转换
                                Log.e("nimbus_pay", "未匹配到商品ID");
                            }
                            //开始支付流程
                            selectPayMethod(activity, payParams, extra, callBack);
                        } else {
                            // A null map is handled as a failed load.
                            onPriceMapFailed();
                        }
                    }

                    @Override
                    public void onPriceMapFailed() {
                        // A failed load only shows a toast; the caller's callback gets no result.
                        ToastUtil.showToast("获取商品id错误, 请联系客服", activity);
                    }
                });
            }
        }
    }

    private void selectPayMethod(final Activity activity, final PayParams payParams, final String extra,
                                 final KPPayCallBack callBack) {
        // Non-beltato channels ask for payment configs first. A non-empty result shows the choice
        // dialog, and a null or empty one falls back to pay().
        String channel = KPSuperSDK.getDeepChannel();
        if (!channel.equals("beltato")) {
            CLog.d("payParam", "开始判断支付");
            PayParamControl control = new PayParamControl(activity);

            // The callback is set before requestConfigs so the result has a receiver.
            control.setCallBack(new PayParamControl.ConfigCallBack() {
                @Override
                public void onConfigs(String[] result) {
                    CLog.d("payParam", "判断支付方式返回状态:" + result);
                    if (result != null && result.length != 0) {
                        //弹出对话框
                        new PayWaysDialog(activity, result, payParams, callBack).customShow();
                    } else {
                        //直接走原流程
                        pay(activity, payParams, extra, callBack);
                    }
                }
            });
            control.requestConfigs();
        } else {
            pay(activity, payParams, extra, callBack);
        }
    }
}
