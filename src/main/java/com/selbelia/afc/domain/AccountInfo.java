/*
 * Serializable repayment-account record whose account number, holder name and bank name are read
 * through getters; it has no setters.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

/**
 * 还款账户：账号、户名、开户行
 */
public class AccountInfo implements Serializable {
    private String accountNo;
    private String accountName;
    private String bankName;

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }
}
