package com.zenriza.pwrd.sdk.util.bean;

/**
 * One message of a customer-service thread, and the beans around customer service and top-up:
 * a question, a recharge record and a product of the store. Fields are named after the JSON keys.
 */
public class QA {
    /** "player" or "customerService": who wrote the message. */
    private String type;
    private String questionAndAnswer;

    public String getType() {
        return type;
    }

    public String getQuestionAndAnswer() {
        return questionAndAnswer;
    }

    /** A question the player asked, with the last answer. */
    public static class Problem {
        private String _id;
        private String problem;
        private String lastAnswer;
        /** Epoch milliseconds. */
        private long createTime;

        public String get_id() {
            return _id;
        }

        public String getProblem() {
            return problem;
        }

        public String getLastAnswer() {
            return lastAnswer;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    /** One top-up of the wallet. */
    public static class RechargeRecord {
        /** The order's id (for its details). */
        private String orderId;
        private String currenty;
        private String money;
        private String message;
        /** Shown as it is, so already formatted. */
        private String createTime;

        public String getOrderId() {
            return orderId;
        }

        public String getCurrenty() {
            return currenty;
        }

        public String getMoney() {
            return money;
        }

        public String getMessage() {
            return message;
        }

        public String getCreateTime() {
            return createTime;
        }
    }

    /** A product (price gear) of the store. */
    public static class RechargeGearsItemModel {
        private String productId;

        public String getProductId() {
            return productId;
        }
    }
}
