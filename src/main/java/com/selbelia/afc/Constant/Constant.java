/*
 * Holds shared constants: a list page size and the string keys that screens use to pass customer
 * and order ids through Bundle extras.
 */
package com.selbelia.afc.Constant;

public class Constant {
    public static class ListPage{
        public static int LIST_PAGE_SIZE = 20;
    }

    public static class Id {
        public static final String CUSTOMER_ID = "CUSTOMER_ID";
        public static final String ORDER_ID = "ORDER_ID";
        public static final String ZK_ORDER_ID = "ZK_ORDER_ID";
        public static final String ZK_CUSTOMER_ID = "ZK_CUSTOMER_ID";
    }


}
