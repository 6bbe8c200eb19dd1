/*
 * Serializable model for the repayment plan response, built from JSON through GSonUtils in
 * PaymentPlanActivity. Money values such as the totals, the balance and each item's amounts are
 * kept as Strings and handed to MoneyUtil.insertComma2 for display. orderStatus decides whether
 * the activity shows its payment bar, and repaymentList feeds PaymentPlanAdapter. Numeric fields
 * that are missing from the JSON stay at Java's default of 0.
 */
package com.selbelia.afc.activity.PaymentPlan;

import java.io.Serializable;
import java.util.List;

public class PaymentPlanInfo implements Serializable {
    /**
     * Formatted by the activity into the bottom bar's balance text.
     */
    private String accountBalance;
    public String repaymentAmtSum;
    public String capitalAmtSum;
    public String interestAmtSum;
    public int totalTerm;
    public List<repaymentListItem> repaymentList;
    /**
     * Compared against 9 by the activity. A value of 0, as when the field is absent, keeps the
     * payment bar hidden.
     */
    private int orderStatus;

    public List<repaymentListItem> getRepaymentList() {
        return repaymentList;
    }

    public void setRepaymentList(List<repaymentListItem> repaymentList) {
        this.repaymentList = repaymentList;
    }

    public String getRepaymentAmtSum() {
        return repaymentAmtSum;
    }

    public void setRepaymentAmtSum(String repaymentAmtSum) {
        this.repaymentAmtSum = repaymentAmtSum;
    }

    public String getCapitalAmtSum() {
        return capitalAmtSum;
    }

    public void setCapitalAmtSum(String capitalAmtSum) {
        this.capitalAmtSum = capitalAmtSum;
    }

    public String getInterestAmtSum() {
        return interestAmtSum;
    }

    public void setInterestAmtSum(String interestAmtSum) {
        this.interestAmtSum = interestAmtSum;
    }

    public int getTotalTerm() {
        return totalTerm;
    }

    public void setTotalTerm(int totalTerm) {
        this.totalTerm = totalTerm;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * A non-static inner class, so each item holds a reference to its enclosing PaymentPlanInfo.
     * Java serialization of an item therefore also writes that enclosing plan.
     */
    public class repaymentListItem implements Serializable{
        public String repaymentAmt;
        public String capitalAmt;
        public String interestAmt;
        /**
         * Displayed as the period number in each row, and 0 if the JSON omits it.
         */
        public int term;
        /**
         * Shown verbatim by the adapter, with no date conversion.
         */
        public String repaymentTime;
        /**
         * Status code read by the adapter: "4", "1" and "2" get their own badges, and any other
         * non-empty value is labelled as repaid.
         */
        private String repaymentStatus;
        /**
         * The adapter builds its own badge label from repaymentStatus and does not read this
         * field.
         */
        private String repaymentStatusName;

        public String getRepaymentStatus() {
            return repaymentStatus;
        }

        public void setRepaymentStatus(String repaymentStatus) {
            this.repaymentStatus = repaymentStatus;
        }

        public String getRepaymentStatusName() {
            return repaymentStatusName;
        }

        public void setRepaymentStatusName(String repaymentStatusName) {
            this.repaymentStatusName = repaymentStatusName;
        }

        public String getRepaymentAmt() {
            return repaymentAmt;
        }

        public void setRepaymentAmt(String repaymentAmt) {
            this.repaymentAmt = repaymentAmt;
        }

        public String getCapitalAmt() {
            return capitalAmt;
        }

        public void setCapitalAmt(String capitalAmt) {
            this.capitalAmt = capitalAmt;
        }

        public String getInterestAmt() {
            return interestAmt;
        }

        public void setInterestAmt(String interestAmt) {
            this.interestAmt = interestAmt;
        }

        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public String getRepaymentTime() {
            return repaymentTime;
        }

        public void setRepaymentTime(String repaymentTime) {
            this.repaymentTime = repaymentTime;
        }
    }

}
