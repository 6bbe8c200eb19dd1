/*
 * Adapter that renders the repayment schedule rows in PaymentPlanActivity's ListView. It holds a
 * non-null list of repaymentListItem. setList replaces that list with a copy, addList appends to
 * it and clearList empties it, and each call then notifies the view. getView recycles rows through
 * a ViewHolder stored in the row tag. It formats the money fields, picks a status badge from the
 * status code, and hides the top connector line on the first row only. The static String2String
 * turns a millisecond timestamp string into a "yyyy-MM-dd HH:mm:ss" date.
 */
package com.selbelia.afc.activity.PaymentPlan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.utils.MoneyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PaymentPlanAdapter extends BaseAdapter {
    private Activity mContext;
    private List<PaymentPlanInfo.repaymentListItem> mList;

    public PaymentPlanAdapter(Activity context) {
        // Starts with an empty list, so getCount returns 0 until setList or addList supplies data.
        mList = new ArrayList<PaymentPlanInfo.repaymentListItem>();
        mContext = context;
    }

    @Override
    public int getCount() {
        // Returns 0 both for a null list and for an empty one.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(mList==null)
            return null;

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mViewHolder = null;
        // A new row is inflated without a parent, and its holder is kept in the view tag. A
        // recycled row reuses its holder and skips the findViewById calls.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_paymentplan_layout, null);

            mViewHolder.periods_tv = (TextView) view.findViewById(R.id.periods_tv);
            mViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mViewHolder.tv_totalmoney = (TextView) view.findViewById(R.id.tv_totalmoney);
            mViewHolder.principal_value_tv = (TextView) view.findViewById(R.id.principal_value_tv);
            mViewHolder.rate_value_tv = (TextView) view.findViewById(R.id.rate_value_tv);
            mViewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            mViewHolder.viewline_up = view.findViewById(R.id.viewline_up);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        PaymentPlanInfo.repaymentListItem mListItem = mList.get(position);
        // The term is concatenated into a String because TextView.setText(int) would treat the
        // number as a resource id.
        mViewHolder.periods_tv.setText(mListItem.getTerm()+"");
        mViewHolder.tv_time.setText(mListItem.getRepaymentTime());
        // Amounts are String fields. Concatenating with "" turns a null amount into the text
        // "null" before MoneyUtil.insertComma2 sees it.
        mViewHolder.tv_totalmoney.setText("￥"+MoneyUtil.insertComma2(mListItem.getRepaymentAmt()+""));
        mViewHolder.principal_value_tv.setText(MoneyUtil.insertComma2( mListItem.getCapitalAmt()+""));
        mViewHolder.rate_value_tv.setText(MoneyUtil.insertComma2( mListItem.getInterestAmt()+""));

        // A null or empty status hides the badge. Because rows are recycled, the else branch must
        // make it visible again.
        if (TextUtils.isEmpty(mListItem.getRepaymentStatus())){
            mViewHolder.tv_status.setVisibility(View.GONE);
        } else {
            mViewHolder.tv_status.setVisibility(View.VISIBLE);
            //还款状态：4 逾期，1、2 未还，其余为已还
            String status = "";
            // Every branch sets background, text colour and label together, so a recycled row
            // never keeps the previous row's badge styling.
            if (mListItem.getRepaymentStatus().equals("4")){
                mViewHolder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_text_red));
                mViewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.red));
                status = "逾期";
            } else if (mListItem.getRepaymentStatus().equals("1") || mListItem.getRepaymentStatus().equals("2")){
                mViewHolder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_text_blue));
                mViewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.blue));
                status = "未还";
            } else {
                mViewHolder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_text_green));
                mViewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
                status = "已还";
            }

            mViewHolder.tv_status.setText(status);
        }

        // Both branches set visibility explicitly, since a recycled first-row view may be reused
        // further down the list and vice versa.
        if(position == 0){
            mViewHolder.viewline_up.setVisibility(View.GONE);
        } else {
            mViewHolder.viewline_up.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public synchronized void setList(List<PaymentPlanInfo.repaymentListItem> list) {
        // A null list becomes empty. The items are copied into a fresh ArrayList, so later changes
        // to the caller's list do not reach the adapter.
        if (list == null) list = new ArrayList<PaymentPlanInfo.repaymentListItem>();
        mList = new ArrayList<PaymentPlanInfo.repaymentListItem>();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public synchronized void addList(List<PaymentPlanInfo.repaymentListItem> list) {
        if (list == null) return;
        // Appends to the current backing list. A null argument leaves the adapter unchanged and
        // sends no notification.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    public synchronized void clearList() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself. Changes made through it bypass notifyDataSetChanged.
     */
    public synchronized List<PaymentPlanInfo.repaymentListItem> getList() {
        return mList;
    }

    private static class ViewHolder {
        TextView periods_tv;
        TextView tv_time;
        TextView tv_totalmoney,principal_value_tv,rate_value_tv,tv_status;
        View viewline_up;
    }

    /**
     * Parses time as epoch milliseconds and formats it in the device's default time zone. The
     * format, parse, format round trip returns the same text as a single format, so in UTC "0"
     * yields "1970-01-01 00:00:00". A non-numeric string throws NumberFormatException, which is
     * not caught here.
     */
    public static String String2String(String time) {
        //转换Long类型
        Long currentTime = Long.parseLong(time);
        //字符串类型转换date类型
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatter.format(formatter.parse(formatter.format(currentTime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when the inner parse throws ParseException.
        return "";
    }

}
