/*
 * Fetches the table that maps game price ids to channel price ids and keeps it in a static map
 * shared by every instance. loadPriceMap answers from that cache when it is filled; otherwise it
 * starts a ConfigTask with this object as its callback. doInBackground posts the request through
 * GoodsIdMapRequest, and the reply string is handled by onSuccess, onfailure or onCancle.
 * onSuccess checks the response code and signature, decodes the data into a JSON array and
 * rebuilds the map. A failed load or a cancel sets the cache back to null, so the next
 * loadPriceMap sends the request again.
 */
package com.beltato.supersdk.request;

import android.content.Context;

import com.beltato.supersdk.base.ConfigTask;
import com.beltato.supersdk.callback.BaseRequestCallBack;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.request2.GoodsIdMapRequest;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads and caches the mapping from game price ids to channel price ids.
 */
public final class GoodsPriceMapper extends BaseControl implements
        BaseRequestCallBack {
    /**
     * Static cache shared by all instances; null means the map has not been loaded yet or the last
     * load failed or was cancelled.
     */
    private static HashMap<String, String> priceMap = null;

    private ConfigTask priceTask;
    private GoodsIdMapRequest priceListRequest;
    /**
     * Never filled, so the request is posted with no form fields.
     */
    private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    /**
     * Only the latest caller is kept: a second loadPriceMap made before the first reply arrives
     * replaces it, and the earlier caller gets no answer.
     */
    private PriceMapCallback callback = null;

    public GoodsPriceMapper(Context context) {
        super(context);
    }

    public final void loadPriceMap(PriceMapCallback callback) {
        this.callback = callback;
        // A cache hit answers at once on the calling thread, without a request; callback is used
        // unchecked here, so it must not be null.
        if (priceMap != null) {
            // 物品价格映射表加载成功
            callback.onPriceMapLoaded(priceMap);
            return;
        }

        // The request is created before the task starts because doInBackground reads this field.
        priceListRequest = new GoodsIdMapRequest(mContext);
        priceTask = new ConfigTask(this, mContext);
        priceTask.execute();

    }

    @Override
    public void onSuccess(Object result) {
        String resultStr = (String) result;
        CLog.d("goodsid", "计费点映射表:" + resultStr);
        try {
            ResultWrapper resultObj = HttpRequester.parseResult(resultStr, null);
            boolean checkCode = CheckUtil.checkCode(resultObj, mContext);
            // When the code check fails, the method returns without clearing the cache and without
            // calling either callback method.
            if (!checkCode) {
                return;
            }
            boolean verifySignature = HttpRequester.verifySignature(resultObj,
                    mContext);
            // Only a valid signature together with code 1 loads the map; any other code falls
            // through to the failure path below.
            if (verifySignature && resultObj.getCode().intValue() == 1) {
                CLog.d("goodsid", "参数列表:" + resultObj.getData());
                // The decoded data must be a JSON array of objects, each with GamePriceID and
                // CanalPriceID strings; for example [{"GamePriceID":"g1","CanalPriceID":"c1"}]
                // maps "g1" to "c1".
                JSONArray jsonArray = new JSONArray(DesUtil.decode(resultObj.getData()
                        + ""));
                if (priceMap == null) {
                    priceMap = new HashMap<String, String>();
                }
                // Old entries are dropped so that only the new table remains; if a GamePriceID
                // repeats, the last value wins.
                priceMap.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    priceMap.put(jsonObject.getString("GamePriceID"),
                            jsonObject.getString("CanalPriceID"));
                }

                CLog.d("goodsid", "参数列表:" + priceMap);
                if (callback != null) {
                    // 物品价格映射表加载成功
                    callback.onPriceMapLoaded(priceMap);
                }
                return;
            }
        } catch (Exception e) {
        }

        // Reached on a bad signature, on a code other than 1, or on any exception while decoding
        // or reading the JSON; a map left half filled by an exception is discarded here.
        priceMap = null;
        if (callback != null) {
            callback.onPriceMapFailed();
        }
    }

    @Override
    public void onfailure(Object result) {
        CLog.d("superParam", "请求失败:" + result);
        priceMap = null;
        if (callback != null) {
            callback.onPriceMapFailed();
        }
    }

    /**
     * Cancelling clears the cache but does not notify the callback.
     */
    @Override
    public void onCancle(Object result) {
        CLog.d("superParam", "请求取消:" + result);
        priceMap = null;
    }

    @Override
    public Object doInBackground() {
        return priceListRequest.postList(nameValuePairs);
    }

    @Override
    public void onPreExecute() {

    }

    public static interface PriceMapCallback {

        public void onPriceMapLoaded(Map<String, String> priceMap);

        public void onPriceMapFailed();

    }

}
