package com.zenriza.pwrd.sdk.util.bean;

import java.util.List;

/**
 * A wallet order (its status, amount and last change), or a page of the order history
 * (hasMore and list). Fields are named after the JSON keys.
 */
public class Order {
    private String name;
    private String money;
    /** "success", "failed" or another state. */
    private String status;
    /** Epoch milliseconds. */
    private long updateTime;
    private boolean hasMore;
    private List<OrderBean> list;

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<OrderBean> getList() {
        return list;
    }

    /** One order of the history. */
    public static class OrderBean {
        private String money;
        private String status;
        /** Epoch milliseconds. */
        private long updateTime;

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
