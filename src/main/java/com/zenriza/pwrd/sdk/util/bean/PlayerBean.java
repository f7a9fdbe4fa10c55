package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One player ("career") of an account, as the server lists it, and the beans that travel with
 * players: avatars, third-party bindings, game roles and web-card data. Fields are named after
 * the JSON keys.
 */
public class PlayerBean {
    private String player_id;
    private String username;
    private String playername;
    private String avatar;
    private AvatarsBean avatars;
    /** 0 an existing player, 1 the "add a player" entry. */
    private int type;
    private String bind_id;
    private String bind_type;
    private String third_type;
    private int isNewUser;
    /** Set on the client: the grid cell the player is shown in. */
    private int position;

    public String getPlayer_id() {
        return player_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPlayername() {
        return playername;
    }

    public String getAvatar() {
        return avatar;
    }

    public AvatarsBean getAvatars() {
        return avatars;
    }

    public int getType() {
        return type;
    }

    /** The id of the account the player is bound to. */
    public String getBind_id() {
        return bind_id;
    }

    /** The type ("au", "fb", "google", "ge") of the account the player is bound to. */
    public String getBind_type() {
        return bind_type;
    }

    public String getThird_type() {
        return third_type;
    }

    /** 1 for a player created by this request. */
    public int getIsNewUser() {
        return isNewUser;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PlayerBean{player_id=" + player_id + ", username=" + username + ", playername=" + playername
                + ", type=" + type + ", bind_id=" + bind_id + ", bind_type=" + bind_type
                + ", third_type=" + third_type + ", avatar=" + avatar + ", position=" + position + "}";
    }

    /** The two avatar pictures of a player: the one for the active player and the one for others. */
    public static class AvatarsBean {
        private String actived;
        private String unactived;

        public String getActived() {
            return actived;
        }

        public String getUnactived() {
            return unactived;
        }

        @Override
        public String toString() {
            return "AvatarsBean{actived=" + actived + ", unactived=" + unactived + "}";
        }
    }

    /** A third-party identity (Facebook, Google) bound to the account. */
    public static class ThirdInfoBean {
        private String third_type;
        private String third_id;
        private String username;
        private String avatar;
        private String player_id;

        public String getThird_type() {
            return third_type;
        }

        public String getThird_id() {
            return third_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPlayer_id() {
            return player_id;
        }
    }

    /** The game roles of a player; passed between screens in an Intent extra. */
    public static class RoleModel implements Serializable {
        private List<RoleInfoBean> role_list;

        public RoleModel() {
        }

        public List<RoleInfoBean> getRole_list() {
            return role_list;
        }

        public void setRole_list(List<RoleInfoBean> role_list) {
            this.role_list = role_list;
        }

        /** One game role: which server it is on and whose player it is. */
        public static class RoleInfoBean implements Serializable {
            private String playerid;
            private String serverid;
            private String roleid;

            public String getPlayerid() {
                return playerid;
            }

            public String getServerid() {
                return serverid;
            }

            public String getRoleid() {
                return roleid;
            }
        }
    }

    /** What a web page asks to open as a card: the page address and its title. */
    public static class WebDataBean implements Serializable {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
