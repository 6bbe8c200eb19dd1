/*
 * Bridges calls from a DCloud web view into the loan screens of SanyAFCEngine. Each public method
 * takes a JSONArray of positional string arguments whose first element is a callback id. When the
 * array is long enough and every element used is non-empty, the id is saved in the shared static
 * field and the matching engine page is opened on the web view's activity. An array that is too
 * short, or any empty element, shows a short "参数错误" toast instead. Exceptions are printed and
 * swallowed, so the caller never receives an error value.
 */
package com.selbelia.afc.plugin;

import android.text.TextUtils;
import android.widget.Toast;

import com.selbelia.afc.SanyAFCEngine;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class SanyAFCManager extends StandardFeature {

    /**
     * Public and static, so it outlives the call. It holds only the id from the most recent
     * successful open: each of the three methods overwrites it, and a failed validation leaves the
     * previous value in place.
     */
    public static String mCallbackId = "";

    //打开贷款页面
    public void openLoanPageAsync(IWebview pWebview, JSONArray array) {
        // A null array or web view returns silently, without the toast shown for other bad input.
        if (array == null || pWebview == null) {
            return;
        }
        try {
            // Nine positional arguments are expected: callback id, customer id, order id, car type
            // id, car type name, product, car price, customer phone, seller phone. Extra elements
            // are ignored.
            if (array.length() < 9) {
                Toast.makeText(getDPluginContext(), "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Elements are read with toString, so numbers are accepted too; a price sent as 250000
            // arrives as "250000".
            String callBackId = array.get(0).toString();
            String customerId = array.get(1).toString();
            String orderId = array.get(2).toString();
            String modelId = array.get(3).toString();
            String modelName = array.get(4).toString();
            String productSpecifications = array.get(5).toString();
            String vehicleAmount =  array.get(6).toString();
            String customerPhone =  array.get(7).toString();
            String sellerPhone =  array.get(8).toString();
            if (! TextUtils.isEmpty(callBackId) && ! TextUtils.isEmpty(customerId) && ! TextUtils.isEmpty(orderId)
                    && ! TextUtils.isEmpty(modelId) && ! TextUtils.isEmpty(modelName) && ! TextUtils.isEmpty(productSpecifications)
                    && ! TextUtils.isEmpty(vehicleAmount) && ! TextUtils.isEmpty(customerPhone) && !TextUtils.isEmpty(sellerPhone)) {
                mCallbackId = callBackId;
                SanyAFCEngine.openLoanPage(pWebview.getActivity(), customerId, orderId, modelId, modelName, productSpecifications, vehicleAmount, customerPhone, sellerPhone);
            } else {
                Toast.makeText(getDPluginContext(), "参数错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开订单列表
    public void openLoanOrderPageAsync(IWebview pWebview, JSONArray array) {
        if (array == null || pWebview == null) {
            return;
        }
        try {
            // Needs the callback id and the customer id, in that order; any further elements are
            // ignored.
            if (array.length() < 2) {
                Toast.makeText(getDPluginContext(), "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            String callBackId = array.get(0).toString();
            String customerId = array.get(1).toString();
            if (! TextUtils.isEmpty(callBackId) && ! TextUtils.isEmpty(customerId)) {
                mCallbackId = callBackId;
                SanyAFCEngine.openLoanOrderPage(pWebview.getActivity(), customerId);
            } else {
                Toast.makeText(getDPluginContext(), "参数错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开订单详情
    public void openLoanOrderDetailAsync(IWebview pWebview, JSONArray array) {
        if (array == null || pWebview == null) {
            return;
        }
        try {
            // Needs the callback id, customer id and order id, in that order.
            if (array.length() < 3) {
                Toast.makeText(getDPluginContext(), "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            String callBackId = array.get(0).toString();
            String customerId = array.get(1).toString();
            String orderId = array.get(2).toString();
            if (! TextUtils.isEmpty(callBackId) && ! TextUtils.isEmpty(customerId) && ! TextUtils.isEmpty(orderId)) {
                mCallbackId = callBackId;
                // The engine takes the order id before the customer id, the reverse of their
                // positions in the array, so keep this order if either side changes.
                SanyAFCEngine.openLoanOrderDetailPage(pWebview.getActivity(), orderId, customerId);
            } else {
                Toast.makeText(getDPluginContext(), "参数错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
