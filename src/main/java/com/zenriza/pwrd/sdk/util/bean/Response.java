/*
 * Holds the decoded fields of a server reply in one flat object, grouped below by the part of the
 * SDK that reads them: configuration, device state and login, profile, payment, channel lookup,
 * wallet and customer service, and social features. Nested types such as SocketBean or InfoBean
 * mirror JSON sub-objects, while PlayerBean, QA and FacebookBean types describe list elements.
 * Apart from the setters for mobile, skus, callback and context, every getter returns the stored
 * value unchanged, so an object, list, array or string the reply omitted reads as null, and a
 * number or flag reads as 0 or false. The last three fields are filled on the client after
 * parsing.
 */
package com.zenriza.pwrd.sdk.util.bean;

import android.content.Context;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply of the SDK server, parsed by Gson. Every endpoint answers with this envelope
 * (code, message) plus the fields it needs, so one class covers all replies; a field the
 * reply does not carry stays at its default. Each field is named after the JSON key.
 */
public class Response {

    // Envelope
    private String code;
    private String message;
    private String type;
    private String key;

    // Config
    private long times;
    private String wholesaleUrl;
    private String android_is_show_log;
    private String upload_url;
    /**
     * Primitive: an absent key reads as false, the same as an explicit false.
     */
    private boolean menu_state_open;
    private String product_id_android;
    private String fb_id;
    private String announcement_url;
    private SocketBean socket;
    private String ADBERT_APPLY_ID;
    private String ADBERT_APPLY_KEY;
    private String android_ad_words_id;
    private String android_ad_words_install_key;
    private String android_ad_words_login_key;
    private String android_ad_words_pay_key;
    private LoginViewBean loginView;
    private AIHelpBean AIHelp;
    private VersionDataBean version_data;
    private ActivityConfigBean activity_pages;
    /**
     * An array rather than a List, so it is null, not empty, when the key is absent.
     */
    private String[] cycleArray;
    private String privacy;
    private boolean cleanPrivacyFlage;

    // Device state and login
    private String accountStatus;
    /**
     * Identity fields of the login and device replies, flat at the top level here, whereas the
     * same values arrive inside PlayerBean entries in playerIds and player_list.
     */
    private String player_id;
    private String name;
    private String recover_code;
    private int isNewUser;
    /**
     * Reuses PlayerBean's avatar pair, so a login reply and a player list describe avatars with
     * one type.
     */
    private PlayerBean.AvatarsBean avatars;
    private String user_id;
    private String third_id;
    private String avatar;
    /**
     * Same element type as player_list but read from its own JSON key; a reply fills only the key
     * it carries, so the other stays null.
     */
    private List<PlayerBean> playerIds;
    private boolean first;

    // Profile
    private List<PlayerBean> player_list;
    private String username;
    private String mobile;
    private List<String> binded;
    private List<PlayerBean.ThirdInfoBean> thirds;
    private String token;

    // Payment
    private String orderid;
    private String errorInfo;
    private String revenue;
    private String currency;
    private String content_id;
    private String paychannel;
    private String country;
    private String result;
    /**
     * Only product ids come from the server; the matching store details are attached separately
     * through setSkus.
     */
    private List<QA.RechargeGearsItemModel> products;

    // Source (channel) lookup
    private String platform;
    private String source;
    private String area;
    /**
     * Text, not a number, so a reader must parse it before comparing it with the clock.
     */
    private String expire;
    private boolean shouldCache;
    private String channel;
    /**
     * Primitive int: an absent key reads as 0.
     */
    private int os;

    // Wallet and customer service
    private boolean wallet;
    private boolean haveNewAnswer;
    private int limit;
    private List<QA.Problem> problemList;
    private Order order;
    private InfoBean info;
    /**
     * Epoch milliseconds as a long, unlike QA.RechargeRecord, whose createTime is ready-formatted
     * text.
     */
    private long createTime;
    private String money;
    /** Wallet: the tiers of a list (getWholesaleActivityList, getWholesaleChargeList). */
    private List<ActivityConfigBean.ActivityItemBean> list;
    /** Wallet: the pictures that explain a remittance (getRemittanceInformation). */
    private List<String> imgs;
    /** Wallet: a page of the wallet's orders (getOrders). */
    private List<QA.RechargeRecord> orders;
    /** Customer service: a question's thread, oldest first (qaList). */
    private List<QA> qaList;

    // Facebook social, resources and the rest
    private List<FacebookBean.FacebookUserInfo> be_inviters;
    /**
     * Serializable elements, so each can be put into a RoleModel and passed between screens.
     */
    private List<PlayerBean.RoleModel.RoleInfoBean> role_list;
    /** send/list: the friends who play, with their gift cool-downs. */
    private List<FacebookBean.FacebookUserInfo> users;
    private int count;
    /**
     * Primitive: an absent key reads as 0, which getUseTest treats as a normal account.
     */
    private int useTest;
    private List<String> classes;
    private String md5;
    private String downUrl;
    private String ip_area;
    private String link;

    // Not part of the JSON: set on the client
    private transient ArrayList<SkuDetails> skus;
    /**
     * Attached after parsing, so whoever receives this reply also has the callback and Context to
     * answer through; both stay null until set.
     */
    private transient ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback;
    private transient Context context;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    /** Server time in milliseconds; 0 when the reply has none. */
    public long getTimes() {
        return times;
    }

    public String getWholesaleUrl() {
        return wholesaleUrl;
    }

    public String getAndroid_is_show_log() {
        return android_is_show_log;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public boolean isMenu_state_open() {
        return menu_state_open;
    }

    public String getProduct_id_android() {
        return product_id_android;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getAnnouncement_url() {
        return announcement_url;
    }

    public SocketBean getSocket() {
        return socket;
    }

    public String getADBERT_APPLY_ID() {
        return ADBERT_APPLY_ID;
    }

    public String getADBERT_APPLY_KEY() {
        return ADBERT_APPLY_KEY;
    }

    public String getAndroid_ad_words_id() {
        return android_ad_words_id;
    }

    public String getAndroid_ad_words_install_key() {
        return android_ad_words_install_key;
    }

    public String getAndroid_ad_words_login_key() {
        return android_ad_words_login_key;
    }

    public String getAndroid_ad_words_pay_key() {
        return android_ad_words_pay_key;
    }

    public LoginViewBean getLoginView() {
        return loginView;
    }

    public AIHelpBean getAIHelp() {
        return AIHelp;
    }

    public VersionDataBean getVersion_data() {
        return version_data;
    }

    public ActivityConfigBean getActivity_pages() {
        return activity_pages;
    }

    /** Menu items of the floating ball. */
    public String[] getCycleArray() {
        return cycleArray;
    }

    public String getPrivacy() {
        return privacy;
    }

    public boolean isCleanPrivacyFlage() {
        return cleanPrivacyFlage;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getName() {
        return name;
    }

    public String getRecover_code() {
        return recover_code;
    }

    /** 1 for a player created by this request. */
    public int getIsNewUser() {
        return isNewUser;
    }

    public PlayerBean.AvatarsBean getAvatars() {
        return avatars;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getThird_id() {
        return third_id;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The players of a third-party account. */
    public List<PlayerBean> getPlayerIds() {
        return playerIds;
    }

    public boolean isFirst() {
        return first;
    }

    public List<PlayerBean> getPlayer_list() {
        return player_list;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The only JSON-backed field with a setter; it changes the value held in this object and
     * nothing else.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** Types ("fb", "google", ...) bound to the account. */
    public List<String> getBinded() {
        return binded;
    }

    public List<PlayerBean.ThirdInfoBean> getThirds() {
        return thirds;
    }

    public String getToken() {
        return token;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getPaychannel() {
        return paychannel;
    }

    public String getCountry() {
        return country;
    }

    /** The order string an Alipay or WeChat payment is started with. */
    public String getResult() {
        return result;
    }

    public List<QA.RechargeGearsItemModel> getProducts() {
        return products;
    }

    /** Store details of getProducts(), looked up on the client. */
    public ArrayList<SkuDetails> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<SkuDetails> skus) {
        this.skus = skus;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSource() {
        return source;
    }

    public String getArea() {
        return area;
    }

    /** When the cached source data expires (epoch milliseconds, as text). */
    public String getExpire() {
        return expire;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public String getChannel() {
        return channel;
    }

    public int getOs() {
        return os;
    }

    public boolean isWallet() {
        return wallet;
    }

    public boolean isHaveNewAnswer() {
        return haveNewAnswer;
    }

    public int getLimit() {
        return limit;
    }

    public List<QA.Problem> getProblemList() {
        return problemList;
    }

    public Order getOrder() {
        return order;
    }

    /** The account a remittance is paid to. */
    public InfoBean getInfo() {
        return info;
    }

    /** Epoch milliseconds. */
    public long getCreateTime() {
        return createTime;
    }

    public String getMoney() {
        return money;
    }

    public List<ActivityConfigBean.ActivityItemBean> getList() {
        return list;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<QA.RechargeRecord> getOrders() {
        return orders;
    }

    public List<QA> getQaList() {
        return qaList;
    }

    public List<FacebookBean.FacebookUserInfo> getBe_inviters() {
        return be_inviters;
    }

    public List<PlayerBean.RoleModel.RoleInfoBean> getRole_list() {
        return role_list;
    }

    public List<FacebookBean.FacebookUserInfo> getUsers() {
        return users;
    }

    public int getCount() {
        return count;
    }

    /** 0 for a normal account, anything else for a test account. */
    public int getUseTest() {
        return useTest;
    }

    public List<String> getClasses() {
        return classes;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getIp_area() {
        return ip_area;
    }

    /** The link a web page asks to share. */
    public String getLink() {
        return link;
    }

    public ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack getCallback() {
        return callback;
    }

    public void setCallback(ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        // Prints only the envelope and identity fields; configuration, payment and wallet data are
        // left out, and playerIds prints each entry through PlayerBean.toString.
        return "Response{code=" + code + ", message=" + message + ", type=" + type
                + ", player_id=" + player_id + ", user_id=" + user_id + ", name=" + name
                + ", third_id=" + third_id + ", accountStatus=" + accountStatus
                + ", playerIds=" + playerIds + "}";
    }

    /** Where the long connection lives. */
    public static class SocketBean {
        /**
         * The address of the long connection itself; httpServerUrl is read separately from the
         * same sub-object.
         */
        private String url;
        private String httpServerUrl;

        public String getUrl() {
            return url;
        }

        public String getHttpServerUrl() {
            return httpServerUrl;
        }
    }

    /** Which login choices the login screen offers. */
    public static class LoginViewBean {
        private boolean auShow;
        /**
         * An array, so it reads as null, not empty, when the login view omits it.
         */
        private String[] loginlist;
        private String fastStart;
        private String level3Type;

        public boolean isAuShow() {
            return auShow;
        }

        public String[] getLoginlist() {
            return loginlist;
        }

        public String getFastStart() {
            return fastStart;
        }

        public String getLevel3Type() {
            return level3Type;
        }
    }

    /** Settings of the customer-service chat. */
    public static class AIHelpBean {
        private String aiHelpAppId;
        private String aiHelpAppSecret;
        private String aiHelpDomain;
        private String language;
        private boolean showVip;

        public String getAiHelpAppId() {
            return aiHelpAppId;
        }

        public String getAiHelpAppSecret() {
            return aiHelpAppSecret;
        }

        public String getAiHelpDomain() {
            return aiHelpDomain;
        }

        public String getLanguage() {
            return language;
        }

        public boolean isShowVip() {
            return showVip;
        }
    }

    /** The current and the lowest allowed app version. */
    public static class VersionDataBean {
        private String version;
        private String lowest_version;
        private String message;
        private String update_url;

        public String getVersion() {
            return version;
        }

        public String getLowest_version() {
            return lowest_version;
        }

        public String getMessage() {
            return message;
        }

        public String getUpdate_url() {
            return update_url;
        }
    }

    /** A bank account that remittances are paid to. */
    public static class InfoBean {
        private String bankName;
        private String accountName;
        private String bankCode;
        private String branchCode;
        private String bankAccount;
        private String englishName;
        private String confirmCode;

        public String getBankName() {
            return bankName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getConfirmCode() {
            return confirmCode;
        }
    }
}
