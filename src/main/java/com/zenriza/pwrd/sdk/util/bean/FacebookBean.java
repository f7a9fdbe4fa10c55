package com.zenriza.pwrd.sdk.util.bean;

import java.util.List;

/**
 * A page of Facebook friends, in the shape of a Graph list reply ({"data": [...]}), and the
 * beans around Facebook: the user's own profile, a friend (from Graph or from the SDK server),
 * an invitee sent to the server and the server's stored avatar. Fields are named after the JSON
 * keys.
 */
public class FacebookBean {
    private List<FacebookUserInfo> data;

    /** The friends of this page. */
    public List<FacebookUserInfo> getData() {
        return data;
    }

    /** The signed-in user's profile, as Graph answers it. */
    public static class FacebookUserBean {
        private String id;
        private String name;
        private String email;
        private String gender;
        private String birthday;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }

    /**
     * A friend. From Graph it has id, name and picture; from the SDK server it has the fb* and
     * player fields and the gift and invite times (epoch milliseconds).
     */
    public static class FacebookUserInfo {
        private String id;
        private String name;
        private PictureBean picture;
        private String fbid;
        private String fbname;
        private String fbavatar;
        private String fb_name;
        private String playerid;
        private String auid;
        private boolean can_send;
        private long current_time;
        private long last_send_time;
        private long invite_time;
        /** Set on the client: ticked in a list. */
        private transient boolean check;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PictureBean getPicture() {
            return picture;
        }

        public String getFbid() {
            return fbid;
        }

        public String getFbname() {
            return fbname;
        }

        public String getFbavatar() {
            return fbavatar;
        }

        public String getFb_name() {
            return fb_name;
        }

        public String getPlayerid() {
            return playerid;
        }

        public String getAuid() {
            return auid;
        }

        /** Whether a gift can be sent to this friend now. */
        public boolean isCan_send() {
            return can_send;
        }

        /** The server's time when it answered. */
        public long getCurrent_time() {
            return current_time;
        }

        public long getLast_send_time() {
            return last_send_time;
        }

        public long getInvite_time() {
            return invite_time;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /** A Graph picture: {"data": {"url": ...}}. */
    public static class PictureBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    /** One invited friend, sent to the server as JSON. */
    public static class InvaterBean {
        private String fb_id;
        private String fb_name;

        public InvaterBean() {
        }

        public void setFb_id(String fb_id) {
            this.fb_id = fb_id;
        }

        public void setFb_name(String fb_name) {
            this.fb_name = fb_name;
        }
    }

    /** The server's reply to an avatar request: code, message and the avatar address. */
    public static class FbAvatarBean {
        private String code;
        private String message;
        private DataBean data;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
