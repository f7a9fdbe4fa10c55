package com.zenriza.pwrd.sdk.util.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The activity pages the server configures, and the beans of the activity screens: one reward
 * or store item, and a player's reward record. Fields are named after the JSON keys.
 */
public class ActivityConfigBean {
    private List<ActivityConfigItemBean> pages;

    public List<ActivityConfigItemBean> getPages() {
        return pages;
    }

    /** One configured activity page. */
    public static class ActivityConfigItemBean {
        /** JSON key "native": the page is a native screen rather than a web page. */
        @SerializedName("native")
        private boolean nativePage;

        public boolean isNative() {
            return nativePage;
        }
    }

    /** One item: a coin package of the store, or one reward in a reward record. */
    public static class ActivityItemBean {
        /** A store package: the activity it is sold in and its own id (what a purchase names). */
        private String activityId;
        private String prizeId;
        private String collectYuanBao;
        private String mailContent;
        private String money;
        private String img;
        private String rewardTitle;
        private String activityTitle;
        private String title;
        /** Epoch milliseconds. */
        private long createTime;

        public String getActivityId() {
            return activityId;
        }

        public String getPrizeId() {
            return prizeId;
        }

        /** The coins the package gives. */
        public String getCollectYuanBao() {
            return collectYuanBao;
        }

        /** The extra the package gives. */
        public String getMailContent() {
            return mailContent;
        }

        /** The price of the package. */
        public String getMoney() {
            return money;
        }

        public String getImg() {
            return img;
        }

        public String getRewardTitle() {
            return rewardTitle;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getTitle() {
            return title;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    /** A player's reward record: since when, how many rewards, and the rewards. */
    public static class ActivityRecord {
        private String beginTime;
        private int count;
        private List<ActivityItemBean> list;

        public String getBeginTime() {
            return beginTime;
        }

        public int getCount() {
            return count;
        }

        public List<ActivityItemBean> getList() {
            return list;
        }
    }
}
