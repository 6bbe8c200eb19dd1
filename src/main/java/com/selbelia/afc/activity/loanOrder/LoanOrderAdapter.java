/*
 * Binds LoanOrderInfo rows into list items and turns each row's purposeState into the status
 * button's label, background and visibility. Button taps go to the status and payment-plan
 * listeners the activity registers. A tap on the item body opens order detail directly for states
 * above 4. setList replaces the rows, addList appends to them and clearList empties them, and each
 * then calls notifyDataSetChanged so the ListView redraws.
 */
package com.selbelia.afc.activity.loanOrder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.activity.orderDetail.OrderDetailActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.utils.CommonUtils;
import com.selbelia.afc.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款-我的订单列表
 * 
 * @category List项数据适配器
 */
public class LoanOrderAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Starts empty and is never null after setList, which always builds a new list.
	 */
	private List<LoanOrderInfo> mList = new ArrayList<LoanOrderInfo>();
	private OnOrderStatusClickListener onOrderStatusClickListener;

	private View.OnClickListener onOrderItemClickListener;
	private OnPaymentPlanClickListener onPaymentPlanClickListener;

	public LoanOrderAdapter(Activity context) {
		this.mContext = context;
	}

	public OnOrderStatusClickListener getOnOrderStatusClickListener() {
		return onOrderStatusClickListener;
	}

	public void setOnOrderStatusClickListener(OnOrderStatusClickListener onOrderStatusClickListener) {
		this.onOrderStatusClickListener = onOrderStatusClickListener;
	}

	public void setOnPaymentPlanClickListener(OnPaymentPlanClickListener onPaymentPlanClickListener) {
		this.onPaymentPlanClickListener = onPaymentPlanClickListener;
	}

	public void setOnOrderItemClickListener(View.OnClickListener onOrderItemClickListener) {
		this.onOrderItemClickListener = onOrderItemClickListener;
	}


	@Override
	public int getCount() {
		// Returns 0 for both null and empty, so the ListView shows no rows in either case.
		if (mList != null && mList.size() > 0) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mList == null)
			return null;
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the row at position as a typed LoanOrderInfo, like getItem; position must lie in 0
	 * to getCount()-1, or List.get throws.
	 */
	public LoanOrderInfo updateItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views only once per recycled item; later binds reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_loanorder_layout, null);
			holder.item_content_layout = convertView.findViewById(R.id.item_content_layout);
			holder.tv_orderid = convertView.findViewById(R.id.tv_orderid);
			holder.tv_status_value = convertView.findViewById(R.id.tv_status_value);

			holder.tv_zk_car_type_name = convertView.findViewById(R.id.zk_car_type_name_tv);
			holder.tv_zk_product = convertView.findViewById(R.id.zk_product_tv);
			holder.tv_zk_car_amt = convertView.findViewById(R.id.zk_car_amt_tv);
			holder.tv_customer_name = convertView.findViewById(R.id.customer_name_tv);

			holder.btn_purpose_state = convertView.findViewById(R.id.purpose_state);
			holder.btn_detail = convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The ListView only asks for positions below getCount, so this lookup stays in range.
		LoanOrderInfo mLoanOrderInfo = mList.get(position);
		holder.tv_orderid.setText("订单号：" + mLoanOrderInfo.getZkOrderId());
		holder.tv_status_value.setText(mLoanOrderInfo.getPurposeStateName());
		holder.tv_status_value.setTextColor(CommonUtils.getPurposeStateColor(mLoanOrderInfo.getPurposeState() + ""));

		holder.tv_zk_car_type_name.setText(mLoanOrderInfo.getZkCarTypeName());
		holder.tv_zk_product.setText(mLoanOrderInfo.getZkProduct());
		holder.tv_zk_car_amt.setText("融资金额  ¥" + MoneyUtil.insertComma2(mLoanOrderInfo.getZkCarAmt()));
		holder.tv_customer_name.setText("贷款人  " + CommonUtils.userNameEncrypt2(mLoanOrderInfo.getCustomerName()));

		String btnStr = "";
		holder.btn_purpose_state.setVisibility(View.VISIBLE);
		// Visibility and background are reset on every bind because a recycled view may still
		// carry the previous row's settings; INVISIBLE keeps the second button's space in the
		// layout.
		holder.btn_detail.setVisibility(View.INVISIBLE);
		//默认是红色，置灰色需要在循环使用btn建议单独设置Tag标识通用
		holder.btn_purpose_state.setBackgroundResource(R.drawable.shape_button_rectangle_f5222d_4d000000);
		// Example: state 5 gets the grey background and 查看详情; state 8 keeps red, reveals the 还款计划
		// button and shows 查看合同; state 0 or 9 hides the button with GONE and leaves its text
		// empty.
		if (mLoanOrderInfo.getPurposeState() == 1) {
			//贷款资质认证中
			btnStr = "查看详情";
		} else if (mLoanOrderInfo.getPurposeState() == 2) {
			//贷款资质认证失败
			holder.btn_purpose_state.setBackgroundResource(R.drawable.shape_button_rectangle_4d000000);
			btnStr = "查看详情";
		} else if (mLoanOrderInfo.getPurposeState() == 3) {
			//补充贷款材料
			btnStr = "补充材料";
		} else if (mLoanOrderInfo.getPurposeState() == 4) {
			//贷款审批中
			btnStr = "查看详情";
		} else if (mLoanOrderInfo.getPurposeState() == 5) {
			//贷款审批失败
			holder.btn_purpose_state.setBackgroundResource(R.drawable.shape_button_rectangle_4d000000);
			btnStr = "查看详情";
		} else if (mLoanOrderInfo.getPurposeState() == 6) {
			//贷款去签约
			btnStr = "去签约";
		} else if (mLoanOrderInfo.getPurposeState() == 7) {
			//放款中
			btnStr = "查看详情";
		} else if (mLoanOrderInfo.getPurposeState() == 8) {
			//查看合同
			holder.btn_detail.setVisibility(View.VISIBLE);
			holder.btn_detail.setText("还款计划");
			btnStr = "查看合同";
		} else {
			holder.btn_purpose_state.setVisibility(View.GONE);
		}

		holder.btn_purpose_state.setText(btnStr);
		// Listeners are replaced on every bind, so a recycled view always reports the row it shows
		// now, with that row's position and info captured.
		holder.btn_purpose_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOrderStatusClickListener != null) {
					onOrderStatusClickListener.OnOrderStatusClick(position, mLoanOrderInfo);
				}
			}
		});

		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPaymentPlanClickListener != null) {
					onPaymentPlanClickListener.OnPaymentPlanClick(position, mLoanOrderInfo);
				}
			}
		});

		holder.item_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// States 4 and below, including an unset 0, ignore taps on the item body. From 5
				// up, a tap opens order detail; for example, a row with simbaOrderId 42 opens
				// detail for "42".
				if (mLoanOrderInfo.getPurposeState() <= 4) {
					return;
				}
				OrderDetailActivity.jumpOrderDetailActivity(mContext, String.valueOf(mLoanOrderInfo.getSimbaOrderId()));
			}
		});

		return convertView;
	}

	// 更新数据源并及时通知更新视图
	public synchronized void setList(List<LoanOrderInfo> list) {
		if (list == null) {
			list = new ArrayList<LoanOrderInfo>();
		}
		// Copies into a fresh list, so later changes to the caller's list do not alter the rows
		// shown; a null argument clears the rows.
		mList = new ArrayList<LoanOrderInfo>();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	// 更新数据源并及时通知更新视图
	public synchronized void addList(List<LoanOrderInfo> list) {
		if (list == null) {
			return;
		}
		// Appends after the current rows, so positions of existing rows stay the same.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public synchronized void clearList() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; a caller that changes it must call notifyDataSetChanged
	 * itself.
	 */
	public synchronized List<LoanOrderInfo> getList() {
		return mList;
	}

	/**
	 * Caches one item's child views so getView does not repeat the findViewById lookups on
	 * recycled items.
	 */
	private static class ViewHolder {
		LinearLayout item_content_layout;
		TextView tv_orderid, tv_status_value;//订单号  订单状态
		TextView tv_zk_car_type_name;//车型
		TextView tv_zk_product;//产品
		TextView tv_zk_car_amt;//融资金额
		TextView tv_customer_name;//贷款人

		CustomButton btn_purpose_state, btn_detail;
	}

	/**
	 * Called when the status button is tapped, with the row's position and its info, which is
	 * never null when the call comes from getView.
	 */
	public interface OnOrderStatusClickListener {
		void OnOrderStatusClick(int position, LoanOrderInfo loanOrderInfo);
	}

	/**
	 * Called when the 还款计划 button is tapped; that button is visible only for state 8.
	 */
	public interface OnPaymentPlanClickListener {
		void OnPaymentPlanClick(int position, LoanOrderInfo loanOrderInfo);
	}

}
