package szxx.sdk.api;

/**
 * 作用:
 * 业务类型
 */
public enum BusinessType {

    /**
     * Ids equal the declaration order, 0 to 8. The id is stored but never read in this file.
     */
    BUSINESS_INITSDK_TYPE(0), // 初始化

    // 开户
    BUSINESS_OPENACCOUNT_TYPE(1),

    // 提现
    BUSINESS_WITHDRAWALS_TYPE(2),

    // 充值
    BUSINESS_RECHARGE_TYPE(3),

    // 绑卡管理
    BUSINESS_BANKCARDMANAGER_TYPE(4),

    // 密码修改
    BUSINESS_PSWDMANAGER_TYPE(5),

    // 消息
    BUSINESS_PHONEINFORMATION_TYPE(6),

    // 销户
    BUSINESS_CLOSEACCOUNT_TYPE(7),

    // 支付
    BUSINESS_PAY_TYPE(8);

    private int id;

    BusinessType(int id) {
        this.id = id;
    }
}
