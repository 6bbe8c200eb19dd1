package com.selbelia.afc.plugin;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.selbelia.afc.SanyAFCEngine;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

/**
 * Script-facing plugin that opens loan pages. Every method expects the callback id as the first
 * array element.
 */
public class SanyAFCManager extends StandardFeature {

    /**
     * Static, so it is shared by all instances. It holds only the callback id of the latest
     * accepted call, because each open overwrites it.
     */
    public static String mCallbackId = "";

    //打开贷款页面
    @SuppressLint("WrongConstant")
    public void openLoanPageAsync(IWebview pWebview, JSONArray array) {
        if (array == null || pWebview == null) {
            return;
        }
        try {
            // Nine positional arguments are expected: callback id, partner code, order number,
            // uuid, phone, amount, user, use, MQ flag. Extra elements are ignored.
            if (array.length() < 9) {
                // The literal 0 is the value of Toast.LENGTH_SHORT, which is why WrongConstant is
                // suppressed.
                Toast.makeText(getDPluginContext(), "参数错误", 0).show();
                return;
            }
            String callBackId = array.get(0).toString();
            String partnerCode = array.get(1).toString();
            String partnerOrderNo = array.get(2).toString();
            String uuid = array.get(3).toString();
            String phone = array.get(4).toString();
            String loanAmount = array.get(5).toString();
            String loanUser =  array.get(6).toString();
            String loanUse =  array.get(7).toString();
            String openMQ =  array.get(8).toString();
            // Every argument must be non-empty. A JSON null element becomes the text "null" and
            // does not count as empty.
            if (! TextUtils.isEmpty(callBackId) && ! TextUtils.isEmpty(partnerCode) && ! TextUtils.isEmpty(partnerOrderNo)
                    && ! TextUtils.isEmpty(uuid) && ! TextUtils.isEmpty(phone) && ! TextUtils.isEmpty(loanAmount)
                    && ! TextUtils.isEmpty(loanUser) && ! TextUtils.isEmpty(loanUse) && !TextUtils.isEmpty(openMQ)) {
                // The id is stored before the page opens, so it stays set even if opening throws.
                mCallbackId = callBackId;
                SanyAFCEngine.openLoanPage(pWebview.getActivity(), partnerCode, partnerOrderNo, uuid, phone, loanAmount, loanUser, loanUse, openMQ);
            } else {
                Toast.makeText(getDPluginContext(), "参数错误", 0).show();
            }
        } catch (Exception e) {
            // Failures are only logged, and the script side gets no callback.
            e.printStackTrace();
        }
    }

    //打开订单列表
    @SuppressLint("WrongConstant")
    public void openLoanOrderPageAsync(IWebview pWebview, JSONArray array) {
        if (array == null || pWebview == null) {
            return;
        }
        try {
            if (array.length() < 2) {
                Toast.makeText(getDPluginContext(), "参数错误", 0).show();
                return;
            }
            String callBackId = array.get(0).toString();
            String partnerCode = array.get(1).toString();
            if (! TextUtils.isEmpty(callBackId) && ! TextUtils.isEmpty(partnerCode)) {
                mCallbackId = callBackId;
                SanyAFCEngine.openLoanOrderPage(pWebview.getActivity(), partnerCode);
            } else {
                Toast.makeText(getDPluginContext(), "参数错误", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开订单详情
    @SuppressLint("WrongConstant")
    public void openLoanOrderDetailAsync(IWebview pWebview, JSONArray array) {
        if (array == null || pWebview == null) {
            return;
        }
        try {
            if (array.length() < 3) {
                Toast.makeText(getDPluginContext(), "参数错误", 0).show();
                return;
            }
            String callBackId = array.get(0).toString();
            String partnerCode = array.get(1).toString();
            String partnerOrderNo = array.get(2).toString();
            if (! TextUtils.isEmpty(callBackId) && ! TextUtils.isEmpty(partnerCode) && ! TextUtils.isEmpty(partnerOrderNo)) {
                mCallbackId = callBackId;
                SanyAFCEngine.openLoanOrderDetailPage(pWebview.getActivity(), partnerOrderNo, partnerCode);
            } else {
                Toast.makeText(getDPluginContext(), "参数错误", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
